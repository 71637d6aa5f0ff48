package stubs;

// Stands in for the institute's API server, which can't be had here. A small JDK-only HTTP server:
// every reply is built from api-data.tsv beside this file, filtered by the form fields the app
// posts, and the files under files/ are served by the names that its "files" table gives them.
// Alone, from the project root: java stubs/ApiServer.java 8080 (listens on 127.0.0.1).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    static final Path DIR = Paths.get("stubs");

    final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    final HttpServer server;

    public ApiServer(int port) throws IOException {
        // "= name<TAB>column..." starts a table; each following line is one row of it
        String[] columns = null;
        for (String line : Files.readAllLines(DIR.resolve("api-data.tsv"), UTF_8)) {
            String[] cells = line.split("\t", -1);
            if (line.startsWith("= ")) {
                columns = cells;
                tables.put(cells[0].substring(2), new ArrayList<>());
            } else if (!line.isEmpty()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i < columns.length; i++) {
                    row.put(columns[i], cells[i - 1]);
                }
                tables.get(columns[0].substring(2)).add(row);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(Integer.parseInt(args[0]));
        System.out.println("API stand-in on http://127.0.0.1:" + args[0]);
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        // Routed on the last two path segments: .../api/<table> or .../images|mp3/<name>
        String[] path = exchange.getRequestURI().getPath().split("/");
        String name = path[path.length - 1], folder = path.length > 1 ? path[path.length - 2] : "";
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (folder.equals("images") || folder.equals("mp3")) {
            for (Map<String, String> file : select("files", Map.of("name", name))) {
                body = Files.readAllBytes(DIR.resolve("files").resolve(file.get("file")));
                type = folder.equals("mp3") ? "audio/mpeg" : "image/png";
            }
        } else if (folder.equals("api") && tables.containsKey(name)) {
            List<String> rows = new ArrayList<>();
            for (Map<String, String> row : select(name, form(exchange))) {
                rows.add(json(row));
            }
            // about-us and acknowledgement answer one object, the rest an array
            String data = name.equals("about-us") || name.equals("acknowledgement") ? rows.get(0) : "[" + String.join(",", rows) + "]";
            String url = name.equals("get-subcategory")
                    ? ",\"URL\":" + quote("http://" + exchange.getRequestHeaders().getFirst("Host") + "/app/public/images/") : "";
            body = ("{\"message\":\"success\"" + url + ",\"data\":" + data + "}").getBytes(UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** The table's rows whose columns equal every field of the filter that the table has. */
    List<Map<String, String>> select(String table, Map<String, String> filter) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : tables.get(table)) {
            boolean match = true;
            for (Map.Entry<String, String> field : filter.entrySet()) {
                match &= !row.containsKey(field.getKey()) || row.get(field.getKey()).equals(field.getValue());
            }
            if (match) {
                rows.add(row);
            }
        }
        return rows;
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return form;
    }

    static String json(Map<String, String> row) {
        List<String> fields = new ArrayList<>();
        for (Map.Entry<String, String> field : row.entrySet()) {
            fields.add(quote(field.getKey()) + ":" + quote(field.getValue()));
        }
        return "{" + String.join(",", fields) + "}";
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\');
            }
            out.append(c);
        }
        return out.append('"').toString();
    }
}
