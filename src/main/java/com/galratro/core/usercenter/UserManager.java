/*
 * Process-wide holder of the signed-in user. Setting null installs a fresh empty UnionUserInfo, so
 * getUserInfo never returns null and callers need no null check.
 */
package com.galratro.core.usercenter;

import com.galratro.core.common.bean.UnionUserInfo;

/**
 * 当前登录用户：登录成功（二次验证后）设置，登出时清除
 */
public class UserManager {

    private static final UserManager sInstance = new UserManager();
    private UnionUserInfo userInfo = new UnionUserInfo();

    public static UserManager getInstance() {
        return sInstance;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo == null ? new UnionUserInfo() : userInfo;
    }
}
