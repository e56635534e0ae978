package com.welrilio.library.imgsel.common;

import com.welrilio.library.imgsel.bean.Image;

/**
 * Callbacks for a tap on an image item and a tap on its check control.
 */
public interface OnItemClickListener {

    /**
     * 图片条目的点击事件
     *
     * @param position 位置
     * @param image 当前的图片对象
     */
    void onImageClick(int position, Image image);

    /**
     * 图片选中点击事件
     *
     * @param position 位置
     * @param image 当前的图片对象
     */
    int onCheckedClick(int position, Image image);
}
