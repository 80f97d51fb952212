// Backend stand-in: entry point; one server for the app's backend, upload host, image hosts and S3/MinIO buckets, plus the LAN sideload box.
package stubserver;

import com.google.gson.JsonObject;

import stubserver.Http.Fail;
import stubserver.Http.Reply;
import stubserver.Http.Req;

import java.io.File;
import java.io.IOException;

import static stubserver.Store.blank;
import static stubserver.Store.obj;
import static stubserver.Store.s;

/**
 * Usage: BackendServer data.json [port] [--box[=port]]. Paths: /api/1.3/... (REST), /api/1.2/*.php
 * and /pages/search/scripts/cemetery_finder.php (forms), anything else is an object of the S3/MinIO
 * buckets (/{bucket}/{key}). The sideload box listens on 127.0.0.1 (port 3034 by default).
 */
public final class BackendServer {
    public static final int BOX_PORT = 3034;

    private final Store store;
    private final Buckets buckets = new Buckets();
    private final Api api;
    private final Php php;
    private final Http http;
    private Http box;

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        this.api = new Api(store, buckets);
        this.php = new Php(store, buckets);
        this.http = new Http(port, "backend", this::handle);
    }

    public static BackendServer start(int port, File dataFile) throws IOException {
        return new BackendServer(port, Store.load(dataFile));
    }

    public int port() { return http.port(); }

    /** The base URL the app's hosts should point at, e.g. http://127.0.0.1:8080. */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** All stores by name ("users", "cemeteries", "records", "media", "requests", "chat_messages", "videos", ...). Lock on it while reading. */
    public JsonObject data() { return store.data; }

    /** An object of a bucket (S3 images, MinIO videos, sideload uploads), or null. */
    public byte[] object(String bucket, String key) {
        Buckets.Obj o = buckets.get(bucket, key);
        return o == null ? null : o.data;
    }

    /** Starts the sideload box on 127.0.0.1:port (0 = free port); returns its port. */
    public synchronized int startSideloadBox(int port) throws IOException {
        if (box == null) box = new Http(port, "sideload-box", this::box);
        return box.port();
    }

    public synchronized void stopSideloadBox() {
        if (box != null) box.stop();
        box = null;
    }

    public void stop() {
        stopSideloadBox();
        http.stop();
    }

    private Reply handle(Req r) throws Exception {
        if (r.path.startsWith("/api/1.3/")) return api.handle(r, r.path.substring("/api/1.3/".length()));
        if (r.path.startsWith("/api/1.2/") || r.path.startsWith("/pages/")) return php.handle(r);
        Reply reply = buckets.handle(r);
        String key = r.path.substring(r.path.indexOf('/', 1) + 1);
        // A stored media's or purchase's image that holds no bytes (the data file's): a placeholder, as the record and cemetery images give.
        if (reply.status == 404 && r.method.equals("GET")) synchronized (store.data) {
            for (JsonObject m : store.all("media")) for (String k : new String[]{"media_src", "media_src_thumb"})
                if (!blank(s(m, k)) && key.equals(s(m, k).replace("media_obj/", ""))) return buckets.image(null, null, k.endsWith("thumb"));
            for (JsonObject p : store.all("portal_purchases")) for (String k : new String[]{"image_path", "thumbnail_path"})
                if (!blank(s(p, k)) && key.equals(s(p, k).replace("media_obj/", ""))) return buckets.image(null, null, k.startsWith("thumb"));
        }
        return reply;
    }

    /** The box: GET / answers that it is there; POST / takes a video (multipart) and answers its video_id. */
    private Reply box(Req r) {
        if (!r.path.equals("/")) throw new Fail(404, "Not found.");
        if (r.method.equals("GET")) return Reply.of("sideload box ready");
        if (!r.method.equals("POST")) throw new Fail(405, "Method not allowed.");
        Multipart f = r.form();
        Multipart.Part file = f.files.get("file");
        if (file == null || file.data.length == 0) throw new Fail(400, "Missing file.");
        JsonObject meta = new JsonObject();
        Multipart.Part m = f.files.get("metadata");
        if (m != null) {
            try { meta = com.google.gson.JsonParser.parseString(new String(m.data, Http.UTF8)).getAsJsonObject(); } catch (Exception e) { throw new Fail(400, "Bad metadata."); }
        }
        synchronized (store.data) {
            String user = blank(f.get("user_id")) ? r.userId() : f.get("user_id");
            if (store.user(user) == null) throw new Fail(401, "Unknown user.");
            JsonObject v = meta.has("video") && meta.get("video").isJsonObject() ? meta.getAsJsonObject("video").deepCopy() : new JsonObject();
            for (String k : new String[]{"filename", "date_taken", "lat", "lon", "cemetery_id", "app_version", "os_name", "os_version", "device_model"})
                if (!blank(f.get(k))) v.addProperty(k, f.get(k));
            if (!blank(f.get("accuracy"))) v.addProperty("gps_accuracy", f.get("accuracy"));
            v.add("geotags", meta.has("geotags") && meta.get("geotags").isJsonArray() ? meta.get("geotags") : new com.google.gson.JsonArray());
            JsonObject video = store.createVideo(v, user, "sideload");
            buckets.put(Store.VIDEO_BUCKET, s(video, "archive_key"), file.data, file.type == null ? "video/mp4" : file.type, null);
            if (m != null) buckets.put(Store.VIDEO_BUCKET, s(video, "meta_key"), m.data, "application/json", null);
            video.addProperty("uploaded", true);
            return Reply.json(200, obj("video_id", video.get("video_id")));
        }
    }

    public static void main(String[] args) throws Exception {
        File data = null;
        int port = 8080, boxPort = -1;
        for (String a : args) {
            if (a.equals("--box")) boxPort = BOX_PORT;
            else if (a.startsWith("--box=")) boxPort = Integer.parseInt(a.substring(6));
            else if (a.matches("\\d+")) port = Integer.parseInt(a);
            else data = new File(a);
        }
        if (data == null) {
            System.err.println("usage: BackendServer <data.json> [port] [--box[=port]]");
            System.exit(2);
        }
        BackendServer s = start(port, data);
        System.out.println("Backend stand-in on " + s.baseUrl() + " (data " + data + ")");
        if (boxPort >= 0) System.out.println("Sideload box on http://127.0.0.1:" + s.startSideloadBox(boxPort) + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
