/*
 * Called with the index and the Folder when the chosen folder changes.
 */
package com.welrilio.library.imgsel.common;

import com.welrilio.library.imgsel.bean.Folder;

public interface OnFolderChangeListener {
    void onChange(int position, Folder folder);
}
