/*
 * Callback for a picture operation that returns a Uri on success or a failure message.
 */
package com.welrilio.union.res;

import android.net.Uri;

public interface UrlCallBack {
    //成功并且返回Path
    public void onSuccess(Uri picturePath);    //成功图片显式
    //失败原因
    public void onFail(String errorMag);
}
