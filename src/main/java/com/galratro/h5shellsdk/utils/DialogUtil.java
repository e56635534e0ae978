/*
 * Builds a loading dialog that the caller must still show. It applies the style, the optional
 * transparency, and the optional message in that order, and the user cannot dismiss it with the
 * back button.
 */
package com.galratro.h5shellsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galratro.core.res.UIManager;

public class DialogUtil {
    public static Dialog createDialog(Context context, boolean isAlpha, String message) {
        Dialog progressDialog = new Dialog(context, UIManager.getStyle(context, "h5_loading_dialog"));
        // With isAlpha the whole dialog window is drawn at 80% opacity; the null check skips this
        // when the window has no attributes.
        if (isAlpha) {
            final WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
            if (lp != null) {
                lp.alpha = 0.8f;
                progressDialog.getWindow().setAttributes(lp);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(UIManager.getLayout(context, "zk_dialog_h5_loading"), null);
        LinearLayout layout = (LinearLayout)v.findViewById(UIManager.getID(context, "ll_dialog"));
        ProgressBar pb = (ProgressBar)v.findViewById(UIManager.getID(context, "pb_progress_bar"));
        pb.setVisibility(View.VISIBLE);
        TextView tv = (TextView)v.findViewById(UIManager.getID(context, "tv_loading"));
        // A null or empty message hides the text view, so only the spinner shows.
        if (message != null && !message.equals("")) {
            tv.setText(message);
            tv.setTextColor(context.getResources().getColor(UIManager.getColor(context, "zk_res2_bg_main_color")));
        } else {
            tv.setVisibility(View.GONE);
        }
        // The content is the view found by ll_dialog, stretched to fill the dialog window, rather
        // than the inflated root.
        progressDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
