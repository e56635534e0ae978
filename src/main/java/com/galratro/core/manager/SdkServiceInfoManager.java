/*
 * Holds one FeedbackInfo in an eagerly created singleton, so it can be set in one place and read
 * elsewhere; getFeedbackInfo returns null until setFeedbackInfo is called.
 */
package com.galratro.core.manager;

import com.galratro.core.common.bean.FeedbackInfo;

/**
 * 保存反馈信息的单例
 */

public class SdkServiceInfoManager {

    private static SdkServiceInfoManager instance = new SdkServiceInfoManager();
    private FeedbackInfo mFeedbackInfo;

    public static SdkServiceInfoManager getInstance() {
        return instance;
    }

    private SdkServiceInfoManager() {
    }

    public FeedbackInfo getFeedbackInfo() {
        return mFeedbackInfo;
    }

    public void setFeedbackInfo(FeedbackInfo feedbackInfo) {
        mFeedbackInfo = feedbackInfo;
    }
}
