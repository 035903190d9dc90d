package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the app names: an HTTP server on port 80 and an HTTPS server on port 443
 * of the loopback address the hosts file gives the names (stubs/server/hosts, copied by setup.sh into
 * the build dir with that dir's own address; -Djdk.net.hosts.file), dispatching by Host header: the
 * backend hosts to {@link Backend}, every other host (and backend paths Backend does not serve) to
 * {@link Sites}. The key is the one setup.sh makes next to the trust store (-Djavax.net.ssl.trustStore),
 * or -Dstubserver.keystore.
 */
public class StubServer {
    static final String PASSWORD = "changeit";
    static final List<String> BACKEND_HOSTS = Arrays.asList("backend.example", "api.example", "browser-app.example");
    private static final String GLOBAL = "stubserver.servers";
    private static boolean started;
    /** Each request answered, as scheme://host followed by the raw path and query it asked; Backend.reset() clears it. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Starts both servers once. A second Robolectric sandbox (another class loader) takes the running servers over. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            HttpHandler handler = StubServer::dispatch;
            // The servers are JDK objects kept in the JVM-wide properties, so every class loader finds them.
            Object[] servers = (Object[]) System.getProperties().get(GLOBAL);
            if (servers == null) {
                // The loopback address the hosts file gives the names (127.0.0.1, or the build dir's own).
                InetAddress ip = InetAddress.getByName(BACKEND_HOSTS.get(0));
                HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                servers = new Object[]{http, https};
                for (Object o : servers) {
                    HttpServer s = (HttpServer) o;
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stubserver");
                        t.setDaemon(true);
                        // The app's crash handler (Bugly) must not see the server's own failures.
                        t.setUncaughtExceptionHandler((th, e) -> e.printStackTrace());
                        return t;
                    }));
                    s.createContext("/", handler);
                    s.start();
                }
                System.getProperties().put(GLOBAL, servers);
            } else {
                for (Object o : servers) {
                    ((HttpServer) o).removeContext("/");
                    ((HttpServer) o).createContext("/", handler);
                }
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening on " + InetAddress.getByName(BACKEND_HOSTS.get(0)) + " ports 80 and 443");
        Thread.currentThread().join();
    }

    static SSLContext sslContext() throws Exception {
        String store = System.getProperty("stubserver.keystore");
        if (store == null) {
            String trust = System.getProperty("javax.net.ssl.trustStore");
            store = new File(trust == null ? "target" : new File(trust).getParent(), "stub-keystore.p12").getPath();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        // The first provider: under Robolectric that is Conscrypt, which also breaks SunJSSE's set-up.
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void dispatch(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            requests.add((ex instanceof HttpsExchange ? "https://" : "http://") + host + ex.getRequestURI());
            boolean done = BACKEND_HOSTS.contains(host) && Backend.handle(ex, host, path);
            if (!done && !Sites.handle(ex, host, path)) {
                send(ex, 404, "text/plain", ("no page " + host + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Query and form parameters, URL-decoded; a key sent twice counts by its last value (body after query). */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(body);
            parse(body.toString(StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String query, Map<String, String> map) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.remove(key);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        // One byte range ("bytes=a-b" or "bytes=a-"), as a file server answers a downloader's probe.
        String range = ex.getRequestHeaders().getFirst("Range");
        if (status == 200 && range != null && range.matches("bytes=\\d+-\\d*") && body.length > 0) {
            String[] ends = range.substring(6).split("-", -1);
            int from = Math.min(Integer.parseInt(ends[0]), body.length - 1);
            int to = ends[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1]), body.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            status = 206;
            body = java.util.Arrays.copyOfRange(body, from, to + 1);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
