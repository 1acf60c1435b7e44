// Stand-in for the nubia game SDK's app settings; keeps what it is given.
package cn.nubia.nbgame.sdk.entities;

public class AppInfo {
    public int orientation;
    public boolean canUseAdjunct;
    public int appId;
    public String appKey;

    public void setOrientation(int v) { orientation = v; }
    public void setCanUseAdjunct(boolean v) { canUseAdjunct = v; }
    public void setAppId(int v) { appId = v; }
    public void setAppKey(String v) { appKey = v; }
}
