// Stand-in of the account platform's server (the real one can't be had here). It checks each request's app and sign,
// keeps devices, platform accounts, orders and role events in memory, and answers from what it receives.
// Alone (port 18086): mvn -q -f stubs/pom.xml compile exec:java -Dexec.mainClass=stub.server.PlatformServer
// -Dexec.classpathScope=compile; tests start it in their own process.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

public class PlatformServer {
    public static final int PORT = 18086;
    // the apps registered at the platform: appID -> openKey
    private static final Map<String, String> APPS = Collections.singletonMap("10001", "3b7e91c04fd2a85e");

    // what the server recorded, for a test in the same process to read
    public static final List<String> devices = new ArrayList<>();            // ext of each activated device
    public static final Map<String, JSONObject> accounts = new HashMap<>();   // appID/openUserId -> account
    public static final Map<String, JSONObject> orders = new HashMap<>();     // platform orderNo -> order
    public static final List<Map<String, String>> roleEvents = new ArrayList<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", PlatformServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("platform server on localhost:" + (args.length > 0 ? args[0] : PORT));
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            checkSign(params);
            body = answer(exchange, params).toString();
        } catch (Refused e) {
            status = e.status;
            body = e.getMessage();
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = "bad request: " + e.getMessage();
        }
        System.out.println("platform server " + exchange.getRequestURI() + " -> " + status + " " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JSONObject answer(HttpExchange exchange, Map<String, String> p) throws Refused, JSONException {
        JSONObject ok = new JSONObject().put("status", "ok");
        switch (exchange.getRequestURI().getPath()) {
            case "/device/active":
                devices.add(p.get("ext"));
                return ok;
            case "/user/verify":
                for (String name : new String[]{"userId", "appCode", "token"}) {
                    if (p.get(name) == null || p.get(name).isEmpty()) {
                        throw new Refused(400, name + " is missing");
                    }
                }
                return ok;
            case "/user/login": {
                String key = p.get("appID") + "/" + p.get("openUserId");
                JSONObject account = accounts.get(key);
                if (account == null) {
                    String uid = String.valueOf(100001 + accounts.size());
                    account = new JSONObject().put("uid", uid).put("userName", "player" + uid).put("openId", md5(key))
                            .put("authState", "0").put("age", "0").put("birthday", "");
                    accounts.put(key, account);
                }
                return new JSONObject(account.toString()).put("token", UUID.randomUUID().toString());
            }
            case "/pay/order": {
                JSONObject order = new JSONObject(p.get("json"));
                String uid = order.optString("uid");
                if (accounts.entrySet().stream().noneMatch(a -> a.getKey().startsWith(p.get("appID") + "/")
                        && a.getValue().optString("uid").equals(uid))) {
                    throw new Refused(403, "no account " + uid);
                }
                if (Integer.parseInt(order.optString("amount", "0")) <= 0) {
                    throw new Refused(400, "amount must be above 0");
                }
                String orderNo = "YD" + System.currentTimeMillis() + orders.size();
                String notifyUrl = order.optString("callbackUrl");
                if (notifyUrl.isEmpty()) {
                    notifyUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pay/notify";
                }
                orders.put(orderNo, new JSONObject().put("cpOrderNo", order.getString("orderNo"))
                        .put("amount", order.getString("amount")).put("productNo", order.optString("productNo"))
                        .put("zoneId", order.opt("zoneId")).put("roleId", order.opt("roleId")).put("notifyUrl", notifyUrl));
                return new JSONObject().put("orderNo", orderNo).put("cpOrderNo", order.getString("orderNo"))
                        .put("notifyUrl", notifyUrl);
            }
            case "/role/report":
                roleEvents.add(p);
                return ok;
            default:
                throw new Refused(404, "unknown address");
        }
    }

    // where a json value is sent the sign covers appID, json, ext and the key; else the other values, keys sorted
    private static void checkSign(Map<String, String> p) throws Refused {
        String appID = p.containsKey("appID") ? p.get("appID") : p.get("appCode");
        String key = APPS.get(appID);
        if (key == null) {
            throw new Refused(403, "unknown app " + appID);
        }
        String sign;
        if (p.containsKey("json")) {
            sign = md5(appID + p.get("json") + p.get("ext") + key);
        } else {
            TreeMap<String, String> signed = new TreeMap<>(p);
            signed.remove("sign");
            sign = md5(signed.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                    .collect(Collectors.joining("&")) + key).substring(8, 24);
        }
        if (!sign.equals(p.get("sign"))) {
            throw new Refused(403, "wrong sign");
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Refused extends Exception {
        final int status;

        Refused(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }
}
