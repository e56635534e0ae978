/*
 * Reports role login and level-up events by posting the caller's map to two game endpoints, and
 * tracks the last reported role level in the shared static pre_level. The callback is used only
 * for transport failures; responses are only logged. Login records the level before sending, while
 * level-up records it only after a response arrives.
 */
package com.galratro.core.httpServer;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RoleHttpHelper {

    /**
     * Public and static, so it is shared by all callers; it stays 0 until a map containing
     * role_level passes through changePreLevel.
     */
    public static int pre_level = 0;
    private RoleHttpHelper() {

    }

    private static RoleHttpHelper sInstance;

    public static RoleHttpHelper getInstance() {
        if (sInstance == null) {
            synchronized (RoleHttpHelper.class) {
                if (sInstance == null) {
                    sInstance = new RoleHttpHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 角色登录
     */
    public void reportRoleLogin(Map<String, Object> values, final UnionCallBack unionCallBack){
        String roleLoginUrl = "https://mapi.gamesdk.example/game/v1.0/role_login";
        //记录上次角色等级
        changePreLevel(values);
        HttpUtil.getInstance().post(roleLoginUrl,values, new Callback() {
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("role response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("role response body = " + body);
            }
        });
    }

    /**
     * 角色升级
     */
    public void reportRoleLevelUP(Map<String, Object> values, final UnionCallBack unionCallBack){
        String roleLevelUpUrl = "https://mapi.gamesdk.example/game/v1.0/role_lvlup";
        HttpUtil.getInstance().post(roleLevelUpUrl,values, new Callback() {
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("role response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("role response body = " + body);
                // Because the update happens only here, pre_level keeps the earlier level while
                // the request is in flight and is left unchanged if it fails. For example, after a
                // login at level 5, a level-up to 6 keeps pre_level at 5 until the server
                // responds.
                changePreLevel(values);
            }
        });
    }

    private void changePreLevel(Map<String, Object> values){
        if(values.containsKey("role_level")){
            // The cast unboxes the map value, so role_level must be stored as an Integer; a map
            // without the key leaves pre_level unchanged.
            pre_level = (int) values.get("role_level");
        }
    }


}
