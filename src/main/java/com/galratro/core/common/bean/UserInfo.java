/*
 * Serves two roles. AccountManager reads it as a request bag, where telNum becomes phone, token
 * becomes access_token, uid becomes user_id and unionEvent becomes event.
 * UserDao.findAllByTimeOrder fills only userAccount, password and time from stored rows.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * 账号请求参数，也是本地账号记录（UserDao）
 */
public class UserInfo implements Serializable {

    private String userAccount;
    /**
     * For phone and third-party accounts read back from UserDao this holds a login token, not a
     * typed password.
     */
    private String password;
    private String newPassword;
    private String telNum;
    private String verifyCode;
    /**
     * Access token; when it is null, AccountManager leaves access_token out of the request.
     */
    private String token;
    private String uid;
    private String unionEvent;
    private String loginToken;
    /**
     * Milliseconds from System.currentTimeMillis, set when UserDao saved the row.
     */
    private long time;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnionEvent() {
        return unionEvent;
    }

    public void setUnionEvent(String unionEvent) {
        this.unionEvent = unionEvent;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
