/*
 * Forwards a context to the inherited getNetRssi and returns its signal bean unchanged.
 */
package com.galratro.core.common.bean;

import android.content.Context;

public class SignalHelper extends SignalInfo {
    public static SignalBean mobGetNetRssi(Context context) {
        return SignalHelper.getNetRssi(context);
    }

}
