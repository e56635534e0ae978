/*
 * Shows a configured web page in a full-screen, non-cancelable dialog and releases it on dismiss.
 * setContext must come before setUrl, since setContext creates the web view that setUrl loads. The
 * url is saved with the instance state, so a dialog rebuilt after recreation reloads the same page
 * and sets ConfigUtil.isOpen again. onDismiss destroys the view and clears that flag so ConfigUtil
 * can open the next dialog.
 */
package com.zk.chameleon.channel.config;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class TempDialogFragment extends DialogFragment {
    public TempWebView webView;
    public String url;
    public Context mContext;
    public View rootView;

    /**
     * Creates a new TempWebView each call, replacing any earlier one.
     */
    public void setContext(Context context) {
        this.mContext = context;
        webView = new TempWebView(mContext);
    }

    /**
     * Starts loading immediately, before the dialog is shown.
     */
    public void setUrl(String url) {
        this.url = url;
        webView.loadUrl(url);
    }

    public TempWebView getWebView() {
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setCancelable(false); //点击外部不可取消
        // webView is null after onDismiss or when the system recreated the fragment; the url then
        // comes from saved state when present.
        if (webView == null) {
            //关闭后或系统重建后再建视图：按原地址重新加载
            setContext(getActivity());
            setUrl(savedInstanceState != null ? savedInstanceState.getString("url") : url);
            ConfigUtil.isOpen = true;
        }

        // When the web view reports success, the dialog closes, which triggers the teardown in
        // onDismiss.
        webView.setCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                dismiss();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
        // The web view itself is the content, with no inflated layout around it.
        return webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart(){
        super.onStart();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),getTheme()){
            @Override
            public void cancel() {
                // Hides the soft keyboard before the dialog is cancelled, provided the fragment
                // still has an activity and a view.
                if (getActivity() != null) {
                    if (getView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 隐藏键盘;
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                }
                super.cancel();
            }
        };
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // mContext is the activity passed to setContext and is cast back to Activity.
        Activity activity= (Activity) this.mContext;
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        webView.destroy();
        // Clearing the reference makes onCreateView rebuild the view if this fragment is shown
        // again.
        webView=null;
        ConfigUtil.isOpen=false;
        Log.d("ZKConfig", "onDismiss");
    }

}
