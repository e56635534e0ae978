/*
 * Groups two lists of user function entries, index and gift, with a platform score display flag,
 * as a bean that callers set and read.
 */
package com.galratro.core.common.bean;

import java.util.ArrayList;
import java.util.List;

public class UiFunctionBean {
    /**
     * The lists start empty rather than null, but the setters accept any list, null included.
     */
    private List<UserFunctionBean> index = new ArrayList<UserFunctionBean>();
    private List<UserFunctionBean> gift = new ArrayList<UserFunctionBean>();
    private int show_platform_score;//是否开启平台积分显示

    public List<UserFunctionBean> getIndex() {
        return index;
    }

    public void setIndex(List<UserFunctionBean> index) {
        this.index = index;
    }

    public List<UserFunctionBean> getGift() {
        return gift;
    }

    public void setGift(List<UserFunctionBean> gift) {
        this.gift = gift;
    }

    public int getShow_platform_score() {
        return show_platform_score;
    }

    public void setShow_platform_score(int show_platform_score) {
        this.show_platform_score = show_platform_score;
    }
}
