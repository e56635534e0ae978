/*
 * Login screen offering quick registration, phone login, old-account login and a register link,
 * with a flipper of two promotional lines fed from the red-package service. onCreate sets mContext
 * and the layout, then initVariable binds the views and initListener wires them, so the view
 * fields stay null until then. Quick login chains three async calls: fetch registration info,
 * register, then log in, with a progress dialog shown throughout. On success it saves a PNG of the
 * account and password into the app files and forwards the response to
 * UnionSDK.sLoginInnerCallback. A non-normal register type hides the quick-login and register
 * entries.
 */
package com.galratro.ui4.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.httpServer.RedPackageHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.JrttUtil;
import com.galratro.core.utils.KsUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.util.ViewStateUtil;
import com.welrilio.media.ZKMeidaManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivtiy extends BaseActivity {

    /**
     * Assigned to this in onCreate before initVariable, which passes it straight to LoginManager,
     * so the order in onCreate matters.
     */
    private Context mContext;
    private AccountManager accountManager;
    private LinearLayout zk_new_main_ll_login_quick;
    private LinearLayout zk_new_main_ll_login_wechat;
    private RelativeLayout zk_new_main_ll_login_phone;
    private TextView zk_new_main_tv_account_old;
    private TextView zk_new_main_tv_account_register;
    private CheckBox zk_new_main_cb_quick_protocol;
    private TextView zk_new_main_tv_quick_protocol_tip;
    private TextView zk_new_main_vf_top_first;
    private TextView zk_new_main_vf_top_second;
    /**
     * Rotates the two top TextViews; changeSelf uses getCurrentView to avoid rewriting the line on
     * screen.
     */
    private ViewFlipper viewFlipper;


    @Override
    protected void initView() {}

    @Override
    protected void initVariable() {
        // Relies on mContext already being set by onCreate.
        LoginManager.setActivityRedPackage(mContext);
        accountManager = new AccountManager();
        zk_new_main_ll_login_quick = findViewById(UIManager.getID(this, "zk_new_main_ll_login_quick"));
        zk_new_main_ll_login_wechat = findViewById(UIManager.getID(this, "zk_new_main_ll_login_wechat"));
        zk_new_main_ll_login_phone = findViewById(UIManager.getID(this, "zk_new_main_ll_login_phone"));
        zk_new_main_tv_account_old = findViewById(UIManager.getID(this, "zk_new_main_tv_account_old"));
        zk_new_main_tv_account_register = findViewById(UIManager.getID(this, "zk_new_main_tv_account_register"));
        zk_new_main_cb_quick_protocol = findViewById(UIManager.getID(this, "zk_new_main_cb_quick_protocol"));
        zk_new_main_tv_quick_protocol_tip = findViewById(UIManager.getID(this, "zk_new_main_tv_quick_protocol_tip"));
        zk_new_main_vf_top_first = findViewById(UIManager.getID(this, "zk_new_main_vf_top_first"));
        zk_new_main_vf_top_second = findViewById(UIManager.getID(this, "zk_new_main_vf_top_second"));
        viewFlipper = findViewById(UIManager.getID(this,"zk_new_main_vf_top"));
        // The WeChat entry is hidden at start, although initListener still attaches its click
        // handler.
        zk_new_main_ll_login_wechat.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // LinkMovementMethod lets any clickable spans in the protocol text react to taps.
        zk_new_main_tv_quick_protocol_tip.setMovementMethod(LinkMovementMethod.getInstance());
        zk_new_main_tv_quick_protocol_tip.setText(makeProtocolString(mContext, ViewStateUtil.themeColorGreen));
        // 点击时背景透明
        zk_new_main_tv_quick_protocol_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Two seconds between flips; auto-start begins flipping once the flipper is attached to
        // the window.
        viewFlipper.setFlipInterval(2000);
        viewFlipper.setAutoStart(true);
        // Each line starts its own independent polling loop of red-package info.
        changeSelf(zk_new_main_vf_top_first);
        changeSelf(zk_new_main_vf_top_second);
        zk_new_main_ll_login_phone.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new InvokeUi().invokePhoneLogin(mContext, false);
                    }
                });
        zk_new_main_ll_login_wechat.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new InvokeUi().invokeWechat(mContext);
                    }
                });

        zk_new_main_tv_account_register.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        zk_new_main_tv_account_old.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new InvokeUi().invokeLoginOld(mContext);
                    }
                });

        zk_new_main_ll_login_quick.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An unticked protocol box is ticked through performClick, so the
                        // checkbox's own click handling runs before registration starts.
                        if(!zk_new_main_cb_quick_protocol.isChecked()){
                            zk_new_main_cb_quick_protocol.performClick();
                        }
                        // The dialog is hidden again by each failure callback and by login
                        // success.
                        UiUtil.showProgressDialog(mContext);
                        accountManager.getRegisterInfo(
                                new UnionCallBack() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        // The result is cast to UserInfo; a null result ends the
                                        // chain at this step.
                                        UserInfo userInfo = (UserInfo) o;
                                        if (userInfo != null) {
                                            accountManager.register(
                                                    userInfo,
                                                    new UnionCallBack() {
                                                        @Override
                                                        public void onSuccess(Object o) {
                                                            // The new registration is reported through
                                                            // ZKMeidaManager, JrttUtil and KsUtil before logging
                                                            // in.
                                                            ZKMeidaManager.getSingleInstance().register(new String[] {"quick", userInfo.getUserAccount()});
                                                            JrttUtil.setRegister(mContext);
                                                            KsUtil.setRegister();
                                                            // Logs in with the account and password that were
                                                            // just registered, so a login failure leaves the
                                                            // account already created.
                                                            accountManager.login(
                                                                    mContext,
                                                                    userInfo,
                                                                    1,
                                                                    new UnionCallBack<LoginResponse>() {
                                                                        @Override
                                                                        public void onSuccess(
                                                                                LoginResponse loginResponse) {
                                                                            UiUtil.showShortToastOnUiThread(
                                                                                    mContext, "快速注册登录成功～");
                                                                            UiUtil.hideProgressDialogOnUiThread(
                                                                                    mContext);
                                                                            // Saving inflates and draws views, so it is posted
                                                                            // to the UI thread.
                                                                            runOnUiThread(
                                                                                    new Runnable() {
                                                                                        @Override
                                                                                        public void
                                                                                        run() {
                                                                                            saveAccountPicture(
                                                                                                    userInfo
                                                                                                            .getUserAccount(),
                                                                                                    userInfo
                                                                                                            .getPassword());
                                                                                        }
                                                                                    });
                                                                            // Hands the login response to the SDK-wide callback
                                                                            // after the picture save has been queued.
                                                                            UnionSDK.sLoginInnerCallback
                                                                                    .onSuccess(
                                                                                            loginResponse);
                                                                        }

                                                                        @Override
                                                                        public void onFailure(
                                                                                String msg) {
                                                                            // Login failure shows the returned message and
                                                                            // clears the dialog.
                                                                            UiUtil.showShortToastOnUiThread(
                                                                                    mContext, msg);
                                                                            UiUtil.hideProgressDialogOnUiThread(
                                                                                    mContext);
                                                                        }
                                                                    });
                                                        }

                                                        @Override
                                                        public void onFailure(String msg) {
                                                            UiUtil.showShortToastOnUiThread(
                                                                    mContext, msg);
                                                            UiUtil.hideProgressDialogOnUiThread(
                                                                    mContext);
                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        // Failing to fetch registration info shows no toast; only
                                        // the dialog is hidden.
                                        UiUtil.hideProgressDialogOnUiThread(mContext);
                                    }
                                });
                    }
                });
        // Replaces the empty listener set earlier, because a View keeps only one click listener.
        zk_new_main_tv_account_register.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new InvokeUi().invokeRegister(mContext);
                    }
                });

    }

    /**
     * Sizes a detached view to exact pixels: measure with EXACTLY specs, then lay it out at the
     * measured size so draw can render it off screen.
     */
    private void layoutView(View v, int width, int height) {
        // 整个布局大小
        v.layout(0, 0, width, height);
        //  宽度控制
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // 高度控制
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }


    /**
     * Renders the credential card layout to a bitmap and writes it as the account name plus .png
     * under getFilesDir(), returning the result of compress. It returns false when storage is not
     * reported as mounted or when writing throws.
     */
    private Boolean saveAccountPicture(String userAccount, String userPwd) {
        Boolean ret = false;
        // Any storage state other than mounted skips saving and returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = "" + getFilesDir();
            // The file name depends only on the account, so saving the same account again
            // overwrites its image.
            File savePathFile = new File(path, userAccount + ".png");
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Inflated with no parent and never shown; it serves only as a drawing template for
            // the picture.
            View rootView = View.inflate(
                            mContext,
                            UIManager.getLayout(mContext, "zk_new_main_account_common_input"),
                            null);

            EditText pwd = rootView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_pwd"));
            EditText account =
                    rootView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_account"));
            TextView tip = rootView.findViewById(UIManager.getID(mContext, "zk_new_main_tv_account_login"));
            tip.setText(SdkInfo.getAppName(this));
            account.setText("账号:" + userAccount);
            pwd.setText("密码:" + userPwd);

            // The drawing-cache bitmap is kept only if the measured size below comes out as zero
            // width or height.
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            Bitmap cacheBmp = rootView.getDrawingCache();
            // A fixed 600 by 500 pixel size; the EXACTLY specs normally make the measured size
            // match it.
            layoutView(rootView, 600, 500);
            int viewWidth = rootView.getMeasuredWidth();
            int viewHeight = rootView.getMeasuredHeight();
            if (viewWidth > 0 && viewHeight > 0) {
                // A fresh ARGB_8888 bitmap of the measured size, for example 600 by 500, receives
                // the drawn view.
                cacheBmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                Canvas cvs = new Canvas(cacheBmp);
                rootView.draw(cvs);
            }

            if (null != cacheBmp) {
                // Try-with-resources closes the stream; any exception is logged and ret stays
                // false.
                try (FileOutputStream out = new FileOutputStream(savePathFile)) {
                    boolean isSuccess =
                            cacheBmp.compress(
                                    Bitmap.CompressFormat.PNG, 90,
                                    out); // 转换完成
                    out.flush();
                    // The toast appears whenever no exception occurs, even if compress returned
                    // false.
                    UiUtil.showShortToastOnUiThread(mContext, "账号密码已保存～");
                    ret = isSuccess;
                } catch (Exception e) {
                    LogUtil.d(e.toString());
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(UIManager.getLayout(mContext,"zk_new_main_account_redpackage_login"));
        initVariable();
        initListener();
        // Any register type other than normal hides quick registration and the register link; a
        // null type would throw here.
        if(!SdkInfo.getInstance().getRegisterType().equals("normal")){
             zk_new_main_ll_login_quick.setVisibility(View.GONE);
            zk_new_main_tv_account_register.setVisibility(View.GONE);
        }
    }



    /**
     * Polls red-package info for one flipper line. Each success waits one second, updates the text
     * unless that line is on screen, then calls itself again while the view is attached. A failure
     * ends the loop for that line.
     */
    private void changeSelf(TextView textView){
        String appid = SdkInfo.getInstance().getAppId();
        RedPackageHttpHelper.getInstance().getRedPackageInfo(appid, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The visible line is skipped so its text never changes while shown; it
                        // picks up new text on a later round after flipping away.
                        if(viewFlipper.getCurrentView() != textView){
                            dealString(textView,s);
                        }
                        // Polling stops once the view is detached, for example after the
                        // activity's window goes away.
                        if (textView.isAttachedToWindow()) {
                            changeSelf(textView);
                        }
                    }
                },1000);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }



    /**
     * Strips every tag from the server string and colours the text after 领取了, using the first
     * tag's content as the colour. For example, A领取了<#ff0000>10元</#ff0000> yields A领取了10元,
     * coloured red from index 4 to 6. Without any tag, nothing is set.
     */
    private void dealString(TextView textView,String s){
        String regex ="</?[^>]+>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        String [] pieces = s.split(regex);
        if (matcher.find()) {
            // Removes the angle brackets and pipe characters from the first tag, so that tag must
            // hold a value Color.parseColor accepts, such as #ff0000.
            String color = matcher.group().replaceAll("[<\\|>]","");
            LogUtil.d("regx:" + color);
            StringBuilder sb = new StringBuilder();
            for(String piece:pieces){
                sb = sb.append(piece);
            }
            SpannableString string = new SpannableString(sb.toString());
            // 设置字体颜色
            string.setSpan(new ForegroundColorSpan(Color.parseColor(color)), s.indexOf("领取了") + 3, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(string);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*一键注册，进入其他的登录方式，不能返回*/
    @Override
    public void onBackPressed() {
    }



}
