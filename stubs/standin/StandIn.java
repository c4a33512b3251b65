/*
 * The stand-in servers' shared host (the real servers are not reachable from here): one HTTPS server
 * on 127.0.0.1:443 and one HTTP server on 127.0.0.1:80, answering each request by its Host name, so
 * the code keeps calling the names it names (stubs/hosts maps them here; stubs/stub-keystore.p12 is
 * the key, which the JVM is given as its trust store). Files put here are served on any host, with
 * HTTP Range; a reversed range (its last byte before its first) is ignored, as HTTP allows, and
 * the whole file is sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {
    /** One stand-in's answers. */
    public interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    private static final Map<String, Handler> hosts = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Bytes a file answer sends per 10 ms; 0 sends at once. */
    public static volatile int throttle;
    /** True sends files without their length (chunked), as a streaming server does. */
    public static volatile boolean unknownLength;
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", StandIn::dispatch);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        started = true;
    }

    public static void host(String name, Handler handler) {
        hosts.put(name, handler);
    }

    public static void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            byte[] file = files.get(ex.getRequestURI().getPath());
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            Handler handler = hosts.get(host);
            if (file != null) {
                serveFile(ex, file);
            } else if (handler != null) {
                handler.handle(ex);
            } else {
                send(ex, 404, "no stand-in for " + host + ex.getRequestURI());
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, byte[] file) throws Exception {
        long start = 0, end = file.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        String[] ends = range != null && range.startsWith("bytes=") ? range.substring(6).split("-", -1) : null;
        if (ends != null && (ends[1].isEmpty() || Long.parseLong(ends[1]) >= Long.parseLong(ends[0]))) {
            start = Long.parseLong(ends[0]);
            end = ends[1].isEmpty() ? end : Math.min(end, Long.parseLong(ends[1]));
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                send(ex, 416, "");
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, unknownLength ? 0 : end - start + 1);
        OutputStream out = ex.getResponseBody();
        for (long at = start; at <= end; ) {
            int n = (int) Math.min(end - at + 1, throttle > 0 ? throttle : end - at + 1);
            out.write(file, (int) at, n);
            out.flush();
            at += n;
            if (throttle > 0) {
                Thread.sleep(10);
            }
        }
    }

    /** The request's query and form body, decoded. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    public static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            ex.getResponseBody().write(out);
        }
    }
}
