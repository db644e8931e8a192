// Stand-in for the game's backend server: a local HTTP server that answers the SDK's calls from
// what they send and records every request.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class BackendStandIn {
    /** One request: its path and its fields (the decoded json_data, else the form and query fields). */
    public static final class Recorded {
        public final String path;
        public final JSONObject fields;

        Recorded(String path, JSONObject fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    private final String productKey;
    private final List<Recorded> requests = new CopyOnWriteArrayList<Recorded>();
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private final AtomicInteger orders = new AtomicInteger();
    private volatile boolean stopCreateRole;
    private volatile String stopCreateTime;
    private volatile long roleCreateTime;
    private volatile long systemCreateTime;
    private HttpServer server;

    public BackendStandIn(String productKey) {
        this.productKey = productKey;
    }

    /** Starts listening on an ephemeral port and returns the base URL, http://127.0.0.1:port. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received so far, oldest first. */
    public List<Recorded> requests() {
        return requests;
    }

    /** Later calls to path are answered with json instead of the built answer. */
    public void setAnswer(String path, String json) {
        answers.put(path, json);
    }

    /** Later logins answer that the user may create no more roles, since time. */
    public void setStopCreateRole(boolean stop, String time) {
        stopCreateRole = stop;
        stopCreateTime = time;
    }

    /** Later checkInfo calls answer with these role and system create times. */
    public void setCreateTimes(long role, long system) {
        roleCreateTime = role;
        systemCreateTime = system;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(exchange);
        } catch (Exception e) {
            answer = reply(false, 500, e.toString(), new JSONObject());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JSONObject fields = new JSONObject(form);
        String jsonData = form.get("json_data");
        boolean signOk = true;
        if (jsonData != null) {
            // Signed call: sign = MD5 of the sorted fields and the product key.
            signOk = md5Upper("json_data=" + jsonData + "&product_code=" + form.get("product_code")
                    + "&" + productKey).equals(form.get("sign"));
            if (signOk) {
                fields = decode(jsonData);
            }
        }
        requests.add(new Recorded(path, fields));
        if (!signOk) {
            return reply(false, 1001, "sign error", null);
        }
        if (answers.containsKey(path)) {
            return answers.get(path);
        }
        JSONObject data = new JSONObject();
        if (path.equals("/v2/users/checkLogin")) {
            data.put("uid", fields.opt("uid")).put("user_name", fields.opt("user_name"))
                    .put("token", fields.opt("token")).put("stop_create_role", stopCreateRole)
                    .put("stop_create_time", stopCreateTime);
        } else if (path.equals("/v2/sys/checkInfo")) {
            data.put("sysInfo", new JSONObject().put("createTime", systemCreateTime))
                    .put("roleInfo", new JSONObject().put("createTime", roleCreateTime))
                    .put("channelTips", "本服已停止创建角色");
        } else if (path.equals("/v1/order/orderpay")) {
            data.put("order_id", "QK" + orders.incrementAndGet()).put("cp_order_id", fields.opt("cp_order_id"));
        }
        return reply(true, 0, "ok", data);
    }

    private static String reply(boolean status, int code, String message, JSONObject data) {
        try {
            return new JSONObject().put("status", status).put("code", code).put("message", message)
                    .put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64, then DES/ECB/PKCS5Padding with the product key, then JSON. */
    private JSONObject decode(String jsonData) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(productKey.getBytes(), "DES"));
        return new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(jsonData))));
    }

    private static String md5Upper(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes());
        return String.format("%032X", new BigInteger(1, d));
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
