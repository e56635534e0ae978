/*
 * Account data held after a successful login: access token, user id, account name and VIP flag. It
 * is Serializable so it can be passed across components, and IReflex.invokePay takes it.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * 登录成功的联合用户信息（二次验证后）
 */
public class UnionUserInfo implements Serializable {

    private String access_token;
    private String union_user_id;
    private String union_user_account;
    private boolean vip;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

}
