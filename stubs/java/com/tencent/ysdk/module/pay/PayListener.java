/* Stand-in for Tencent YSDK (not the real YSDK): the payment listener. */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
