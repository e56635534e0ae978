/*
 * Stand-in back end (not the real SDK server): the YSDK (应用宝) channel's login. It takes the QQ / WeChat
 * open id the YSDK stand-in handed out, keeps one account per open id, and issues an authorize code the
 * NaNo verification accepts. It does not check the token with Tencent.
 */
package com.dormezo.standin;

import static com.dormezo.standin.StandInServer.fail;
import static com.dormezo.standin.StandInServer.map;
import static com.dormezo.standin.StandInServer.ok;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class YsdkApi {

    private final Map<String, String> userIds = new ConcurrentHashMap<>();   // type_open_id -> user id
    private final AtomicInteger nextId = new AtomicInteger(50001);

    YsdkApi(StandInServer server) {
        server.route("/user/v1.0/ysdk_login", p -> {
            String type = p.getOrDefault("type", "");
            if (!"qq".equals(type) && !"wx".equals(type)) return fail("不支持的登录方式");
            if (p.getOrDefault("open_id", "").isEmpty() || p.getOrDefault("access_token", "").isEmpty()) {
                return fail("授权失败，请重试");
            }
            String name = "ysdk_" + type + "_" + p.get("open_id");
            String userId = userIds.computeIfAbsent(name, k -> String.valueOf(nextId.getAndIncrement()));
            String code = UUID.randomUUID().toString().replace("-", "");
            String accessToken = code + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
            server.authorizeCodes.put(code, map("user_id", userId, "user_name", name, "access_token", accessToken));
            return ok(map("authorize_code", code, "user_id", userId, "user_name", name, "nick_name", name));
        });
    }
}
