/*
 * Stand-in back end (not the real SDK server): the media platform's settings, the media reports
 * (activation, register; answered {state, msg, data}) and the embedded H5 game config with a plain
 * page for its popup. Apps are known by app_id with the keys below; reports are checked against
 * their sign (md5 of the sorted "k=v&..." without sign/extra, then the app key).
 */
package com.dormezo.standin;

import static com.dormezo.standin.StandInServer.map;
import static com.dormezo.standin.StandInServer.ok;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaApi {

    private static final Map<StandInServer, MediaApi> INSTANCES = new WeakHashMap<>();

    /** app_id -> media report key (the app's ZK_APPKEY). */
    public final Map<String, String> appKeys = new ConcurrentHashMap<>();
    /** app_id -> the ad platform its settings name (sdk_tp). */
    public final Map<String, String> platforms = new ConcurrentHashMap<>();
    /** Reports accepted (sign checked), in order: "activation <sdk_tp>", "register <sdk_tp> <access_token>". */
    public final List<String> accepted = new CopyOnWriteArrayList<>();

    MediaApi(StandInServer server) {
        synchronized (INSTANCES) {
            INSTANCES.put(server, this);
        }
        appKeys.put("10001", "zk_app_key_demo");
        platforms.put("10001", "kuaishou");
        server.route("/settings/v1.1", this::settings);
        server.route("/event/v1.0/activation", p -> report("activation", p));
        server.route("/event/v1.0/register", p -> report("register", p));
        server.route("/cfg/embedded_h5game", p -> h5Config(server, p));
        server.route("/h5game/popup", p -> POPUP);
    }

    public static MediaApi of(StandInServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    private static Map<String, Object> state(int state, String msg, Object data) {
        return map("state", state, "msg", msg, "data", data);
    }

    /* the ad platform set up for the app, named for the channel (ad_id) it was asked for */
    private Object settings(Map<String, String> p) {
        String appId = p.getOrDefault("app_id", "");
        String platform = platforms.get(appId);
        if (platform == null) return state(0, "应用不存在", null);
        if (p.get("sign") == null) return state(0, "签名错误", null);
        return state(1, "success", map("sdk_tp", platform, "app_id", platform + "_" + appId,
                "app_name", "game_" + appId, "app_ch", p.getOrDefault("ad_id", "")));
    }

    private Object report(String event, Map<String, String> p) {
        String key = appKeys.get(p.getOrDefault("app_id", ""));
        if (key == null) return state(0, "应用不存在", null);
        Map<String, String> signed = new TreeMap<>(p);
        signed.remove("sign");
        signed.remove("extra");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(sb + key).equals(p.get("sign"))) return state(0, "签名错误", null);
        accepted.add(event + " " + p.get("sdk_tp") + ("register".equals(event) ? " " + p.get("access_token") : ""));
        return state(1, "success", null);
    }

    /* the popup shows on first login, on role creation and at level 5; the window is one day */
    private Object h5Config(StandInServer server, Map<String, String> p) {
        if (!appKeys.containsKey(p.getOrDefault("app_id", ""))) return StandInServer.fail("应用不存在");
        return ok(map("url", server.url() + "/h5game/popup", "new_days", 1, "event", map(
                "first_login", map("show", true, "stage", 1),
                "create_role", map("show", true, "stage", 2),
                "level_up_5", map("show", true, "stage", 3))));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String POPUP = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>小游戏</title></head><body>"
            + "<p id=\"level\">关卡</p><button onclick=\"send('little_game_finish', {result: 1})\">完成</button>"
            + "<script>function send(name, data) { ZKNSDK.postMessage(JSON.stringify({name: name, data: data})); }\n"
            + "function onLevel(r) { document.getElementById('level').innerText = '关卡 ' + r.level; }\n"
            + "send('little_game_init', {callback: 'onLevel'});</script></body></html>";
}
