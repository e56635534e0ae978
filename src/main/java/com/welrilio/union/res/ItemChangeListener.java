/*
 * Single-method callback invoked with an int identifying the selected item.
 */
package com.welrilio.union.res;

/**
 * 页面/标签切换回调
 */
public interface ItemChangeListener {
    void change(int item);
}
