// Stand-in for the game's server, which can't be had here: a small HTTP server on this machine
// that answers the endpoints that the app calls from what it is sent, keeps the push reports
// that it is told and serves back the files that it keeps.
package gameserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class GameServer {
    private static final List<String> BLOCKED_WORDS = Arrays.asList("外挂", "cheat", "scam");
    public final List<Map<String, Object>> pushReports = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] reply;
        int status = 200;
        if (path.startsWith("/files/")) {
            reply = files.getOrDefault(path.substring("/files/".length()), new byte[0]);
            status = reply.length == 0 ? 404 : 200;
        } else {
            String token = exchange.getRequestHeaders().getFirst("token");
            Map<String, Object> answer = token == null || token.isEmpty()
                    ? response(401, "登录已失效，请重新登录", null)
                    : answer(path, body, token, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            reply = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> answer(String path, byte[] body, String token, String address) throws IOException {
        Map<String, Object> sent = path.equals("/review/image") ? null
                : gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
        switch (path) {
            case "/notification/setUmeng":
                sent.put("token", token);
                pushReports.add(sent);
                return response(200, "ok", null);
            case "/pay/wechat/create":
            case "/pay/alipay/create":
                boolean wechat = path.startsWith("/pay/wechat");
                Map<String, Object> order = new HashMap<>();
                order.put("orderId", (wechat ? "wx" : "ali") + System.nanoTime());
                order.put(wechat ? "prepayId" : "orderInfo", sent.get("productId") + ":" + sent.get("price"));
                return response(200, "ok", order);
            case "/review/text":
                String text = String.valueOf(sent.get("text"));
                for (String word : BLOCKED_WORDS) {
                    if (text.contains(word)) {
                        return response(400, "内容含有违规词：" + word, null);
                    }
                }
                return response(200, "ok", null);
            case "/review/image":
                if (ImageIO.read(new ByteArrayInputStream(body)) == null) {
                    return response(400, "图片无法识别", null);
                }
                String name = "review_" + System.nanoTime();
                files.put(name, body);
                Map<String, Object> kept = new HashMap<>();
                kept.put("remoteUrl", address + "/files/" + name);
                return response(200, "ok", kept);
            default:
                return response(404, "no such endpoint: " + path, null);
        }
    }

    private static Map<String, Object> response(int code, String msg, Object data) {
        Map<String, Object> response = new HashMap<>();
        response.put("code", code);
        response.put("msg", msg);
        response.put("data", data);
        return response;
    }
}
