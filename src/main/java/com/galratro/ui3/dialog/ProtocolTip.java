/*
 * Dialog fragment that shows the fixed user-agreement page in a web view. It closes only when its
 * title image is tapped, because back presses and outside taps are turned off.
 */
package com.galratro.ui3.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galratro.core.res.UIManager;

public class ProtocolTip extends BaseDialogFragment {

    private WebView zk_new_main_wv_protocol;
    private ImageView zk_new_main_iv_protocol_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_protocol_layout"), null);
        rootView = view;

        zk_new_main_wv_protocol = (WebView) view.findViewById(UIManager.getID(mContext, "zk_new_main_wv_protocol"));
        zk_new_main_iv_protocol_title = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_protocol_title"));

        initListener();
        return view;
    }

    /**
     * Runs from onCreateView, before the dialog's content is set, which is when
     * requestWindowFeature must be called to drop the title bar.
     */
    private void initListener() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        zk_new_main_iv_protocol_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The page is fetched over the network each time the view is created.
        zk_new_main_wv_protocol.loadUrl("https://h5.sdk-host.example/page/agreement.html");
    }
}
