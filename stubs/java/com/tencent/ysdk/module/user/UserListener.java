/* Stand-in for Tencent YSDK (not the real YSDK): the login listener. */
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);
}
