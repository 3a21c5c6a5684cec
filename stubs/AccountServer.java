// Stand-in for the app's account server, which can't be had: registers and logs in users, kept in memory while it runs.
// Start: java stubs/AccountServer.java [port]   (default 8080). The app finds it through -Dtabata.server=http://localhost:PORT/
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountServer {

    /** Registered users by name: {email, password, uid, created_at}. */
    private static final Map<String, String[]> users = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", AccountServer::handle);
        server.start();
        System.out.println("AccountServer listening on http://localhost:" + port + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String reply;
        synchronized (users) {
            reply = "register".equals(form.get("tag")) ? register(form) : login(form);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String register(Map<String, String> form) {
        String name = form.getOrDefault("name", ""), email = form.getOrDefault("email", "");
        for (String[] user : users.values()) {
            if (user[0].equals(email)) {
                return "{\"success\":0,\"error\":2}";
            }
        }
        if (users.containsKey(name)) {
            return "{\"success\":0,\"error\":3}";
        }
        String createdAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        users.put(name, new String[] {email, form.getOrDefault("password", ""), UUID.randomUUID().toString(), createdAt});
        return success(name);
    }

    private static String login(Map<String, String> form) {
        String name = form.get("name");
        String[] user = users.get(name);
        if (user == null || !user[1].equals(form.get("password"))) {
            return "{\"success\":0,\"error\":1}";
        }
        return success(name);
    }

    private static String success(String name) {
        String[] user = users.get(name);
        return "{\"success\":1,\"error\":0,\"uid\":" + quote(user[2]) + ",\"user\":{\"name\":" + quote(name)
                + ",\"email\":" + quote(user[0]) + ",\"created_at\":" + quote(user[3]) + "}}";
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
