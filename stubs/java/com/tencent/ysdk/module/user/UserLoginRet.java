/* Stand-in for Tencent YSDK (not the real YSDK): a login result; flag 0 = success. */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

public class UserLoginRet {
    public int flag;
    public String msg;
    public ePlatform platform;
    public String open_id;
    public String access_token;
}
