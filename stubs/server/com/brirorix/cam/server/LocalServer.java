/*
 * Stand-in for the servers the app talks to: the app's own coupon server, the hyperlocal ad server
 * and the Belmetix stats server. None of them can be had here, so this small HTTP server on
 * 127.0.0.1 answers their requests from its own data. It is not part of the app.
 *
 * start() points the app at it: the system property "cam.server" is read by the app's HttpClient
 * in place of the scheme and host of its URLs, and http.proxyHost/http.proxyPort send the plain-http
 * requests of the ad and stats libraries here. Routes dispatch on the original host (when known)
 * and the path; every request is recorded.
 */
package com.brirorix.cam.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalServer {

    public interface Route {
        Reply handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final byte[] body;
        /** The path as sent, not yet percent-decoded. */
        public String rawPath;

        Request(String method, String host, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            parse(query);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                // The form body is parsed after the query, so when a name appears in both, param()
                // returns the query's value.
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }

        /** The first value of a query or form parameter, or null. */
        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query);
        }
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Entry {
        final String host;
        final String path;
        final Route route;

        Entry(String host, String path, Route route) {
            this.host = host;
            this.path = path;
            this.route = route;
        }
    }

    private final HttpServer server;
    private final List<Entry> routes = new CopyOnWriteArrayList<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    private LocalServer() throws IOException {
        // Port 0 lets the system pick a free port; port() reads the bound port back from the
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
    }

    /** Starts a server on a free loopback port and points the app and its libraries at it. */
    public static LocalServer start() throws IOException {
        LocalServer local = new LocalServer();
        local.server.start();
        String port = Integer.toString(local.port());
        System.setProperty("cam.server", "http://127.0.0.1:" + port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        return local;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("cam.server");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Adds a route. host null matches any host; a path ending in '/' matches every path under it,
     * any other path matches exactly. The first route added that matches wins.
     */
    public LocalServer route(String host, String path, Route route) {
        routes.add(new Entry(host, path, route));
        return this;
    }

    /** Every request received so far, in order. */
    public List<Request> requests() {
        return requests;
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        // A request sent through http.proxyHost carries an absolute URI, so getHost() gives the
        // original host; a direct request falls back to the Host header.
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        // Drops any port so that routes compare the host name alone, e.g. "stats.pflexads.com:80"
        // becomes "stats.pflexads.com".
        if (host != null && host.contains(":")) host = host.substring(0, host.indexOf(':'));
        Request request = new Request(exchange.getRequestMethod(), host, uri.getPath(), uri.getRawQuery(),
                exchange.getRequestHeaders(), readAll(exchange.getRequestBody()));
        request.rawPath = uri.getRawPath();
        requests.add(request);
        Reply reply = Reply.text(404, "no route");
        try {
            for (Entry e : routes) {
                boolean hostOk = e.host == null || e.host.equalsIgnoreCase(host);
                boolean pathOk = e.path.endsWith("/") ? request.path.startsWith(e.path) : request.path.equals(e.path);
                if (hostOk && pathOk) {
                    reply = e.route.handle(request);
                    break;
                }
            }
        } catch (RuntimeException | IOException ex) {
            reply = Reply.text(500, String.valueOf(ex));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        // HttpExchange takes a length of -1 to mean no response body, so an empty reply is sent
        // without one.
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
