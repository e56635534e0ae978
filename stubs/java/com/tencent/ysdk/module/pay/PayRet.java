/* Stand-in for Tencent YSDK (not the real YSDK): a payment result. */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public static final int PAYSTATE_PAYSUCC = 0;
    public static final int PAYSTATE_PAYERROR = 2;

    public int payState;
    public String msg;
}
