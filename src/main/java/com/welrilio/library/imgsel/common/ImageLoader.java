/*
 * Loads a path into an ImageView and pauses or resumes loading for a context. It is Serializable
 * so it can be passed in extras.
 */
package com.welrilio.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Context context, String path, ImageView img);

    void pauseDisplayImage(Context context);

    void resumeDisplayImage(Context context);
}
