// Backend stand-in: a small HTTP/1.1 server core standing in for the backend's web hosts (replies carry their own reason phrase).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JDK's com.sun.net.httpserver always writes its own reason phrase, but the app shows the phrase
 * of error replies (e.g. "Duplicate cemetery."), so this core writes the status line itself.
 */
final class Http {
    static final java.nio.charset.Charset ISO = StandardCharsets.ISO_8859_1, UTF8 = StandardCharsets.UTF_8;

    interface Handler { Reply handle(Req r) throws Exception; }

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Handler handler;
    private final String name;
    private volatile boolean closed;

    Http(int port, String name, Handler handler) throws IOException {
        this.name = name;
        this.handler = handler;
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, name); t.setDaemon(true); return t; });
        pool.execute(this::acceptLoop);
    }

    int port() { return socket.getLocalPort(); }

    void stop() {
        closed = true;
        try { socket.close(); } catch (IOException ignored) { }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (closed) return;
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (!closed) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                // The app puts some query values in unencoded (cemetery_name), so the target may hold spaces.
                int a = line.indexOf(' '), b = line.lastIndexOf(' ');
                // A request line without separate method, target and version closes the connection
                // with no reply, where an HTTP server would answer 400 Bad Request.
                if (a < 0 || b <= a) return;
                String[] rl = {line.substring(0, a), line.substring(a + 1, b).trim().replace(" ", "%20"), line.substring(b + 1)};
                Map<String, List<String>> headers = new LinkedHashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int c = h.indexOf(':');
                    if (c > 0) headers.computeIfAbsent(h.substring(0, c).trim().toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(h.substring(c + 1).trim());
                }
                Req r = new Req(rl[0].toUpperCase(Locale.ROOT), rl[1], headers, port());
                if ("100-continue".equalsIgnoreCase(r.header("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO));
                    out.flush();
                }
                r.body = readBody(in, r);
                Reply reply;
                try {
                    reply = handler.handle(r);
                } catch (Fail f) {
                    reply = Reply.error(f.status, f.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = Reply.error(500, "Server error: " + e.getClass().getSimpleName());
                }
                System.out.println("[" + name + "] " + r.method + " " + r.target + " " + reply.status);
                boolean close = "close".equalsIgnoreCase(r.header("connection")) || "HTTP/1.0".equals(rl[2]);
                write(out, r, reply, close);
                if (close) return;
            }
        } catch (IOException ignored) {
        }
    }

    private static void write(OutputStream out, Req r, Reply reply, boolean close) throws IOException {
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(reply.status).append(' ')
                .append(reply.reason.replaceAll("[\\r\\n]", " ")).append("\r\n");
        if (reply.type != null) h.append("Content-Type: ").append(reply.type).append("\r\n");
        for (Map.Entry<String, String> e : reply.headers.entrySet()) h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        h.append("Content-Length: ").append(reply.body.length).append("\r\n");
        h.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
        out.write(h.toString().getBytes(UTF8));
        if (!r.method.equals("HEAD")) out.write(reply.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1; ) {
            if (c == '\n') {
                byte[] a = b.toByteArray();
                int n = a.length > 0 && a[a.length - 1] == '\r' ? a.length - 1 : a.length;
                return new String(a, 0, n, ISO);
            }
            b.write(c);
        }
        return b.size() == 0 ? null : b.toString(ISO);
    }

    private static byte[] readBody(InputStream in, Req r) throws IOException {
        if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) break;
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    // Trailer fields after the last chunk are read and dropped, so they never
                    // reach the request's headers.
                    while (true) { String t = readLine(in); if (t == null || t.isEmpty()) break; }
                    break;
                }
                b.write(in.readNBytes(n));
                readLine(in);
            }
            return b.toByteArray();
        }
        String len = r.header("content-length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len.trim()));
    }

    /** An error reply: status plus the reason phrase the app may show. */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String reason) { super(reason); this.status = status; }
    }

    static final class Req {
        final String method, target, path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, List<String>> headers;
        final int localPort;
        byte[] body = new byte[0];
        private Multipart form;

        Req(String method, String target, Map<String, List<String>> headers, int localPort) {
            this.method = method;
            this.target = target;
            this.headers = headers;
            this.localPort = localPort;
            int q = target.indexOf('?');
            path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) for (String kv : target.substring(q + 1).split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                query.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
            }
        }

        String header(String name) {
            List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String q(String name) { return query.get(name); }

        int qi(String name, int def) {
            try { return Integer.parseInt(query.get(name).trim()); } catch (Exception e) { return def; }
        }

        /** Scheme and host the client used, for URLs this server hands out. */
        String base() {
            String host = header("host");
            return "http://" + (host == null ? "127.0.0.1:" + localPort : host);
        }

        JsonObject json() {
            String t = new String(body, UTF8).trim();
            if (t.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(t);
            if (!e.isJsonObject()) throw new Fail(400, "Expected a JSON object.");
            return e.getAsJsonObject();
        }

        /** Form fields of a multipart, url-encoded or JSON body. */
        Multipart form() {
            if (form != null) return form;
            String type = header("content-type");
            type = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (type.startsWith("multipart/")) form = Multipart.parse(body, header("content-type"));
            else {
                form = new Multipart();
                if (type.contains("json")) {
                    for (Map.Entry<String, JsonElement> e : json().entrySet())
                        if (!e.getValue().isJsonNull()) form.fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                } else {
                    for (String kv : new String(body, UTF8).split("&")) {
                        int e = kv.indexOf('=');
                        if (e > 0) form.fields.put(decode(kv.substring(0, e)), decode(kv.substring(e + 1)));
                    }
                }
            }
            return form;
        }

        /** The user_id claim of "authorization: Bearer: <jwt>" (signature not checked); null for "Bearer: null" or none. */
        String userId() {
            String a = header("authorization");
            if (a == null) return null;
            a = a.trim();
            if (a.regionMatches(true, 0, "Bearer", 0, 6)) a = a.substring(6);
            if (a.startsWith(":")) a = a.substring(1);
            String[] p = a.trim().split("\\.");
            if (p.length < 2) return null;
            try {
                JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), UTF8)).getAsJsonObject();
                JsonElement u = claims.get("user_id");
                String id = u == null || u.isJsonNull() ? null : u.getAsString();
                return id == null || id.isEmpty() || id.equals("null") ? null : id;
            } catch (Exception e) {
                return null;
            }
        }

        static String decode(String s) {
            try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
        }
    }

    static final class Reply {
        final int status;
        final String reason, type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String reason, String type, byte[] body) {
            this.status = status;
            this.reason = reason == null ? phrase(status) : reason;
            this.type = type;
            this.body = body == null ? new byte[0] : body;
        }

        Reply header(String k, String v) { headers.put(k, v); return this; }

        static Reply json(int status, JsonElement e) {
            return new Reply(status, null, "application/json; charset=utf-8", Store.GSON.toJson(e).getBytes(UTF8));
        }

        static Reply bytes(String type, byte[] data) { return new Reply(200, null, type, data); }

        static Reply error(int status, String reason) {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("error", reason);
            return new Reply(status, reason, "application/json; charset=utf-8", Store.GSON.toJson(o).getBytes(UTF8));
        }

        /** Handler results: a Reply as is, JSON as 200, a String as a JSON string. */
        static Reply of(Object o) {
            if (o instanceof Reply) return (Reply) o;
            if (o instanceof String) return json(200, new JsonPrimitive((String) o));
            return json(200, (JsonElement) o);
        }

        static String phrase(int s) {
            switch (s) {
                case 100: return "Continue";
                case 200: return "OK";
                case 201: return "Created";
                case 204: return "No Content";
                case 400: return "Bad Request";
                case 401: return "Unauthorized";
                case 403: return "Forbidden";
                case 404: return "Not Found";
                case 405: return "Method Not Allowed";
                case 409: return "Conflict";
                case 501: return "Not Implemented";
                // Codes not listed above get the generic "Server Error" or "Status" instead of
                // their standard phrase, for example 500 gets "Server Error" rather than "Internal
                // Server Error", and 429 gets "Status" rather than "Too Many Requests".
                default: return s >= 500 ? "Server Error" : "Status";
            }
        }
    }

    static <T> List<T> page(List<T> all, int start, int count) {
        if (start < 0) start = 0;
        if (start >= all.size() || count <= 0) return Collections.emptyList();
        return all.subList(start, Math.min(all.size(), start + count));
    }
}
