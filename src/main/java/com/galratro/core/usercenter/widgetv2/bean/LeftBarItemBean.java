/*
 * Read-only pair of strings with no setters; both fields stay null unless something writes them
 * directly.
 */
package com.galratro.core.usercenter.widgetv2.bean;

/**
 * 用户中心左侧栏条目（服务端下发）：名称与 base64 图标
 */
public class LeftBarItemBean {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
