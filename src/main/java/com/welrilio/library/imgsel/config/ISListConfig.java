package com.welrilio.library.imgsel.config;

import java.io.Serializable;

/**
 * 图片列表页配置
 */
public class ISListConfig implements Serializable {

    /** 是否多选 */
    public boolean multiSelect;
    /** 是否记住上次选中的图片 */
    public boolean rememberSelected;
    /** 状态栏颜色，0 为不设置 */
    public int statusBarColor;

    private ISListConfig(Builder builder) {
        this.multiSelect = builder.multiSelect;
        this.rememberSelected = builder.rememberSelected;
        this.statusBarColor = builder.statusBarColor;
    }

    public static class Builder implements Serializable {

        private boolean multiSelect = true;
        private boolean rememberSelected = true;
        private int statusBarColor = 0;

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            this.rememberSelected = rememberSelected;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
