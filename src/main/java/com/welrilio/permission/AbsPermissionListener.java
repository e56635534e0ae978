package com.welrilio.permission;

import java.util.List;

/**
 * 权限申请结果监听
 */
public abstract class AbsPermissionListener {

    /** 某个权限已授予 */
    public abstract void onGrantedPermission(int requestCode, String permission);

    /** 某个权限被拒绝 */
    public abstract void onDeniedPermission(int requestCode, String permission);

    /** 被拒绝且勾选了"不再询问"的权限 */
    public void onDeniedPermissionAndDonAsk(List<String> permissions, int requestCode) {
    }

    /** 本次申请处理完毕 */
    public void afterRequestProcess(int requestCode) {
    }
}
