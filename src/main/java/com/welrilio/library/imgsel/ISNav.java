package com.welrilio.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welrilio.library.imgsel.common.ImageLoader;
import com.welrilio.library.imgsel.config.ISListConfig;
import com.welrilio.library.imgsel.ui.ISListActivity;

import java.util.ArrayList;

/**
 * 图片选择入口：设置图片加载器与选择结果回调，打开图片列表页
 */
public class ISNav {

    private static ISNav instance;

    private ImageLoader imageLoader;
    private imageSelectCallBack callBack;

    /**
     * 选择完成回调，返回所选图片的路径
     */
    public interface imageSelectCallBack {
        void callBack(ArrayList<String> pathList);
    }

    public static synchronized ISNav getInstance() {
        if (instance == null) {
            instance = new ISNav();
        }
        return instance;
    }

    public void init(ImageLoader loader, Context context) {
        this.imageLoader = loader;
    }

    public ISNav setCallBack(imageSelectCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 打开图片列表页；选好后经回调返回路径，同时以 "result" 返回给 onActivityResult
     */
    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        Intent intent = new Intent(activity, ISListActivity.class);
        intent.putExtra(ISListActivity.EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    /* 列表页选好图片 */
    public void onSelected(ArrayList<String> pathList) {
        if (callBack != null) {
            imageSelectCallBack cb = callBack;
            callBack = null;
            cb.callBack(pathList);
        }
    }
}
