package com.welrilio.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：requestPermissions 申请，Activity 的 onRequestPermissionsResult 中
 * 调用 checkPermissionAndCallBack(requestCode, permissions).afterRequest(requestCode) 回调结果
 */
public class PermissionUtil {

    private Context context;
    private AbsPermissionListener listener;
    private RequestStrategy strategy;
    /** 上次检查中被拒绝、仍可再次申请的权限 */
    private final List<String> deniedPermissions = new ArrayList<>();

    private PermissionUtil(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.strategy = builder.strategy;
    }

    public static int getTargetSdk(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    private boolean isGranted(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getTargetSdk(context) < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限：已授予的直接回调 onGrantedPermission，其余向系统申请
     */
    public void requestPermissions(int requestCode, String... permissions) {
        List<String> toRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                listener.onGrantedPermission(requestCode, permission);
            } else {
                toRequest.add(permission);
            }
        }
        if (toRequest.isEmpty()) {
            listener.afterRequestProcess(requestCode);
        } else if (context instanceof Activity) {
            ((Activity) context).requestPermissions(toRequest.toArray(new String[0]), requestCode);
        } else {
            checkPermissionAndCallBack(requestCode, toRequest.toArray(new String[0]));
            listener.afterRequestProcess(requestCode);
        }
    }

    /**
     * 申请结果返回后检查每个权限并回调
     */
    public PermissionUtil checkPermissionAndCallBack(int requestCode, String[] permissions) {
        deniedPermissions.clear();
        List<String> donAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                listener.onGrantedPermission(requestCode, permission);
                continue;
            }
            listener.onDeniedPermission(requestCode, permission);
            if (context instanceof Activity && ((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                deniedPermissions.add(permission);
            } else {
                donAsk.add(permission);
            }
        }
        if (!donAsk.isEmpty()) {
            listener.onDeniedPermissionAndDonAsk(donAsk, requestCode);
        }
        return this;
    }

    /**
     * 处理完一次申请：NEVERPASS 策略下再次申请被拒绝的权限，否则通知监听处理完毕
     */
    public void afterRequest(int requestCode) {
        if (strategy == RequestStrategy.NEVERPASS && !deniedPermissions.isEmpty()) {
            ((Activity) context).requestPermissions(deniedPermissions.toArray(new String[0]), requestCode);
            return;
        }
        listener.afterRequestProcess(requestCode);
    }

    public static class Builder {
        private Context context;
        private AbsPermissionListener listener;
        private RequestStrategy strategy = RequestStrategy.NORMAL;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(AbsPermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder strategy(RequestStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public PermissionUtil build() {
            return new PermissionUtil(this);
        }
    }
}
