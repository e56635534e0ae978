/*
 * Receives the WeChat SDK's callbacks for this app: each intent that starts or re-targets the
 * activity is passed to the API's handleIntent, which calls back onReq or onResp. A successful
 * auth response yields a code. If no account is logged in, the code is exchanged for a login
 * through AccountManager; if one is, the code is broadcast inside the app for binding. onResp
 * finishes the activity after each response, and isFirst lets onResume close it on later returns.
 */
package com.welrilio.union.zksdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 这个类的包名是固定的包名+wxapi  并且类名必须叫WXEntryActivity
 * 是微信sdk约定好的路径
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    Boolean isFirst = true; //获取authcode阶段会启动本activity ，首次进入的时候不应该结束该activity

    @Override
    public void onReq(BaseReq baseReq) {
        UiUtil.showShortToastOnUiThread(this,"openid = " + baseReq.openId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnionApplication.getAPI().handleIntent(this.getIntent(), this);

    }

    @Override
    public void onResp(BaseResp baseResp) {
        isFirst = false; //首次成功后  本 activity的生命周期将通过onresume控制了
        int result = baseResp.errCode;
        // Only ERR_OK is acted on, and any other code goes straight to finish. The cast requires a
        // successful response to be a SendAuth.Resp.
        if(baseResp.errCode ==  BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
            String code = sendResp.code;

            String result_str = "登录成功";

            LogUtil.d("wx_code"+code);
            /**
             * 1，判断当前是否存在已登录的帐号
             *  2，不存在，将code 传送给服务端 获取用户登录信息
             *  3，存在帐号，将code广播出去用于绑定
             *
             */
            Map<String,Object> params = new HashMap();
            params.put("code", code);
            // The "is_login" preference flag picks between the two steps described above.
            Boolean has_logined = PreferenceUtil.getBoolean(WXEntryActivity.this,"is_login");
            if(!has_logined){
                new AccountManager().startOuth(WXEntryActivity.this,"wechat", params,
                        new UnionCallBack<LoginResponse>(){
                            @Override
                            public void onSuccess(LoginResponse loginResponse) {
                                UiUtil.showShortToastOnUiThread(WXEntryActivity.this,result_str);
                                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                UiUtil.showShortToastOnUiThread(WXEntryActivity.this,errorMsg);
                            }
                        });

            }else{
                LogUtil.d("ZK_callWechatBind");
                Intent intent = new Intent();
                intent.setAction("ZK_callWechatBind");
                // setPackage limits the "ZK_callWechatBind" broadcast to receivers in this app,
                // which read the code from the "wechat_code" extra.
                intent.setPackage(getPackageName());
                intent.putExtra("wechat_code",code);
                sendBroadcast(intent);

            }

        }
        // Runs for every response, success or not, so each handled response closes the activity.
        finish();
    }

    @Override
    protected void  onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so the getIntent call below passes the new intent
        // to handleIntent instead of the launching one.
        setIntent(intent);
        UnionApplication.getAPI().handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once onResp has run, coming back to this activity closes it at once.
        if(!isFirst){
            finish();
        }

    }
}
