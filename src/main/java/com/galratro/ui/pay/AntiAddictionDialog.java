/*
 * Shows a two-button dialog over an activity, built from a layout resource. One button just closes
 * it; the other opens the real-name verification screen and then closes it. showDialog stores the
 * context and builds the dialog on the UI thread. onClick is registered on both buttons and
 * depends on the fields that this UI-thread work sets.
 */
package com.galratro.ui.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.floatview.CommonFragmentContainerActivity;

public class AntiAddictionDialog implements View.OnClickListener {

    private Context mContext;


    private Dialog dialog = null;
    private Button payCancelBtn;
    private Button payContinueBtn;


    /**
     * The context must be an Activity, since it is cast to one to reach runOnUiThread. The view is
     * inflated on the calling thread; only the dialog work is posted.
     */
    public void showDialog(final Context context) {
        LogUtil.d("AntiAddictionDialog show");
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_dialog_pay_realname"), null);


        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                // The content view is set after show, once the dialog's window has been created.
                dialog.getWindow().setContentView(view);
                payCancelBtn = (Button) view.findViewById(UIManager.getID(mContext, "zk_res2_btn_pay_cancel"));
                payContinueBtn = (Button) view.findViewById(UIManager.getID(mContext, "zk_res2_btn_pay_continue"));
                payCancelBtn.setOnClickListener(AntiAddictionDialog.this);
                payContinueBtn.setOnClickListener(AntiAddictionDialog.this);
            }
        });
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        UiUtil.onClick(mContext, view);

        // Buttons are matched by id against the fields set in showDialog's runnable, which always
        // runs before either button can be clicked.
        if (id == payCancelBtn.getId()) {
            dialog.dismiss();
        } else if (id == payContinueBtn.getId()) {
            // 跳转实名认证
            Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
            // The verification screen gets the current user's name from UserDao under the key cur,
            // empty name and id-card values, is_from_pay set to true and its screen type.
            intent.putExtra("user_name", UserDao.getInstance(mContext).findPassword("cur"));
            intent.putExtra("real_name", "");
            intent.putExtra("id_card", "");
            intent.putExtra("is_from_pay", true);
            intent.putExtra("type", "实名认证");
            mContext.startActivity(intent);
            dialog.dismiss();
        }
    }


}
