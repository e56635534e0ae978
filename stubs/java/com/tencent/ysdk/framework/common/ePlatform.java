/* Stand-in for Tencent YSDK (not the real YSDK): the login platforms. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX
}
