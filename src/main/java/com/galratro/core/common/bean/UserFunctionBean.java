/*
 * Plain holder for one entry with a title, a url and an icon; nothing here checks or fills the
 * values.
 */
package com.galratro.core.common.bean;

/**
 * 用户中心/福利列表的一项：标题、链接、图标
 */
public class UserFunctionBean {
    private String title;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
