/*
 * Holds integer identifiers for animation resources as public static fields, which are not final,
 * so any code can reassign them at runtime.
 */
package com.zk.chameleon.channel;

public final class R$anim {
    public static int unipay_anim_in_from_left = 2130968576;
    public static int unipay_anim_in_from_right = 2130968577;
    public static int unipay_anim_out_to_left = 2130968578;
    public static int unipay_anim_out_to_right = 2130968579;
    public static int ysdk_zk_dialog_slide_top_in = 2130968580;
    public static int ysdk_zk_dialog_slide_top_out = 2130968581;
    public static int zk_loading_anim = 2130968582;
}
