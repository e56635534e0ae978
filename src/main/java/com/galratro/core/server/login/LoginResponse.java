/*
 * Mutable data holder for one login result, with four string fields that are each read and written
 * through a getter and setter. Nothing is validated, defaulted or derived here, so any field reads
 * as null until it is set.
 */
package com.galratro.core.server.login;

/**
 * 登录结果：授权码交给渠道，由服务端二次验证
 */
public class LoginResponse {

    private String authorizeCode;
    private String unionUserAccount;
    /** 免密登录凭证：手机/第三方账号自动登录时作为密码保存 */
    private String loginToken;
    private String nickName;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getUnionUserAccount() {
        return unionUserAccount;
    }

    public void setUnionUserAccount(String unionUserAccount) {
        this.unionUserAccount = unionUserAccount;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
