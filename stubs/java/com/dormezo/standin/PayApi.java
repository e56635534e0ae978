/*
 * Stand-in back end (not the real SDK server): a billing stand-in. It creates orders for a logged-in
 * user and answers their state. It takes no money and every order stays unpaid: only a test's own Java
 * call, PayApi.of(server).markPaid(orderNo), marks one paid. Its pay page (/pay/h5) only says so.
 */
package com.dormezo.standin;

import static com.dormezo.standin.StandInServer.fail;
import static com.dormezo.standin.StandInServer.map;
import static com.dormezo.standin.StandInServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayApi {

    private static final Map<StandInServer, PayApi> INSTANCES = new WeakHashMap<>();

    static class Order {
        String orderNo, userId, productName;
        int totalCharge;
        volatile boolean paid;
    }

    private final StandInServer server;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();   // order_no -> order
    private final AtomicInteger nextNo = new AtomicInteger(1);

    PayApi(StandInServer server) {
        this.server = server;
        synchronized (INSTANCES) {
            INSTANCES.put(server, this);
        }
        server.route("/pay/v1.0/create_order", p -> {
            String userId = userId(p);
            if (userId == null) return fail("登录已失效，请重新登录");
            String type = p.getOrDefault("pay_type", "");
            if (!"10".equals(type) && !"20".equals(type)) return fail("不支持的支付方式");
            int charge;
            try {
                charge = Integer.parseInt(p.getOrDefault("total_charge", ""));
            } catch (NumberFormatException e) {
                charge = 0;
            }
            if (charge <= 0 || p.getOrDefault("product_id", "").isEmpty()) return fail("订单信息有误");
            Order o = new Order();
            o.orderNo = "ZK" + System.currentTimeMillis() + String.format("%04d", nextNo.getAndIncrement());
            o.userId = userId;
            o.productName = p.get("product_name");
            o.totalCharge = charge;
            orders.put(o.orderNo, o);
            return ok(map("order_no", o.orderNo, "total_charge", charge,
                    "pay_url", server.url() + "/pay/h5?order_no=" + o.orderNo));
        });
        server.route("/pay/v1.0/order_status", p -> {
            String userId = userId(p);
            if (userId == null) return fail("登录已失效，请重新登录");
            List<Object> list = new ArrayList<>();
            for (String no : p.getOrDefault("order_no", "").split(",")) {
                Order o = orders.get(no);
                if (o != null && o.userId.equals(userId)) {
                    list.add(map("order_no", o.orderNo, "pay_status", o.paid ? 1 : 0));
                }
            }
            return ok(map("orders", list));
        });
        server.route("/pay/h5", p -> {
            Order o = orders.get(p.getOrDefault("order_no", ""));
            if (o == null) return "<html><body>订单不存在</body></html>";
            return "<html><head><meta charset=\"utf-8\"></head><body>模拟收银台（stand-in）：订单 " + o.orderNo
                    + "，" + o.productName + "，" + String.format("%.2f", o.totalCharge / 100f)
                    + " 元。此处不收款，订单保持未支付，请返回。</body></html>";
        });
    }

    /** The PayApi of a running stand-in server. */
    public static PayApi of(StandInServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    /** For tests only: marks an order paid. Answers false when there is no such order. */
    public boolean markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) return false;
        o.paid = true;
        return true;
    }

    /* the user id the request's access_token was issued to at login */
    private String userId(Map<String, String> p) {
        String token = p.getOrDefault("access_token", "");
        for (Map<String, Object> user : server.authorizeCodes.values()) {
            if (token.equals(user.get("access_token"))) return String.valueOf(user.get("user_id"));
        }
        return null;
    }
}
