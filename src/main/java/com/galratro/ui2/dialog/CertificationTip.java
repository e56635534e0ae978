/*
 * Shows a non-cancelable, untitled dialog prompting real-name certification, with a close icon and
 * a kefu text link. The layout and view ids are looked up by resource name through UIManager using
 * the stored context, so that context must be set before onCreateView runs. onAttach sets it, and
 * setContext lets a caller set it earlier in a chained call. Tapping the link builds a chat URI
 * and hands it to whatever activity handles it, and shows a toast instead when that launch throws.
 */
package com.galratro.ui2.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galratro.core.res.UIManager;

/**
 * 用户实名认证提示弹出框
 */
public class CertificationTip extends DialogFragment {

    /**
     * Used for the resource lookups and the failure toast. onAttach overwrites it even if
     * setContext already supplied one.
     */
    private Context context;

    /**
     * Returns this so it can be chained, e.g. new CertificationTip().setContext(ctx).
     */
    public CertificationTip setContext(Context context){
        this.context = context;
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelable off, back presses and outside taps don't close the dialog, so the close
        // icon is the only way out in this view.
        setCancelable(false);
        View view = inflater.inflate(UIManager.getLayout(this.context,"zk_res_dialog_certification_tip"), container, false);
        ImageView close = (ImageView)view.findViewById(UIManager.getID(this.context,"zk_res2_iv_close"));
        TextView kefu = (TextView)view.findViewById(UIManager.getID(this.context,"zk_res2_tv_kefu_info"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CertificationTip.this.dismiss();
            }
        });
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a fixed id that is spliced into the chat URI as the uin parameter.
                openQQ("800000000");
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void openQQ(final String qq){
        try {
            String urlStr = "mqqwpa://im/chat?chat_type=crm&uin=" + qq+"&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            // ACTION_VIEW with the custom scheme. If no installed app handles it, startActivity
            // throws, and the catch below turns that into a toast.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "请确认已安装QQ 或 升级到最新版本的QQ", Toast.LENGTH_SHORT).show();
        }
    }


}
