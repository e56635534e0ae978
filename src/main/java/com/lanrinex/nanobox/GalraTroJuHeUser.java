/*
 * Exposes the channel's user operations to the NaNoSDK layer by delegating each call to the
 * GalraTroJuHeSDK singleton, passing the activity given at construction. Building an instance runs
 * SDK initialisation with NaNoSDK's params. After a server login check with code 1, onPostAuth
 * passes the result to the channel.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.LoginResult;

public class GalraTroJuHeUser extends NaNoUserAdapter {

    /**
     * isSupportMethod answers only for these names; jumpToOtherGames is public but not listed.
     */
    private String[] supprotMethodStrings = {"login","logout","exit","submitExtraData"};

    private Activity mActivity;
    /**
     * Construction triggers channel init, so creating a second instance initialises again.
     */
    public GalraTroJuHeUser(Activity act) {
        mActivity = act;
        GalraTroJuHeSDK.getInstance().initSDK(NaNoSDK.getInstance().getSDKParams());
    }


    /**
     * Uses an exact, case-sensitive match, so "Login" returns false.
     */
    @Override
    public boolean isSupportMethod(String funName) {
        boolean ret = false;
        for (String str : supprotMethodStrings) {
            if (str.equals(funName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public void login() {
        GalraTroJuHeSDK.getInstance().login(mActivity);
    }

    @Override
    public void logout() {
        GalraTroJuHeSDK.getInstance().logout(mActivity);
    }

    @Override
    public void exit() {
        GalraTroJuHeSDK.getInstance().exitSDK(mActivity);
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        GalraTroJuHeSDK.getInstance().submitExtraData(mActivity, data);
    }

    public void jumpToOtherGames(){
        GalraTroJuHeSDK.getInstance().jumpToOtherGames();
    }

    @Override
    public void onPostAuth(int code, LoginResult loginResult) {
        super.onPostAuth(code, loginResult);
        // Only code 1 is forwarded to the channel, and every code still goes to super.
        if(code==1){
            GalraTroJuHeSDK.getInstance().onLoginRsp(loginResult);
        }
    }
}
