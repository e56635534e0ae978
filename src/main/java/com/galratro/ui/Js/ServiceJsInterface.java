/*
 * Lets a page open a URL, normally a chat link, in whichever app handles it. If no app handles it,
 * a toast shows.
 */
package com.galratro.ui.Js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.galratro.core.utils.LogUtil;

public class ServiceJsInterface {
    public static final String INTERFACE_NAME = "UnionSDK_Service";
    private Context mContext;

    /**
     * The context is needed to start activities and show the toast; a null context makes
     * invokeQQChat log and return.
     */
    public ServiceJsInterface(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void invokeQQChat(String url) {
        LogUtil.i("ServiceJsInterface JS 调起  invokeQQChat  url: " + url);
        if (mContext == null) {
            LogUtil.e("invokeQQChat : mContext is null");
            return;
        }
        try {
            mContext.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "请确认已安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
