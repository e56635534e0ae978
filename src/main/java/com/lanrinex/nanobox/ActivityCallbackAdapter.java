/*
 * Activity lifecycle hooks with empty bodies; a subclass overrides only the ones it needs and is
 * registered through NaNoSDK.setActivityCallback, which forwards each event it receives to every
 * registered adapter.
 */
package com.lanrinex.nanobox;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏 Activity 生命周期回调，插件按需重写
 */
public class ActivityCallbackAdapter {

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onRestart() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * Singular "Permission" in the name, unlike Activity's method; NaNoSDK calls it by this exact
	 * name.
	 */
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
