// Stand-in for the servers the app talks to (its API at AdManager.mirrorUrl, the privacy page,
// M3U list hosts, TMDB, the video hosts VideoResolver reads, the APK download), none of which can
// be had here. One HTTP server on loopback that answers from a data folder; no answer is in code.
//
// Data folder layout:
//   - a direct request for /p/q is answered from <data>/p/q;
//   - a proxied request (absolute URL, http.proxyHost pointing here) for http://host/p/q is
//     answered from <data>/host/p/q;
//   - with a query, "<file>?<query>" is tried before "<file>"; a folder answers with its "_index";
//   - "<file>.meta" (optional, may stand alone): an optional first line with the status code, then
//     "Name: value" header lines. "Content-Encoding: gzip" gzips the body when sent;
//   - no file and no .meta: 404.
// Every request is recorded (method, URI, headers, body) in `requests`.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public final class StubServer {

    /** One request as it reached the server. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String host, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** Header value by case-insensitive name, or null. */
        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }
    }

    public final File data;
    public final HttpServer server;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private StubServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts serving `data` on a free loopback port. */
    public static StubServer start(File data) throws IOException {
        return new StubServer(data, 0);
    }

    /** "http://<loopback>:<port>/": the base for direct requests (e.g. mirrorUrl = baseUrl() + "api/"). */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * Makes this server the JVM's HTTP proxy, so absolute http URLs reach it. https URLs are sent
     * the same way as plain http (there is no certificate for the hosts they name).
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection(p);
                }

                @Override
                protected int getDefaultPort() {
                    return 443;
                }
            });
        } catch (Error alreadySet) {
            // set once per JVM; the handler reads the proxy settings at each connection
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests whose path ends with `suffix`. */
    public List<Request> requestsTo(String suffix) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) if (r.path.endsWith(suffix)) found.add(r);
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        String query = uri.getRawQuery();
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(exchange.getRequestMethod(), host, path, query, headers, body));

        // Only the host, path and query choose the answer. The method, headers and body are
        // recorded but never read, so a GET and a POST to the same URL get the same file, where a
        // live server may answer them differently.
        File file = new File(host == null ? data : new File(data, host), path);
        if (query != null && (new File(file.getPath() + "?" + query).exists() || new File(file.getPath() + "?" + query + ".meta").exists())) {
            file = new File(file.getPath() + "?" + query);
        } else if (file.isDirectory()) {
            file = new File(file, "_index");
        }
        File meta = new File(file.getPath() + ".meta");
        int status = 200;
        boolean gzip = false;
        if (meta.isFile()) {
            for (String line : Files.readAllLines(meta.toPath(), StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (line.trim().matches("\\d{3}")) {
                    status = Integer.parseInt(line.trim());
                } else if (colon > 0) {
                    String name = line.substring(0, colon).trim();
                    String value = line.substring(colon + 1).trim();
                    exchange.getResponseHeaders().add(name, value);
                    gzip |= name.equalsIgnoreCase("Content-Encoding") && value.equalsIgnoreCase("gzip");
                }
            }
        } else if (!file.isFile()) {
            status = 404;
        }
        byte[] out = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        if (gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(zipped)) {
                z.write(out);
            }
            out = zipped.toByteArray();
        }
        boolean noBody = exchange.getRequestMethod().equals("HEAD") || status == 204 || status == 304;
        exchange.sendResponseHeaders(status, noBody || out.length == 0 ? -1 : out.length);
        if (!noBody && out.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    /**
     * Serves a data folder until stopped: `java stubserver.StubServer [dataDir] [port]` (defaults:
     * stubs/data, a free port). Prints the base URL; the app's mirror is that URL plus "api/".
     */
    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        StubServer s = new StubServer(dir, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving " + dir.getAbsolutePath() + " at " + s.baseUrl());
    }
}
