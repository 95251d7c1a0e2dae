// Stand-in for the install-lookup server (GET /billing/link/installCall), not to be had here.
// It answers from a records file: one "packageName,channelId,kolName" line per package, '#' for
// comments. Run: java -cp <classes and Gson> installlookup.InstallLookupServer <port> <records>
package installlookup;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class InstallLookupServer {
    private final Map<String, String[]> records = new HashMap<>();
    private final HttpServer server;

    public InstallLookupServer(int port, Path recordsFile) throws IOException {
        for (String line : Files.readAllLines(recordsFile, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split(",", -1);
            if (!line.trim().isEmpty() && !line.trim().startsWith("#") && fields.length == 3) {
                records.put(fields[0].trim(), new String[]{fields[1].trim(), fields[2].trim()});
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/billing/link/installCall", this::handle);
    }

    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        String packageName = query.get("packageName");
        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        if (packageName == null || packageName.isEmpty()) {
            status = 400;
            envelope.put("c", 400);
            envelope.put("d", null);
            envelope.put("m", "packageName is required");
        } else {
            Map<String, Object> data = new LinkedHashMap<>();
            String[] record = records.get(packageName);
            data.put("hasRecord", record != null);
            if (record != null) {
                data.put("channelId", record[0]);
                data.put("kolName", record[1]);
            }
            envelope.put("c", 200);
            envelope.put("d", data);
            envelope.put("m", "success");
        }
        byte[] body = new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        InstallLookupServer lookupServer = new InstallLookupServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("install lookup server on " + lookupServer.start());
    }
}
