/*
 * Exposes one array resource identifier as a mutable public static int.
 */
package com.zk.chameleon.channel;

public final class R$array {
    public static int com_tencent_ysdk_identity_type_str_arr = 2131099648;
}
