/*
 * Shows a blocking progress dialog whose style, layout and message view are looked up by resource
 * name, and dismisses it later; callers keep the returned Dialog to pass to hideProgressTip.
 */
package com.lanrinex.nanobox.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanrinex.nanobox.utils.me.ResourceUtil;

public class ProgressUtil {

	/*
	 * 获取自定义进度条
	 */
	public static Dialog showProgressTip(Context context, String msg) {
		Dialog progressDialog = new Dialog(context,
				ResourceUtil.getStyleId(context, "nano_progress_dialog_style"));// 创建自定义样式dialog
		progressDialog.setCancelable(false);
		progressDialog.setContentView(ResourceUtil.getLayoutId(context,
				"nano_progress_dialog"));// 设置布局
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		if (TextUtils.isEmpty(msg)) {
			msg = "请稍后...";
		}
		// The lookup works only after setContentView above has set the layout; an empty message
		// has already fallen back to the default text.
		TextView tv = (TextView) progressDialog.findViewById(ResourceUtil.getId(context,
                "nano_progress_msg"));
		tv.setText(msg);
		progressDialog.show();
		return progressDialog;
	}

	public static void hideProgressTip(Dialog progressDialog){
		if (progressDialog != null)
			progressDialog.dismiss();
	}

}
