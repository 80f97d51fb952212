// Backend stand-in: the backend's PHP scripts (cemetery.php, cemetery_finder.php, register.php, media.php, portals.php, transcribe.php, mobile_upload.php).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.Http.Fail;
import stubserver.Http.Reply;
import stubserver.Http.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static stubserver.Store.blank;
import static stubserver.Store.d;
import static stubserver.Store.norm;
import static stubserver.Store.now;
import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.s;

final class Php {
    private final Store st;
    private final Buckets buckets;

    Php(Store st, Buckets buckets) {
        this.st = st;
        this.buckets = buckets;
    }

    Reply handle(Req r) {
        if (!r.method.equals("POST")) throw new Fail(405, "Method not allowed.");
        String script = r.path.substring(r.path.lastIndexOf('/') + 1);
        Multipart f = script.equals("transcribe.php") ? null : r.form();
        String action = f == null ? null : f.get("action");
        synchronized (st.data) {
            switch (script) {
                case "cemetery.php":
                    if ("nearest".equals(action)) return Reply.of(nearest(f, r));
                    if ("countries".equals(action)) return Reply.of(countries());
                    if ("add".equals(action)) return Reply.of(addCemetery(f, r));
                    break;
                case "cemetery_finder.php":
                    if ("selectState".equals(action)) return Reply.of(distinct(f.get("country"), null, "cemetery_state"));
                    if ("selectCounty".equals(action)) return Reply.of(distinct(f.get("country"), f.get("state"), "cemetery_county"));
                    if ("search_cemetery".equals(action)) return Reply.of(nearestTo(num(f.get("lat")), num(f.get("lon")), 10, null, r));
                    break;
                case "register.php":
                    if ("register".equals(action)) return Reply.of(register(f, r));
                    if ("forgot_password".equals(action)) return Reply.of(forgotPassword(f));
                    break;
                case "media.php":
                    if ("save_counts".equals(action)) return Reply.of(saveCounts(f));
                    break;
                case "portals.php":
                    if ("portal_user".equals(action)) return Reply.of(portals(f.get("user_id"), r));
                    break;
                case "transcribe.php":
                    return Reply.of(transcribe(r.json()));
                case "mobile_upload.php":
                    return mobileUpload(f, r);
                default:
                    throw new Fail(404, "Unknown script.");
            }
        }
        throw new Fail(400, "Unknown action.");
    }

    // ---- cemetery.php / cemetery_finder.php

    private JsonArray nearest(Multipart f, Req r) {
        int limit = 10;
        try { limit = Integer.parseInt(f.get("limit").trim()); } catch (Exception ignored) { }
        if (!blank(f.get("cemetery_id"))) {
            JsonObject c = st.cemetery(f.get("cemetery_id"));
            if (c == null) throw new Fail(404, "Cemetery not found.");
            return nearestTo(d(c, "lat"), d(c, "lon"), limit, s(c, "cemetery_id"), r);
        }
        double lat = num(f.get("lat")), lon = num(f.get("lon"));
        if (Double.isNaN(lat) || Double.isNaN(lon)) throw new Fail(400, "lat and lon are required.");
        return nearestTo(lat, lon, limit, null, r);
    }

    private JsonArray nearestTo(double lat, double lon, int limit, String except, Req r) {
        if (Double.isNaN(lat) || Double.isNaN(lon)) throw new Fail(400, "lat and lon are required.");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.all("cemeteries")) if (!s(c, "cemetery_id").equals(except) && !Double.isNaN(d(c, "lat"))) list.add(c);
        list.sort(Comparator.comparingDouble(c -> Store.km(lat, lon, d(c, "lat"), d(c, "lon"))));
        JsonArray a = new JsonArray();
        for (JsonObject c : Http.page(list, 0, limit)) {
            JsonObject v = st.cemeteryView(c, r.userId(), r.base());
            v.addProperty("dist", String.format(Locale.US, "%.3f", Store.km(lat, lon, d(c, "lat"), d(c, "lon"))));
            a.add(v);
        }
        return a;
    }

    /** {code: name} of the countries that have cemeteries; codes from settings.countries. */
    private JsonObject countries() {
        Map<String, String> codes = new LinkedHashMap<>();
        JsonElement known = st.settings().get("countries");
        if (known != null && known.isJsonObject()) for (Map.Entry<String, JsonElement> e : known.getAsJsonObject().entrySet()) codes.put(norm(e.getValue().getAsString()), e.getKey());
        Map<String, String> out = new TreeMap<>();
        for (JsonObject c : st.all("cemeteries")) {
            String name = s(c, "cemetery_country");
            if (!blank(name)) out.put(codes.getOrDefault(norm(name), name), name);
        }
        JsonObject o = new JsonObject();
        out.forEach(o::addProperty);
        return o;
    }

    private JsonArray distinct(String country, String state, String key) {
        if (blank(country)) throw new Fail(400, "country is required.");
        TreeSet<String> set = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (JsonObject c : st.all("cemeteries")) if (st.placeIs(c, country, state, null) && !blank(s(c, key))) set.add(s(c, key));
        JsonArray a = new JsonArray();
        set.forEach(a::add);
        return a;
    }

    private Object addCemetery(Multipart f, Req r) {
        JsonObject u = st.credentials(f.get("users_email"), f.get("users_pw"));
        String name = f.get("cemetery_name"), country = f.get("cemetery_country"), state = f.get("cemetery_state");
        if (blank(name)) throw new Fail(400, "Cemetery name is required.");
        if (blank(country)) throw new Fail(400, "Country is required.");
        double lat = num(f.get("lat")), lon = num(f.get("lon"));
        for (JsonObject c : st.all("cemeteries")) {
            if (!norm(name).equals(norm(s(c, "cemetery_name")))) continue;
            boolean samePlace = norm(country).equals(norm(s(c, "cemetery_country"))) && norm(state).equals(norm(s(c, "cemetery_state")));
            if (samePlace || Store.km(lat, lon, d(c, "lat"), d(c, "lon")) < 2) throw new Fail(409, "Duplicate cemetery.");
        }
        JsonObject c = obj("cemetery_id", st.nextId("cemeteries", "cemetery_id", 0), "cemetery_name", name.trim(),
                "cemetery_address", f.get("cemetery_address"), "cemetery_city", f.get("cemetery_city"), "cemetery_state", state,
                "cemetery_county", null, "cemetery_country", country.trim(), "lat", Double.isNaN(lat) ? null : String.valueOf(lat),
                "lon", Double.isNaN(lon) ? null : String.valueOf(lon), "gps_accuracy", f.get("gps_accuracy"), "color", "red",
                "is_private", "0", "added_by", s(u, "user_id"), "created_at", now());
        JsonArray border = new JsonArray();
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
            double dLat = 0.0015, dLon = 0.0015 / Math.max(0.1, Math.cos(Math.toRadians(lat)));
            for (double[] k : new double[][]{{1, -1}, {1, 1}, {-1, 1}, {-1, -1}})
                border.add(obj("lat", String.valueOf(lat + k[0] * dLat), "lon", String.valueOf(lon + k[1] * dLon)));
        }
        c.add("cemetery_border", border);
        st.add("cemeteries", c);
        return st.cemeteryView(c, s(u, "user_id"), r.base());
    }

    // ---- register.php / media.php

    private JsonObject register(Multipart f, Req r) {
        String email = f.get("users_email"), pw = f.get("users_pw"), name = f.get("user_name");
        if (blank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Please enter a valid e-mail address.");
        if (blank(pw)) throw new Fail(400, "Please enter a password.");
        if (!pw.equals(f.get("users_pw_2"))) throw new Fail(400, "Passwords do not match.");
        if (!"1".equals(f.get("agree")) && !"true".equals(f.get("agree"))) throw new Fail(400, "Please agree to the terms of use.");
        if (st.userByEmail(email) != null) throw new Fail(400, "An account with this e-mail already exists.");
        boolean video = Store.bool(st.settings(), "new_users_allow_video");
        JsonObject u = st.add("users", obj("user_id", st.nextId("users", "user_id", 0), "user_name", blank(name) ? email.substring(0, email.indexOf('@')) : name.trim(),
                "users_email", email.trim(), "password", pw, "verified", "0", "referrer", null, "volunteer", f.get("volunteer"),
                "permissions", obj("USER_ALLOW_VIDEO", video), "created_at", now()));
        return st.loginUser(u, r.base());
    }

    private JsonObject forgotPassword(Multipart f) {
        JsonObject u = st.userByEmail(f.get("users_email"));
        if (u == null) throw new Fail(404, "No account for this e-mail.");
        st.add("password_resets", obj("user_id", s(u, "user_id"), "users_email", s(u, "users_email"), "created_at", now()));
        return obj("status", "ok", "message", "A password reset e-mail was sent to " + s(u, "users_email") + ".");
    }

    private JsonObject saveCounts(Multipart f) {
        JsonObject u = st.credentials(f.get("users_email"), f.get("users_pw"));
        JsonObject counts = obj("images", (int) Math.max(0, num(f.get("images"))), "videos", (int) Math.max(0, num(f.get("videos"))), "updated_at", now());
        u.add("device_counts", counts);
        return obj("status", "ok", "device_counts", counts);
    }

    // ---- portals.php

    private JsonArray portals(String userId, Req r) {
        if (st.user(userId) == null) throw new Fail(404, "User not found.");
        JsonArray out = new JsonArray();
        for (JsonObject portal : st.all("portals")) {
            String pid = s(portal, "portal_id");
            List<JsonObject> purchases = st.where("portal_purchases", "portal_id", pid);
            boolean mine = portal.has("user_ids") && portal.get("user_ids").toString().contains("\"" + userId + "\"");
            for (JsonObject p : purchases) mine |= userId.equals(s(p, "user_id"));
            if (!mine) continue;
            List<String> cemeteryIds = new ArrayList<>();
            if (portal.has("cemetery_ids")) for (JsonElement e : portal.getAsJsonArray("cemetery_ids")) cemeteryIds.add(e.getAsString());
            for (JsonObject p : purchases) if (!cemeteryIds.contains(s(p, "cemetery_id"))) cemeteryIds.add(s(p, "cemetery_id"));
            for (String cid : cemeteryIds) {
                JsonObject c = st.cemetery(cid);
                if (c == null) continue;
                JsonArray fresh = new JsonArray(), recent = new JsonArray();
                for (JsonObject p : purchases) {
                    if (!cid.equals(s(p, "cemetery_id"))) continue;
                    JsonObject v = p.deepCopy();
                    JsonObject rec = st.record(s(p, "record_id"));
                    if (rec != null) {
                        v.addProperty("record_name", Store.fullname(rec));
                        v.addProperty("record_lifespan", String.join(" - ", Store.nonBlank(s(rec, "birth_year"), s(rec, "death_year"))));
                    }
                    ("done".equals(s(p, "status")) ? recent : fresh).add(v);
                }
                out.add(obj("portal_id", pid, "portal_name", s(portal, "portal_name"), "cemetery_id", cid, "cemetery_name", s(c, "cemetery_name"),
                        "cemetery_city", s(c, "cemetery_city"), "cemetery_state", s(c, "cemetery_state"), "cemetery_county", s(c, "cemetery_county"),
                        "new_purchases", fresh, "recent_purchases", recent));
            }
        }
        return out;
    }

    // ---- transcribe.php

    private static final String[] DATE_PARTS = {"day", "day_jewish", "month", "month_jewish", "year", "year_jewish"};

    /** A transcription of an uploaded image becomes that grave's records (a new transcription replaces them). */
    private JsonObject transcribe(JsonObject b) {
        JsonObject u = st.credentials(s(b, "users_email"), s(b, "users_pw"));
        JsonObject m = st.find("media", "media_id", s(b, "media_id"));
        if (m == null) throw new Fail(404, "Media not found.");
        String mid = s(m, "media_id");
        for (JsonObject old : st.where("records", "transcribed_from", mid)) st.remove("records", old);
        String grave = s(m, "grave_id");
        if (blank(grave)) {
            grave = st.nextId("records", "grave_id", 100000);
            m.addProperty("grave_id", grave);
        }
        JsonArray others = new JsonArray();
        try {
            JsonElement on = JsonParser.parseString(String.valueOf(s(b, "other_names")));
            if (on.isJsonArray()) for (JsonElement e : on.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                others.add(obj("relationship", s(o, "relationship"), "type", s(o, "relationship"), "given_names", s(o, "given_names"),
                        "family_names", s(o, "family_names"), "fullname", Store.fullname(o)));
            }
        } catch (Exception ignored) { }
        JsonArray ids = new JsonArray();
        for (JsonObject t : Store.objects(b, "records")) {
            JsonObject rec = obj("record_id", st.nextId("records", "record_id", 0), "grave_id", grave, "cemetery_id", s(m, "cemetery_id"),
                    "lat", s(m, "lat"), "lon", s(m, "lon"), "grave_description", s(b, "grave_description"), "grave_epitaph", s(b, "grave_epitaph"),
                    "transcribed_from", mid, "transcribed_by", s(u, "user_id"), "created_at", now());
            for (String k : new String[]{"prefix", "given_names", "family_names", "maiden_names", "suffix"}) rec.addProperty(k, s(t, k));
            for (String kind : new String[]{"birth", "marriage", "death"}) {
                for (String part : DATE_PARTS) {
                    String v = s(t, kind + "_" + part);
                    rec.addProperty(kind + "_" + part, blank(v) || "0".equals(v) ? null : v);
                }
                rec.addProperty(kind + "_after_sunset", Store.bool(t, kind + "_after_sunset"));
            }
            if (s(rec, "marriage_year") != null) rec.addProperty("marriage_date", Store.date(rec, "marriage"));
            JsonArray mids = new JsonArray();
            mids.add(mid);
            rec.add("media_ids", mids);
            rec.add("others_not_buried_here", others.deepCopy());
            st.add("records", rec);
            ids.add(s(rec, "record_id"));
        }
        st.add("transcriptions", obj("transcription_id", st.nextId("transcriptions", "transcription_id", 0), "media_id", mid,
                "user_id", s(u, "user_id"), "local_image_id", s(b, "image_id"), "record_ids", ids, "created_at", now()));
        m.addProperty("transcribed", true);
        return obj("status", "ok", "media_id", mid, "grave_id", grave, "record_ids", ids);
    }

    // ---- mobile_upload.php (the upload host)

    private Reply mobileUpload(Multipart f, Req r) {
        JsonObject u = st.credentials(f.get("users_email"), f.get("users_pw"));
        Multipart.Part file = f.files.get("Filedata");
        if (file == null || file.data.length == 0) throw new Fail(400, "Missing Filedata.");
        JsonObject in = new JsonObject();
        f.fields.forEach((k, v) -> { if (!k.equals("users_pw")) in.addProperty(k, v); });
        if (blank(s(in, "image_type"))) in.addProperty("image_type", "cemetery_media");
        JsonObject m = st.createMedia(in, u);
        if ("cemetery_media".equals(s(m, "image_type")) && blank(s(m, "cemetery_media_id")))
            m.addProperty("cemetery_media_id", st.nextId("media", "cemetery_media_id", 0));
        buckets.put(Store.IMAGE_BUCKET, s(m, "media_src"), file.data, file.type == null ? "image/jpeg" : file.type, null);
        st.mediaUploaded(m);
        return Reply.json(200, st.cemeteryMediaView(m));
    }
}
