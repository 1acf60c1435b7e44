// Stand-in for the YSDK user-info query result: the logged-in user's open id and nick name, flag 0 when found.
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

public class UserRelationRet {
    public int flag;
    public String msg;
    public ePlatform platform;
    public String openId;
    public String nickName;
}
