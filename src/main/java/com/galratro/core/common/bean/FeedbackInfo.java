/*
 * Plain holder for customer-service contacts: lists of QQ numbers and phone numbers, a service
 * time text and a wechat field, with getters and setters only. Both lists stay null unless set.
 */
package com.galratro.core.common.bean;

import java.util.List;

/**
 * 客服信息：初始化时由服务端下发（qq、电话、服务时间、公众号）
 */
public class FeedbackInfo {
    private List<String> qq;
    private List<String> tel;
    private String time_range;
    private String wechat;

    public List<String> getQq() {
        return qq;
    }

    public void setQq(List<String> qq) {
        this.qq = qq;
    }

    public List<String> getTel() {
        return tel;
    }

    public void setTel(List<String> tel) {
        this.tel = tel;
    }

    public String getTime_range() {
        return time_range;
    }

    public void setTime_range(String time_range) {
        this.time_range = time_range;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
