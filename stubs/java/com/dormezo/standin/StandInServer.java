/*
 * Stand-in back end (not the real SDK server): a small JDK HTTP server that answers the SDK's
 * endpoints from the state it keeps (a byte[] answer is sent as a PNG image). Each area of the SDK
 * registers its routes from its own class (see the constructor). It is a sign-in and billing
 * stand-in: orders stay unpaid unless a test's own Java call marks one paid.
 *
 * Start (port 8099, or the first argument): mvn -B -q compile exec:java -Dexec.mainClass=com.dormezo.standin.StandInServer
 */
package com.dormezo.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** Answers one request; the returned object is sent as JSON (a String is sent as it is). */
    public interface Handler {
        Object handle(Map<String, String> params) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Every request received, in order: its path under "_path" and its parameters. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** Authorize codes the account side issued at login: code -> {user_id, user_name, access_token}. */
    public final Map<String, Map<String, Object>> authorizeCodes = new ConcurrentHashMap<>();

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        new CoreApi(this);
        new NanoApi(this);
        new AccountApi(this);
        new PayApi(this);
        new UserCenterApi(this);
        new MediaApi(this);
        new H5Api(this);
        new MnqApi(this);
        new YsdkApi(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the {@code zk.server} setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The parameters of the last request to a path, or null. */
    public Map<String, String> last(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (path.equals(requests.get(i).get("_path"))) return requests.get(i);
            }
        }
        return null;
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", 1);
        reply.put("msg", "success");
        reply.put("data", data);
        return reply;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", 0);
        reply.put("msg", msg);
        return reply;
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        Map<String, String> logged = new LinkedHashMap<>(params);
        logged.put("_path", path);
        requests.add(logged);
        System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + path + " " + params);
        Handler handler = routes.get(path);
        int status = 200;
        String body = null;
        byte[] bytes = null;
        String type = "application/json; charset=utf-8";
        try {
            Object reply = handler == null ? null : handler.handle(params);
            if (handler == null) {
                status = 404;
                body = new Gson().toJson(fail("no such endpoint: " + path));
            } else if (reply instanceof byte[]) {
                bytes = (byte[]) reply;
                type = "image/png";
            } else if (reply instanceof String) {
                body = (String) reply;
                if (body.startsWith("<")) type = "text/html; charset=utf-8";
            } else {
                body = new Gson().toJson(reply);
            }
        } catch (Exception e) {
            status = 500;
            body = new Gson().toJson(fail(String.valueOf(e)));
        }
        if (bytes == null) bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        StandInServer server = start(port);
        System.out.println("stand-in back end on " + server.url() + " (set -Dzk.server=" + server.url() + ")");
    }
}
