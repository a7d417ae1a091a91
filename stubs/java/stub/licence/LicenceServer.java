// Stand-in for the app's licence server, not part of the app: plain HTTP on 127.0.0.1. It serves
// what the unlock screen reads (the server URL text and /10/info.json with price and notice) and
// answers the payment-code check (/10/verify) and the unlock request (/10/unlock). It holds no
// payments and no unlocked devices, so it refuses every code and every device: the app stays locked.
// The app reaches it through its pref server_url, set to the address this prints.
package stub.licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class LicenceServer {
    private final HttpServer server;
    private final String price = "¥ 10.00";
    private final String notice = "付款后会得到一个支付码。在本页点“输入支付码解锁”，填入支付码即可在本机解锁高级功能。";

    /** Starts on {@code port} of the loopback address; 0 = a free port. */
    public static LicenceServer start(int port) throws IOException {
        return new LicenceServer(port);
    }

    private LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that pref server_url takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.endsWith("/10/server_url")) {
            // FetchInfoTask takes this text through Helpers.decodeText, which reads URL-safe Base64.
            send(exchange, 200, Base64.getUrlEncoder().withoutPadding().encodeToString(url().getBytes(StandardCharsets.UTF_8)));
        } else if (path.equals("/10/info.json")) {
            send(exchange, 200, "{\"price\":" + json(price) + ",\"notice\":" + json(notice) + "}");
        } else if (path.equals("/10/verify")) {
            send(exchange, 200, verify(query.get("device"), query.get("payment")));
        } else if (path.equals("/10/unlock")) {
            String device = query.get("device");
            send(exchange, 200, device == null || device.isEmpty()
                    ? reply("error", "缺少设备码")
                    : reply("none", "设备 " + device + " 没有解锁记录"));
        } else {
            send(exchange, 404, "not found");
        }
    }

    /** A code must be 20 or more letters and digits; no payment has any code, so a well-formed one fails. */
    private static String verify(String device, String payment) {
        if (device == null || device.isEmpty()) return reply("error", "缺少设备码");
        if (payment == null || !payment.matches("[0-9A-Za-z]{20,}")) return reply("error", "支付码格式不正确");
        return reply("fail", "没有与此支付码对应的付款");
    }

    private static String reply(String result, String message) {
        return "{\"result\":" + json(result) + ",\"message\":" + json(message) + "}";
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        LicenceServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }
}
