/*
 * Receives image-picker events: a single pick, selecting or unselecting a path, a camera shot
 * file, and preview changes. Being Serializable, it can be put in an Intent extra.
 */
package com.welrilio.library.imgsel.common;

import java.io.File;
import java.io.Serializable;

public interface Callback extends Serializable {

    void onSingleImageSelected(String path);

    void onImageSelected(String path);

    void onImageUnselected(String path);

    void onCameraShot(File imageFile);

    void onPreviewChanged(int pos, int selectedCount, boolean isSelected);
}
