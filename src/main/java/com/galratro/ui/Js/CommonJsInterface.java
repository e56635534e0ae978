/*
 * Exposes SDK calls to a page's JavaScript. The page can read SDK, user, support and role data as
 * JSON strings, trigger account actions, copy text, and launch other apps, browsers, the dialer or
 * in-SDK screens. Most methods reach the Android context through mWebView, so setWebView must run
 * first, and several return 1 when handled and 0 when no web view is set. Results that arrive
 * later, the user center data and the wechat_code bind broadcast, go back to the page through a
 * caller-supplied template. The template is filled with String.format and evaluated in the web
 * view. The broadcast receiver is registered in setWebView and removed by logout, by the next
 * setWebView, or when the web view detaches.
 */
package com.galratro.ui.Js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sdk.invoke.InvokeUi;
import com.squareup.picasso.Picasso;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.MapUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.floatview.CommonFragmentContainerActivity;
import com.welrilio.library.imgsel.ISNav;
import com.welrilio.library.imgsel.common.ImageLoader;
import com.welrilio.library.imgsel.config.ISListConfig;
import com.welrilio.union.res.UrlCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsInterface {
    public static final String INTERFACE_NAME = "ZKNSDK";

    private WebView mWebView;
    /**
     * Template set by callWechatBind and read by WechatRegister; it stays null until the page
     * calls callWechatBind, and until then the broadcast is ignored.
     */
    private String jsStr;
    private BroadcastReceiver wechatRegister;

    @JavascriptInterface
    public String getSdkInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("ad_id", SdkInfo.getInstance().getUnionChannel());
            info.put("app_id", SdkInfo.getInstance().getAppId());
            info.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
            // The support fields below are added only when feedback info exists; otherwise the
            // JSON holds just the four SDK fields.
            info.put("package_name", SdkInfo.getAppName(mWebView.getContext()));
            FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
            if (feedbackInfo != null) {
                info.put("qq_list", UiUtil.list2String(feedbackInfo.getQq()));
                info.put("tel_list", UiUtil.list2String(feedbackInfo.getTel()));
                info.put("time_range", feedbackInfo.getTime_range());
                info.put("wechat", feedbackInfo.getWechat());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    @JavascriptInterface
    public String getUserInfo(final String jsStr) {
        JSONObject info = new JSONObject();
        try {

            UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
            if (unionUserInfo != null) {
                info.put("user_id", unionUserInfo.getUnion_user_id());
                info.put("user_name", unionUserInfo.getUnion_user_account());
                info.put("access_token", unionUserInfo.getAccess_token());
                info.put("is_vip", unionUserInfo.isVip());
                // The returned JSON holds only the four fields read synchronously; the fuller user
                // center data comes later by calling jsStr with the response JSON in place of its
                // %s.
                new AccountManager().getUserCenterInfo(UserManager.getInstance().getUserInfo().getUnion_user_id(), UserManager.getInstance().getUserInfo().getAccess_token(), new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject jsonObject) {
                        // Posting moves the script onto the web view's UI thread, since the
                        // network callback may arrive on another thread.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                String result = String.format(jsStr,jsonObject.toString());
                                // On API 19 and above the script is evaluated directly; older
                                // versions run it through a javascript: URL load.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    mWebView.evaluateJavascript("javascript:" + result, null);
                                } else {
                                    mWebView.loadUrl("javascript:" + result);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.e(msg);
                    }
                });
            } else {
                // With no logged-in user, the method returns "{}" and makes no request.
                LogUtil.e("CommonJsInterface getUserInfo unionUserInfo is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.d("return***user_id=" + info.optString("user_id"));
        return info.toString();
    }

    @JavascriptInterface
    public String getSign(String data) {
        LogUtil.d("h5 getSign");
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns numbers and booleans into their text form, so {"n":5} signs as
                // n=5.
                String value = json.getString(key);
                params.put(key, value);
            }
        } catch (JSONException e) {
            LogUtil.e("h5 getSign is error" + e.getMessage());
            e.printStackTrace();
        }
        //排序 并生成 sign
        Map<String, Object> sortParams = MapUtil.sortMapByKey(params);
        StringBuilder builder = new StringBuilder("");
        for (Map.Entry<String, Object> param : sortParams.entrySet()) {
            builder = builder.append(param.getKey() + "=" + param.getValue() + "&");
        }
        // Drops the trailing "&"; with no parameters the builder is empty and nothing is removed.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append(SdkInfo.getInstance().getUnionAppKey());
        return EncryptUtil.md5(builder.toString());
    }

    @JavascriptInterface
    public void logout() {
        // Unregisters the bind receiver before logging out, so it is not left registered on this
        // context.
        if (wechatRegister != null) {
            mWebView.getContext().unregisterReceiver(wechatRegister);
            wechatRegister = null;
        }
        UnionSDK.getInstance().logout(mWebView.getContext());
    }

    @JavascriptInterface
    public void bindPhone() {
        Intent intent = new Intent(mWebView.getContext(), CommonFragmentContainerActivity.class);
        intent.putExtra("type", "手机绑定");
        mWebView.getContext().startActivity(intent);
    }

    //复制文本
    @JavascriptInterface
    public int copy(String text) {
        // Returns 0 only when no web view has been set.
        if (mWebView != null){
            ClipboardManager clipboard =(ClipboardManager) this.mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            return 1;
        }else{
            return 0;
        }
    }

    //复制文本并提示
    @JavascriptInterface
    public int textCopy(String text){
        LogUtil.d("textcopy");
        if (mWebView != null){
            ClipboardManager clipboard =(ClipboardManager) this.mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null , text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clipData);
                UiUtil.showShortToastOnUiThread(this.mWebView.getContext(),"复制成功");
            }
            // Returns 1 even when the clipboard service is unavailable and nothing was copied.
            return 1;
        }else{
            return 0;
        }
    }

    @JavascriptInterface
    public int shareToTarget(String text){
        if (mWebView != null){
            if (text.contains("://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    mWebView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return 0;
                }
            }else{
                PackageManager packageManager = mWebView.getContext().getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(text);
                if (intent != null) {
                    mWebView.getContext().startActivity(intent);
                }
            }
            // Returns 1 even when the package has no launch intent and nothing started.
            return 1;
        }else{
            return  0;
        }
    }

    //跳转下载-跳转到指定浏览器
    @JavascriptInterface
    public int turnToDownLoad(String text,String textUrl){
        LogUtil.d("download:"+textUrl);
        if (mWebView != null){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(textUrl));
            // text lists "|"-separated entries of package/class. For "com.a.browser/.Main", the
            // package is "com.a.browser" and the class name, with all "/" removed, becomes
            // "com.a.browser.Main".
            String[] browsers = text.split("\\|");
            for(String browser: browsers) {
                LogUtil.d("跳转的浏览器包名:"+browser.split("/")[0]+"跳转的浏览器全名:"+browser.replace("/", ""));
                intent.setClassName(browser.split("/")[0], browser.replace("/", ""));
                try {
                    mWebView.getContext().startActivity(intent);
                    // The first browser entry that starts wins; entries that are not installed are
                    // skipped.
                    return 1;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            //指定浏览器都未安装时用默认方式打开
            intent.setComponent(null);
            mWebView.getContext().startActivity(intent);
            return 1;
        }else{
            return 0;
        }
    }

    @JavascriptInterface
    public int turnCall(String phone) {
        if (mWebView != null){
            // ACTION_DIAL only opens the dialer with the number filled in; the user must place the
            // call.
            Intent myCallIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            try {
                mWebView.getContext().startActivity(myCallIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return 0;
            }
        }
        // Returns 1 when no web view is set, and 0 only when no dialer activity exists.
        return 1;
    }

    @JavascriptInterface
    public int turnQQ(String qq) {
        if (mWebView != null){
            try {
                mWebView.getContext().startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=" + qq
                                        + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com")));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mWebView.getContext(), "请确认已安装QQ 或 升级到最新版本的QQ", Toast.LENGTH_SHORT).show();
            }
        }
        return 1;
    }

    @JavascriptInterface
    public int switchAccount() {
        if (mWebView != null){
            // Always returns 1, whether or not a logout was started.
            UnionSDK.getInstance().logout(mWebView.getContext(),null);
        }
        return 1;
    }

    @JavascriptInterface
    public int callCertifyTip() {
        // The user info is read before the web view check, so a logged-in user is required even
        // when no web view is set.
        String token = UserManager.getInstance().getUserInfo().getAccess_token();
        String uid =UserManager.getInstance().getUserInfo().getUnion_user_id();
        if (mWebView != null){
            // The float window detail is hidden while the certify screen is open and shown again
            // only on success; on failure it stays hidden.
            UnionSDK.getInstance().getmUserCenterAdpater().hideFloatWindowDetail();
            InvokeUi invokeUi = new InvokeUi();
            invokeUi.invokeCertifyUI(mWebView.getContext(), token, uid,"无","无", new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    UnionSDK.getInstance().getmUserCenterAdpater().showFloatWindowDetail();
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
        return 1;
    }

    //微信绑定：记下页面的回调格式，授权码经 ZK_callWechatBind 广播回到页面
    @JavascriptInterface
    public int callWechatBind(String jsStr) {
        // The template is stored before the bind screen opens so the receiver can use it when the
        // code broadcast arrives.
        this.jsStr = jsStr;
        if (mWebView != null){
            new InvokeUi().invokeWechat(mWebView.getContext());
        }
        return 1;
    }

    //这个只是绑定手机
    @JavascriptInterface
    public int callPhoneBind() {
        String token = UserManager.getInstance().getUserInfo().getAccess_token();
        String uid =UserManager.getInstance().getUserInfo().getUnion_user_id();
        LogUtil.d(uid);
        if (mWebView != null){
            // Hides the float window detail; nothing in this method shows it again.
            UnionSDK.getInstance().getmUserCenterAdpater().hideFloatWindowDetail();
            InvokeUi invokeUi = new InvokeUi();
            invokeUi.invokeBindPhoneOnly(mWebView.getContext(), token, uid);
        }
        return 1;
    }

    @JavascriptInterface
    public int hideSelf() {
        if (mWebView != null){
            UnionSDK.getInstance().getmUserCenterAdpater().hideFloatWindowDetail();
        }
        return 1;
    }

    //获取客服信息
    @JavascriptInterface
    public String getKfInfo() {

        // Returns "{}" when no feedback info is loaded.
        JSONObject info = new JSONObject();
        try {
            FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
            if (feedbackInfo != null) {
                info.put("qq_list", UiUtil.list2String(feedbackInfo.getQq()));
                info.put("tel_list", UiUtil.list2String(feedbackInfo.getTel()));
                info.put("time_range", feedbackInfo.getTime_range());
                info.put("wechat", feedbackInfo.getWechat());
            } else {
                LogUtil.e("CommonJsInterface FeedbackInfo is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("return kf"+info.toString());
        return info.toString();
    }

    @JavascriptInterface
    public String getRoleInfo() {

        // Falls back first to the cached "logReport" preference and then to an empty string; any
        // exception returns whatever value json held by then.
        String json = "";
        try {
            RoleInfo roleInfo = UnionSDK.getInstance().currentRoleInfo;
            if (roleInfo != null) {
                json = new Gson().toJson(roleInfo);
            } else {
                String cache = PreferenceUtil.getString(mWebView.getContext(),"logReport");
                if (!cache.equals("")){
                   json = cache;
                }
                LogUtil.e("CommonJsInterface getUserInfo RoleInfo is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    //注册微信绑定广播（只收本应用发出的），页面离开窗口时注销
    public void setWebView(WebView mWebView) {
        // The old receiver is removed from the old web view's context before the field is
        // replaced, so re-binding never leaves two receivers registered.
        if (wechatRegister != null) {
            this.mWebView.getContext().unregisterReceiver(wechatRegister);
        }
        this.mWebView = mWebView;
        wechatRegister = new WechatRegister();
        IntentFilter intentFilter = new IntentFilter("ZK_callWechatBind");
        // On API 33 and above the receiver is not exported, so only broadcasts from this app reach
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.mWebView.getContext().registerReceiver(wechatRegister, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.mWebView.getContext().registerReceiver(wechatRegister, intentFilter);
        }
        this.mWebView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Listeners from earlier web views stay attached, and the identity check keeps
                // them from unregistering the current receiver. Reattaching does not register
                // again; only another setWebView call does.
                if (v == CommonJsInterface.this.mWebView && wechatRegister != null) {
                    v.getContext().unregisterReceiver(wechatRegister);
                    wechatRegister = null;
                }
            }
        });
    }

    /**
     * Turns a ZK_callWechatBind broadcast into a call on the page, using the template stored by
     * callWechatBind.
     */
    public class WechatRegister extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("wechat_code");

            if (code == null || jsStr == null) {
                return;
            }

            if (intent.getAction() != null && intent.getAction().equals("ZK_callWechatBind")) {
                //授权码转义后放进页面的字符串里
                String quoted = JSONObject.quote(code);
                // The code is escaped for use inside a single-quoted JavaScript string. For the
                // code ab'c and the template onBind('%s'), quote gives "ab'c", stripping the
                // quotes gives ab'c, and the evaluated script is onBind('ab\'c').
                String result = String.format(jsStr,quoted.substring(1, quoted.length() - 1).replace("'", "\\'"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript("javascript:" + result, null);
                } else {
                    mWebView.loadUrl("javascript:" + result);
                }
            }
        }
    }

    //选择本地图片
    public int turnImageSelectLocal(int pressPercent, final UrlCallBack callBack){
        if (mWebView != null){
            try {
                //初始化图片加载器
                ISNav.getInstance().init(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        // Gallery paths are shown through this app's FileProvider authority,
                        // package name plus ".zk_lib_image_provider", rather than as raw file
                        // paths.
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName().concat(".zk_lib_image_provider"), new File(path));
                        // The "recycle" tag lets the selector pause and resume all of these loads
                        // together while scrolling.
                        Picasso.with(context).load(uri).tag("recycle").into(imageView);
                    }

                    @Override
                    public void pauseDisplayImage(Context context) {
                        Picasso.with(context).pauseTag("recycle");
                    }

                    @Override
                    public void resumeDisplayImage(Context context) {
                        Picasso.with(context).resumeTag("recycle");
                    }

                },this.mWebView.getContext());
                final ISListConfig config = new ISListConfig.Builder()
                        //单选
                        .multiSelect(false)
                        //不记住上次选中记录
                        .rememberSelected(false)
                        //状态栏颜色
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        .build();
                ISNav.getInstance().setCallBack(new ISNav.imageSelectCallBack() {
                    @Override
                    public void callBack(ArrayList<String> pathList) {
                        // callBack.onSuccess is called once per selected path, each converted to a
                        // FileProvider URI.
                        for (String path : pathList) {
                            Uri uri = FileProvider.getUriForFile(mWebView.getContext(),
                                    mWebView.getContext().getPackageName().concat(".zk_lib_image_provider"), new File(path));
                            callBack.onSuccess(uri);
                        }
                   }
                }).toListActivity(((Activity) this.mWebView.getContext()), config, 13149);
            } catch (Exception e) {
                callBack.onFail("选择图片失败");
                e.printStackTrace();
                Toast.makeText(this.mWebView.getContext(), "选择图片失败", Toast.LENGTH_SHORT).show();
            }
        }
        return 1;
    }


}
