/*
 * Stand-in for the settings (update-check) server that ADQBaseRequestService POSTs to; the real one
 * cannot be had here. Listens on 127.0.0.1, reads the urlencoded form field "params" (the JSON of
 * ADQBaseParamsObject) and the XADS-* headers, and answers the ADQBasePropertyObject JSON it was
 * started with (200, application/json); 400 when params is missing or is not a JSON object.
 *
 * Start:  java stubs/UpdateServer.java PORT PROPERTY_JSON_FILE
 *         e.g. java stubs/UpdateServer.java 0 stubs/update-property.json  (0 = any free port)
 * It prints the bound port on its first line, then one line per request.
 * In-process (tests): HttpServer s = UpdateServer.start(0, json); ... s.getAddress().getPort(); s.stop(0);
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpdateServer {

    public static void main(String[] args) throws IOException {
        String json = Files.readString(Path.of(args[1]));
        HttpServer server = start(Integer.parseInt(args[0]), json);
        System.out.println(server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), answering json to valid requests. */
    public static HttpServer start(int port, String json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, json));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, String json) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String params = formField(body, "params");
        boolean ok = params != null && params.trim().startsWith("{") && params.trim().endsWith("}");
        byte[] answer = (ok ? json : "params missing or not a JSON object").getBytes(StandardCharsets.UTF_8);
        int status = ok ? 200 : 400;

        exchange.getResponseHeaders().set("Content-Type", ok ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(answer);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " agentkey=" + exchange.getRequestHeaders().getFirst("XADS-AGENTKEY")
                + " device1=" + exchange.getRequestHeaders().getFirst("XADS-DEVICE1")
                + " version=" + exchange.getRequestHeaders().getFirst("XADS-VERSION")
                + " params=" + params + " -> " + status);
    }

    /** Value of one field of an application/x-www-form-urlencoded body, or null. */
    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
