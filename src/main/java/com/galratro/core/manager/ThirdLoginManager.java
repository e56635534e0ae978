/*
 * Runs a one-key phone-number login through the ShanYan SDK. init stores the context, starts SDK
 * initialization and installs the authorization-page look built by getDialogUiConfig. activate
 * pre-fetches the number, and login opens the authorization page. Progress and results go out
 * through the ThirdLoginCallBack set on the shared instance, whose methods mirror the init,
 * pre-fetch and login stages. The isSupport flag is cleared by a failed init, a failed pre-fetch
 * or missing keys, and it gates login. The authorization page also hosts a flipping red-packet
 * banner whose lines re-poll their text while attached to a window.
 */
package com.galratro.core.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.httpServer.RedPackageHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ThirdLoginManager {
    private final static String TAG = "ThirdLoginManager";

    public final static String CODE_SHANYAN_LOGIN_SWITCH = "20002";//闪验登录的开关
    private final static String CONFIG_GAME_NAME = "game.cfg";

    public final static int CODE_LOGIN_OTHER_WAY = 1013;//点 【其他方式登录】返回的具体信息
    public final static int CODE_LOGIN_CANCEL = 1011;
    public final static int CODE_LOGIN_FAIL = -1;
    public final static int CODE_LOGIN_FAIL_OFTEN = 1031;
    /**
     * Besides marking a successful token fetch, login compares the literal 1000 in its open-page
     * listener to mean the authorization page opened.
     */
    public final static int CODE_LOGIN_SUCCESS = 1000;
    /**
     * activate compares the literal 1022 against its pre-fetch result code in the same way.
     */
    public final static int CODE_INIT_SUCCESS = 1022;//初始化成功

    private final static String KEY_SHANYAN_APPID = "SHANYAN_APPID";
    private final static String KEY_SHANYAN_APPKEY = "SHANYAN_APPKEY";
    /**
     * init overwrites these on every call, and the SDK is started only when both are non-empty.
     */
    private static String APP_ID = "";
    private static String APP_KEY = "";
    public final static String NAME_EVENT_CLICK_BACK = "select_login_return";//闪验登录打点
    public final static String NAME_EVENT_CLICK_LOGIN = "phone_number_login";
    public final static String NAME_EVENT_CLICK_OTHER_LOGINWAY = "other_login";
    public final static String URL_THIRDLOGIN_EVENT = "http://datain.collector.example/api/v1/gn/sqw/platform/commom_event_collect?apikey=YOUR_API_KEY";//闪验登录打点服务器地址
    

    /**
     * getInstance lazily fills this field and always returns it.
     */
    static ThirdLoginManager loginManager;
    private static ThirdLoginManager instance;

    private Context context;

    /**
     * login resets this to false at the start of each attempt. Whichever listener reports first
     * sets it to true before calling loginResult. Together, the open-page and one-key listeners
     * therefore deliver at most one loginResult per attempt.
     */
    private boolean isHandleLoginCallBack = false;//外部回调是否已调用过
    private ThirdLoginCallBack mThirdLoginCallBacK;
    /**
     * Starts true. A successful SDK init sets it back to true, while a failed init, a failed
     * pre-fetch or empty keys set it false; setSupport overrides it directly.
     */
    private boolean isSupport = true;

    public final static String SP_FILE_LOGIN_STATE = "sdk_sq_sp_login_state";
    /** 闪验登录成功标志的 key */
    public final static String KEY_IS_SHANYAN_LOGIN_SUCCESSED = "key_is_shanyan_login_successed";

    private ProgressDialog progressDialog = null;

    /** 闪验登录 view 是否显示 */
    public static boolean isShanYanLoginViewShowing = false;

    /** 闪验授权页是否展示 logo */
    private boolean isShowLogo = false;

    private String userAgreementUrl = "";  //闪验服务协议的地址

    /**
     * 关闭 Android 9.0+ 的隐藏 API 警告弹窗
     */
    private void disableAPIDialog() {
        // 9.0+才使用反射
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Sets the private mHiddenApiWarningShown field of the current ActivityThread to true,
            // so the platform behaves as if its hidden-API warning had already been shown. Any
            // reflection failure is swallowed, leaving behaviour as it was.
            try {
                Class clazz = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
                currentActivityThread.setAccessible(true);
                // Passing null as the receiver works because currentActivityThread is a static
                // method.
                Object activityThread = currentActivityThread.invoke(null);
                Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            }catch (Exception e){
            }
        }
    }

    /**
     * The init pair fires around SDK initialization, preLoginStart fires right after init queues
     * the auth theme, and preLoginResult comes from activate. The login pair comes from login. For
     * loginResult, msg holds the parsed token when code is 1000 and the SDK message otherwise.
     */
    public interface ThirdLoginCallBack{
        void initStart();
        void initResult(int code, String msg);
        void preLoginStart();
        void preLoginResult(int code, String msg);
        void loginStart();
        void loginResult(int code, String msg);
    }

    private static int dp2px(Context context, int dp) {
        return UiUtil.dp2px(context, dp);
    }

    /**
     * Expects the inflated red-packet layout to contain a ViewFlipper with two TextViews. The
     * flipper alternates every 2000 ms on its own, and a separate polling loop is started for each
     * line.
     */
    private void initCustomView(Context activity, View rootLayout) {
        ViewFlipper viewFlipper = (ViewFlipper) rootLayout.findViewById(UIManager.getID(activity, "zk_new_main_vf_top"));
        TextView zk_new_main_vf_top_first = (TextView) rootLayout.findViewById(UIManager.getID(activity, "zk_new_main_vf_top_first"));
        TextView zk_new_main_vf_top_second = (TextView) rootLayout.findViewById(UIManager.getID(activity, "zk_new_main_vf_top_second"));
        viewFlipper.setFlipInterval(2000);
        viewFlipper.setAutoStart(true);

        changeSelf(zk_new_main_vf_top_first,viewFlipper);
        changeSelf(zk_new_main_vf_top_second,viewFlipper);
    }
    /**
     * Each successful fetch schedules a task 1000 ms later that rewrites the line only when the
     * flipper is not currently showing it, so the visible text never changes mid-display. The task
     * then fetches again as long as the view is still attached. A failed fetch ends the loop for
     * that line, since onFailure schedules nothing.
     */
    private void changeSelf(final TextView textView, final ViewFlipper viewFlipper){
        String appid = SdkInfo.getInstance().getAppId();
        RedPackageHttpHelper.getInstance().getRedPackageInfo(appid, new UnionCallBack<String>() {
            @Override
            public void onSuccess(final String content) {
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (viewFlipper.getCurrentView() != textView){
                            //不是当前显示的view
                            dealString(textView, content);
                        }
                        if (textView.isAttachedToWindow()) {
                            changeSelf(textView, viewFlipper);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Example: "A领取了<#ff0000>B</#ff0000>". The first tag found is "<#ff0000>", which gives the
     * colour "#ff0000". Splitting on tags yields "A领取了" and "B", joined to "A领取了B". The index of
     * 领取了 is 1, plus 3 gives 4, so the span [4,5) colours "B". Without any tag, the text view is
     * left untouched.
     */
    private void dealString(TextView textView, String string){
        //去掉标签，并用标签中的颜色给“领取了”之后的文字着色
        String regx="</?[^>]+>";//设置正则表达式
        Pattern pattern=Pattern.compile(regx);//编译正则表达式
        Matcher matcher = pattern.matcher(string);
        String[] split = string.split(regx);
        if(matcher.find()){
            // Strips '<', '|' and '>' from the first tag, so the remainder must be a colour string
            // Color.parseColor accepts, or that call throws.
            String regString = matcher.group().replaceAll("[<\\|>]", "");
            LogUtil.d("regx:" + regString);
            StringBuilder text = new StringBuilder();
            for (String tmp : split){
                text.append(tmp);
            }
            SpannableString spannableString = new SpannableString(text.toString());
            // The start index is measured in the original tagged string, so it lines up with the
            // stripped text only when no tag comes before 领取了.
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor(regString)),
                    string.indexOf("领取了") + 3, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /**
     * Produces a dialog-themed authorization page with fixed offsets for the number, slogan,
     * button and privacy text. It adds two custom views: the red-packet banner, and an "other way"
     * link that switches to the SDK's own login screens. Every call inflates a fresh banner and
     * starts new polling loops for it.
     */
    public ShanYanUIConfig getDialogUiConfig(final Context activity) {
        Resources resources = activity.getResources();
        // Converts a pixel dimension back to dp by dividing by density. For example, 60 px at
        // density 3.0 gives 20.
        int logoOffsetY = (int) (resources.getDimensionPixelOffset
                (UIManager.getDimen(activity, "zk_third_sdk_dialog_logo_visible_padding_top"))
                / resources.getDisplayMetrics().density);//logo图标的位置
        int accentColor = resources.getColor(UIManager.getColor(activity, "zk_third_sdk_accent"));//其他登录样式和号码文字颜色
        int btnTextColor = resources.getColor(UIManager.getColor(activity, "zk_third_sdk_btn_text"));
        int sloganTextColor = resources.getColor(UIManager.getColor(activity, "zk_third_sdk_shanyan_slogan"));
        int agreementUnCheckColor = resources.getColor(UIManager.getColor(activity, "zk_third_sdk_agreement"));

        TextView textView = new TextView(activity);
        textView.setText("其他方式登录");
        textView.setTextColor(accentColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setPadding(0, 5, 0, 5);
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets the "other way" link 180 dp from its top margin and 10 dp from its bottom margin,
        // centred horizontally inside the dialog.
        textViewLayoutParams.setMargins(0, dp2px(activity,180), 0, dp2px(activity,10));
        textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(textViewLayoutParams);

        Drawable dialogBg = getDrawable(activity, "zk_third_sdk_dialog_bg");//界面背景
        Drawable closeIconBg = getDrawable(activity, "zk_third_sdk_close_icon");//关闭按钮
        Drawable logo = getDrawable(activity, "zk_third_sdk_logo");//logo
        Drawable btnLogin = getDrawable(activity, "zk_third_sdk_btn_large_bg");//登录按钮
        Drawable checkboxNormal = getDrawable(activity, "zk_third_sdk_checkbox_normal");//协议未选中按钮图片
        Drawable checkboxChecked = getDrawable(activity, "zk_third_sdk_checkbox_checked");//协议选中按钮图片

        // tpltype follows isShowLogo: 1 when the logo is shown, 3 otherwise.
        String privacyUrl = "https://h5.partner.example/sdk_agreement.html?from=sdk&closeflag=0&tpltype="+(isShowLogo ? 1 : 3);

        View view = LayoutInflater.from(activity).inflate(UIManager.getLayout(activity, "zk_new_main_redpackage_view"), null);
        RelativeLayout.LayoutParams redPackageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reads the context field assigned in init rather than the activity argument, so init has
        // to have run before this method.
        redPackageLayoutParams.setMargins(0, 0, 0, UiUtil.dp2px(context, 80.0F));
        redPackageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        redPackageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.setLayoutParams(redPackageLayoutParams);

        initCustomView(activity, view);

        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, 320, 280, 0, 0, false)
                .setAuthBGImgPath(dialogBg) // 设置授权页背景图片
                .setDialogDimAmount(0.7f)
                .setNavColor(Color.parseColor("#ffffff"))//导航区颜色设置
                .setNavText("")//导航区文字
                .setNavTextColor(0xFF080808)//导航区文字颜色
                .setNavReturnImgPath(closeIconBg) //返回按钮图标
                .setNavReturnBtnWidth(25)
                .setNavReturnBtnHeight(25)
                .setNavReturnBtnOffsetRightX(10)
                .setNavReturnImgHidden(true) //返回按钮是否隐藏
                .setAuthNavHidden(true) //导航设置是否隐藏
                .setLogoImgPath(logo) //logo路径,
                .setLogoWidth(60)
                .setLogoHeight(25)
                .setLogoOffsetY(logoOffsetY) //logo相对于导航以下的偏移
                .setLogoHidden(!isShowLogo) //logo是否隐藏
                .setNumberColor(accentColor)//手机号码字体颜色
                .setNumFieldOffsetY(60)//号码栏相对于标题栏下边缘y偏移
                .setNumberSize(18)
                .setNumberBold(true)
                .setSloganTextColor(sloganTextColor)//设置闪验slogan字体颜色
                .setSloganOffsetY(95)//slogan的y偏移
                .setSloganTextSize(9)
                .setSloganHidden(false)
                .setShanYanSloganHidden(true)//不显示闪验 slogan
                .setLogBtnText("本机号码一键登录")//登录按钮文字
                .setLogBtnTextColor(btnTextColor)//登录按钮文字颜色
                .setLogBtnImgPath(btnLogin) //登录按钮图片路径
                .setLogBtnOffsetY(135)//登录按钮相对于标题栏下边缘y偏移
                .setLogBtnTextSize(15)
                .setLogBtnWidth(280) //登录按钮宽度
                .addCustomView(view, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })
                .setLogBtnHeight(40) //登录按钮高度
                ;
        //协议
        String privacy_name1 = "用户协议";
        String privacy_name2 = "隐私协议";

        String privacy_url1 = "https://sdkh5.vendor.example/page/yhxy.html";
        // Uri.Builder appends and encodes the group query parameter. For a group value "abc", the
        // URL gains "?group=abc"; the same group is added to the second agreement URL below.
        Uri.Builder builder1 = Uri.parse(privacy_url1).buildUpon();
        String group = SdkInfo.getInstance().getUnionAnalysisId();
        builder1.appendQueryParameter("group", group);
        privacy_url1 = builder1.toString();
        String privacy_url2 = "https://sdkh5.vendor.example/page/yszc.html";
        Uri.Builder builder2 = Uri.parse(privacy_url2).buildUpon();
        builder2.appendQueryParameter("group", group);
        privacy_url2 = builder2.toString();

        builder.setAppPrivacyOne(privacy_name1, privacy_url1) //设置开发者隐私条款1名称和url(名称,url)
                .setAppPrivacyTwo(privacy_name2, privacy_url2) //设置开发者隐私条款2名称和url(名称,url)
                .setAppPrivacyColor(accentColor, agreementUnCheckColor) //设置隐私条款文字一般颜色和运营商协议颜色；
                .setPrivacyOffsetGravityLeft(false) //隐私条款的文本内容相对于按钮的对齐方式
                .setPrivacyGravityHorizontalCenter(true)//隐私条款的文本内容相对于按钮水平居中
                .setPrivacyText("登录即同意","及","和","、","")
                .setPrivacyOffsetBottomY(25)//隐私条款相对于屏幕下边缘y偏移
                .setUncheckedImgPath(checkboxNormal) //选择框未选中图片路径
                .setCheckedImgPath(checkboxChecked) //选择框选中图片路径
                .setCheckBoxHidden(true) //设置隐私条款未选中时，是否隐藏checkbox 及协议前缀文字描述
                .setPrivacyState(!isShowLogo) //设置隐私条款中checkbox 选中与否状态
                .setPrivacyOffsetGravityLeft(false)
                .setPrivacyOffsetX(20)
                .addCustomView(textView, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // Users registered by phone go to the phone login activity, and every
                        // other type goes to the general login UI. equals is called on
                        // getRegisterType, so it must not return null here.
                        if (SdkInfo.getInstance().getRegisterType().equals("phone")) {
                            new UiAction().invokePhoneLoginActivity(context, false);
                        } else {
                            new UiAction().invokeLoginActivityUI(context);
                        }
                    }
                });
        return builder.build();

    }

    /**
     * 点击事件打点，默认空实现
     */
    public void clickEvent(final Context context, String eventName, HashMap params) {

    }

    /**
     * 获取图片资源
     * @param path 图片资源名
     */
    public Drawable getDrawable(Context context, String path) {
        // Returns null for a null context or an empty name. Otherwise the name is resolved to a
        // drawable id through UIManager.
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        return context.getResources().getDrawable(UIManager.getDrawable(context, path));
    }

    /**
     * Creates the shared instance on first use and returns the same object on later calls.
     */
    public static ThirdLoginManager getInstance() {
        if (loginManager == null) {
            synchronized (ThirdLoginManager.class) {
                loginManager = new ThirdLoginManager();
            }
        }
        return loginManager;
    }

    public ThirdLoginCallBack getThirdLoginCallBacK() {
        return mThirdLoginCallBacK;
    }

    /**
     * The order of steps is: store the context, enable SDK logging, run disableAPIDialog, set the
     * keys, then start the SDK if both keys are present. initResult arrives later through the
     * listener. The pre-fetch itself is not started here, so callers must call activate to get
     * preLoginResult.
     */
    public void init(Context context) {
        this.context = context;
        OneKeyLoginManager.getInstance().setDebug(true);//打开日志
        LogUtil.d("shanyan sdk start init");
        disableAPIDialog();
        try {
            APP_ID = "YOUR_SHANYAN_APP_ID";
            APP_KEY = "xxxx";

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(APP_ID) && !TextUtils.isEmpty(APP_KEY)) {
            if (mThirdLoginCallBacK != null) {
                mThirdLoginCallBacK.initStart();
            }
            // The SDK is initialized with the application context, while the stored context field
            // keeps whatever the caller passed.
            OneKeyLoginManager.getInstance().init(context.getApplicationContext(), APP_ID ,new InitListener() {
                @Override
                public void getInitStatus(int code, String result) {
                    LogUtil.d("shanyan [getInitStatus()] result,code:"+code+",msg:"+result);
                    if (mThirdLoginCallBacK != null) {
                        mThirdLoginCallBacK.initResult(code, result);
                    }
                    // Any code other than 1022 marks one-key login unsupported, and a later
                    // successful init turns support back on.
                    if (CODE_INIT_SUCCESS == code) {
                        isSupport = true;
                        LogUtil.d("shanyan init success");
                    }else{
                        isSupport = false;
                        LogUtil.d("shanyan init fail!");
                    }
                }
            });
            // Runs right after the init request is queued, not after its result, as does the
            // preLoginStart notification below.
            initAuthView(context);
            if (mThirdLoginCallBacK != null) {
                mThirdLoginCallBacK.preLoginStart();
            }
        }else{
            isSupport = false;
        }
    }

    /**
     * 预取号，获取号码信息
     */
    public void activate() {
        // The pre-fetch result is forwarded unchanged to preLoginResult. A code other than 1022
        // clears isSupport, but success never sets it back.
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                LogUtil.d("shanyan [getPhoneInfoStatus()] result,code:"+code+",msg:"+result);
                if (mThirdLoginCallBacK != null) {
                    mThirdLoginCallBacK.preLoginResult(code,result);
                }
                if (1022 == code) {
                    LogUtil.d("shanyan pre getcode  success");
                }else {
                    isSupport = false;
                    LogUtil.d("shanyan pre getcode  fail!");
                }
            }
        });
    }

    /**
     * Builds the config twice and passes the two identical results as the SDK's two theme
     * arguments. This also starts two sets of banner polling loops.
     */
    private void initAuthView(Context context) {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(
                getDialogUiConfig(context), getDialogUiConfig(context));
    }

    public boolean isSupport() {
        return isSupport;
    }

    /**
     * Rebuilds the auth theme on each call, so changes from setIsShowLogo or fresh resources apply
     * to every attempt. When isSupport is false, nothing is opened.
     */
    public void login(final Context activity) {
        LogUtil.d("shanyan login start! isSupport：" + isSupport);
        if (isSupport){
            initAuthView(activity);
            // Resets the guard so this attempt can report exactly one result.
            isHandleLoginCallBack = false;
            if (mThirdLoginCallBacK != null) {
                mThirdLoginCallBacK.loginStart();
            }
            //设置拉起授权页和一键登录的回调
            OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String msg) {
                    // Opening the page successfully reports nothing here; the outcome then comes
                    // from the one-key listener below. Only a failure to open is passed to
                    // loginResult.
                    if (code == 1000) {
                        LogUtil.d("成功拉起授权页");

                    } else {
                        LogUtil.d(String.format("拉起授权页失败：code: %s,msg: %s", code, msg));
                        if (mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBacK.loginResult(code, msg);
                        }
                    }
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    if (code == CODE_LOGIN_SUCCESS) {//获取 token 成功
                        LogUtil.d("成功一键登录,需解析token");
                        String token = "";
                        try {
                            // The "token" field is read from the JSON result, and a missing key
                            // still reports code 1000 with an empty token. Unparseable JSON is
                            // caught and printed, and no result is reported.
                            token = new JSONObject(result).optString("token", "");
                            if (mThirdLoginCallBacK == null) {
                                return;
                            }
                            if (isHandleLoginCallBack) {
                                return;
                            }
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBacK.loginResult(code, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if (code == CODE_LOGIN_CANCEL){
                        LogUtil.d("点击返回键，取消登录");
                        if (mThirdLoginCallBacK == null) {
                            return;
                        }
                        if (isHandleLoginCallBack) {
                            return;
                        }
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBacK.loginResult(code, result);
                    }
                    else {
                        // Every other code is treated as a failure and forwarded with its SDK
                        // message.
                        LogUtil.d(String.format("拉起授权页失败：code: %s,msg: %s", code, result));
                        if (mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBacK.loginResult(code, result);
                        }
                    }
                }
            });
        }else{
            // An unsupported state is reported as a cancel with an empty message, so callers get
            // the same code as a back press. The guard is not touched on this path.
            if (mThirdLoginCallBacK != null) {
                mThirdLoginCallBacK.loginResult(CODE_LOGIN_CANCEL, "");
            }
        }
    }

    /**
     * The new value takes effect the next time the config is built, during init or login.
     */
    public void setIsShowLogo(boolean isShowLogo) {
        this.isShowLogo = isShowLogo;
    }

    /**
     * Overrides the flag that login checks, including any value left by a failed init or
     * pre-fetch.
     */
    public void setSupport(boolean isSupport) {
        this.isSupport = isSupport;
    }

    public void setThirdLoginCallBacK(ThirdLoginCallBack mThirdLoginCallBacK) {
        this.mThirdLoginCallBacK = mThirdLoginCallBacK;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        if (!TextUtils.isEmpty(userAgreementUrl)) {
            // Null or empty input is ignored. "&closeflag=0" is appended only if the URL has no
            // closeflag yet, so "p?a=1" becomes "p?a=1&closeflag=0". The URL is expected to
            // already contain a query, since "&" is used to join.
            this.userAgreementUrl = userAgreementUrl + (!userAgreementUrl.contains("closeflag=") ? "&closeflag=0" : "");
            Log.i("PartnerSDK", "闪验协议："+ this.userAgreementUrl);
        }
    }
}
