// Stands in for the Archly tracker SDK's game event; the fields keep what the game set.
package com.archly.asdk.trackersdk.framework.entity;

import java.util.Map;

public class EventData {
    public final String name;
    public final String desc;
    public RoleInfo roleInfo;
    public Map<String, Object> eventParams;

    public EventData(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setEventParams(Map<String, Object> eventParams) {
        this.eventParams = eventParams;
    }
}
