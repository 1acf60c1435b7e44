// Stand-in for the YSDK platform constant: which account system (QQ or WeChat) a login or query uses.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX
}
