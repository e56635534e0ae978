/*
 * Stand-in back end (not the real emulator-check server): api/check_dev answers from the device
 * properties it is sent. Apps are known by app_id with their client secret; the request's sign is
 * checked (md5 of the sorted non-empty "k=v&..." without sign, then the secret). A device whose
 * properties look like an emulator gets {need_verify, is_emulator, rule_code, d_id, tips}; any other passes.
 */
package com.dormezo.standin;

import static com.dormezo.standin.StandInServer.map;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class MnqApi {

    /** app_id -> client secret (the app's NANO_APP_CLIENT_SECRET). */
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    /** d_id of the devices seen, by android_id + model. */
    private final Map<String, Integer> devices = new ConcurrentHashMap<>();
    private final AtomicInteger nextDeviceId = new AtomicInteger(1);

    MnqApi(StandInServer server) {
        secrets.put("2001", "nano_client_secret_demo");
        server.route("/api/check_dev", this::checkDev);
    }

    private Object checkDev(Map<String, String> p) {
        String secret = secrets.get(p.getOrDefault("app_id", ""));
        if (secret == null) return map("success", false, "msg", "app not found");
        TreeMap<String, String> signed = new TreeMap<>(p);
        signed.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(sb + secret).equals(p.get("sign"))) return map("success", false, "msg", "sign error");

        int dId = devices.computeIfAbsent(p.getOrDefault("android_id", "") + "/" + p.getOrDefault("model", ""),
                k -> nextDeviceId.getAndIncrement());
        int ruleCode = ruleCode(p);
        if (ruleCode == 0) {
            return map("success", true, "data", map("need_verify", false, "is_emulator", false, "rule_code", 0, "d_id", dId));
        }
        return map("success", true, "data", map("need_verify", true, "is_emulator", true, "rule_code", ruleCode,
                "d_id", dId, "tips", "检测到当前设备为模拟器，请使用手机进行游戏"));
    }

    /* the first emulator mark found in the reported properties, 0 when none */
    private static int ruleCode(Map<String, String> p) {
        String hardware = p.getOrDefault("hardware", "");
        if (hardware.matches("ttvm|nox|vbox|vbox86|android_x86|goldfish|ranchu")) return 1001;
        if (p.getOrDefault("flavor", "").matches(".*(vbox|sdk_gphone).*")) return 1002;
        if (p.getOrDefault("model", "").matches(".*(google_sdk|emulator|android sdk built for x86).*")) return 1003;
        if (p.getOrDefault("manufacturer", "").matches(".*(genymotion|netease).*")) return 1004;
        if (p.getOrDefault("board", "").matches(".*goldfish.*")) return 1005;
        if (p.getOrDefault("base_band", "").contains("1.0.0.0")) return 1006;
        if (p.containsKey("xiaoyao_app_count")) return 1007;
        return 0;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
