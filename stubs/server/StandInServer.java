/*
 * StandInServer: a plain stand-in for the doctor app's backend. It is NOT a rebuild of that backend
 * and runs none of its logic. Every request gets the JSON file that its path picks under DATA_DIR:
 *
 *   GET/POST /api/services/app/User/Login       -> DATA_DIR/api/services/app/User/Login.json
 *   /ms/api/users/ctarlParam/getType/A003        -> .../getType/A003.json, else .../getType.json
 *                                                   (a trailing id segment falls back to the path without it)
 *   /pay/rest?method=pay.account.detail          -> DATA_DIR/pay/rest/pay.account.detail.json
 *                                                   (a "method" query parameter picks the file in the path's folder)
 *   /files/...                                   -> DATA_DIR/files/... sent as it is (images and other files)
 *
 * When no file matches, the answer is 404 with an empty body. The host name of a request does not
 * matter. Each request is printed to stdout as it arrives: method, path, query, the headers that
 * matter, and the body.
 *
 * Run (JDK only): java stubs/server/StandInServer.java PORT DATA_DIR
 * It listens on the loopback address only.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class StandInServer {

    private static final String[] SHOWN_HEADERS = {"Authorization", "token", "Content-Type", "Cookie", "terminaltype"};
    private static final int MAX_PRINTED_BODY = 4000;

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java StandInServer.java PORT DATA_DIR");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path dataDir = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("StandInServer (stand-in of the app's backend) on http://127.0.0.1:" + port
                + ", answering from " + dataDir);
    }

    private static void handle(HttpExchange exchange, Path dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();

        StringBuilder log = new StringBuilder("--> ").append(exchange.getRequestMethod()).append(' ').append(path);
        if (query != null) log.append('?').append(query);
        for (String name : SHOWN_HEADERS) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null) log.append("\n    ").append(name).append(": ").append(value);
        }
        if (body.length > 0) log.append("\n    ").append(printable(body));

        Path file = resolve(dataDir, path, query);
        if (file == null) {
            log.append("\n<-- 404");
            print(log);
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] answer = Files.readAllBytes(file);
        String type;
        if (file.getFileName().toString().endsWith(".json")) {
            type = "application/json; charset=utf-8";
        } else {
            type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
            if (type == null) type = "application/octet-stream";
        }
        log.append("\n<-- 200 ").append(dataDir.relativize(file));
        print(log);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The file that answers the path, or null. */
    private static Path resolve(Path dataDir, String path, String query) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (s.equals("..") || s.equals(".")) return null;
            segments.add(s);
        }
        if (segments.isEmpty()) return null;
        if (segments.get(0).equals("files")) {
            return existing(dataDir.resolve(String.join("/", segments)));
        }
        String method = queryParameter(query, "method");
        if (method != null && !method.contains("/") && !method.startsWith(".")) {
            return existing(dataDir.resolve(String.join("/", segments)).resolve(method + ".json"));
        }
        Path file = existing(dataDir.resolve(String.join("/", segments) + ".json"));
        if (file == null && segments.size() > 1) {
            file = existing(dataDir.resolve(String.join("/", segments.subList(0, segments.size() - 1)) + ".json"));
        }
        return file;
    }

    private static Path existing(Path file) {
        return Files.isRegularFile(file) ? file : null;
    }

    private static String queryParameter(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    /** The body as text; bytes that are not printable (file parts of uploads) shown as '.'. */
    private static String printable(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length() && sb.length() < MAX_PRINTED_BODY; i++) {
            char c = text.charAt(i);
            if (c == '\r') continue;
            sb.append(c == '\n' || c == '\t' || (c >= ' ' && c != '\uFFFD' && c != 0x7f) ? c : '.');
        }
        if (text.length() > MAX_PRINTED_BODY) sb.append(" ... (").append(body.length).append(" bytes)");
        return sb.toString().replace("\n", "\n    ");
    }

    private static synchronized void print(CharSequence text) {
        System.out.println(text);
        System.out.flush();
    }
}
