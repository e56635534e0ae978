/*
 * Drives the account section of a user-center panel: a LinearLayout that shows one pre-inflated
 * page at a time. The pages are the account home, set password, change password with the old one,
 * reset password with a phone code, bind phone, change phone, and real-name verification. An inner
 * stack pairs each shown page with its title. Each push or pop swaps the single child on the UI
 * thread and re-fetches account state through putServerData, which refreshes labels, masked values
 * and the home-page click targets. prepareViewListener must be called after construction to wire
 * the watchers and buttons; each form enables its submit button only while its required fields are
 * non-empty, sends an AccountManager request with the session access token, and on success toasts,
 * clears its fields and pops or resets the stack.
 */
package com.galratro.core.usercenter.widgetv2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.usercenter.widgetv2.ViewCountDownTimer;
import com.galratro.core.usercenter.widgetv2.listener.UserCenterTextWatcher;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every page is inflated once and kept, so switching pages only re-parents an existing view. The
 * Context must be an Activity, because results are brought back to the UI thread by casting it and
 * calling runOnUiThread.
 */
public class UserCenterAccountView extends LinearLayout {
    /**
     * Assigned in the three-argument constructor, which the other constructors reach first, so it
     * is set before any page is inflated or pushed.
     */
    private Context mContext;
    /**
     * Title chosen by the latest home-page or certification click and passed to pushView; the
     * titles of the pages actually on screen are kept in the stack manager's title stack.
     */
    private String currentTitle;
    /**
     * Recreated as MATCH_PARENT on every page swap so the shown page fills this layout.
     */
    private LinearLayout.LayoutParams params;
    /**
     * A field initializer runs after super() and before the constructor bodies, so the
     * two-argument constructor can already push the home page.
     */
    ViewStackManager stackManager = new ViewStackManager();
    /**
     * Points at the floating detail container. The back handler asks it to go back in its web view
     * first, and putServerData writes the displayed account name and id into it.
     */
    WeakReference<FloatViewDetail> detailWeakReference;
    /**
     * Text colours for verification-code labels: green while a code can be requested, gray while
     * the label is disabled.
     */
    private int green = Color.parseColor("#2BCF9E");
    private int gray = Color.parseColor("#A3A3A3");
    //真实的用户名和用户id
    private String user_name, user_id;
    /*解绑手机就可以修改密码，解绑手机验证过后都可以修改密码*/
    private Boolean isBind, isReal, pwd_resetable;
    /**
     * phone is the full bound number from the server. Screens only ever show
     * ValidatorUtil.ellipsesTel versions of it, while the unbind, forgot-password and reset
     * requests send this raw value.
     */
    private String phone, realname, idcard;

    /**
     * accountView is the home page; changePwdView sets a first password, changePwdViewFirst
     * changes it with the old one, changePwdViewSecond resets it with a phone code, and the rest
     * bind, rebind and certify.
     */
    private View accountView,changePwdView,changePwdViewFirst,changePwdViewSecond,bindPhoneView,changePhoneView,certifyView;
    /**
     * Sends every account request here except the profile fetch in putServerData, which builds its
     * own AccountManager.
     */
    private AccountManager mAccountManager;

    //验证手机逻辑
    private EditText zk_new_edt_user_center_change_phone, zk_new_edt_user_center_change_phone_code, zk_new_edt_user_center_bind_phone, zk_new_edt_user_center_bind_phone_code;
    private TextView zk_new_tv_user_center_change_phone_code, zk_new_tv_user_center_bind_phone_code, zk_new_main_user_account_tv_change_phone_title,zk_new_tv_user_center_pwd_title;
    private Button zk_new_btn_user_center_change_phone, zk_new_btn_user_center_bind_phone;
    /**
     * Loaded at the end of the two-argument constructor: greenDra and grayDra mark enabled and
     * disabled buttons, normalDraEdt and grayDraEdt mark editable and locked input fields.
     */
    private Drawable grayDra, greenDra, normalDraEdt, grayDraEdt;
    //修改密码
    private EditText zk_new_main_user_account_edt_change_pwd_old, zk_new_main_user_center_edt_init_pwd, zk_new_main_user_account_edt_change_pwd_new, zk_new_main_user_account_edt_change_pwd_phone,
            zk_new_main_user_account_edt_change_pwd_code, zk_new_main_user_account_edt_change_pwd_new_phone, zk_new_main_user_account_edt_certify_name;
    private TextView zk_new_main_user_account_tv_change_pwd_tip, zk_new_main_user_account_tv_change_pwd_tip_gray, zk_new_main_user_account_tv_change_pwd_code, phoneNumeber, phoneTitle, certifyTv,zk_new_main_user_account_edt_certify_id, zk_new_main_user_account_edt_change_pwd_phone_title;
    private Button zk_new_main_user_account_btn_change_pwd, zk_new_main_user_center_btn_init_pwd, zk_new_main_user_account_btn_change_pwd_phone, zk_new_main_user_account_btn_certify_sure;
    /*checkbox*/
    private CheckBox zk_new_main_user_account_cb_change_pwd_new, zk_new_main_user_account_cb_change_pwd_new_phone, zk_new_main_user_account_cb_init_pwd_new,zk_new_main_user_account_cb_change_pwd_old;
    /**
     * One field shared by all code labels. Three listener setups each assign a fresh timer, so
     * after prepareViewListener the one from initPasswordViewSecondListener is held, and a later
     * changePhoneViewListener run from popView replaces it again.
     */
    private ViewCountDownTimer changeViewTimer;
    /**
     * Kept so changePhoneViewListener can remove the watchers it added earlier before adding new
     * ones; without this, every re-run after popView would stack one more watcher on the same
     * field.
     */
    private UserCenterTextWatcher changePhoneCodeWatcher, changePhoneWatcher;
    /**
     * Home-page rows whose clicks open the password, phone and certification pages.
     */
    private RelativeLayout zk_new_lv_user_center_pwd, zk_new_lv_user_center_bind, zk_new_lv_user_center_certify;

    /**
     * Only stores the Context; no page is inflated here, so a view built through this constructor
     * alone has no children and null widget fields.
     */
    public UserCenterAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    //按钮变成灰色
    private void changeBtnGray(Button btn) {
        // A disabled view does not fire its click listener, so a gray button cannot submit; the
        // gray drawable with black text marks the state.
        btn.setEnabled(false);
        btn.setClickable(false);
        btn.setBackground(grayDra);
        btn.setTextColor(Color.parseColor("#000000"));
    }

    //按钮变成绿色
    private void changeBtnGreen(Button btn) {
        // Called by the watchers only once every field the form needs is non-empty; green drawable
        // with white text.
        btn.setEnabled(true);
        btn.setClickable(true);
        btn.setBackground(greenDra);
        btn.setTextColor(Color.parseColor("#ffffff"));
    }

    /*改变验证码状态为灰色*/
    private void changeCodeGray(TextView tv) {
        // Used when the phone field is emptied or while the label should not send a code.
        tv.setEnabled(false);
        tv.setClickable(false);
        tv.setTextColor(gray);
    }

    /*变成绿色*/
    private void changeCodeGreen(TextView tv) {
        tv.setEnabled(true);
        tv.setClickable(true);
        tv.setTextColor(green);
    }

    /**
     * putServerData calls into the referenced container when a response is applied, so this must
     * be set before the first response arrives.
     */
    public void setDetailWeakReference(WeakReference<FloatViewDetail> detailWeakReference){
        this.detailWeakReference=detailWeakReference;
    }

    public UserCenterAccountView(Context context) {
        // Delegates to the two-argument constructor, which does all inflation and widget lookup.
        this(context, null);
    }

    public UserCenterAccountView(Context context, AttributeSet attrs) {
        // Runs the three-argument constructor first, so mContext and stackManager exist before the
        // pages are built.
        this(context, attrs, 0);
        mAccountManager=new AccountManager();
        // Inflated without a parent; the stack manager later adds it as this layout's only child.
        accountView=inflate(context, UIManager.getLayout(context,"zk_new_main_user_center_account_layout"),null);
        // A null current view resets both stacks, so the home page becomes the bottom entry titled
        // 账号. This push also calls putServerData before the widget fields below are assigned; the
        // response handler reads those fields.
        stackManager.pushView(null,accountView,"账号");
        // Widgets are looked up in the page that owns them; separately inflated pages can reuse
        // the same id, so the parent view decides which widget is returned.
        zk_new_lv_user_center_pwd=(RelativeLayout)accountView.findViewById(UIManager.getID(context,"zk_new_lv_user_center_pwd"));
        zk_new_tv_user_center_pwd_title=(TextView)accountView.findViewById(UIManager.getID(context,"zk_new_tv_user_center_pwd_title"));
        zk_new_lv_user_center_bind=(RelativeLayout)accountView.findViewById(UIManager.getID(context,"zk_new_lv_user_center_bind"));
        zk_new_lv_user_center_certify=(RelativeLayout)accountView.findViewById(UIManager.getID(context,"zk_new_lv_user_center_certify"));
         /*修改密码*/
        changePwdView = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_account_change_pwd"), null);
        changePwdViewFirst = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_account_change_pwd_first"), null);
        changePwdViewSecond = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_account_change_pwd_second"), null);
        /*绑定手机*/
        bindPhoneView = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_bind_phone"), null);
        /*换绑手机*/
        changePhoneView = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_change_phone"), null);
        /*认证*/
        certifyView = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_certify"), null);
        /*账号认证的地方*/
        phoneNumeber = (TextView)accountView.findViewById(UIManager.getID(mContext, "zk_new_tv_user_center_phone_tip"));
        phoneTitle = (TextView)accountView.findViewById( UIManager.getID(mContext, "zk_new_lv_user_center_bind_title"));
        certifyTv = (TextView)accountView.findViewById(UIManager.getID(mContext, "zk_new_tv_user_center_certify_tip"));
        //实名认证
        zk_new_main_user_account_edt_certify_name =  (EditText)certifyView.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_certify_name"));
        // Declared as a TextView, yet it is watched for changes and read as the id card number
        // next to the name field.
        zk_new_main_user_account_edt_certify_id =  (TextView)certifyView.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_certify_id"));
         /*认证*/
        zk_new_main_user_account_btn_certify_sure = (Button)certifyView.findViewById( UIManager.getID(mContext, "zk_new_main_user_account_btn_certify_sure"));
        //换绑手机逻辑
        zk_new_edt_user_center_change_phone = (EditText)changePhoneView.findViewById(UIManager.getID(mContext, "zk_new_edt_user_center_common_phone"));
        zk_new_edt_user_center_change_phone_code = (EditText)changePhoneView.findViewById( UIManager.getID(mContext, "zk_new_edt_user_center_common_code"));
        zk_new_tv_user_center_change_phone_code = (TextView)changePhoneView.findViewById( UIManager.getID(mContext, "zk_new_tv_user_center_common_code"));
        zk_new_btn_user_center_change_phone = (Button)changePhoneView.findViewById( UIManager.getID(mContext, "zk_new_btn_user_center_common_phone"));
        zk_new_main_user_account_tv_change_phone_title = (TextView)changePhoneView.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_tv_change_phone_title"));
        //绑定手机逻辑
        zk_new_edt_user_center_bind_phone = (EditText)bindPhoneView.findViewById( UIManager.getID(mContext, "zk_new_edt_user_center_common_phone"));
        zk_new_edt_user_center_bind_phone_code = (EditText)bindPhoneView.findViewById( UIManager.getID(mContext, "zk_new_edt_user_center_common_code"));
        zk_new_tv_user_center_bind_phone_code = (TextView)bindPhoneView.findViewById(UIManager.getID(mContext, "zk_new_tv_user_center_common_code"));
        zk_new_btn_user_center_bind_phone = (Button)bindPhoneView.findViewById( UIManager.getID(mContext, "zk_new_btn_user_center_common_phone"));
        //修改密码
        zk_new_main_user_center_edt_init_pwd = (EditText)changePwdView.findViewById( UIManager.getID(mContext, "zk_new_main_user_center_edt_init_pwd"));
        zk_new_main_user_account_cb_init_pwd_new = (CheckBox)changePwdView.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_cb_init_pwd_new"));
        zk_new_main_user_center_btn_init_pwd = (Button)changePwdView.findViewById( UIManager.getID(mContext, "zk_new_main_user_center_btn_init_pwd"));

        // Both change-password pages reuse ids for the new-password field, its visibility checkbox
        // and the submit button; the page each lookup starts from keeps the two sets apart.
        zk_new_main_user_account_btn_change_pwd = (Button)changePwdViewFirst.findViewById( UIManager.getID(mContext, "zk_new_main_user_account_btn_change_pwd"));
        zk_new_main_user_account_cb_change_pwd_new = (CheckBox)changePwdViewFirst.findViewById( UIManager.getID(mContext, "zk_new_main_user_account_cb_change_pwd_new"));
        zk_new_main_user_account_edt_change_pwd_new = (EditText)changePwdViewFirst.findViewById( UIManager.getID(mContext, "zk_new_main_user_account_edt_change_pwd_new"));
        zk_new_main_user_account_edt_change_pwd_old = (EditText)changePwdViewFirst.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_change_pwd_old"));
        zk_new_main_user_account_tv_change_pwd_tip = (TextView)changePwdViewFirst.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_tv_change_pwd_tip"));
        zk_new_main_user_account_tv_change_pwd_tip_gray = (TextView)changePwdViewFirst.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_tv_change_pwd_tip_gray"));

        zk_new_main_user_account_edt_change_pwd_phone = (EditText)changePwdViewSecond.findViewById( UIManager.getID(mContext, "zk_new_main_user_account_edt_change_pwd_phone"));
        zk_new_main_user_account_edt_change_pwd_code = (EditText)changePwdViewSecond.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_change_pwd_code"));
        zk_new_main_user_account_tv_change_pwd_code = (TextView)changePwdViewSecond.findViewById( UIManager.getID(mContext, "zk_new_main_user_account_tv_change_pwd_code"));
        zk_new_main_user_account_edt_change_pwd_new_phone = (EditText)changePwdViewSecond.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_change_pwd_new"));
        zk_new_main_user_account_cb_change_pwd_new_phone = (CheckBox)changePwdViewSecond.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_cb_change_pwd_new"));
        zk_new_main_user_account_btn_change_pwd_phone = (Button)changePwdViewSecond.findViewById( UIManager.getID(mContext, "zk_new_main_user_account_btn_change_pwd"));
        zk_new_main_user_account_edt_change_pwd_phone_title = (TextView)changePwdViewSecond.findViewById( UIManager.getID(mContext, "zk_new_main_user_account_edt_change_pwd_phone_title"));

        // Drawables are resolved by name through UIManager once here and reused by every state
        // change afterward.
        grayDraEdt = getContext().getResources().getDrawable(UIManager.getDrawable(mContext, "zk_new_union_common_user_center_gray_shape"));
        grayDra = getContext().getResources().getDrawable(UIManager.getDrawable(mContext, "zk_new_union_common_btn_gray"));
        greenDra = getContext().getResources().getDrawable(UIManager.getDrawable(mContext, "zk_new_union_common_btn"));
        normalDraEdt = getContext().getResources().getDrawable(UIManager.getDrawable(mContext, "zk_new_union_common_user_center_shape"));
    }

    //改变状态
    public void changeParementState() {

    }

    //初始化
    public void prepareViewListener(View backView) {
        /*换绑手机*/
        changePhoneViewListener();
        /*绑定手机*/
        bindPhoneViewListener();
        /*未设置密码*/
        initPasswordViewListener();
         /*修改密码*/
        initPasswordViewFristListener();
         /*通过手机验证修改密码*/
        initPasswordViewSecondListener();
         /*实名认证*/
        certifyListener();
         /*实名认证*/
        zk_new_lv_user_center_certify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The certification row is wired here, while the password and phone rows get their
                // clicks from putServerData because their targets depend on the fetched flags.
                currentTitle="实名认证";
                stackManager.pushView(accountView,certifyView,currentTitle);
            }
        });
        //返回逻辑
        backView.setOnClickListener(new OnClickListener() {
            // Back is offered to the detail container's web view first; only when webviewBack
            // returns false, or no container is set, is a page popped.
            @Override
            public void onClick(View v) {
                /*webview上有内容返回逻辑*/
                if (detailWeakReference != null && detailWeakReference.get() != null){
                    if (!detailWeakReference.get().webviewBack()){
                        // popView ignores the press while only the home page is on the stack.
                        stackManager.popView();
                    }
                }else{
                    stackManager.popView();
                }

            }
        });
    }

    //未设置密码逻辑
    private void initPasswordViewListener() {
        // Toggles whether the first-password field shows plain text, following the checkbox state.
        zk_new_main_user_account_cb_init_pwd_new.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.setPasswordVisibility(zk_new_main_user_account_cb_init_pwd_new.isChecked(), zk_new_main_user_center_edt_init_pwd);
            }
        });

        /*未设置密码当中密码长度问题*/
        zk_new_main_user_center_edt_init_pwd.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Any character shows the visibility checkbox and enables the button; an empty
                // field hides the box and grays the button. No length or content rule is checked
                // here.
                if (s.length() != 0) {

                    zk_new_main_user_account_cb_init_pwd_new.setVisibility(VISIBLE);
                    changeBtnGreen(zk_new_main_user_center_btn_init_pwd);
                } else {
                    zk_new_main_user_account_cb_init_pwd_new.setVisibility(GONE);
                    changeBtnGray(zk_new_main_user_center_btn_init_pwd);
                }
            }
        });

        zk_new_main_user_center_btn_init_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the typed password with the access token; success pops back to the home
                // page, failure toasts the server message and leaves the field filled.
                mAccountManager.setFirstPassword(UserManager.getInstance().getUserInfo().getAccess_token() , zk_new_main_user_center_edt_init_pwd.getText().toString(), new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        UiUtil.showShortToastOnUiThread(mContext,"密码设置成功");
                        stackManager.popView();
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }
        });

    }
    // 修改密码逻辑
    private void initPasswordViewFristListener() {
        /*修改密码*/
        zk_new_main_user_account_edt_change_pwd_old.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Green needs both old and new fields non-empty, checked from either watcher. For
                // example, old "abc" with an empty new field stays gray; typing one character into
                // the new field turns it green; emptying either one grays it again.
                if (s.length() != 0) {
                    if (zk_new_main_user_account_edt_change_pwd_new.getText().length() != 0) {
                        changeBtnGreen(zk_new_main_user_account_btn_change_pwd);
                    }
                } else {
                    changeBtnGray(zk_new_main_user_account_btn_change_pwd);
                }
            }
        });
        /*修改密码的新密码 查看密码显示*/
        zk_new_main_user_account_edt_change_pwd_new.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    // The visibility checkbox is shown only while the new password has text.
                    zk_new_main_user_account_cb_change_pwd_new.setVisibility(VISIBLE);
                    if (zk_new_main_user_account_edt_change_pwd_old.getText().length() != 0) {
                        changeBtnGreen(zk_new_main_user_account_btn_change_pwd);
                    }
                } else {
                    zk_new_main_user_account_cb_change_pwd_new.setVisibility(GONE);
                    changeBtnGray(zk_new_main_user_account_btn_change_pwd);
                }
            }
        });
        /*修改密码的新密码 查看密码显示*/
        zk_new_main_user_account_cb_change_pwd_new.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.setPasswordVisibility(zk_new_main_user_account_cb_change_pwd_new.isChecked(), zk_new_main_user_account_edt_change_pwd_new);
            }
        });
        /*修改密码按钮函数*/
        zk_new_main_user_account_btn_change_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the request from both fields, the session token and union user id, plus
                // user_name from the last server response.
                final UserInfo userInfo = new UserInfo();
                UiUtil.showProgressDialog(mContext);
                userInfo.setNewPassword(zk_new_main_user_account_edt_change_pwd_new.getText().toString());
                userInfo.setPassword(zk_new_main_user_account_edt_change_pwd_old.getText().toString());
                userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());
                userInfo.setUserAccount(user_name);

                mAccountManager.resetPassword(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // The progress dialog opened on click is closed on both the success and
                        // failure paths.
                        UiUtil.hideProgressDialog(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, "修改密码成功");
                        String tag = "手机登录:";
                        // The value stored under UserDao.CUR_ACCOUNT is used as the current
                        // account name and then as the key for update. Accounts whose name
                        // contains the 手机登录: tag keep their stored password unchanged.
                        String username = UserDao.getInstance(mContext).findPassword(UserDao.CUR_ACCOUNT);
                        if (!username.contains(tag)) {
                            UserDao.getInstance(mContext).update(username, userInfo.getNewPassword());
                        }
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The field resets are posted to the UI thread, as the toast is,
                                // because they run inside the request callback.
                                zk_new_main_user_account_edt_change_pwd_new.setText("");
                                zk_new_main_user_account_edt_change_pwd_old.setText("");
                            }
                        });

                        // popView moves its own view swap onto the UI thread, so it can be called
                        // straight from the callback.
                        stackManager.popView();
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.hideProgressDialog(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }
        });

        /*修改密码 忘记密码 绑定手机TIP修改逻辑*/
        zk_new_main_user_account_tv_change_pwd_tip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads isBind from the last response: a bound account moves on to the phone-code
                // reset page, an unbound one to the bind page; both are pushed above
                // changePwdViewFirst, so back returns to it.
                if (isBind) {
                    // 已绑定手机的话
                    stackManager.pushView(changePwdViewFirst,changePwdViewSecond ,"修改密码");
                } else {
                   stackManager.pushView(changePwdViewFirst,bindPhoneView,"绑定手机");
                }
            }
        });
    }

    /*修改密码当中的忘记密码*/
    private void initPasswordViewSecondListener() {
        // 60000 ms in total with 1000 ms ticks; being the last timer assigned during
        // prepareViewListener, it is the one every code label shares until a pop re-runs
        // changePhoneViewListener.
        changeViewTimer = new ViewCountDownTimer(60000, 1000);
        // The code is requested for the stored bound number; the phone field on this page holds
        // only the masked copy.
        zk_new_main_user_account_tv_change_pwd_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /*修改密码逻辑*/
                requestChangePwdVerifyCode();
            }
        });

        zk_new_main_user_account_cb_change_pwd_new_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.setPasswordVisibility(zk_new_main_user_account_cb_change_pwd_new_phone.isChecked(), zk_new_main_user_account_edt_change_pwd_new_phone);
            }
        });

        zk_new_main_user_account_edt_change_pwd_code.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The button turns green when a code is typed and the phone field, prefilled by
                // putServerData with the masked number, is non-empty; emptying the code grays it.
                if (s.length() != 0) {
                    if (zk_new_main_user_account_edt_change_pwd_phone.getText().length() != 0) {
                        changeBtnGreen(zk_new_main_user_account_btn_change_pwd_phone);
                    }
                } else {
                    changeBtnGray(zk_new_main_user_account_btn_change_pwd_phone);
                }
            }
        });

        zk_new_main_user_account_edt_change_pwd_new_phone.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {

                    // The checkbox follows the new-password field, and the button turns green only
                    // if a code is already typed.
                    zk_new_main_user_account_cb_change_pwd_new_phone.setVisibility(VISIBLE);
                    if (zk_new_main_user_account_edt_change_pwd_code.getText().length() != 0) {
                        changeBtnGreen(zk_new_main_user_account_btn_change_pwd_phone);
                    }
                } else {
                    zk_new_main_user_account_cb_change_pwd_new_phone.setVisibility(GONE);
                    changeBtnGray(zk_new_main_user_account_btn_change_pwd_phone);
                }
            }
        });
        /*修改密码点击确定逻辑*/
        zk_new_main_user_account_btn_change_pwd_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.showProgressDialog(mContext);
                final UserInfo userInfo = new UserInfo();
                // Sends the stored raw number, not the masked field text, with the typed code, new
                // password and token.
                userInfo.setTelNum(phone);
                userInfo.setVerifyCode(zk_new_main_user_account_edt_change_pwd_code.getText().toString());
                userInfo.setNewPassword(zk_new_main_user_account_edt_change_pwd_new_phone.getText().toString());
                userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                mAccountManager.findPassword(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        UiUtil.hideProgressDialogOnUiThread(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, "修改成功");
                        String tag = "手机登录:";
                        // The locally stored password is updated under the same rule as after a
                        // change with the old password.
                        String username = UserDao.getInstance(mContext).findPassword(UserDao.CUR_ACCOUNT);
                        if (!username.contains(tag)) {
                            UserDao.getInstance(mContext).update(username, userInfo.getNewPassword());
                        }
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                zk_new_main_user_account_edt_change_pwd_code.setText("");
                                zk_new_main_user_account_edt_change_pwd_new_phone.setText("");
                            }
                        });
                        // Pushing with a null current view discards the whole history: [account,
                        // changePwdViewFirst, changePwdViewSecond] becomes just [account], so back
                        // cannot return to the finished forms.
                        stackManager.pushView(null,accountView,"账号");
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the server message is shown and the dialog closed; the fields
                        // keep their input for a retry.
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                        UiUtil.hideProgressDialogOnUiThread(mContext);
                    }
                });
            }
        });
    }
    /*绑定手机逻辑*/
    private void bindPhoneViewListener() {
        // Replaced again by initPasswordViewSecondListener later in prepareViewListener.
        changeViewTimer = new ViewCountDownTimer(60000, 1000);
        zk_new_tv_user_center_bind_phone_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever number is typed; the label is clickable only after the number
                // watcher has enabled it.
                requestBindPhoneVerifyCode(zk_new_edt_user_center_bind_phone.getText().toString());
            }
        });

        zk_new_edt_user_center_bind_phone.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    // The code label turns green only when the number passes
                    // ValidatorUtil.validatePhoneNum and goes gray only when the field is emptied;
                    // the submit button needs both number and code non-empty.
                    if (ValidatorUtil.validatePhoneNum(zk_new_edt_user_center_bind_phone.getText().toString())) {
                        changeCodeGreen(zk_new_tv_user_center_bind_phone_code);
                    }
                    if (zk_new_edt_user_center_bind_phone_code.getText().length() != 0) {
                        changeBtnGreen(zk_new_btn_user_center_bind_phone);
                    }
                } else {
                    changeCodeGray(zk_new_tv_user_center_bind_phone_code);
                    changeBtnGray(zk_new_btn_user_center_bind_phone);
                }
            }
        });
        zk_new_edt_user_center_bind_phone_code.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    if (zk_new_edt_user_center_bind_phone.getText().length() != 0) {
                        changeBtnGreen(zk_new_btn_user_center_bind_phone);
                    }
                } else {
                    changeBtnGray(zk_new_btn_user_center_bind_phone);
                }
            }
        });
        zk_new_btn_user_center_bind_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = new UserInfo();
                // The account name comes from the local store under CUR_ACCOUNT, not from the
                // server's user_name.
                userInfo.setUserAccount(UserDao
                        .getInstance(mContext)
                        .findPassword(UserDao.CUR_ACCOUNT));
                userInfo.setTelNum(zk_new_edt_user_center_bind_phone.getText().toString());
                userInfo.setVerifyCode(zk_new_edt_user_center_bind_phone_code.getText().toString());
                userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());
                mAccountManager.bindTel(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing and popping happen in one UI-thread runnable, so the
                                // page is empty on the next visit; the pop also runs
                                // putServerData, which redraws the home row with the new bound
                                // state.
                                zk_new_edt_user_center_bind_phone.setText("");
                                zk_new_edt_user_center_bind_phone_code.setText("");
                                stackManager.popView();
                            }
                        });
                        UiUtil.showShortToastOnUiThread(mContext, "绑定手机号码成功");
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }
        });
    }
    /*换绑手机*/
    public void changePhoneViewListener() {
        // Public and re-run by popView when the rebind page is left: it restores the first-step
        // listeners that changePhoneViewNextStep replaced and assigns a new shared timer.
        changeViewTimer = new ViewCountDownTimer(60000, 1000);
        zk_new_tv_user_center_change_phone_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChangePhoneVerifyCode();
            }
        });
        // Removing the stored watcher before adding a new one keeps exactly one code watcher on
        // the field across re-runs.
        zk_new_edt_user_center_change_phone_code.removeTextChangedListener(changePhoneCodeWatcher);
        zk_new_edt_user_center_change_phone_code.addTextChangedListener(changePhoneCodeWatcher = new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    if (zk_new_edt_user_center_change_phone.getText().length() != 0) {
                        changeBtnGreen(zk_new_btn_user_center_change_phone);
                    }
                } else {
                    changeBtnGray(zk_new_btn_user_center_change_phone);
                }
            }
        });

        zk_new_edt_user_center_change_phone.removeTextChangedListener(changePhoneWatcher);
        zk_new_edt_user_center_change_phone.addTextChangedListener(changePhoneWatcher = new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    // Unlike the bind page, any non-empty text enables the code label. In the
                    // first step putServerData fills this locked field with the masked number, and
                    // that text change fires this watcher, which enables the label.
                    changeCodeGreen(zk_new_tv_user_center_change_phone_code);
                    if (zk_new_edt_user_center_change_phone_code.getText().length() != 0) {
                        changeBtnGreen(zk_new_btn_user_center_change_phone);
                    }
                } else {
                    changeCodeGray(zk_new_tv_user_center_change_phone_code);
                    changeBtnGray(zk_new_btn_user_center_change_phone);
                }
            }
        });

        zk_new_btn_user_center_change_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = new UserInfo();
                // Step one sends the stored raw number and the typed code; the String the server
                // returns is handed, with the old number, to the second step.
                userInfo.setTelNum(phone);
                userInfo.setVerifyCode(zk_new_edt_user_center_change_phone_code.getText().toString());
                userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                mAccountManager.disBindTel(userInfo, new UnionCallBack<String>() {
                    @Override
                    public void onSuccess(String disBindCode) {
                        //表示验证成功 准备跳到下一界面
                        //取消提交验证的倒计时
                        changeViewTimer.cancel();
                        // The countdown is stopped before the page switches to the new-number
                        // step, which also resets the label text.
                        changePhoneViewNextStep(phone,disBindCode);
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }
        });
    }

    /*实名认证当中的逻辑*/
    private void certifyListener() {
        zk_new_main_user_account_edt_certify_name.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The certify button needs both name and id non-empty, checked from either
                // watcher; emptying either grays it.
                if (s.length() != 0) {
                    if (zk_new_main_user_account_edt_certify_id.getText().length() != 0) {
                        changeBtnGreen(zk_new_main_user_account_btn_certify_sure);
                    }
                } else {
                    changeBtnGray(zk_new_main_user_account_btn_certify_sure);
                }
            }
        });
        zk_new_main_user_account_edt_certify_id.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    if (zk_new_main_user_account_edt_certify_name.getText().length() != 0) {
                        changeBtnGreen(zk_new_main_user_account_btn_certify_sure);
                    }
                } else {
                    changeBtnGray(zk_new_main_user_account_btn_certify_sure);
                }
            }
        });
        //实名认证按钮点击逻辑
        zk_new_main_user_account_btn_certify_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Name and id card go out under the keys name and idcard with the access token.
                UiUtil.showProgressDialog(mContext);
                HashMap<String, Object> certifyInfo = new HashMap<String, Object>();
                certifyInfo.put("name", zk_new_main_user_account_edt_certify_name.getText().toString());
                certifyInfo.put("idcard", zk_new_main_user_account_edt_certify_id.getText().toString());
                mAccountManager.getUserCertifyInfo(UserManager.getInstance().getUserInfo().getAccess_token(), certifyInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // Success pops back to the home page; the pop refetches account data, and
                        // that response is where the certified state is drawn.
                        UiUtil.showShortToastOnUiThread(mContext, "实名认证成功");
                        UiUtil.hideProgressDialog(mContext);
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stackManager.popView();
                                zk_new_main_user_account_edt_certify_name.setText("");
                                zk_new_main_user_account_edt_certify_id.setText("");
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                        UiUtil.hideProgressDialog(mContext);
                    }
                });
            }
        });
    }
    //隐藏
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch reaching this layout while any view in the Activity has focus hides the soft
        // keyboard, and the hide result becomes the handled flag; without focus the normal
        // LinearLayout handling applies.
        if (((Activity)getContext()).getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) ((Activity)mContext).getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(((Activity)mContext).getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    //下一步逻辑封装
    private void changePhoneViewNextStep(final String oldPhone, final String disBindCode) {
        // Posted to this view's queue so the page rewrite runs on the UI thread even though it
        // starts from a request callback.
        post(new Runnable() {
            @Override
            public void run() {
                // Turns the locked, masked phone field into an empty, editable field for the new
                // number.
                zk_new_edt_user_center_change_phone.setBackground(normalDraEdt);
                zk_new_main_user_account_tv_change_phone_title.setText("验证新手机号");
                zk_new_edt_user_center_change_phone.setEnabled(true);
                zk_new_edt_user_center_change_phone.setText("");
                zk_new_edt_user_center_change_phone.requestFocus();
                zk_new_tv_user_center_change_phone_code.setText("获取验证码");
                zk_new_edt_user_center_change_phone_code.setText("");
                zk_new_btn_user_center_change_phone.setText("确定");
                // Only the click listeners are replaced; the watchers from changePhoneViewListener
                // stay, so the button still needs both fields non-empty.
                zk_new_tv_user_center_change_phone_code.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //不用校验手机号码 调接口
                        requestChangePhoneVerifyCode(zk_new_edt_user_center_change_phone.getText().toString());

                    }
                });
                zk_new_btn_user_center_change_phone.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final UserInfo userInfo = new UserInfo();
                        userInfo.setTelNum(zk_new_edt_user_center_change_phone.getText().toString());
                        userInfo.setVerifyCode(zk_new_edt_user_center_change_phone_code.getText().toString());
                        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                        // exBindTel receives the old number and the code returned by disBindTel,
                        // alongside the new number, typed code and token.
                        mAccountManager.exBindTel(oldPhone, disBindCode, userInfo, new UnionCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                UiUtil.showShortToastOnUiThread(mContext, "换绑手机成功");
                                String tag = "手机登录:";
                                String username = UserDao.getInstance(mContext).findPassword(UserDao.CUR_ACCOUNT);
                                // Reads the current account name, then the password stored under
                                // that name, before anything is rewritten.
                                String password = UserDao.getInstance(mContext).findPassword(username);

                                // Only accounts whose name carries the 手机登录: tag are renamed: the
                                // current-account entry becomes that tag followed by the new
                                // number, and the earlier-read password is stored under that new
                                // key.
                                if (username.contains(tag)) {
                                    UserDao.getInstance(mContext).update(UserDao.CUR_ACCOUNT, tag + userInfo.getTelNum());
                                    UserDao.getInstance(mContext).updateByPassword(tag + userInfo.getTelNum(), password);
                                }

                                ((Activity)mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                      /*回到绑定界面*/
                                        stackManager.popView();
                                      /*状态全部重置*/
                                        zk_new_main_user_account_tv_change_phone_title.setText("验证已有手机号");
                                        // popView finds 换绑手机 on top and re-runs
                                        // changePhoneViewListener; these resets leave both fields
                                        // empty for the next visit.
                                        zk_new_edt_user_center_change_phone.setText("");
                                        zk_new_edt_user_center_change_phone_code.setText("");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String msg) {
                                UiUtil.showShortToastOnUiThread(mContext, msg);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Fetches the profile with the union user id and access token and applies it on the UI thread.
     * It runs on every push and pop, so each page switch refreshes labels and reinstalls the
     * home-page clicks.
     */
    public  void putServerData(){
        /*获取服务端数据充填这里的状态*/
        LogUtil.d("putServerData1");
        new AccountManager().getUserCenterInfo(UserManager.getInstance().getUserInfo().getUnion_user_id(), UserManager.getInstance().getUserInfo().getAccess_token(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject data) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // optBoolean gives false for a missing key, so an absent flag reads as
                            // unbound, uncertified or not resettable.
                            isBind = data.optBoolean("is_bind_phone");
                            isReal = data.optBoolean("is_bind_identity");
                            pwd_resetable = data.optBoolean("pwd_resetable");
                            // When pwd_resetable is false the row reads 修改密码 and opens
                            // changePwdViewFirst; otherwise it opens changePwdView under the title
                            // 设置密码.
                            if(!pwd_resetable){
                                zk_new_tv_user_center_pwd_title.setText("修改密码");
                            }
                            if (isBind) {
                                phone = data.optString("phone");
                                // For a bound account the masked number goes into the reset page,
                                // the locked gray change-phone field and the home row, and the
                                // change-pwd tip switches to phone verification.
                                zk_new_main_user_account_edt_change_pwd_phone.setText(ValidatorUtil.ellipsesTel(phone));
                                phoneTitle.setText("换绑手机");
                                zk_new_edt_user_center_change_phone.setBackground(grayDraEdt);
                                zk_new_edt_user_center_change_phone.setText(ValidatorUtil.ellipsesTel(phone));
                                zk_new_edt_user_center_change_phone.setEnabled(false);
                                zk_new_btn_user_center_change_phone.setText("下一步");
                                zk_new_main_user_account_tv_change_pwd_tip.setText("验证绑定手机修改密码");
                                zk_new_main_user_account_tv_change_pwd_tip_gray.setText("");
                                phoneNumeber.setText(ValidatorUtil.ellipsesTel(phone));
                            } else {
                                // Unbound accounts only update the home row; the other pages keep
                                // the text they already had.
                                phoneNumeber.setText("未绑定");
                            }
                            // Listeners are set again on each refresh; setOnClickListener replaces
                            // the previous one, and the handlers read the flags when clicked.
                            zk_new_lv_user_center_pwd.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(!pwd_resetable){
                                        currentTitle="修改密码";
                                        stackManager.pushView(accountView,changePwdViewFirst, currentTitle);
                                    }else{
                                        currentTitle="设置密码";
                                        stackManager.pushView(accountView,changePwdView, currentTitle);
                                    }
                                }
                            });
                            zk_new_lv_user_center_bind.setOnClickListener(new OnClickListener() {
                                @Override public void onClick(View v) {
                                    currentTitle = "绑定手机";
                                    if (isBind) {
                                        currentTitle = "换绑手机";
                                        stackManager.pushView(accountView, changePhoneView, currentTitle);
                                    } else {
                                        stackManager.pushView(accountView, bindPhoneView, currentTitle);
                                    }
                                }
                            });
                            // user_name is later sent in the change-password request.
                            user_name = data.optString("user_name");
                            user_id = data.optString("user_id");
                            /*账号浮层展示逻辑*/
                            if (UserManager.getInstance().getUserInfo().getUnion_user_account().contains("手机登录")) {
                                detailWeakReference.get().setBaseInfo(ValidatorUtil.ellipsesTel(phone), user_id);
                            } else {
                                detailWeakReference.get().setBaseInfo(user_name, user_id);
                            }
                            if (isReal) {
                                // getJSONObject throws when identity is absent, and the catch
                                // below then skips every remaining step, including the VIP flag.
                                JSONObject identity = data.getJSONObject("identity");
                                realname = identity.optString("realname");
                                idcard = identity.optString("idcard");
                                // Posted once more to this view's queue; the certification page is
                                // locked with masked name and id, and its submit button is hidden.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        certifyTv.setText("已认证");
                                        zk_new_main_user_account_edt_certify_name.setBackground(grayDraEdt);
                                        zk_new_main_user_account_edt_certify_id.setBackground(grayDraEdt);
                                        zk_new_main_user_account_edt_certify_name.setText(ValidatorUtil.ellipsesName(realname));
                                        zk_new_main_user_account_edt_certify_id.setText(ValidatorUtil.ellipsesIDCard(idcard));
                                        zk_new_main_user_account_edt_certify_name.setEnabled(false);
                                        zk_new_main_user_account_edt_certify_id.setEnabled(false);
                                        zk_new_main_user_account_btn_certify_sure.setVisibility(GONE);
                                    }
                                });

                            } else {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        certifyTv.setText("未认证");
                                    }
                                });
                            }

                            // is_vip defaults to false and is copied into the shared UserManager
                            // user info.
                            boolean isVip = data.optBoolean("is_vip", false);
                            UserManager.getInstance().getUserInfo().setVip(isVip);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


            }

            @Override
            public void onFailure(String msg) {
                // Failures are only logged; every page keeps its last state.
                LogUtil.e(msg);
            }
        });

    }
    /*请求换绑手机验证码*/
    private void requestChangePhoneVerifyCode() {

        // Validates the stored bound number first; when it fails no request is sent. The unbind
        // code uses event phone_disbind.
        if (UiUtil.validateTel(mContext, phone)) {
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(phone);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            userInfo.setUnionEvent("phone_disbind");
            mAccountManager.requestVerifyCodeDisBind(userInfo,  new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    UiUtil.showShortToastOnUiThread(mContext, "验证码已发送");
                    // On success the shared timer is pointed at this page's code label; on failure
                    // it is cancelled.
                    changeViewTimer.setTargetTV(zk_new_tv_user_center_change_phone_code);
                }

                @Override
                public void onFailure(String msg) {
                    changeViewTimer.cancel();
                    UiUtil.showShortToastOnUiThread(mContext, msg);
                }
            });
        }

    }

    /*请求绑定手机验证码*/
    private void requestBindPhoneVerifyCode(String phone) {
        // Bind codes use event phone_bind with the typed number and the token.
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
        userInfo.setUnionEvent("phone_bind");

        mAccountManager.requestVerifyCodeDisBind(userInfo,  new UnionCallBack () {
            @Override
            public void onSuccess(Object o) {
                UiUtil.showShortToastOnUiThread(mContext,"验证码已发送");
                changeViewTimer.setTargetTV(zk_new_tv_user_center_bind_phone_code);
            }

            @Override
            public void onFailure(String msg) {
                changeViewTimer.cancel();
                UiUtil.showShortToastOnUiThread(mContext,msg);
            }
        });
    }

    /**
     * Second rebind step: event phone_bind for the typed new number, which the change-phone
     * watcher does not validate.
     */
    private void requestChangePhoneVerifyCode(String phone) {
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
        userInfo.setUnionEvent("phone_bind");
        mAccountManager.requestVerifyCodeDisBind(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {

                UiUtil.showShortToastOnUiThread(mContext, "验证码已发送");
                changeViewTimer.setTargetTV(zk_new_tv_user_center_change_phone_code);
            }

            @Override
            public void onFailure(String msg) {
                changeViewTimer.cancel();
                UiUtil.showShortToastOnUiThread(mContext, msg);
            }
        });
    }

    /*发送修改密码验证码的请求*/
    private void requestChangePwdVerifyCode() {
        // Uses requestVerifyCode rather than the unbind-code call, with event forgot_password and
        // the stored bound number; no access token is set.
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setUnionEvent("forgot_password");
        mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                changeViewTimer.setTargetTV(zk_new_main_user_account_tv_change_pwd_code);

                UiUtil.showShortToastOnUiThread(mContext, "验证码已发送");
            }

            @Override
            public void onFailure(String msg) {
                changeViewTimer.cancel();
                UiUtil.showShortToastOnUiThread(mContext, msg);
            }
        });
    }

    /*切换界面当中的栈*/
    private class ViewStackManager{
        /**
         * viewStack and titleStack move in lockstep: each push adds one entry to both and each pop
         * removes one from both, so the top title always belongs to the shown page.
         */
        private Stack<View> viewStack=new Stack<>();
        private Stack<String> titleStack=new Stack<>();
        /**
         * Top of viewStack, read by the UI-thread runnable that attaches it.
         */
        private View stackCurrentView;
        /**
         * Pushing the page that is already current is ignored, and a null current view starts a
         * fresh history; the current view is not compared with the stack top, so callers pass the
         * page they are leaving.
         */
        public void pushView(View currentView,View targetView,String title){
            /*有两种情况，一种是在同一个在同一个栈当中的切换*/
            if(targetView==currentView){//在同一个界面当中
                return;
            }
            if(null==currentView){//从外面切换到内部，初始化栈
                viewStack=new Stack<View>();
                titleStack=new Stack<String>();
                // Requests a collection after the old stacks are dropped.
                System.gc();//通知系统进行垃圾回收操作
            }
            titleStack.push(title);
            viewStack.push(targetView);
            stackCurrentView=viewStack.peek();
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // All children are removed before the new top is added, so only one page is
                    // ever attached.
                    removeAllViews();
                    if(stackCurrentView!=null){
                        params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                        addView(stackCurrentView,params);
                    }
                }
            });
            // Every push re-fetches account state.
            putServerData();
        }

        //栈弹出顶部元素
        public void popView(){
            // With one entry left nothing is popped: after [account, certify] one pop returns to
            // account and a second does nothing.
            if(viewStack.size()<=1){//已在账号首页
                return;
            }
            // The popped title is kept to tell when the rebind page is being left.
            final String lastTitle=titleStack.pop();
            final String title = titleStack.peek();
            viewStack.pop();
            stackCurrentView=viewStack.peek();
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Leaving 换绑手机 restores its first-step title and listeners, since
                    // changePhoneViewNextStep may have swapped in the new-number handlers.
                    if(lastTitle.equals("换绑手机")){
                        zk_new_main_user_account_tv_change_phone_title.setText("验证已有手机号");
                        changePhoneViewListener();
                    }
                   if ( detailWeakReference!=null){
                       detailWeakReference.get();
                   }
                    if(stackCurrentView!=null){
                        removeAllViews();
                        params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                        addView(stackCurrentView,params);
                    }
                }
            });
            // As with push, every pop re-fetches account state.
            putServerData();
        }

    }

}
