/*
 * Stand-in back end (not the real SDK server): accounts, logins, SMS codes, phone bindings, passwords,
 * real names, the user centre and the login page's red-package line, answered from the state kept here.
 * SMS codes are random 4 digits (the screens submit a code once 4 digits are typed), printed with
 * System.out; tests read them with AccountApi.of(server).lastCode(phone). The user centre's items and
 * gifts point at a plain page and a plain icon served here, as do the SDK's own pages (FAQ, VIP, score, more games,
 * user agreement); tests may add gifts and set a user's score.
 */
package com.dormezo.standin;

import static com.dormezo.standin.StandInServer.fail;
import static com.dormezo.standin.StandInServer.map;
import static com.dormezo.standin.StandInServer.ok;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountApi {

    private static final Map<StandInServer, AccountApi> INSTANCES = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PHONE_ACCOUNT = "手机登录:";
    private static final String RELOGIN = "登录已失效，请重新登录";
    private static final byte[] PLAIN_ICON = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAAQklEQVR42u3PMQ0AAAgDsPlXgNthgZekRwU0nfSzCAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAhcLQ5aR1qe9Q69AAAAAElFTkSuQmCC");

    static class User {
        String id, name, password, phone, loginToken, nickName, realName, idCard;
        int score;
    }

    private final StandInServer server;
    private final Map<String, User> users = new ConcurrentHashMap<>();          // name -> user
    private final Map<String, User> accessTokens = new ConcurrentHashMap<>();   // access_token -> user
    private final Map<String, String> pendingCodes = new ConcurrentHashMap<>(); // phone -> unused code
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();    // phone -> last code sent
    private final Map<String, User> disbindCodes = new ConcurrentHashMap<>();   // disbind code -> user
    private final List<Map<String, Object>> gifts = new CopyOnWriteArrayList<>(); // the welfare page's gifts
    private int nextId = 10001;

    AccountApi(StandInServer server) {
        this.server = server;
        synchronized (INSTANCES) {
            INSTANCES.put(server, this);
        }
        User demo = create("demo_account_0001");   // the demo channel's fixed account
        demo.password = "demo_password";
        addGift("新手礼包");
        addGift("每日礼包");

        server.route("/user/v1.0/login", this::login);
        server.route("/user/v1.0/oauth_login", this::oauthLogin);
        server.route("/user/v1.0/register", p -> {
            String name = p.getOrDefault("user_name", "");
            if (name.isEmpty()) return fail("账号不能为空");
            if (users.containsKey(name)) return fail("账号已存在");
            if (p.getOrDefault("password", "").length() < 6) return fail("密码不能少于6位");
            User u = create(name);
            u.password = p.get("password");
            return ok(map("user_id", u.id, "user_name", u.name));
        });
        server.route("/user/v1.0/register_phone", p -> {
            String phone = p.get("phone");
            if (byPhone(phone) != null || users.containsKey(phone)) return fail("该手机号已注册");
            if (p.getOrDefault("password", "").length() < 6) return fail("密码不能少于6位");
            if (!useCode(phone, p.get("verify_code"))) return fail("验证码错误");
            User u = create(phone);
            u.password = p.get("password");
            u.phone = phone;
            return ok(map("user_id", u.id, "user_name", u.name));
        });
        server.route("/user/v1.0/register_info", p -> {
            String name;
            do {
                name = "zk" + (100000 + RANDOM.nextInt(900000));
            } while (users.containsKey(name));
            return ok(map("user_name", name, "password", random(8)));
        });
        server.route("/user/v1.0/send_sms", this::sendSms);
        server.route("/user/v1.0/bind_phone", p -> {
            User u = user(p);
            if (u == null) return fail(RELOGIN);
            String phone = p.get("phone");
            if (u.phone != null) return fail("账号已绑定手机");
            if (byPhone(phone) != null) return fail("该手机号已绑定其他账号");
            if (!useCode(phone, p.get("verify_code"))) return fail("验证码错误");
            u.phone = phone;
            return ok(null);
        });
        server.route("/user/v1.0/check_bind_phone", p -> {
            User u = user(p);
            return u == null ? fail(RELOGIN) : ok(map("is_bind_phone", u.phone != null));
        });
        server.route("/user/v1.0/unbind_phone", p -> {
            User u = user(p);
            if (u == null) return fail(RELOGIN);
            if (u.phone == null || !u.phone.equals(p.get("phone"))) return fail("手机号与绑定手机不一致");
            if (!useCode(u.phone, p.get("verify_code"))) return fail("验证码错误");
            String code = random(32);
            disbindCodes.put(code, u);
            return ok(map("disbind_code", code));
        });
        server.route("/user/v1.0/rebind_phone", p -> {
            User u = user(p);
            if (u == null) return fail(RELOGIN);
            String phone = p.get("phone");
            if (disbindCodes.get(p.getOrDefault("disbind_code", "")) != u || !String.valueOf(u.phone).equals(p.get("old_phone"))) {
                return fail("请先验证原手机号");
            }
            if (byPhone(phone) != null) return fail("该手机号已绑定其他账号");
            if (!useCode(phone, p.get("verify_code"))) return fail("验证码错误");
            disbindCodes.remove(p.get("disbind_code"));
            u.phone = phone;
            return ok(null);
        });
        server.route("/user/v1.0/set_password", p -> {
            User u = user(p);
            if (u == null) return fail(RELOGIN);
            if (u.password != null) return fail("已设置过密码");
            if (p.getOrDefault("password", "").length() < 6) return fail("密码不能少于6位");
            u.password = p.get("password");
            return ok(null);
        });
        server.route("/user/v1.0/reset_password", p -> {
            User u = user(p);
            if (u == null) return fail(RELOGIN);
            if (u.password == null || !u.password.equals(p.get("old_password"))) return fail("原密码错误");
            if (p.getOrDefault("new_password", "").length() < 6) return fail("密码不能少于6位");
            u.password = p.get("new_password");
            return ok(null);
        });
        server.route("/user/v1.0/find_password", p -> {
            User u = user(p);
            if (u == null) return fail(RELOGIN);
            if (u.phone == null || !u.phone.equals(p.get("phone"))) return fail("手机号与绑定手机不一致");
            return newPassword(u, p);
        });
        server.route("/user/v1.0/forget_password", p -> {
            User u = byPhone(p.get("phone"));
            if (u == null) return fail("该手机号未绑定账号");
            return newPassword(u, p);
        });
        server.route("/user/v1.0/user_center", p -> {
            User u = user(p);
            if (u == null) return fail(RELOGIN);
            return ok(map("user_id", u.id, "user_name", u.name,
                    "is_bind_phone", u.phone != null, "phone", u.phone == null ? "" : u.phone,
                    "pwd_resetable", u.password == null,
                    "is_bind_identity", u.idCard != null,
                    "identity", map("realname", u.realName == null ? "" : u.realName, "idcard", u.idCard == null ? "" : u.idCard),
                    "is_vip", false, "platform_score", u.score,
                    "ui", map("index", List.of(item("修改密码"), item("手机绑定"), item("实名认证"), item("找回密码")),
                            "gift", gifts, "show_platform_score", 1)));
        });
        server.route("/page/icon.png", p -> PLAIN_ICON);
        server.route("/page/item.html", p -> page(p.getOrDefault("title", "")));
        for (String[] page : new String[][] {{"faq", "常见问题"}, {"vip", "VIP 服务"}, {"score", "积分说明"},
                {"games", "更多游戏"}, {"yhxy", "用户协议"}}) {
            server.route("/page/" + page[0] + ".html", p -> page(page[1]));
        }
        server.route("/user/v1.0/certify", p -> {
            User u = user(p);
            if (u == null) return fail(RELOGIN);
            if (u.idCard != null) return fail("已实名认证，无需重复认证");
            String name = p.getOrDefault("name", "").trim();
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) return fail("请输入真实姓名");
            if (!isIdCard(p.get("idcard"))) return fail("身份证号码不正确");
            u.realName = name;
            u.idCard = p.get("idcard").toUpperCase();
            return ok(null);
        });
        server.route("/pilot/redpackage/notice", p -> ok(map("content",
                "1" + (3 + RANDOM.nextInt(7)) + "*****" + (1000 + RANDOM.nextInt(9000)) + "领取了<#FF0000>"
                        + (1 + RANDOM.nextInt(20)) + "." + (10 + RANDOM.nextInt(90)) + "元</#FF0000>红包")));
    }

    /** The AccountApi of a running stand-in server. */
    public static AccountApi of(StandInServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    /** Adds a gift to the user centre's welfare list. */
    public void addGift(String title) {
        gifts.add(item(title));
    }

    /** Sets an account's platform score. */
    public void setScore(String name, int score) {
        users.get(name).score = score;
    }

    /** The last SMS code sent to a phone (null if none). */
    public String lastCode(String phone) {
        return sentCodes.get(phone);
    }

    private Object login(Map<String, String> p) {
        String phone = p.get("phone");
        String token = p.get("login_token");
        String name = p.get("login_username");
        User u;
        if (token != null) {
            u = null;
            for (User each : users.values()) if (token.equals(each.loginToken)) u = each;
            if (u == null || (name != null && !name.equals(u.name)) || (name == null && (phone == null || !phone.equals(u.phone)))) {
                return fail(RELOGIN);
            }
        } else if (name != null) {
            u = users.get(name);
            if (u == null) return fail("账号不存在");
            if (u.password == null || !u.password.equals(p.get("login_password"))) return fail("密码错误");
        } else {
            if (phone == null || !phone.matches("^1[3-9]\\d{9}$")) return fail("手机号码不正确");
            if (!useCode(phone, p.get("verify_code"))) return fail("验证码错误");
            u = byPhone(phone);
            if (u == null) {
                u = create(users.containsKey(phone) ? phone + "_" + nextId : phone);
                u.phone = phone;
            }
        }
        return issue(u, name == null ? PHONE_ACCOUNT + phone : u.name);
    }

    private Object oauthLogin(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        String key = "wechat".equals(type) ? p.get("code") : "qphone".equals(type) ? p.get("access_token") : null;
        if (!"wechat".equals(type) && !"qphone".equals(type)) return fail("不支持的登录方式");
        if (key == null || key.isEmpty()) return fail("授权失败，请重试");
        String name = type + "_" + Integer.toHexString(key.hashCode());
        User u = users.get(name);
        if (u == null) {
            u = create(name);
            u.nickName = ("wechat".equals(type) ? "微信用户" : "一键登录用户") + name.substring(name.length() - 4);
        }
        return issue(u, u.name);
    }

    /* an account another channel vouches for (YSDK): made at its first login */
    Object channelLogin(String name) {
        User u = users.get(name);
        return issue(u == null ? create(name) : u, name);
    }

    private Object sendSms(Map<String, String> p) {
        String phone = p.get("phone");
        String event = p.getOrDefault("event", "");
        if (phone == null || !phone.matches("^1[3-9]\\d{9}$")) return fail("手机号码不正确");
        User owner = byPhone(phone);
        switch (event) {
            case "user_register":
                if (owner != null) return fail("该手机号已注册");
                break;
            case "phone_bind":
                if (owner != null) return fail("该手机号已绑定其他账号");
                break;
            case "phone_disbind":
                User u = user(p);
                if (u == null) return fail(RELOGIN);
                if (owner != u) return fail("手机号与绑定手机不一致");
                break;
            case "forgot_password":
                if (owner == null) return fail("该手机号未绑定账号");
                break;
            default:
                break;
        }
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        pendingCodes.put(phone, code);
        sentCodes.put(phone, code);
        System.out.println("[stand-in] sms to " + phone + " (" + event + "): " + code);
        return ok(null);
    }

    private Object newPassword(User u, Map<String, String> p) {
        if (p.getOrDefault("new_password", "").length() < 6) return fail("密码不能少于6位");
        if (!useCode(u.phone, p.get("verify_code"))) return fail("验证码错误");
        u.password = p.get("new_password");
        return ok(null);
    }

    /* a login: a new access token and authorize code (the code NaNo's verification accepts) */
    private Object issue(User u, String userName) {
        String accessToken = random(40);
        accessTokens.put(accessToken, u);
        String code = random(32);
        server.authorizeCodes.put(code, map("user_id", u.id, "user_name", userName, "access_token", accessToken));
        return ok(map("authorize_code", code, "user_id", u.id, "user_name", userName,
                "nick_name", u.nickName == null ? u.name : u.nickName, "login_token", u.loginToken));
    }

    private synchronized User create(String name) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.name = name;
        u.loginToken = random(32);
        users.put(name, u);
        return u;
    }

    /* the user of the request's access_token (and user_id, when sent) */
    private User user(Map<String, String> p) {
        User u = accessTokens.get(p.getOrDefault("access_token", ""));
        String uid = p.get("user_id");
        return u == null || (uid != null && !uid.isEmpty() && !uid.equals(u.id)) ? null : u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    private boolean useCode(String phone, String code) {
        return phone != null && code != null && pendingCodes.remove(phone, code);
    }

    private static String random(int length) {
        String chars = "0123456789abcdef";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    /* 18-digit ID number: format, birth date and check digit */
    private static boolean isIdCard(String id) {
        if (id == null || !id.matches("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$")) return false;
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weight[i];
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    private Map<String, Object> item(String title) {
        return map("title", title, "url", server.url() + "/page/item.html?title=" + URLEncoder.encode(title, StandardCharsets.UTF_8),
                "icon", server.url() + "/page/icon.png");
    }

    private static String page(String heading) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>" + heading + "</h3></body></html>";
    }
}
