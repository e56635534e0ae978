/*
 * Receives WeChat's authorization answer through UnionApplication's API. Unlike a login flow, a
 * successful response always goes to binding: the code is sent in an app-local "ZK_callWechatBind"
 * broadcast, and the activity closes after any response.
 */
package com.zk.xiaogua.fzsg.smsg121lhbb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galratro.core.UnionApplication;
import com.galratro.core.utils.LogUtil;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    /**
     * Becomes false in onResp, so onResume closes the activity once a response has been handled.
     */
    Boolean isFirst=true;
    @Override
    public void onReq(BaseReq req) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls onReq or onResp on this activity.
        UnionApplication.getAPI().handleIntent(getIntent(), this);
    }


    @Override
    public void onResp(BaseResp resp) {
        isFirst=false;
            int errCode=resp.errCode;
            if(resp.errCode==BaseResp.ErrCode.ERR_OK) {
                // Assumes that every successful response here answers a SendAuth request.
                String code = ((SendAuth.Resp)resp).code;
                LogUtil.d("wx_code received");
                HashMap<String, String> map=new HashMap<>();
                map.put("code",code);
                LogUtil.d("ZK_callWechatBind");

                // Hand the auth code over to the bind flow
                Intent i = new Intent();
                i.setAction("ZK_callWechatBind");
                i.putExtra("wechat_code", code);
                // Setting the package limits delivery to receivers in this app.
                i.setPackage(getPackageName());
                sendBroadcast(i);

            }
            // Closes for failed or cancelled responses too, which send no broadcast.
            finish();

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        UnionApplication.getAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where the activity comes back to the front after a response has been
        // handled.
        if (!isFirst){
            finish();
        }
    }
}
