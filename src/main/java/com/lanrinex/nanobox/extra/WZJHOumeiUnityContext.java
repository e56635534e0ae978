/*
 * Unity activity context that adds three things to NaNoUnityDelayContext: lowering the display
 * refresh rate, picking a circular avatar image, and passing activity results to PhotoUtil.
 * setNotchScreen applies a 60 Hz target after the base behaviour, and getAvatar reports the chosen
 * file path to a fixed Unity game object.
 */
package com.lanrinex.nanobox.extra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.android.me.tool.PhotoUtil;
import com.lanrinex.nanobox.NaNoUnityDelayContext;
import com.unity3d.player.UnityPlayer;

public class WZJHOumeiUnityContext extends NaNoUnityDelayContext {
	
	private static String CALLBACK_GAME_OBJECT_NAME = "(from_android_callback)";
	private static String CALLBACK_GET_AVATAR = "OnGetAvatarSuc";

	private final static String TAG = "Unity";
	
	/**
	 * Null data is replaced with "" before the message is logged and sent, so Unity always
	 * receives a string.
	 */
	private void sendCallbackToUnityEx(String method ,String data){
		if (data == null)
			data = "";
		Log.w(TAG, "sendCallbackToUnityEx:" + method + " data=" + data);
		UnityPlayer.UnitySendMessage(CALLBACK_GAME_OBJECT_NAME, method, data);
	}
	
	@SuppressLint("NewApi")
	public void SetRefreashRate(final int nTargetRate) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity !=null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {

						final WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
						Display disPlay = activity.getWindow().getWindowManager().getDefaultDisplay();
						// Changes the mode only when the current rate is above the target, and
						// then picks the first supported mode whose rate, cut to an int, equals
						// the target. Example: with target 60 on a 120 Hz display offering modes
						// 120 and 60, the 60 mode is chosen. If no mode matches, the attributes
						// are written back unchanged.
						if (disPlay.getRefreshRate() > nTargetRate) {
							for (int i = 0; i < disPlay.getSupportedModes().length; i++) {
								int modeRate = (int) disPlay.getSupportedModes()[i].getRefreshRate();
								if (modeRate == nTargetRate ) {
									winParams.preferredDisplayModeId = disPlay.getSupportedModes()[i].getModeId();
									break;
								}
							}
							activity.getWindow().setAttributes(winParams);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getAvatar(int pixel){
		PhotoUtil.getInstance().toGetCircleAvatar(activity, new PhotoUtil.PhotoUtilCallBack() {
			@Override
			public void onSuccess(String filePath, Bitmap bitmap) {
				sendCallbackToUnityEx(CALLBACK_GET_AVATAR,filePath);
			}
		});
		PhotoUtil.getInstance().setAvatarPixel(pixel);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to PhotoUtil after the base class has handled it, which is how the
		// image picker's outcome reaches the callback registered in getAvatar.
		PhotoUtil.getInstance().onActivityResult(this,requestCode,resultCode,data);
	}

	@Override
	public void setNotchScreen() {
		super.setNotchScreen();
		SetRefreashRate(60);
	}
}
