// Stand-in for the school server the app talks to: one small HTTP server on this machine. It routes by path,
// answers from seeded data (Store) and from what the app posts. Hard-coded hosts reach it as an HTTP proxy.
package schoolserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class SchoolServer {

    /** The port the app's settings file names. */
    public static final int PORT = 18765;

    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** One request: method, path, query and form parameters, raw body. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;
        /** The body's bytes as sent (uploaded files). */
        public byte[] bytes;
        /** Headers a route adds to its answer (e.g. the session cookie). */
        public final Map<String, String> replyHeaders = new LinkedHashMap<>();

        Req(String method, String path, String query, String body, String contentType) {
            this.method = method;
            this.path = path;
            this.body = body;
            parse(query, params);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(body, params);
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The value, or fallback when it is missing or empty (or "null": the app's HttpManager sends unset values so). */
        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? fallback : v;
        }

        private static void parse(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    public final Store store = new Store();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer http;
    /** Takes the public port's connections and hands them to http (see RequestLineFront). */
    private RequestLineFront front;
    private static SchoolServer running;

    public SchoolServer() {
        StartRoutes.register(this);
        NoticeRoutes.register(this);
        FeedbackRoutes.register(this);
        ScoreRoutes.register(this);
        BillRoutes.register(this);

        AccountRoutes.register(this);

        HomeRoutes.register(this);

        CourseRoutes.register(this);

        ExamRoutes.register(this);

        TeacherExamRoutes.register(this);

        FaqRoutes.register(this);

        SignRoutes.register(this);

        ClassroomRoutes.register(this);

        PrepareRoutes.register(this);

        EducateRoutes.register(this);

        PayRoutes.register(this);

        LiveRoutes.register(this);

        SyllabusRoutes.register(this);
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    /** The route registered so far for a path, null when none: a later route that serves part of a path hands on to it. */
    Route registered(String path) {
        return routes.get(path);
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port). */
    public SchoolServer start(int port) throws IOException {
        front = new RequestLineFront(port);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool()); // a fixed few threads starve when clients hold connections
        http.start();
        front.forwardTo(http.getAddress().getPort());
        return this;
    }

    public int port() {
        return front.port();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (front != null) try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        Req req = null;
        String type = "application/json; charset=utf-8";
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            // callers that join "base/" and "/path" send "//path"
            req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath().replaceAll("/{2,}", "/"), ex.getRequestURI().getRawQuery(),
                    body, ex.getRequestHeaders().getFirst("Content-Type"));
            req.bytes = raw;
            Route r = routes.get(req.path);
            Object answer;
            if (r == null) {
                status = 404;
                System.err.println("school server: no route for " + req.path);
                answer = Store.map("code", "0", "msg", "no such path: " + req.path);
            } else {
                answer = r.handle(req);
            }
            if (answer instanceof byte[]) { // a stored file
                type = "application/octet-stream";
                out = (byte[]) answer;
            } else if (answer instanceof String) {
                String s = (String) answer;
                if (s.startsWith("<")) type = "text/html; charset=utf-8";
                out = s.getBytes(StandardCharsets.UTF_8);
            } else {
                out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            System.err.println("school server: " + (req == null ? "" : req.path) + ": " + e);
            out = JSON.toJSONString(Store.map("code", "0", "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        // a download asks for a part of a file: "bytes=from-" or "bytes=from-to"
        String range = ex.getRequestHeaders().getFirst("Range");
        if (status == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-'))), to = out.length - 1;
            if (!range.endsWith("-")) to = Math.min(to, Integer.parseInt(range.substring(range.indexOf('-') + 1)));
            ex.getResponseHeaders().set("Content-Range", from > to ? "bytes */" + out.length : "bytes " + from + "-" + to + "/" + out.length);
            status = from > to ? 416 : 206;
            out = from > to ? new byte[0] : Arrays.copyOfRange(out, from, to + 1);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (req != null) req.replyHeaders.forEach(ex.getResponseHeaders()::set);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The app's signature: MD5 of the text as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server on PORT unless one already listens there (tests call this once per JVM). */
    public static synchronized SchoolServer startOnce() throws IOException {
        if (running == null) {
            try {
                running = new SchoolServer().start(PORT);
            } catch (BindException alreadyUp) {
                return null;
            }
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        SchoolServer s = new SchoolServer().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("school server stand-in on 127.0.0.1:" + s.port());
    }
}
