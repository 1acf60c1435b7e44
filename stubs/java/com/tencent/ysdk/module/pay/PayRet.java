// Stand-in for the YSDK recharge result: ret 0 with payState 0 is paid, payState 1 cancelled; other ret values are failures.
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int payState;
    public String msg;
}
