/*
 * Shows the user-center panel as a frameless, full-screen-themed dialog fragment pinned to the
 * bottom-left corner. A left bar switches the panel between an account view and a web view.
 * onCreateView inflates the container, creates the BaseWebView and loads its start page, then
 * initVirable builds the panel and wires the left-bar adapter to toggle the two views. A URL given
 * through the three-argument setBaseInfo before showing is loaded after the start page and makes
 * the web view the first page shown. The web view's own listener tracks whether it is on a
 * sub-page, so that webviewBack can consume back presses.
 */
package com.galratro.core.usercenter.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.widgetv2.FloatViewLeftItemAdapter;
import com.galratro.core.usercenter.widgetv2.view.UserCenterAccountView;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.UiUtil;
import com.welrilio.union.res.BaseWebView;
import com.welrilio.union.res.ItemChangeListener;

import java.lang.ref.WeakReference;

/**
 * Fragment+WebView方式展现详情
 */
public class FloatViewDetail extends DialogFragment {
    private LinearLayout userCenter;
    private Context context;
    private BaseWebView webView;
    private TextView userName;
    private TextView userIdView;

    /**
     * Set to true while the web view reports item 1 through its listener; webviewBack navigates
     * back only when this flag is set.
     */
    private Boolean isweb = false;

    /**
     * An empty value means the panel opens on the account page. A non-empty value is loaded after
     * the default page, and the web view is shown first.
     */
    private String autoLoadUrl = "";

    public FloatViewDetail() {
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Writes straight into the header views, which exist only after initVirable has run inside
     * onCreateView.
     */
    public void setBaseInfo(String username, String userId) {
        userName.setText(username);
        userIdView.setText("ID：" + userId);
    }

    /**
     * Only stores the URL and ignores username and userId. The URL takes effect only if it is set
     * before onCreateView runs.
     */
    public void setBaseInfo(String username, String userId, String url) {
        autoLoadUrl = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定状态栏的样式
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is subclassed so that every cancel path, such as the back key or a touch
        // outside, hides the soft keyboard before the dialog closes.
        return new Dialog(getActivity(), this.getTheme()) {
            @Override
            public void cancel() {
                //关闭输入法
                if (getActivity() != null) {
                    // The window token comes from the fragment view, which is null before
                    // onCreateView and after the view has been destroyed.
                    if (getView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                        }
                    }
                }
                super.cancel();
            }
        };
    }

    //左侧栏、账号页与网页
    private void initVirable(){
        // userCenter is passed as parent only for layout params and the view is not attached here;
        // it is added to userCenter at the end of the method.
        View floatView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_new_main_user_center_float_layout"), userCenter, false);
        LinearLayout content = (LinearLayout) floatView.findViewById(UIManager.getID(context, "zk_new_main_ll_user_center_content"));
        userName = (TextView) floatView.findViewById(UIManager.getID(context, "zk_new_main_tv_user_center_name"));
        userIdView = (TextView) floatView.findViewById(UIManager.getID(context, "zk_new_main_tv_user_center_id"));
        final UserCenterAccountView accountView = new UserCenterAccountView(context);
        accountView.setDetailWeakReference(new WeakReference<FloatViewDetail>(this));
        accountView.prepareViewListener(floatView.findViewById(UIManager.getID(context, "zk_new_main_tv_user_center_back")));
        content.addView(accountView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both pages sit in the same container at full size, and pageListener keeps exactly one of
        // them visible.
        content.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //网页打开二级页面（地址带参数）时，返回键回退网页
        webView.setListener(new ItemChangeListener() {
            @Override
            public void change(int item) {
                // Item 1 means the web content is on a second-level page, so a back press should
                // step back through the web history.
                isweb = item == 1;
            }
        });
        // Left-bar position 0 shows the account view and any other position shows the web view.
        // Example: tapping position 3 hides the account view and shows the web view.
        ItemChangeListener pageListener = new ItemChangeListener() {
            @Override
            public void change(int item) {
                //左侧栏第一项为账号页，其余为网页
                accountView.setVisibility(item == 0 ? View.VISIBLE : View.GONE);
                webView.setVisibility(item == 0 ? View.GONE : View.VISIBLE);
            }
        };
        // Picks the first page before the list is bound: an empty autoLoadUrl calls change(0), and
        // any other value calls change(1).
        pageListener.change(TextUtils.isEmpty(autoLoadUrl) ? 0 : 1);
        FloatViewLeftItemAdapter leftItemAdapter = new FloatViewLeftItemAdapter(context);
        leftItemAdapter.setListener(pageListener);
        ((ListView) floatView.findViewById(UIManager.getID(context, "zk_new_main_lv_user_center_left_bar"))).setAdapter(leftItemAdapter);
        userCenter.addView(floatView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Falls back to the host activity when setContext was not called.
        if (context == null) {
            context = getActivity();
        }
        if (context != null) {
            userCenter = (LinearLayout) LayoutInflater.from(context).inflate(UIManager.getLayout(context,"zk_new_main_user_center_common_layout"), null);
        }

        // The web view is created here, before initVirable adds it to the panel. Its start URL is
        // FloatViewManager.floatViewExtraUrl when that is set, or a built-in default otherwise,
        // and both go through HttpUtil.serverUrl.
        webView = new BaseWebView(context);
        if (FloatViewManager.floatViewExtraUrl != null) {
            webView.loadUrl(HttpUtil.serverUrl(FloatViewManager.floatViewExtraUrl));
        } else {
            webView.loadUrl(HttpUtil.serverUrl("http://172.16.1.54:8080/#/"));
        }


        // Must run after the web view exists and userCenter has been inflated, because it adds the
        // web view and the panel into them.
        initVirable();

        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);
        if (context != null) {
            if (null != getDialog().getWindow()) {
                // Portrait and landscape use different enter and exit animation styles.
                int screenOritation = context.getResources().getConfiguration().orientation;
                if (screenOritation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                    getDialog().getWindow().setWindowAnimations(UIManager.getStyle(context, "zk_animate_dialog"));
                } else {
                    getDialog().getWindow().setWindowAnimations(UIManager.getStyle(context, "zk_animate_dialog_landscape"));
                }
            }
        }
        // This load comes after the start page, so it replaces whatever the start URL was loading.
        // Any exception from loading is printed and then ignored.
        if (!TextUtils.isEmpty(autoLoadUrl)){
            try {
                webView.loadUrl(autoLoadUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userCenter;
    }

    /**
     * Returns true when it consumed a back press by going back in the web history. That happens
     * only when the web view is both on a sub-page and visible; otherwise it returns false so the
     * caller handles back itself.
     */
    public Boolean webviewBack() {
        if (isweb && webView.getVisibility() == View.VISIBLE) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 隐藏当前dialog执行的方法
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * 页面的生命周期方法，隐藏导航栏并设置透明背景
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the navigation bar once the dialog window exists, and onResume repeats this each
        // time the fragment resumes.
        UiUtil.setNavBarVisibility(getDialog().getWindow(), false);
        if (null != getDialog().getWindow()) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the window size for the new orientation.
        changeHalf();
    }

    @Override
    public void onResume() {
        super.onResume();
        UiUtil.setNavBarVisibility(getDialog().getWindow(), false);
        changeHalf();
    }

    /**
     * Sizes the dialog window from the display metrics. In portrait the width fills the screen and
     * the height is 1.5 times the screen width; in landscape the height fills the screen and the
     * width is 1.5 times the screen height. Example: a portrait screen 1080 pixels wide gives a
     * height of 1620.
     */
    private void changeHalf() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (null != getDialog().getWindow()) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            int screenOritation = context.getResources().getConfiguration().orientation;
            if (screenOritation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dm.widthPixels * 1.5));
            } else {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 1.5), ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // 设置背景透明度
            params.dimAmount = 0.0f;
            // 设置左下角对齐。
            params.gravity = Gravity.START | Gravity.BOTTOM;
            // Writing params back applies the zero dim amount and the bottom-start gravity, so
            // whatever is behind the panel is not darkened.
            window.setAttributes(params);
        }
    }

}
