/*
 * Handles WeChat's answer to an authorization request: onCreate and onNewIntent pass the intent to
 * UnionApplication's API, which calls onReq or onResp on this activity. A successful onResp reads
 * the auth code. If the "is_login" preference is false, it signs in through AccountManager with
 * the "wechat" type and the code, then hands the LoginResponse to UnionSDK.sLoginInnerCallback.
 * Otherwise it sends the code in an app-local "ZK_callWechatBind" broadcast. The activity closes
 * after every response.
 */
package com.welrilio.fzsg.hbxsdk.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    /**
     * Becomes false once onResp runs, so a later onResume closes the activity instead of leaving
     * it visible.
     */
    Boolean isFirst=true;
    @Override
    public void onReq(BaseReq req) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnionApplication.getAPI().handleIntent(getIntent(), this);
    }


    @Override
    public void onResp(BaseResp resp) {
        isFirst=false;
            int errCode=resp.errCode;
            if(resp.errCode==BaseResp.ErrCode.ERR_OK){
                // The cast assumes that every successful response here answers a SendAuth request.
                String code = ((SendAuth.Resp)resp).code;
                // Toast text shown when the login succeeds.
                String result = "登录成功";
                LogUtil.d("wx_code received");
                HashMap<String, Object> map=new HashMap<String, Object>();
                map.put("code",code);
                // Not logged in yet: log in with WeChat; otherwise bind WeChat to the current account
                if(!PreferenceUtil.getBoolean(WXEntryActivity.this,"is_login")) {
                    AccountManager accountManager=new AccountManager();
                    accountManager.startOuth(this,"wechat",map,new UnionCallBack<LoginResponse>(){

                        @Override
                        public void onSuccess(LoginResponse t) {
                            UiUtil.showShortToastOnUiThread(WXEntryActivity.this,result);
                            // The login result goes on to the SDK's inner login callback only
                            // after the toast has been queued.
                            UnionSDK.sLoginInnerCallback.onSuccess(t);
                        }

                        @Override
                        public void onFailure(String msg) {
                            UiUtil.showShortToastOnUiThread(WXEntryActivity.this,msg);
                        }
                    } );
                } else {
                    LogUtil.d("ZK_callWechatBind");

                    Intent i = new Intent();
                    i.setAction("ZK_callWechatBind");
                    i.putExtra("wechat_code", code);
                    // With the package set, only receivers in this app get the broadcast and its
                    // code.
                    i.setPackage(getPackageName());
                    sendBroadcast(i);
                }

            }
            // Runs for every response, including errors and cancellations, which get no toast and
            // no broadcast.
            finish();

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new one for handleIntent.
        setIntent(intent);
        UnionApplication.getAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirst){
            finish();
        }
    }
}
