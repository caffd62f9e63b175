// Stand-in for the app's school server (and the other outside servers): the HTTP server, routing and request log.
package com.prilavan.k12_p.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer {
    public static final int PORT = 8091;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    // a non-JSON answer (files, pages) or a JSON answer with another status
    public static class Raw {
        public final int status;
        public final String contentType;
        public final byte[] bytes;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public Raw(int status, String contentType, String text) {
            this(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    // one request the app sent, for tests
    public static class Recorded {
        public final String method, path;
        public final Map<String, String> params;
        public final String json;

        Recorded(Req r) {
            method = r.method;
            path = r.path;
            params = new LinkedHashMap<>(r.params);
            json = r.json == null ? null : r.json.toString();
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + (json == null ? "" : " " + json);
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static StubServer instance;
    private static volatile State state;
    private static final List<Recorded> requests = new CopyOnWriteArrayList<>();
    private static final AtomicLong reqIds = new AtomicLong();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    // Robolectric may load this class once per sandbox: the HttpServer lives once per JVM (in the system
    // properties) and the copy that called start() last answers.
    public static synchronized void start() {
        if (instance == null) {
            state = State.load();
            instance = new StubServer();
            StartRoutes.register(instance);
            FileRoutes.register(instance);
            MineRoutes.register(instance);
            XimalayaRoutes.register(instance);
            NoticeRoutes.register(instance);
            AlbumRoutes.register(instance);
            GrowUpRoutes.register(instance);
            TopicRoutes.register(instance); // after AlbumRoutes (shares its paths, see there)
            HealthRoutes.register(instance);
            // later areas: one line each, e.g. XxxRoutes.register(instance);
        }
        Map<Object, Object> jvm = System.getProperties();
        HttpServer http = (HttpServer) jvm.get("k12.stub.http");
        if (http != null && jvm.get("k12.stub.owner") == StubServer.class) return;
        if (http == null) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot bind 127.0.0.1:" + PORT, e);
            }
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            jvm.put("k12.stub.http", http);
        } else {
            http.removeContext("/");
        }
        http.createContext("/", instance::serve);
        jvm.put("k12.stub.owner", StubServer.class);
    }

    public static State state() {
        return state;
    }

    // seed state again and forget the logged requests (tests call it between tests)
    public static synchronized void reset() {
        state = State.load();
        requests.clear();
    }

    public static List<Recorded> requests() {
        return requests;
    }

    // the last request whose path ends with pathEnd, or null
    public static Recorded last(String pathEnd) {
        for (int i = requests.size() - 1; i >= 0; i--)
            if (requests.get(i).path.endsWith(pathEnd)) return requests.get(i);
        return null;
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    public Handler handler(String path) {
        return routes.get(path);
    }

    public void prefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    public static Map<String, Object> ok(Object... rtnData) {
        return okList(Arrays.asList(rtnData));
    }

    public static Map<String, Object> okList(List<?> rtnData) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rtnCode", 10000);
        m.put("result", "success");
        m.put("rtnData", new ArrayList<>(rtnData));
        return m;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rtnCode", code);
        m.put("result", msg);
        m.put("rtnData", new ArrayList<>());
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        try {
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), readAll(ex.getRequestBody()));
            requests.add(new Recorded(r));
            Handler h = routes.get(r.path);
            int best = 0;
            if (h == null)
                for (Map.Entry<String, Handler> e : prefixes.entrySet())
                    if (r.path.startsWith(e.getKey()) && e.getKey().length() > best) {
                        h = e.getValue();
                        best = e.getKey().length();
                    }
            if (h == null) {
                answer = new Raw(404, "text/plain", "no such path: " + r.path);
            } else {
                synchronized (StubServer.class) {
                    answer = h.handle(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Raw(500, "text/plain", String.valueOf(e));
        }
        Raw raw = answer instanceof Raw ? (Raw) answer
                : new Raw(200, "application/json;charset=UTF-8", GSON.toJson(answer));
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        ex.getResponseHeaders().set("X-Reqid", "stub" + reqIds.incrementAndGet());
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(raw.status, head ? -1 : raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(raw.bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on " + BASE);
        new CountDownLatch(1).await();
    }
}
