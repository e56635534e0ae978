/*
 * Hosts an H5 game page in a full-screen H5GameWebview and starts the channel SDK alongside it.
 * onCreate shows a loading dialog, starts channel init, and then loads the game address after
 * HttpUtil.serverUrl rewrites it. The init callback records the outcome in isInit and dismisses
 * the dialog. The static channelAPI and isInit are shared with code serving the page, so
 * onLoginRsp works only after initChannel has assigned channelAPI.
 */
package com.galratro.h5shellsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.utils.HttpUtil;
import com.galratro.h5shellsdk.utils.DialogUtil;
import com.galratro.h5shellsdk.utils.LogUtil;
import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.Constants;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.channel.GalraTroChanneAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5游戏壳: 全屏 H5GameWebview 加载游戏页, 页面经 window.ZKh5game 调用SDK
 * 启动参数 finfish: 页面调用 exit 时是否结束游戏(默认 true)
 */
public class H5GameActivity extends Activity {

    /** h5游戏页地址(设置 zk.server 时改写到该地址) */
    private static final String GAME_URL = "https://h5game.gamesdk.example/h5game/index.html";

    /** 渠道初始化状态: 0 初始化中, 1 成功, 2 失败 (页面的 sdkInit 在JS线程等待它) */
    public static volatile int isInit = 0;
    /** 渠道实现, 页面的登录/注销/支付经它调用 */
    static ChannelAPI channelAPI;

    private H5GameWebview mWebView;
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new H5GameWebview(this);
        setContentView(mWebView);

        mLoadingDialog = DialogUtil.createDialog(this, true, "加载中...");
        mLoadingDialog.show();
        initChannel();

        mWebView.loadUrl(HttpUtil.serverUrl(GAME_URL));
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity if it closes before
        // channel init finishes.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mWebView.destroy();
        super.onDestroy();
    }

    private void initChannel() {
        // Reset so that a recreated activity reports "initializing" until its own callback
        // arrives, instead of keeping a previous run's result.
        isInit = 0;
        SdkInfo.getInstance().init(this);
        DeviceInfo.getInstance().init(this);
        channelAPI = new GalraTroChanneAPI();
        channelAPI.init(this, new IDispatcherCb() {
            @Override
            public void onFinished(int status, JSONObject jsonObject) {
                LogUtil.d("h5 channel init status = " + status);
                // Any status other than STATUS_OK counts as failure (2).
                isInit = status == Constants.ErrorCode.STATUS_OK ? 1 : 2;
                // The dialog is touched through runOnUiThread so this works whichever thread
                // delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 游戏服验证登录后的结果 {ret, data:{access_token, user_id, user_name, show_vip_button}} 交给渠道
     */
    static void onLoginRsp(String loginRsp) {
        try {
            // A missing or non-object "data" throws JSONException, which is logged, and the
            // channel is not told. Missing fields inside data become "" or false through optString
            // and optBoolean.
            JSONObject data = new JSONObject(loginRsp).getJSONObject("data");
            ZKChannelUserInfo userInfo = new ZKChannelUserInfo();
            userInfo.setAccesstoken(data.optString("access_token"));
            userInfo.setUserId(data.optString("user_id"));
            userInfo.setUserAccount(data.optString("user_name"));
            userInfo.setVip(data.optBoolean("show_vip_button"));
            channelAPI.onLoginRsp(userInfo);
        } catch (JSONException e) {
            LogUtil.e("h5 onLoginRsp is error " + e.getMessage());
        }
    }
}
