/*
 * Each channel media tool implements these calls: setting up with MediaInfo, reporting activation,
 * registration, login, payment, role creation and level changes, and receiving Activity lifecycle
 * and permission-result callbacks.
 */
package com.welrilio.media;

import android.app.Activity;
import android.content.Context;

import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

public interface IMediaInterface {
    void init(Context context, MediaInfo info);

    void upgrade(int level);

    void login(String[] values);

    void register(String[] values);

    void payComplete(MediaPayInfo payInfo);

    void createRole();

    void active(Context context);

    void onResume(Activity context);

    void onPause(Activity context);

    void onExit();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
