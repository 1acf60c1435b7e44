// Stand-in for the YSDK login result: flag 0 is a login, any other flag a failure with msg.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

public class UserLoginRet {
    public int flag;
    public String msg;
    public ePlatform platform;
    public String openId;
    public String accessToken;
    public String pf;
    public String pfKey;
}
