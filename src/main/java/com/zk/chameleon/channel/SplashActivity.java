package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.tencent.ysdk.api.YSDKApi;
import com.zk.chameleon.channel.res.UIManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Launcher splash screen. It plays the numbered splash images from assets, then starts the
 * activity named in the meta-data "prj.chameleon.intent.main" and finishes itself.
 */
public class SplashActivity extends Activity {

	static private Activity mActivity = null;

	private ArrayList<Drawable> mListImages;
	private ArrayList<Integer> mListDurations;
	private String mMainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A second instance, created while another is stored here and not at the task root, only
		// passes its intent to YSDK and closes, so the splash does not play again.
		if ((mActivity != null) && !mActivity.equals(this) && !isTaskRoot()) {
			YSDKApi.handleIntent(getIntent());
			finish();
		} else {
			YSDKApi.onCreate(this);
			YSDKApi.handleIntent(getIntent());

			mActivity = this;

			// Read the animation information (images, durations) from the asset
			// files.
			// The splash screen duration is fixed as 500ms * num of images
			int totalTimeMs = initFromAsset();

			// Get the real main activity class name (custom meta data of
			// AndroidManifest)
			try {
				ActivityInfo ai = getPackageManager()
						.getActivityInfo(getComponentName(),
								PackageManager.GET_META_DATA);
				if (ai.metaData != null) {
					mMainActivity = ai.metaData
							.getString("prj.chameleon.intent.main");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Missing meta-data is fatal because startRealMainAndKillSelf needs the class name.
			if (mMainActivity == null) {
				throw new RuntimeException(
						"Fail to get the main activity meta data");
			}

			// Play the animation
			// If no images were found, start the real main activity
			// immediately
			if (totalTimeMs > 0) {
				if (mListImages.size() > 0) {
					AnimationDrawable ani = new AnimationDrawable();
					ani.setOneShot(true);

					for (int i = 0; i < mListImages.size(); ++i) {
						ani.addFrame(mListImages.get(i),
								mListDurations.get(i).intValue());
					}

					if (ani.getNumberOfFrames() > 0) {
						ImageView iv = new ImageView(this);
						setContentView(iv);
						iv.setImageDrawable(ani);
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						iv.getRootView().setBackgroundColor(
								UIManager.getColor(SplashActivity.this,
										"zk_uc_transparent"));
					}

					// Start the real main activity after the animation is
					// finished
					Handler h = new Handler();
					// The delay is 500 ms per image plus 1, so 3 images give 1501 ms. The frame
					// durations themselves are 0.
					h.postDelayed(new Runnable() {

						public void run() {
							onTimeout();
						}

					}, totalTimeMs + 1);
				}
			} else {
				Handler h = new Handler();
				// Even with no images, the switch is posted rather than called directly, so it
				// runs after onCreate returns.
				h.postDelayed(new Runnable() {
					public void run() {
						onTimeout();
					}
				}, 0);
			}
		}
	}

	private void onTimeout() {
		startRealMainAndKillSelf();
	}

	private void startRealMainAndKillSelf() {
		Intent i = new Intent();

		try {
			i.setClass(getApplicationContext(), Class.forName(mMainActivity));
			startActivity(i);
			// Removes the transition so the real main activity replaces the splash without
			// animation.
			overridePendingTransition(0, 0);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(
					"Fail to get the main activity of the game "
							+ mMainActivity);
		}

		finish();
	}

	/**
	 * Opens chameleon_splashscreen_0.png, then _1 and so on until an open fails with IOException.
	 * A gap in the numbering ends the scan. Returns 500 ms per image found. Any other exception
	 * returns 0, which skips the splash.
	 */
	private int initFromAsset() {
		int count = 0;

		mListImages = new ArrayList<Drawable>();
		mListDurations = new ArrayList<Integer>();

		// Each image is added with a duration of 0 ms; images are read until
		// no more asset is found.
		// Total duration of animation = num of images * 500 ms
		try {
			while (true) {
				InputStream is = this.getAssets().open(
						String.format("chameleon/chameleon_splashscreen_%d.png",
								count));
				Drawable d = Drawable.createFromStream(is, null);
				is.close();
				mListImages.add(d);
				mListDurations.add(0);

				++count;
			}
		} catch (IOException e) {
			// We have to return the total length. Dont remove this.
			return 500 * count;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}

	/**
	 * Called when the activity receives a new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents delivered to an existing instance also go to YSDK.
		YSDKApi.handleIntent(intent);
	}

}
