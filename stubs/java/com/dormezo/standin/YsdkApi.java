/*
 * Stand-in back end (not the real SDK server): the YSDK (应用宝) channel's login. It takes the QQ / WeChat
 * open id the YSDK stand-in handed out, keeps one account of AccountApi per open id, and issues its
 * access token and an authorize code the NaNo verification accepts. It does not check the token with Tencent.
 */
package com.dormezo.standin;

import static com.dormezo.standin.StandInServer.fail;

class YsdkApi {

    YsdkApi(StandInServer server) {
        server.route("/user/v1.0/ysdk_login", p -> {
            String type = p.getOrDefault("type", "");
            if (!"qq".equals(type) && !"wx".equals(type)) return fail("不支持的登录方式");
            if (p.getOrDefault("open_id", "").isEmpty() || p.getOrDefault("access_token", "").isEmpty()) {
                return fail("授权失败，请重试");
            }
            return AccountApi.of(server).channelLogin("ysdk_" + type + "_" + p.get("open_id"));
        });
    }
}
