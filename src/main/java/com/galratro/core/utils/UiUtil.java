/*
 * Static UI helpers that share state confined to the main thread. runOnMain runs a task at once
 * when already on the main thread and otherwise posts it there, so the toast and progress-dialog
 * helpers can be called from any thread. Only one progress dialog exists at a time, held in a
 * static field that showing replaces and hiding clears. registerActivityWatcher must be called
 * before getGlobleActivity can return anything, since the foreground Activity is tracked only
 * through lifecycle callbacks.
 */
package com.galratro.core.utils;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 界面工具：提示、加载框、输入校验、尺寸与图片转换
 */
public class UiUtil {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The single dialog shared by every caller; reset to null whenever dismissProgressDialog runs.
     */
    private static ProgressDialog sProgressDialog;
    /**
     * Weak, so this field alone does not keep a resumed Activity alive after it is gone.
     */
    private static WeakReference<Activity> sTopActivity;
    /**
     * The Application whose callbacks are already registered, compared on each call to avoid
     * registering twice.
     */
    private static Application sWatched;

    private static void runOnMain(Runnable runnable) {
        // On the main thread the task finishes before runOnMain returns; from any other thread it
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    // ---------------- 提示 ----------------

    private static void toast(final Context context, final String msg, final int duration) {
        // A null context drops the message silently.
        if (context == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, duration).show();
            }
        });
    }

    public static void showShortToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Identical to showShortToast; both go through runOnMain, so either may be called off the main
     * thread.
     */
    public static void showShortToastOnUiThread(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToastOnUiThread(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    // ---------------- 加载框 ----------------

    public static void showProgressDialog(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Only a live Activity can host the dialog; an application context or a finishing
                // Activity shows nothing.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                // Example: a second show for the same Activity while the dialog is up is ignored;
                // a show for another Activity dismisses the old dialog and creates a new one.
                if (sProgressDialog != null && sProgressDialog.isShowing()) {
                    if (sProgressDialog.getContext() == context) {
                        return;
                    }
                    dismissProgressDialog();
                }
                sProgressDialog = new ProgressDialog(context);
                sProgressDialog.setMessage("加载中...");
                // Neither back nor an outside touch closes it, so it stays until a hide call.
                sProgressDialog.setCancelable(false);
                sProgressDialog.setCanceledOnTouchOutside(false);
                sProgressDialog.show();
            }
        });
    }

    /**
     * Dismisses whichever dialog is current, whatever context is passed, including one shown for
     * another Activity.
     */
    public static void hideProgressDialog(Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    public static void hideProgressDialogOnUiThread(Context context) {
        hideProgressDialog(context);
    }

    private static void dismissProgressDialog() {
        if (sProgressDialog != null) {
            // dismiss can throw when the dialog's window is already gone; the error is logged and
            // the field is cleared anyway.
            try {
                sProgressDialog.dismiss();
            } catch (Exception e) {
                LogUtil.e("hideProgressDialog " + e);
            }
            sProgressDialog = null;
        }
    }

    // ---------------- 输入校验（不通过时提示并返回 false） ----------------

    public static boolean validateTel(Context context, String tel) {
        // A null or empty number gets its own prompt before the format check runs.
        if (TextUtils.isEmpty(tel)) {
            showShortToast(context, "请输入手机号～");
            return false;
        }
        if (!ValidatorUtil.validatePhoneNum(tel)) {
            showShortToast(context, "请输入正确的手机号～");
            return false;
        }
        return true;
    }

    public static boolean validateSmsCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            showShortToast(context, "请输入验证码～");
            return false;
        }
        // Four to six digits only: 1234 and 123456 pass, while 123 and 12a4 fail.
        if (!code.matches("^\\d{4,6}$")) {
            showShortToast(context, "请输入正确的验证码～");
            return false;
        }
        return true;
    }

    public static boolean validatePassword(Context context, String password) {
        // The check itself is ValidatorUtil.validatePassword; only the prompt is decided here.
        if (!ValidatorUtil.validatePassword(password)) {
            showShortToast(context, "密码不能少于6位哦～");
            return false;
        }
        return true;
    }

    public static boolean validateInput(Context context, String account, String password) {
        // Emptiness is checked first, so an empty password gets this message rather than the
        // length one.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showShortToast(context, "用户名或密码不能为空～");
            return false;
        }
        return validatePassword(context, password);
    }

    // ---------------- 视图与窗口 ----------------

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setPasswordVisibility(boolean visible, EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Keeps the cursor at the end of the text after the display switch.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 隐藏底部导航栏，全屏沉浸
     */
    public static void hideBottomUIMenu(View decorView) {
        if (decorView == null) {
            return;
        }
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setNavBarVisibility(Window window, boolean visible) {
        if (window == null) {
            return;
        }
        if (visible) {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every hiding flag at once.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            hideBottomUIMenu(window.getDecorView());
        }
    }

    /**
     * 点击任意控件时收起软键盘
     */
    public static void onClick(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---------------- 图片 ----------------

    public static Bitmap base64ToBitmap(String base64) {
        // Null or empty input gives null without attempting a decode.
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // 兼容 data:image/png;base64, 前缀
        if (base64.startsWith("data:") && base64.contains(",")) {
            // For a data: URI only the text after the first comma is decoded.
            base64 = base64.substring(base64.indexOf(",") + 1);
        }
        try {
            // Invalid base64 throws IllegalArgumentException and returns null below; valid base64
            // that is not an image makes decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            LogUtil.e("base64ToBitmap " + e);
            return null;
        }
    }

    public static Drawable base64ToDrawable(String base64) {
        Bitmap bitmap = base64ToBitmap(base64);
        // A null bitmap gives a null drawable instead of an empty one.
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    // ---------------- 其他 ----------------

    public static String list2String(List<String> list) {
        // Null gives an empty string; items are joined with commas and no spaces, so [a, b]
        // becomes a,b.
        if (list == null) {
            return "";
        }
        return TextUtils.join(",", list);
    }

    /**
     * 当前处于前台（已 resume）的 Activity，游戏界面或 SDK 界面
     */
    public static Activity getGlobleActivity() {
        return sTopActivity == null ? null : sTopActivity.get();
    }

    /**
     * 登记 Activity 生命周期监听，供 getGlobleActivity 使用；可重复调用，只登记一次
     */
    public static synchronized void registerActivityWatcher(Context context) {
        // Returns early when the context is null, its application context is not an Application,
        // or callbacks are already registered on that same Application.
        if (context == null || !(context.getApplicationContext() instanceof Application) || sWatched == context.getApplicationContext()) {
            return;
        }
        sWatched = (Application) context.getApplicationContext();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume replaces the tracked Activity.
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only when the pausing Activity is still the tracked one, so a pause that
                // arrives after another Activity has resumed does not wipe the newer one.
                if (getGlobleActivity() == activity) {
                    sTopActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
