// Stands in for the Archly tracker SDK's role description; values keeps each field the game set.
package com.archly.asdk.trackersdk.framework.entity;

import java.util.HashMap;
import java.util.Map;

public class RoleInfo {
    public final Map<String, String> values = new HashMap<>();

    public void setServerId(String v) { values.put("serverId", v); }
    public void setUserId(String v) { values.put("userId", v); }
    public void setUserName(String v) { values.put("userName", v); }
    public void setRoleId(String v) { values.put("roleId", v); }
    public void setBalance1(String v) { values.put("balance1", v); }
    public void setRoleLevel(String v) { values.put("roleLevel", v); }
    public void setRoleName(String v) { values.put("roleName", v); }
    public void setServerName(String v) { values.put("serverName", v); }
    public void setVipLevel(String v) { values.put("vipLevel", v); }
    public void setPartyName(String v) { values.put("partyName", v); }
    public void setPartyId(String v) { values.put("partyId", v); }
    public void setPartyRoleId(String v) { values.put("partyRoleId", v); }
    public void setPartyRoleName(String v) { values.put("partyRoleName", v); }
    public void setPartyLevel(String v) { values.put("partyLevel", v); }
    public void setPartyLeader(String v) { values.put("partyLeader", v); }
    public void setProfessionId(String v) { values.put("professionId", v); }
    public void setProfession(String v) { values.put("profession", v); }
    public void setFriendlist(String v) { values.put("friendlist", v); }
    public void setIntimacy(String v) { values.put("intimacy", v); }
    public void setNexusId(String v) { values.put("nexusId", v); }
    public void setNexusName(String v) { values.put("nexusName", v); }
    public void setCreateTime(String v) { values.put("createTime", v); }
    public void setRoleGender(String v) { values.put("roleGender", v); }
    public void setRolePower(String v) { values.put("rolePower", v); }
}
