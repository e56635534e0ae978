/*
 * Turns SDK events into screens, the IReflex entry points among them: each method either starts an
 * activity through an Intent or shows a dialog fragment on the caller's Activity. Login routing
 * chooses one of one-tap phone auth, the login screen, auto-login or account history, based on the
 * stored user and the is_auto_login preference. At startup, invokeFristProtocol fetches
 * application config and then shows an update dialog or the first-run protocol dialog before
 * resolving the caller's callback. The WeChat auth and share requests go through the shared IWXAPI
 * instance held by UnionApplication. Methods that cast the passed Context to Activity need an
 * Activity context.
 */
package com.sdk.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.IReflex;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.application.ApplicationManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.GsonUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.activity.CommonWebviewActivity;
import com.galratro.ui.activity.ExitActivity;
import com.galratro.ui.floatview.FeedbackActivity;
import com.galratro.ui.floatview.WelfareActivity;
import com.galratro.ui.pay.AntiAddictionDialog;
import com.galratro.ui.pay.PayActivity;
import com.galratro.ui.pay.PayRedirectActivity;
import com.galratro.ui2.activity.FragmentCommonContainerActivity;
import com.galratro.ui3.activity.AutoLoginActivity;
import com.galratro.ui3.activity.HistoryAccountActivity;
import com.galratro.ui3.activity.ResetPwdActivity;
import com.galratro.ui3.activity.ViewCommonContainerActivity;
import com.galratro.ui3.dialog.BindPhoneTip;
import com.galratro.ui3.dialog.CertifyIDTip;
import com.galratro.ui3.dialog.CheckUpdateDialog;
import com.galratro.ui3.dialog.FirstProtocolDialog;
import com.galratro.ui3.dialog.NotificationTip;
import com.galratro.ui3.dialog.ReportTip;
import com.galratro.ui3.util.BindPhoneRecordUtil;
import com.galratro.ui4.activity.LoginActivtiy;
import com.galratro.ui4.activity.OldLoginAcivity;
import com.galratro.ui4.activity.PhoneLoginAcivity;
import com.galratro.ui4.activity.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InvokeUi implements IReflex {
    /**
     * Each InvokeUi instance has one user-center dialog; invokeUserCenter reuses it and checks
     * isAdded, so a second call while it is showing does nothing.
     */
    private FloatViewDetail detail = new FloatViewDetail();
    /**
     * This field is static, so all instances share it. It is set once the update dialog has been
     * posted and nothing here resets it, so later invokeFristProtocol calls in the same process
     * take the protocol branch.
     */
    private static Boolean updateShow = false;

    /**
     * With no user or an empty account, this uses one-tap phone auth when ThirdLoginManager
     * supports it and LoginActivtiy otherwise. With a stored account and is_auto_login on (true
     * when unset), it opens history if the SDK is already logged in and AutoLoginActivity
     * otherwise. With auto-login off, it goes straight to history.
     */
    @Override
    public void invokeMain(final Context context, UserInfo userInfo) {
        if (null == userInfo || TextUtils.isEmpty(userInfo.getUserAccount())) {
            if (ThirdLoginManager.getInstance().isSupport()) {
                invokePhoneAuth(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, LoginActivtiy.class);
                context.startActivity(intent);
            }
        } else if (PreferenceUtil.getBooleanDefaultTrue(context, "is_auto_login")) {
            if (UnionSDK.getInstance().logined) {
                InvokeUi.invokeHistoryUI(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, AutoLoginActivity.class);
                context.startActivity(intent);
            }
        } else {
            InvokeUi.invokeHistoryUI(context);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application
     * context.
     */
    public void invokeLoginActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivtiy.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Checks that the client is installed and only shows a toast if it is not. sendReq just hands
     * the auth request to the client, so no login result comes back to this method.
     */
    public void invokeWechat(Context mContext) {
        IWXAPI wxapi = UnionApplication.getAPI();
        if (!wxapi.isWXAppInstalled()) {
            UiUtil.showShortToastOnUiThread(mContext, "您还未安装微信客户端～");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo requests profile scope, and state is echoed in the auth response so
            // the receiver can recognise this request.
            req.scope = "snsapi_userinfo";
            req.state = "zk_sdk_wechat";
            wxapi.sendReq(req);
        }
    }

    /**
     * Shares to a chat session. A "txt" type sends one text message and a "url" type sends a web
     * page card with a thumbnail decoded from base64; any other type sends nothing. Every argument
     * is logged first.
     */
    public void invokeWechatShare(Context mContext, String title, String url, String desc, String type, String base64) {
        LogUtil.d(title);
        LogUtil.d(url);
        LogUtil.d(desc);
        LogUtil.d(type);
        LogUtil.d(base64);

        IWXAPI wxapi = UnionApplication.getAPI();
        if (!wxapi.isWXAppInstalled()) {
            UiUtil.showShortToastOnUiThread(mContext, "您还未安装微信客户端～");
        } else {
            if (type.equals("txt")) {
                WXTextObject textObj = new WXTextObject();
                // Title, url and desc are joined with no separator, so "a", "b" and "c" become
                // "abc", which is used as both text and description.
                textObj.text = title + url + desc;
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                msg.description = title + url + desc;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the per-request transaction id that
                // the response echoes back.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxapi.sendReq(req);
            } else if (type.equals("url")) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;

                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = desc;

                // The thumbnail is decoded on a new thread, so this method returns before the
                // request is sent, and that background thread calls sendReq on a fresh getAPI
                // lookup.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap thumb = UiUtil.base64ToBitmap(base64);
                        msg.setThumbImage(thumb);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        UnionApplication.getAPI().sendReq(req);
                    }
                }).start();
            }
        }
    }

    /**
     * The callback must be registered on the ThirdLoginManager singleton before login() runs,
     * because results arrive through it. It keeps mContext until a later call replaces it.
     */
    public void invokePhoneAuth(final Context mContext) {
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBack() {
            @Override
            public void preLoginStart() {

            }

            @Override
            public void preLoginResult(int code, String msg) {
                // 1022: pre-login succeeded; otherwise fall back to the common container view
                if (code == 1022) {
                    LogUtil.d(msg);
                } else {
                    // If pre-login fails, the common container view opens with item 0 instead of
                    // the one-tap screen.
                    InvokeUi.invokeViewCommonContainer(mContext, 0);
                    LogUtil.d("shanyan pre getcode  fail!");
                }
            }

            @Override
            public void initStart() {

            }

            @Override
            public void initResult(int code, String message) {

            }

            @Override
            public void loginStart() {

            }

            @Override
            public void loginResult(int code, String token) {
                // 1000: one-tap login succeeded and token holds the access token
                if (code == ThirdLoginManager.CODE_LOGIN_SUCCESS) {
                    // The one-tap token is exchanged for an SDK login through the "qphone"
                    // channel. On success the response goes to the global inner login callback; on
                    // failure only the server message is shown.
                    final Map<String, Object> map = new HashMap<String, Object>();
                    map.put("access_token", token);
                    new AccountManager().startOuth(mContext, "qphone", map, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            LogUtil.d("qphone登录成功");
                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        }

                        @Override
                        public void onFailure(String msg) {
                            UiUtil.showShortToastOnUiThread(mContext, msg);
                        }
                    });
                } else {
                    // Every other code shows the same fixed toast.
                    UiUtil.showShortToastOnUiThread(mContext, "该手机卡无法使用一键登录");
                }
            }
        });

        ThirdLoginManager.getInstance().login(mContext);
    }

    /**
     * User, order and pay URL travel as Serializable extras under pay_user_info, pay_info and
     * pay_url, and PayActivity must read these same keys.
     */
    @Override
    public void invokePay(Context context, UnionUserInfo userInfo, PayInfo data, String url) {
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("pay_user_info", userInfo);
        mBundle.putSerializable("pay_info", data);
        mBundle.putSerializable("pay_url", url);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    public void invokeLoginOld(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OldLoginAcivity.class);
        context.startActivity(intent);
    }

    /**
     * isMain becomes the zk_invoke_phone_login boolean extra, and NEW_TASK allows a non-Activity
     * caller.
     */
    public void invokePhoneLogin(Context context, Boolean isMain) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneLoginAcivity.class);
        intent.putExtra("zk_invoke_phone_login", isMain);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void invokeRegister(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the exit screen without NEW_TASK, unlike invokeLoginActivity.
     */
    @Override
    public void invokeExit(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ExitActivity.class);
        context.startActivity(intent);
    }

    /**
     * Gates startup by fetching application config, storing its kf feedback info, and then either
     * showing the update dialog or checking whether the protocol dialog is needed. unionCallBack
     * goes to whichever dialog is shown, or is resolved directly with onSuccess when none is.
     * Context must be an Activity because of the runOnUiThread and fragment-manager casts.
     */
    public void invokeFristProtocol(final Context context, final UnionCallBack unionCallBack) {
        final ApplicationManager applicationManager = new ApplicationManager();
        applicationManager.updateApplication(context, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                // updateApplication must deliver a JSONObject, since the result is cast to one
                // here.
                JSONObject object = (JSONObject) result;
                // 初始化下发的客服信息
                SdkServiceInfoManager.getInstance().setFeedbackInfo(GsonUtil.getJsonObject(String.valueOf(object.optJSONObject("kf")), FeedbackInfo.class));
                final String tips = object.optString("tips");
                final String url = object.optString("url");
                final int type = object.optInt("type");
                // A positive type offers an update, and setTip's flag is true only for type 1. For
                // example, type 2 shows the dialog with false, and type 0 falls through to the
                // protocol check.
                if(type > 0 && !updateShow) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckUpdateDialog checkUpdateDialog = new CheckUpdateDialog();
                            checkUpdateDialog.setContext(context);
                            checkUpdateDialog.setTip(tips, url, type == 1);
                            checkUpdateDialog.setCallBack(unionCallBack);
                            checkUpdateDialog.show(((Activity) context).getFragmentManager(), "CheckUpdateDialog");
                        }
                    });
                    // This is set right after the dialog is posted to the UI thread, before it
                    // actually appears, so a repeat call skips it even if the dialog is not yet
                    // visible.
                    updateShow = true;
                } else {
                    applicationManager.alertProtocolUrl(context, new UnionCallBack<Integer>() {
                        @Override
                        public void onSuccess(final Integer type) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The protocol dialog appears only when the server returns 1
                                    // and the isAgree preference is false; in every other case the
                                    // caller proceeds at once with onSuccess(null).
                                    if (type == 1 && !PreferenceUtil.getBoolean(context, "isAgree")) {
                                        FirstProtocolDialog fristProtocolDialog = new FirstProtocolDialog();
                                        fristProtocolDialog.setContext(context);
                                        fristProtocolDialog.setCallBack(unionCallBack);
                                        fristProtocolDialog.show(((Activity) context).getFragmentManager(), "FirstProtocolDialog");
                                    } else {
                                        unionCallBack.onSuccess(null);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(String msg) {
                            // This failure, like the outer request failure, resolves through
                            // onSuccess with the message, so startup continues instead of
                            // stopping.
                            unionCallBack.onSuccess(msg);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onSuccess(msg);
            }
        });

    }

    /**
     * Shows the bind-phone dialog without any check, using the three-argument setBaseInfo with
     * true, unlike the other bind-phone paths.
     */
    public void invokeBindPhoneOnly(Context context, String token, String uid) {
        BindPhoneTip bindPhoneTip = new BindPhoneTip();
        bindPhoneTip.setContext(context);
        bindPhoneTip.setBaseInfo(token, uid, true);
        bindPhoneTip.show(((Activity) context).getFragmentManager(), "bind_phone_tip");
    }

    /**
     * Acts only when BindPhoneRecordUtil allows the prompt after a payment. It then asks the
     * server whether a phone is bound and shows the dialog on the UI thread only when none is; a
     * failed check is just logged.
     */
    public void invokeBindPhoneOnlyFromPay(final Context context, final String token, final String uid) {
        if (BindPhoneRecordUtil.isPayAndInvokeBindPhone(context)) {
            final AccountManager accountManager = new AccountManager();
            UserInfo userInfo = new UserInfo();
            userInfo.setToken(token);
            userInfo.setUid(uid);
            accountManager.checkBindTel(userInfo, new UnionCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean isbind) {
                    if (!isbind) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BindPhoneTip bindPhoneTip = new BindPhoneTip();
                                bindPhoneTip.setContext(context);
                                bindPhoneTip.setBaseInfo(token, uid);
                                bindPhoneTip.show(((Activity) context).getFragmentManager(), "bind_phone_tip");
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LogUtil.d(msg);
                }
            });
        }
    }

    public void invokeService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK is added only for non-Activity contexts, so when started from an Activity the
     * webview joins the caller's task.
     */
    public void invokeCommonWebview(Context context, String activityType) {
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        intent.putExtra("ActivityType", activityType);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The Activity cast provides the fragment manager, and isAdded keeps the shared dialog from
     * being added twice.
     */
    public void invokeUserCenter(final Context context) {
        if (!detail.isAdded()) {
            detail.setContext(context);
            Activity activity = (Activity) context;
            detail.show(activity.getFragmentManager(), "user_center");
        }
    }

    public void invokeWelfare(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WelfareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * When the bind-phone prompt should not show, this skips to certification for the current user
     * through UnionSDK.onCertifyUser; otherwise it shows the bind-phone dialog.
     */
    public void invokeBindPhoneUI(final Context context, String token, String uid) {
        if (!BindPhoneRecordUtil.isShouldShowBindPhone(context)) {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            UnionSDK.getInstance().onCertifyUser(context, userInfo, null, true);
        } else {
            BindPhoneTip bindPhoneTip = new BindPhoneTip();
            bindPhoneTip.setContext(context);
            bindPhoneTip.setBaseInfo(token, uid);
            bindPhoneTip.show(((Activity) context).getFragmentManager(), "bind_phone_tip");
        }
    }

    /**
     * resultCall runs when the dialog is dismissed, and setBaseInfo receives token, demoname and
     * demoid.
     */
    public void invokeCertifyUI(final Context context, String token, String uid, String demoname, String demoid, UnionCallBack resultCall) {
        CertifyIDTip dialog = new CertifyIDTip();
        dialog.setContext(context);
        dialog.setBaseInfo(token, demoname, demoid);
        dialog.setDismissCallback(resultCall);
        Activity activity = (Activity) context;
        dialog.show(activity.getFragmentManager(), "certify_id_tip");
    }

    /**
     * h5PayUrl travels as the h5_pay_url extra to PayRedirectActivity.
     */
    public void invokePayRedirect(Context context, String h5PayUrl) {
        Intent intent = new Intent();
        intent.setClass(context, PayRedirectActivity.class);
        intent.putExtra("h5_pay_url", h5PayUrl);
        context.startActivity(intent);
    }

    /**
     * AntiAddictionDialog shows itself through showDialog with the given context instead of
     * through a fragment manager.
     */
    public void invokeAntiAddictionDialog(Context context) {
        AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog();
        antiAddictionDialog.showDialog(context);
    }


    /**
     * This variant returns a result: the container reports to mContext's onActivityResult with
     * requestCode, and type selects its content.
     */
    public static void invokeFragmentCommonContainer(Activity mContext, int type, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(mContext, FragmentCommonContainerActivity.class);
        intent.putExtra("type", type);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the same container without a result; this uses the extra key type, while
     * invokeViewCommonContainer uses item.
     */
    public static void invokeFragmentCommonContainer(Context mContext, int type) {
        Intent intent = new Intent();
        intent.setClass(mContext, FragmentCommonContainerActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    public static void invokeViewCommonContainer(Context mContext, int type) {
        Intent intent = new Intent();
        intent.setClass(mContext, ViewCommonContainerActivity.class);
        intent.putExtra("item", type);
        mContext.startActivity(intent);
    }

    public static void invokeResetPwdTip(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, ResetPwdActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * invokeMain opens this account-history screen for stored accounts; it sets no NEW_TASK flag.
     */
    public static void invokeHistoryUI(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, HistoryAccountActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Type 1 shows ReportTip, type 2 shows NotificationTip and any other value shows nothing;
     * either tip gets the same text and image URLs.
     */
    public static void invokeNotificationGameUI(Context context, Integer type, String text, String bgurl, String btnurl, String realUrl){
        switch (type){
            case 1:
                ReportTip.show(context, text, bgurl, btnurl, realUrl);
                break;
            case 2:
                NotificationTip.show(context, text, bgurl, btnurl, realUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Hides both tips, so callers don't need to know which type was shown.
     */
    public static void invokeNotificationGameUIHide(){
        NotificationTip.hide();
        ReportTip.hide();
    }
}
