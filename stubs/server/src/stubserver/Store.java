// Backend stand-in: the backend's data (users, cemeteries, records, media, requests, chat, videos, ...) kept in memory, and the JSON shapes the app reads.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.Http.Fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * One JsonObject holds every list by name ("users", "cemeteries", "records", "media", ...), as the
 * data file gives them; handlers lock on that object while they read or change it.
 */
final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final String IMAGE_BUCKET = "images.photo-archive.example", VIDEO_BUCKET = "bg.video";
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    final JsonObject data;

    Store(JsonObject data) { this.data = data; }

    static Store load(File file) throws IOException {
        if (file == null) return new Store(new JsonObject());
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), Http.UTF8)).getAsJsonObject());
    }

    // ---- lists

    JsonArray list(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonArray()) { e = new JsonArray(); data.add(name, e); }
        return e.getAsJsonArray();
    }

    List<JsonObject> all(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : list(name)) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    List<JsonObject> where(String name, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(name)) if (value != null && value.equals(s(o, key))) l.add(o);
        return l;
    }

    JsonObject find(String name, String key, String value) {
        for (JsonObject o : all(name)) if (value != null && value.equals(s(o, key))) return o;
        return null;
    }

    JsonObject need(String name, String key, String value, String what) {
        JsonObject o = find(name, key, value);
        if (o == null) throw new Fail(404, what + " not found.");
        return o;
    }

    String nextId(String name, String key, long floor) {
        long max = floor;
        for (JsonObject o : all(name)) {
            try { max = Math.max(max, Long.parseLong(s(o, key))); } catch (Exception ignored) { }
        }
        return String.valueOf(max + 1);
    }

    JsonObject add(String name, JsonObject o) { list(name).add(o); return o; }

    void remove(String name, JsonObject o) {
        JsonArray a = list(name);
        for (int i = 0; i < a.size(); i++) if (a.get(i) == o) { a.remove(i); return; }
    }

    JsonObject settings() {
        JsonElement e = data.get("settings");
        if (e == null || !e.isJsonObject()) { e = new JsonObject(); data.add("settings", e); }
        return e.getAsJsonObject();
    }

    // ---- users

    JsonObject user(String id) { return blank(id) ? null : find("users", "user_id", id); }

    JsonObject userByEmail(String email) {
        if (blank(email)) return null;
        for (JsonObject u : all("users")) if (email.trim().equalsIgnoreCase(s(u, "users_email"))) return u;
        return null;
    }

    JsonObject me(Http.Req r) {
        JsonObject u = user(r.userId());
        if (u == null) throw new Fail(401, "Not logged in.");
        return u;
    }

    /** The e-mail/password pair the PHP scripts carry. */
    JsonObject credentials(String email, String password) {
        JsonObject u = userByEmail(email);
        if (u == null || password == null || !password.equals(s(u, "password"))) throw new Fail(401, "Invalid e-mail or password.");
        return u;
    }

    static String avatar(JsonObject u, String base) {
        String a = s(u, "users_avatar");
        return blank(a) ? base + "/api/1.3/user/" + s(u, "user_id") + "/avatar" : a;
    }

    JsonObject simpleUser(String id, String base) {
        JsonObject u = user(id);
        if (u == null) return blank(id) ? null : obj("user_id", id, "user_name", "User " + id, "users_avatar", base + "/api/1.3/user/" + id + "/avatar");
        return obj("user_id", id, "user_name", s(u, "user_name"), "users_avatar", avatar(u, base));
    }

    /** The login/register answer: stored counts plus what this server has seen the user do. */
    JsonObject loginUser(JsonObject u, String base) {
        String id = s(u, "user_id");
        int uploaded = 0, transcribed = where("transcriptions", "user_id", id).size(), helped = 0;
        Set<String> visited = new LinkedHashSet<>();
        for (JsonObject m : where("media", "user_id", id)) {
            if (bool(m, "uploaded")) uploaded++;
            if (!blank(s(m, "cemetery_id")) && !"0".equals(s(m, "cemetery_id"))) visited.add(s(m, "cemetery_id"));
        }
        for (JsonObject q : where("requests", "completed_by_user_id", id)) helped++;
        JsonElement perms = u.get("permissions");
        JsonObject p = perms != null && perms.isJsonObject() ? perms.getAsJsonObject().deepCopy() : new JsonObject();
        if (!p.has("USER_ALLOW_VIDEO")) p.addProperty("USER_ALLOW_VIDEO", false);
        Object uid = id;
        try { uid = Long.parseLong(id); } catch (NumberFormatException ignored) { }
        return obj("user_id", uid, "user_name", s(u, "user_name"), "users_email", s(u, "users_email"),
                "users_avatar", avatar(u, base), "transcribed_count", i(u, "transcribed_count", 0) + transcribed,
                "cemeteries_visited", i(u, "cemeteries_visited", 0) + visited.size(),
                "images_uploaded", i(u, "images_uploaded", 0) + uploaded, "helped_count", i(u, "helped_count", 0) + helped,
                "referrer", s(u, "referrer"), "verified", blank(s(u, "verified")) ? "0" : s(u, "verified"), "user_permissions", p);
    }

    // ---- cemeteries

    JsonObject cemetery(String id) { return blank(id) ? null : find("cemeteries", "cemetery_id", id); }

    /** Country given as a name or as a code of settings.countries. */
    boolean countryIs(JsonObject c, String q) {
        if (blank(q)) return true;
        String name = s(c, "cemetery_country");
        if (norm(q).equals(norm(name))) return true;
        JsonElement codes = settings().get("countries");
        if (codes != null && codes.isJsonObject()) {
            JsonElement n = codes.getAsJsonObject().get(q.trim().toUpperCase(Locale.ROOT));
            return n != null && !n.isJsonNull() && norm(n.getAsString()).equals(norm(name));
        }
        return false;
    }

    boolean placeIs(JsonObject c, String country, String state, String county) {
        return c != null && countryIs(c, country) && (blank(state) || norm(state).equals(norm(s(c, "cemetery_state"))))
                && (blank(county) || norm(county).equals(norm(s(c, "cemetery_county"))));
    }

    static boolean inBox(double lat, double lon, double n, double s, double e, double w) {
        if (Double.isNaN(lat) || Double.isNaN(lon) || lat > n || lat < s) return false;
        return w <= e ? lon >= w && lon <= e : lon >= w || lon <= e;
    }

    static boolean inside(JsonObject c, double lat, double lon) {
        JsonElement b = c.get("cemetery_border");
        if (b == null || !b.isJsonArray() || b.getAsJsonArray().size() < 3) return false;
        JsonArray a = b.getAsJsonArray();
        boolean in = false;
        for (int i = 0, j = a.size() - 1; i < a.size(); j = i++) {
            double yi = d(a.get(i).getAsJsonObject(), "lat"), xi = d(a.get(i).getAsJsonObject(), "lon");
            double yj = d(a.get(j).getAsJsonObject(), "lat"), xj = d(a.get(j).getAsJsonObject(), "lon");
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    /** The cemetery whose border holds the point, else the nearest one within 0.5 km. */
    JsonObject cemeteryAt(double lat, double lon) {
        if (Double.isNaN(lat) || Double.isNaN(lon) || (lat == 0 && lon == 0)) return null;
        JsonObject best = null;
        double bestKm = 0.5;
        for (JsonObject c : all("cemeteries")) {
            if (inside(c, lat, lon)) return c;
            double k = km(lat, lon, d(c, "lat"), d(c, "lon"));
            if (k < bestKm) { bestKm = k; best = c; }
        }
        return best;
    }

    JsonObject cemeteryView(JsonObject c, String me, String base) {
        JsonObject v = c.deepCopy();
        String id = s(c, "cemetery_id");
        v.addProperty("lat", s(c, "lat"));
        v.addProperty("lon", s(c, "lon"));
        v.addProperty("numRecords", where("records", "cemetery_id", id).size());
        int images = 0, requests = 0;
        for (JsonObject m : where("media", "cemetery_id", id)) if (!"cemetery_media".equals(s(m, "image_type"))) images++;
        for (JsonObject q : where("requests", "cemetery_id", id)) if ("1".equals(s(q, "active"))) requests++;
        v.addProperty("numImages", i(c, "numImages", 0) + images);
        v.addProperty("num_requests", requests);
        List<String> loc = new ArrayList<>();
        for (String k : new String[]{"cemetery_city", "cemetery_county", "cemetery_state", "cemetery_country"}) if (!blank(s(c, k))) loc.add(s(c, k));
        v.addProperty("location", String.join(", ", loc));
        if (blank(s(c, "url"))) v.addProperty("url", base + "/api/1.3/cemetery/" + id);
        if (blank(s(c, "color"))) v.addProperty("color", "gray");
        if (blank(s(c, "is_private"))) v.addProperty("is_private", "0");
        if (!c.has("cemetery_border")) v.add("cemetery_border", new JsonArray());
        JsonObject fav = null;
        for (JsonObject f : where("cemetery_favorites", "cemetery_id", id)) if (me != null && me.equals(s(f, "user_id"))) fav = f;
        v.addProperty("favorite_id", fav == null ? null : s(fav, "favorite_id"));
        return v;
    }

    // ---- records

    static String recordId(JsonObject r) { return r.has("genrecord_id") ? "gr" + s(r, "genrecord_id") : s(r, "record_id"); }

    JsonObject record(String id) {
        if (blank(id)) return null;
        return id.startsWith("gr") ? find("records", "genrecord_id", id.substring(2)) : find("records", "record_id", id);
    }

    static String fullname(JsonObject r) {
        return String.join(" ", nonBlank(s(r, "prefix"), s(r, "given_names"), s(r, "family_names"), s(r, "suffix")));
    }

    static String date(JsonObject r, String kind) {
        String y = s(r, kind + "_year"), m = s(r, kind + "_month"), dd = s(r, kind + "_day");
        if (blank(y)) return null;
        try {
            int month = Integer.parseInt(m);
            if (month >= 1 && month <= 12) return (blank(dd) || "0".equals(dd) ? "" : dd + " ") + MONTHS[month - 1] + " " + y;
        } catch (Exception ignored) { }
        return y;
    }

    JsonObject recordView(JsonObject r, String me, String base) {
        JsonObject v = r.deepCopy();
        for (String k : new String[]{"media_ids", "transcribed_from", "transcribed_by", "grave_description", "grave_epitaph"}) v.remove(k);
        String id = recordId(r);
        if (blank(s(r, "fullname"))) v.addProperty("fullname", fullname(r));
        if (blank(s(r, "birth_date"))) v.addProperty("birth_date", date(r, "birth"));
        if (blank(s(r, "death_date"))) v.addProperty("death_date", date(r, "death"));
        JsonObject c = cemetery(s(r, "cemetery_id"));
        if (c != null) for (String k : new String[]{"cemetery_name", "cemetery_city", "cemetery_state", "cemetery_county", "cemetery_country", "cemetery_address"})
            v.addProperty(k, s(c, k));
        double lat = d(r, "lat"), lon = d(r, "lon");
        v.addProperty("lat", Double.isNaN(lat) ? 0 : lat);
        v.addProperty("lon", Double.isNaN(lon) ? 0 : lon);
        if (!blank(s(r, "grave_id"))) v.add("grave", obj("grave_id", s(r, "grave_id"), "lat", s(r, "lat"), "lon", s(r, "lon"),
                "grave_description", s(r, "grave_description"), "is_restricted", "0", "grave_epitaph", s(r, "grave_epitaph")));
        JsonArray rel = new JsonArray();
        JsonElement rels = r.get("relationships");
        if (rels != null && rels.isJsonArray()) for (JsonElement e : rels.getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject().deepCopy(), other = record(s(x, "record_id"));
            if (other != null) for (String k : new String[]{"given_names", "family_names", "birth_year", "death_year"}) if (!x.has(k)) x.addProperty(k, s(other, k));
            if (other != null) { x.addProperty("birth_date", date(other, "birth")); x.addProperty("death_date", date(other, "death")); }
            if (blank(s(x, "fullname"))) x.addProperty("fullname", fullname(x));
            rel.add(x);
        }
        v.add("relationships", rel);
        JsonArray media = new JsonArray();
        for (JsonObject m : recordMedia(r)) media.add(mediaView(m));
        v.add("media", media);
        JsonObject fav = null;
        for (JsonObject f : where("favorites", "record_id", id)) if (me != null && me.equals(s(f, "user_id"))) fav = f;
        v.addProperty("favorite_id", fav == null ? null : s(fav, "favorite_id"));
        v.addProperty("fav_category", fav == null ? null : s(fav, "fav_category"));
        return v;
    }

    List<JsonObject> recordMedia(JsonObject r) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement ids = r.get("media_ids");
        if (ids != null && ids.isJsonArray()) for (JsonElement e : ids.getAsJsonArray()) {
            JsonObject m = find("media", "media_id", e.getAsString());
            if (m != null) l.add(m);
        }
        return l;
    }

    // ---- media

    JsonObject mediaView(JsonObject m) {
        double lat = d(m, "lat"), lon = d(m, "lon");
        return obj("media_id", s(m, "media_id"), "media_src", s(m, "media_src"), "media_src_thumb", s(m, "media_src_thumb"),
                "lat", Double.isNaN(lat) ? 0 : lat, "lon", Double.isNaN(lon) ? 0 : lon, "grave_id", s(m, "grave_id"),
                "cemetery_id", blank(s(m, "cemetery_id")) ? "0" : s(m, "cemetery_id"), "cemetery_name", s(m, "cemetery_name"),
                "image_type", s(m, "image_type"), "user_id", s(m, "user_id"), "created_at", s(m, "created_at"));
    }

    JsonObject cemeteryMediaView(JsonObject m) {
        JsonObject v = mediaView(m);
        v.addProperty("cemetery_media_id", s(m, "cemetery_media_id"));
        v.addProperty("thumbnail", s(m, "media_src_thumb"));
        v.addProperty("image", s(m, "media_src"));
        return v;
    }

    private static final String[] MEDIA_FIELDS = {"lat", "lon", "gps_accuracy", "image_type", "purchase_id", "record_id", "grave_id",
            "photo_request_id", "collection_id", "rekognition_label", "is_shared", "approved_by", "app_version", "os_name",
            "os_version", "device_model", "date_taken", "md5", "source_id", "link_id", "make_public"};

    /** POST media and mobile_upload.php: a new media row (id above 1,000,000), or the given media_id updated. */
    JsonObject createMedia(JsonObject in, JsonObject user) {
        JsonObject m = find("media", "media_id", s(in, "media_id"));
        if (m == null) {
            String id = nextId("media", "media_id", 1000000);
            String dir = "media_obj/" + now().substring(0, 7).replace('-', '/') + "/";
            m = add("media", obj("media_id", id, "media_src", dir + id + ".jpg", "media_src_thumb", dir + id + "_thumb.jpg",
                    "uploaded", false, "created_at", now()));
        }
        for (String k : MEDIA_FIELDS) if (in.has(k) && !in.get(k).isJsonNull()) m.add(k, in.get(k).deepCopy());
        m.addProperty("user_id", s(user, "user_id"));
        if (blank(s(m, "image_type"))) m.addProperty("image_type", "headstone");
        JsonObject c = cemetery(s(in, "cemetery_id"));
        if (c == null) c = cemeteryAt(d(m, "lat"), d(m, "lon"));
        m.addProperty("cemetery_id", c == null ? "0" : s(c, "cemetery_id"));
        m.addProperty("cemetery_name", c == null ? null : s(c, "cemetery_name"));
        JsonObject r = record(s(m, "record_id"));
        if (r != null) {
            JsonArray ids = r.has("media_ids") && r.get("media_ids").isJsonArray() ? r.getAsJsonArray("media_ids") : new JsonArray();
            boolean has = false;
            for (JsonElement e : ids) has |= e.getAsString().equals(s(m, "media_id"));
            if (!has) ids.add(s(m, "media_id"));
            r.add("media_ids", ids);
            if (blank(s(m, "grave_id"))) m.addProperty("grave_id", s(r, "grave_id"));
        }
        return m;
    }

    /** After the image bytes arrived: the media counts as uploaded and fulfils its request or purchase. */
    void mediaUploaded(JsonObject m) {
        m.addProperty("uploaded", true);
        m.addProperty("uploaded_at", now());
        JsonObject q = find("requests", "id", s(m, "photo_request_id"));
        if (q != null && "1".equals(s(q, "active"))) {
            q.addProperty("active", "0");
            q.addProperty("completion_status", "completed");
            q.addProperty("completed_by_user_id", s(m, "user_id"));
            q.addProperty("completed_at", now());
            q.addProperty("completion_media_id", s(m, "media_id"));
        }
        JsonObject p = find("portal_purchases", "portal_purchase_id", s(m, "purchase_id"));
        if (p != null) {
            p.addProperty("status", "done");
            p.addProperty("image_path", s(m, "media_src"));
            p.addProperty("thumbnail_path", s(m, "media_src_thumb"));
            p.addProperty("updated_at", now());
        }
    }

    // ---- videos

    /** POST video and the sideload box: a video row with the object keys it is stored under in bg.video. */
    JsonObject createVideo(JsonObject video, String userId, String source) {
        String id = nextId("videos", "video_id", 0);
        String dir = "archive/" + now().substring(0, 7).replace('-', '/') + "/u" + (blank(userId) ? "0" : userId) + "/";
        JsonObject c = cemetery(s(video, "cemetery_id"));
        if (c == null) c = cemeteryAt(d(video, "lat"), d(video, "lon"));
        JsonObject v = video.deepCopy();
        v.addProperty("video_id", Long.parseLong(id));
        v.addProperty("user_id", userId);
        v.addProperty("source", source);
        v.addProperty("archive_key", dir + id + ".mp4");
        v.addProperty("meta_key", dir + id + ".json");
        v.addProperty("cemetery_id", c == null ? "0" : s(c, "cemetery_id"));
        v.addProperty("cemetery_name", c == null ? null : s(c, "cemetery_name"));
        v.addProperty("created_at", now());
        return add("videos", v);
    }

    JsonObject videoView(JsonObject v, String base) {
        return obj("video_id", Long.parseLong(s(v, "video_id")), "video_src", base + "/" + VIDEO_BUCKET + "/" + s(v, "archive_key"),
                "archive_src", base + "/" + s(v, "archive_key"), "meta_src", base + "/" + s(v, "meta_key"),
                "cemetery_id", s(v, "cemetery_id"), "cemetery_name", s(v, "cemetery_name"));
    }

    // ---- requests

    JsonObject requestView(JsonObject q, String base) {
        JsonObject v = q.deepCopy();
        v.remove("volunteers");
        v.remove("request_comments");
        JsonObject c = cemetery(s(q, "cemetery_id"));
        if (c != null) for (String k : new String[]{"cemetery_name", "cemetery_address", "cemetery_city", "cemetery_county", "cemetery_state", "cemetery_country"})
            v.addProperty(k, s(c, k));
        v.add("completed_by_user", simpleUser(s(q, "completed_by_user_id"), base));
        JsonArray vols = new JsonArray(), comments = new JsonArray();
        for (JsonObject x : objects(q, "volunteers")) {
            JsonObject u = simpleUser(s(x, "user_id"), base);
            u.addProperty("will_complete_at", s(x, "will_complete_at"));
            vols.add(u);
        }
        for (JsonObject x : objects(q, "request_comments")) comments.add(commentView(x, base));
        v.add("volunteers", vols);
        v.add("request_comments", comments);
        if (!q.has("names")) v.add("names", new JsonArray());
        return v;
    }

    JsonObject commentView(JsonObject x, String base) {
        return obj("comment_id", s(x, "comment_id"), "text", s(x, "text"), "user", simpleUser(s(x, "user_id"), base),
                "created_at", s(x, "created_at"), "updated_at", s(x, "updated_at"));
    }

    static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) l.add(x.getAsJsonObject());
        return l;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) { e = new JsonArray(); o.add(key, e); }
        return e.getAsJsonArray();
    }

    // ---- small helpers

    static String s(JsonObject o, String k) {
        if (o == null) return null;
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(String v) {
        try { return Double.parseDouble(v.trim()); } catch (Exception e) { return Double.NaN; }
    }

    static double d(JsonObject o, String k) { return num(s(o, k)); }

    static int i(JsonObject o, String k, int def) {
        double v = d(o, k);
        return Double.isNaN(v) ? def : (int) v;
    }

    static boolean bool(JsonObject o, String k) {
        String v = s(o, k);
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
    }

    static boolean blank(String v) { return v == null || v.trim().isEmpty() || v.trim().equals("null"); }

    /** Lower case, trimmed, without a trailing " County" (the app strips it in some calls only). */
    static String norm(String v) {
        if (v == null) return "";
        v = v.trim().toLowerCase(Locale.ROOT);
        return v.endsWith(" county") ? v.substring(0, v.length() - 7).trim() : v;
    }

    static List<String> nonBlank(String... v) {
        List<String> l = new ArrayList<>();
        for (String x : v) if (!blank(x)) l.add(x.trim());
        return l;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        if (Double.isNaN(lat1 + lon1 + lat2 + lon2)) return Double.MAX_VALUE;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }
}
