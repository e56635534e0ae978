/*
 * Forwards a context to the inherited memoryInfo and returns its memory bean unchanged.
 */
package com.galratro.core.common.bean;

import android.content.Context;

public class MemoryHelper extends MemoryInfo {
    public static MemoryBean getMemoryInfo(Context context) {
        return MemoryHelper.memoryInfo(context);
    }
}
