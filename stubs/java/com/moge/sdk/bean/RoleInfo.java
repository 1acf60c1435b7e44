// Stand-in for the Moge SDK's role data bean; keeps what it is given.
package com.moge.sdk.bean;

public class RoleInfo {
    public String serverID, roleID, roleBalance, roleLevel, roleName, serverName, vipLevel, partyName, roleCreateTime;
    public boolean createRole;

    public void setServerID(String v) { serverID = v; }
    public void setRoleID(String v) { roleID = v; }
    public void setRoleBalance(String v) { roleBalance = v; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setServerName(String v) { serverName = v; }
    public void setVipLevel(String v) { vipLevel = v; }
    public void setPartyName(String v) { partyName = v; }
    public void setRoleCreateTime(String v) { roleCreateTime = v; }
    public void setCreateRole(boolean v) { createRole = v; }
}
