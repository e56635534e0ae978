package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道SDK接口,每个渠道接入时都必须继承此类
 */
public abstract class ChannelAPI {

    /**
     * 获取APPID
     */
    public String getZKAPPID(Context context){
        ApplicationInfo
                applicationInfo;
        String
                zkappid = null;
        try {
            // GET_META_DATA is required here; without it metaData is left null and the lookup
            // below always fails.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns null when the package's own info cannot be read.
            return zkappid;
        }
        // metaData is null when the manifest declares no meta-data entries, so both checks are
        // needed before reading ZK_APPID.
        if (applicationInfo.metaData != null && applicationInfo.metaData.get("ZK_APPID") != null) {
            // String.valueOf is used because Android may store a numeric manifest value as a
            // number, which getString would not return.
            zkappid = String.valueOf(applicationInfo.metaData.get("ZK_APPID"));
        }
        // Null when the manifest has no ZK_APPID entry; callers must handle it.
        return zkappid;
    }
    /**
     * 初始化函数，初始化游戏
     *
     * @param activity 上下文对象
     * @param cb       回调函数，sdk在初始化动作完成后通知游戏应用层
     */
    public abstract void init(Activity activity, IDispatcherCb cb);

    /**
     * 渠道登录
     *
     * @param activity           上下文对象
     * @param accountActionListener 登录回调，登录成功的数据通过此参数传递给游戏
     */
    public abstract void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener);

    /**
     * 注销
     *
     * @param activity  上下文对象
     * @param cb        sdk内部回调
     */
    public abstract void logout(Activity activity, IDispatcherCb cb);

    /**
     * 购买接口
     *
     * @param activity
     * @param outTradeNo
     * @param totalCharge
     * @param asyncCallbackUrl
     * @param productId
     * @param productName
     * @param cb
     */
    public abstract void buy(Activity activity, String outTradeNo, int totalCharge,
                             String asyncCallbackUrl, String productId, String productName, int productAmount,
                             String productDesc, String roleId, String roleName, String serverId,
                             String extend, IDispatcherCb cb);

    /**
     * 退出申请接口
     *
     * @param activity  上下文对象
     * @param cb        回调，SDK在接收到用户的退出申请后立即回调，设定SDK有退出界面，推荐将该参数为空
     */
    public abstract void exit(Activity activity, IDispatcherCb cb);

    /**
     * activity生命周期，需要保持和调用此SDK的activity一致
     *
     * @param activity  上下文对象
     */
    public abstract void onDestroy(Activity activity);

    /**
     * activity生命周期，需要保持和调用此SDK的activity一致
     *
     * @param activity  上下文对象
     */
    public abstract void onRestart(Activity activity);

    /**
     * activity生命周期，需要保持和调用此SDK的activity一致
     *
     * @param activity  上下文对象
     */
    public abstract void onResume(Activity activity);

    /**
     * activity生命周期，需要保持和调用此SDK的activity一致
     *
     * @param activity  上下文对象
     */
    public abstract void onCreate(Activity activity, Bundle bundle);

    /**
     * activity生命周期，需要保持和调用此SDK的activity一致
     *
     * @param activity  上下文对象
     */
    public abstract void onNewIntent(Activity activity, Intent intent);

    /**
     * activity生命周期，需要保持和调用此SDK的activity一致
     *
     * @param activity  上下文对象
     */
    public abstract void onPause(Activity activity);

    /**
     * activity生命周期，需要保持和调用此SDK的activity一致
     *
     * @param activity  上下文对象
     */
    public abstract void onStop(Activity activity);

    /**
     * activity生命周期，需要保持和调用此SDK的activity一致
     *
     * @param activity      上下文对象
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * activity生命周期，需要保持和调用此SDK的activity一致
     *
     * @param requestCode   请求码
     * @param permissions   权限数组
     * @param grantResults  授权结果
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){}


    /**
     * 游戏服务器返回登录结果时调用此接口,接入的渠道SDK可实现此接口以便支持游戏服验证登录
     * @param data 由游戏服务器使用的token登录生成的正式数据.
     * @return 如果返回值为true, 本次登录成功, 否则要求手动重新登录
     */
    public abstract boolean onLoginRsp(ZKChannelUserInfo data);
}
