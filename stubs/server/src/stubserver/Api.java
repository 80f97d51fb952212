// Backend stand-in: the backend's REST API under /api/1.3/ (users, cemeteries, records, favourites, requests, chat, media, videos, devices, sources, projects).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Http.Fail;
import stubserver.Http.Reply;
import stubserver.Http.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stubserver.Store.blank;
import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.now;
import static stubserver.Store.obj;
import static stubserver.Store.s;

final class Api {
    interface H { Object run(Req r, String[] p) throws Exception; }

    private static final class Route {
        final String method;
        final String[] parts;
        final H h;
        Route(String method, String pattern, H h) { this.method = method; this.parts = pattern.split("/"); this.h = h; }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store st;
    private final Buckets buckets;

    Api(Store st, Buckets buckets) {
        this.st = st;
        this.buckets = buckets;
        users();
        cemeteries();
        records();
        requests();
        chat();
        mediaAndVideos();
    }

    /** path: what follows /api/1.3/ */
    Reply handle(Req r, String path) throws Exception {
        String[] segs = path.split("/", -1);
        boolean known = false;
        for (Route rt : routes) {
            String[] p = match(rt.parts, segs);
            if (p == null) continue;
            known = true;
            if (!rt.method.equals(r.method)) continue;
            synchronized (st.data) { return Reply.of(rt.h.run(r, p)); }
        }
        throw new Fail(known ? 405 : 404, known ? "Method not allowed." : "Unknown endpoint.");
    }

    private static String[] match(String[] parts, String[] segs) {
        if (parts.length != segs.length) return null;
        List<String> p = new ArrayList<>();
        for (int k = 0; k < parts.length; k++) {
            if (parts[k].equals("{}")) p.add(Req.decode(segs[k]));
            else if (!parts[k].equals(segs[k])) return null;
        }
        return p.toArray(new String[0]);
    }

    private void on(String method, String pattern, H h) { routes.add(new Route(method, pattern, h)); }

    private static double num(String v) {
        try { return Double.parseDouble(v); } catch (Exception e) { throw new Fail(400, "Not a number: " + v); }
    }

    private static String str(JsonObject o, String k) { String v = s(o, k); return blank(v) ? null : v.trim(); }

    private static boolean has(String field, String q, boolean exact) {
        if (blank(q)) return true;
        if (field == null) return false;
        String f = field.toLowerCase(Locale.ROOT), x = q.trim().toLowerCase(Locale.ROOT);
        if (!exact) return f.contains(x);
        if (f.equals(x)) return true;
        for (String w : f.split("[\\s,]+")) if (w.equals(x)) return true;
        return false;
    }

    // ---------------------------------------------------------------- users

    private void users() {
        on("POST", "login", (r, p) -> {
            JsonObject b = r.json(), u = st.userByEmail(s(b, "users_email"));
            if (u == null) throw new Fail(404, "User not found.");
            if (s(b, "users_pw") == null || !s(b, "users_pw").equals(s(u, "password"))) throw new Fail(401, "Incorrect password.");
            u.addProperty("last_login", now());
            return st.loginUser(u, r.base());
        });
        on("POST", "login/facebook", (r, p) -> {
            JsonObject b = r.json();
            JsonObject u = st.userByEmail(s(b, "email"));
            if (u == null) u = st.find("users", "facebook_id", s(b, "userID"));
            if (u == null) {
                if (blank(s(b, "accessToken")) || blank(s(b, "userID"))) throw new Fail(400, "Missing Facebook token.");
                u = st.add("users", obj("user_id", st.nextId("users", "user_id", 0), "user_name", s(b, "name"), "users_email", s(b, "email"),
                        "facebook_id", s(b, "userID"), "users_avatar", s(b, "image"), "verified", s(b, "verified"), "referrer", null, "created_at", now()));
            }
            return st.loginUser(u, r.base());
        });
        on("POST", "user/settings/password", (r, p) -> {
            JsonObject u = st.me(r);
            String pw = s(r.json(), "password");
            if (pw == null || pw.length() < 4) throw new Fail(400, "Password must have at least 4 characters.");
            u.addProperty("password", pw);
            return obj("status", "ok", "user_id", s(u, "user_id"));
        });
        on("POST", "user/settings", (r, p) -> {
            JsonObject u = st.me(r);
            String name = str(r.json(), "user_name");
            if (name == null) throw new Fail(400, "User name is required.");
            u.addProperty("user_name", name);
            return st.loginUser(u, r.base());
        });
        on("GET", "user/{}/localip", (r, p) -> {
            JsonObject u = st.user(p[0]);
            if (u == null) throw new Fail(404, "Ip Address Not Found");
            String network = s(u, "local_network");
            if (network == null) network = s(st.settings(), "sideload_network");
            return obj("ipaddress", "127.0.0.1", "network", network == null ? "AndroidWifi" : network);
        });
        on("GET", "user/{}/avatar", (r, p) -> {
            if (st.user(p[0]) == null) throw new Fail(404, "User not found.");
            return Reply.bytes("image/jpeg", buckets.placeholder("blue", 96, 96));
        });
        on("DELETE", "user", (r, p) -> {
            JsonObject u = st.me(r);
            st.remove("users", u);
            return obj("status", "deleted", "user_id", s(u, "user_id"));
        });
    }

    // ---------------------------------------------------------------- cemeteries

    private JsonArray cemeteries(List<JsonObject> list, String me, String base) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list) a.add(st.cemeteryView(c, me, base));
        return a;
    }

    private JsonObject cemeteryOr404(String id) {
        JsonObject c = st.cemetery(id);
        if (c == null) throw new Fail(404, "Cemetery not found.");
        return c;
    }

    private static Comparator<JsonObject> byName(String key) {
        return Comparator.comparing(o -> String.valueOf(s(o, key)).toLowerCase(Locale.ROOT));
    }

    private void cemeteries() {
        on("GET", "cemetery/search", (r, p) -> {
            int start = Math.max(0, r.qi("startCaptureSession", r.qi("start", 0))), limit = r.qi("limit", 10);
            String name = r.q("cemetery_name");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject c : st.all("cemeteries"))
                if (st.placeIs(c, r.q("country"), r.q("state"), r.q("county")) && has(s(c, "cemetery_name"), name, false)) hits.add(c);
            hits.sort(byName("cemetery_name"));
            JsonArray page = cemeteries(Http.page(hits, start, limit), r.userId(), r.base());
            return obj("start", start, "end", start + page.size(), "total", hits.size(), "cemeteries", page);
        });
        on("GET", "cemetery/inBounds/north/{}/south/{}/east/{}/west/{}", (r, p) -> {
            double n = num(p[0]), so = num(p[1]), e = num(p[2]), w = num(p[3]);
            String name = r.q("cemetery_name");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject c : st.all("cemeteries"))
                if (Store.inBox(d(c, "lat"), d(c, "lon"), n, so, e, w) && has(s(c, "cemetery_name"), name, false)) hits.add(c);
            hits.sort(Comparator.comparingInt((JsonObject c) -> -st.where("records", "cemetery_id", s(c, "cemetery_id")).size()));
            int limit = r.qi("media_count", 0);
            return cemeteries(limit > 0 ? Http.page(hits, 0, limit) : hits, r.userId(), r.base());
        });
        on("GET", "cemetery/country/{}/state/{}/county/{}", (r, p) -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject c : st.all("cemeteries")) if (st.placeIs(c, p[0], p[1], p[2])) hits.add(c);
            hits.sort(byName("cemetery_name"));
            return cemeteries(hits, r.userId(), r.base());
        });
        on("GET", "cemetery/{}", (r, p) -> {
            JsonObject c = cemeteryOr404(p[0]), v = st.cemeteryView(c, r.userId(), r.base());
            JsonArray media = new JsonArray();
            for (JsonObject m : st.where("media", "cemetery_id", p[0])) if ("cemetery_media".equals(s(m, "image_type"))) media.add(st.cemeteryMediaView(m));
            v.add("media", media);
            v.add("requests", activeRequests(p[0], r));
            return v;
        });
        on("GET", "cemetery/{}/pins/count", (r, p) -> obj("count", pins(cemeteryOr404(p[0])).size()));
        on("GET", "cemetery/{}/pins", (r, p) -> {
            List<JsonObject> pins = pins(cemeteryOr404(p[0]));
            int start = Math.max(0, r.qi("startCaptureSession", r.qi("start", 0))), limit = r.qi("limit", pins.size());
            JsonArray a = new JsonArray();
            for (JsonObject m : Http.page(pins, start, limit > start ? limit - start : limit)) a.add(st.mediaView(m));
            return a;
        });
        on("GET", "cemetery/{}/pins.geojson", (r, p) -> {
            JsonArray features = new JsonArray();
            for (JsonObject m : pins(cemeteryOr404(p[0]))) {
                JsonArray xy = new JsonArray();
                xy.add(d(m, "lon"));
                xy.add(d(m, "lat"));
                features.add(obj("type", "Feature", "geometry", obj("type", "Point", "coordinates", xy), "properties", st.mediaView(m)));
            }
            return obj("type", "FeatureCollection", "features", features);
        });
        on("GET", "cemetery/{}/paths.geojson", (r, p) -> {
            cemeteryOr404(p[0]);
            JsonArray features = new JsonArray();
            for (JsonObject v : st.where("videos", "cemetery_id", p[0])) {
                JsonArray line = new JsonArray();
                for (JsonObject g : Store.objects(v, "geotags")) {
                    if (Double.isNaN(d(g, "lat")) || Double.isNaN(d(g, "lon"))) continue;
                    JsonArray xy = new JsonArray();
                    xy.add(d(g, "lon"));
                    xy.add(d(g, "lat"));
                    line.add(xy);
                }
                if (line.size() >= 2) features.add(obj("type", "Feature", "geometry", obj("type", "LineString", "coordinates", line),
                        "properties", obj("video_id", s(v, "video_id"), "video_src", r.base() + "/" + Store.VIDEO_BUCKET + "/" + s(v, "archive_key"))));
            }
            for (JsonObject path : st.where("paths", "cemetery_id", p[0]))
                features.add(obj("type", "Feature", "geometry", obj("type", "LineString", "coordinates", path.get("coordinates")), "properties", obj("path_id", s(path, "path_id"))));
            return obj("type", "FeatureCollection", "features", features);
        });
        on("GET", "cemetery/{}/thumbnail", (r, p) -> cemeteryImage(p[0], true));
        on("GET", "cemetery/{}/image", (r, p) -> cemeteryImage(p[0], false));
        on("GET", "cemetery/{}/sources", (r, p) -> {
            String q = r.q("search");
            JsonArray a = new JsonArray();
            for (JsonObject src : st.all("sources")) {
                boolean here = "none".equals(p[0]) ? blank(s(src, "cemetery_id")) : p[0].equals(s(src, "cemetery_id"));
                if (here && (has(s(src, "name"), q, false) || has(s(src, "description"), q, false))) a.add(src.deepCopy());
            }
            return a;
        });
        on("GET", "user/favorites/cemetery", (r, p) -> {
            JsonObject u = st.me(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : st.where("cemetery_favorites", "user_id", s(u, "user_id"))) {
                JsonObject c = st.cemetery(s(f, "cemetery_id"));
                if (c != null) list.add(c);
            }
            JsonArray a = cemeteries(list, s(u, "user_id"), r.base());
            return obj("start", 0, "end", a.size(), "total", a.size(), "cemeteries", a);
        });
        on("POST", "user/favorites/cemetery", (r, p) -> {
            JsonObject u = st.me(r), c = cemeteryOr404(s(r.json(), "cemetery_id"));
            String uid = s(u, "user_id"), cid = s(c, "cemetery_id");
            boolean exists = false;
            for (JsonObject f : st.where("cemetery_favorites", "user_id", uid)) exists |= cid.equals(s(f, "cemetery_id"));
            if (!exists) st.add("cemetery_favorites", obj("favorite_id", st.nextId("cemetery_favorites", "favorite_id", 0), "user_id", uid, "cemetery_id", cid, "created_at", now()));
            return st.cemeteryView(c, uid, r.base());
        });
        on("DELETE", "user/favorites/cemetery/{}", (r, p) -> {
            JsonObject u = st.me(r);
            int removed = 0;
            for (JsonObject f : st.where("cemetery_favorites", "user_id", s(u, "user_id")))
                if (p[0].equals(s(f, "cemetery_id"))) { st.remove("cemetery_favorites", f); removed++; }
            if (removed == 0) throw new Fail(404, "Favorite not found.");
            return obj("status", "ok", "cemetery_id", p[0]);
        });
    }

    /** Uploaded headstone/grave images of a cemetery that have a position. */
    private List<JsonObject> pins(JsonObject c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : st.where("media", "cemetery_id", s(c, "cemetery_id"))) {
            double lat = d(m, "lat"), lon = d(m, "lon");
            if ("cemetery_media".equals(s(m, "image_type")) || Double.isNaN(lat) || Double.isNaN(lon) || (lat == 0 && lon == 0)) continue;
            if (Store.bool(m, "uploaded")) l.add(m);
        }
        return l;
    }

    private Reply cemeteryImage(String id, boolean thumb) {
        JsonObject c = cemeteryOr404(id), pick = null;
        for (JsonObject m : st.where("media", "cemetery_id", id)) {
            if (pick == null || ("cemetery_media".equals(s(m, "image_type")) && !"cemetery_media".equals(s(pick, "image_type")))) pick = m;
        }
        return buckets.image(pick == null ? null : s(pick, thumb ? "media_src_thumb" : "media_src"), s(c, "color"), thumb);
    }

    // ---------------------------------------------------------------- records

    private void records() {
        on("POST", "search", (r, p) -> {
            JsonObject b = r.json();
            String me = r.userId();
            List<JsonObject> hits = new ArrayList<>();
            if (b.has("north")) {
                double n = d(b, "north"), so = d(b, "south"), e = d(b, "east"), w = d(b, "west");
                String country = str(b, "country");
                for (JsonObject rec : st.all("records"))
                    if (Store.inBox(d(rec, "lat"), d(rec, "lon"), n, so, e, w) && (country == null || st.countryIs(st.cemetery(s(rec, "cemetery_id")), country))) hits.add(rec);
                double lat = (n + so) / 2, lon = (e + w) / 2;
                hits.sort(Comparator.comparingDouble(rec -> Store.km(lat, lon, d(rec, "lat"), d(rec, "lon"))));
                int limit = i(b, "limit", 200);
                JsonArray items = new JsonArray();
                for (JsonObject rec : Http.page(hits, 0, limit)) items.add(st.recordView(rec, me, r.base()));
                return obj("start", 0, "limit", limit, "total", hits.size(), "items", items);
            }
            String cid = str(b, "cemetery_id");
            boolean inCemetery = b.has("cemetery_id") || b.has("startCaptureSession");
            int start = Math.max(0, i(b, inCemetery ? "startCaptureSession" : "lim", 0)), size = i(b, inCemetery ? "limit" : "size", 50);
            boolean exact = Store.bool(b, "exact"), primary = "primary".equals(s(b, "record_type"));
            String fam = str(b, "family_names"), giv = str(b, "given_names"), by = str(b, "birth_year"), dy = str(b, "death_year");
            int range = Math.max(0, i(b, "year_range", 0));
            for (JsonObject rec : st.all("records")) {
                if (cid != null && !cid.equals(s(rec, "cemetery_id"))) continue;
                if (primary && rec.has("genrecord_id")) continue;
                JsonObject c = st.cemetery(s(rec, "cemetery_id"));
                if ((str(b, "cemetery_country") != null || str(b, "cemetery_state") != null || str(b, "cemetery_county") != null)
                        && !st.placeIs(c, str(b, "cemetery_country"), str(b, "cemetery_state"), str(b, "cemetery_county"))) continue;
                if (!has(s(rec, "family_names"), fam, exact) || !has(s(rec, "given_names"), giv, exact)) continue;
                if (!year(rec, "birth_year", by, range) || !year(rec, "death_year", dy, range)) continue;
                hits.add(rec);
            }
            hits.sort(byName("family_names").thenComparing(byName("given_names")));
            JsonArray items = new JsonArray();
            for (JsonObject rec : Http.page(hits, start, size)) items.add(st.recordView(rec, me, r.base()));
            return obj("start", start, "limit", size, "total", hits.size(), "items", items);
        });
        on("GET", "record/{}", (r, p) -> st.recordView(recordOr404(p[0]), r.userId(), r.base()));
        on("POST", "record/{}", (r, p) -> {
            st.me(r);
            JsonObject rec = recordOr404(p[0]), b = r.json();
            double lat = d(b, "lat"), lon = d(b, "lon");
            if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) throw new Fail(400, "Invalid lat/lon.");
            rec.addProperty("lat", lat);
            rec.addProperty("lon", lon);
            rec.addProperty("location_updated_by", r.userId());
            rec.addProperty("location_updated_at", now());
            return st.recordView(rec, r.userId(), r.base());
        });
        on("GET", "record/{}/thumbnail", (r, p) -> recordImage(p[0], true));
        on("GET", "record/{}/image", (r, p) -> recordImage(p[0], false));
        on("GET", "user/favorites", (r, p) -> {
            JsonObject u = st.me(r);
            JsonArray a = new JsonArray();
            for (JsonObject f : st.where("favorites", "user_id", s(u, "user_id"))) {
                JsonObject rec = st.record(s(f, "record_id"));
                if (rec != null) a.add(st.recordView(rec, s(u, "user_id"), r.base()));
            }
            return a;
        });
        on("POST", "user/favorites", (r, p) -> {
            JsonObject u = st.me(r), rec = recordOr404(s(r.json(), "record_id"));
            String uid = s(u, "user_id"), rid = Store.recordId(rec);
            boolean exists = false;
            for (JsonObject f : st.where("favorites", "user_id", uid)) exists |= rid.equals(s(f, "record_id"));
            if (!exists) st.add("favorites", obj("favorite_id", st.nextId("favorites", "favorite_id", 0), "user_id", uid, "record_id", rid,
                    "fav_category", s(r.json(), "fav_category"), "created_at", now()));
            return st.recordView(rec, uid, r.base());
        });
        on("DELETE", "user/favorites/{}", (r, p) -> {
            JsonObject u = st.me(r), f = st.find("favorites", "favorite_id", p[0]);
            if (f == null || !s(u, "user_id").equals(s(f, "user_id"))) throw new Fail(404, "Favorite not found.");
            st.remove("favorites", f);
            return obj("status", "ok", "favorite_id", p[0]);
        });
        on("GET", "user/requests", (r, p) -> {
            JsonObject u = st.me(r);
            JsonArray a = new JsonArray();
            for (JsonObject q : st.where("requests", "requested_by_user_id", s(u, "user_id"))) a.add(st.requestView(q, r.base()));
            return a;
        });
        on("GET", "user/requests/accepted", (r, p) -> {
            JsonObject u = st.me(r);
            JsonArray a = new JsonArray();
            for (JsonObject q : st.all("requests")) if (volunteer(q, s(u, "user_id")) != null) a.add(st.requestView(q, r.base()));
            return a;
        });
    }

    private static boolean year(JsonObject rec, String key, String want, int range) {
        if (want == null) return true;
        try {
            int w = Integer.parseInt(want.trim()), y = Integer.parseInt(String.valueOf(s(rec, key)).trim());
            return Math.abs(w - y) <= range;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private JsonObject recordOr404(String id) {
        JsonObject rec = st.record(id);
        if (rec == null) throw new Fail(404, "Record not found.");
        return rec;
    }

    private Reply recordImage(String id, boolean thumb) {
        List<JsonObject> media = st.recordMedia(recordOr404(id));
        return buckets.image(media.isEmpty() ? null : s(media.get(0), thumb ? "media_src_thumb" : "media_src"), "gray", thumb);
    }

    // ---------------------------------------------------------------- photo requests

    private static JsonObject volunteer(JsonObject q, String uid) {
        for (JsonObject v : Store.objects(q, "volunteers")) if (uid != null && uid.equals(s(v, "user_id"))) return v;
        return null;
    }

    private JsonObject requestOr404(String id) {
        JsonObject q = st.find("requests", "id", id);
        if (q == null) throw new Fail(404, "Request not found.");
        return q;
    }

    /** "2024-05-01T13:45:10Z" (or similar ISO 8601) -> "2024-05-01 13:45:10", the app's date form. */
    private static String isoToApp(String iso) {
        if (blank(iso)) throw new Fail(400, "Missing date.");
        String t = iso.trim().replace('T', ' ');
        if (t.length() < 16 || !t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*")) throw new Fail(400, "Invalid date: " + iso);
        return t.length() >= 19 ? t.substring(0, 19) : t.substring(0, 16) + ":00";
    }

    private void requests() {
        on("GET", "request/{}", (r, p) -> st.requestView(requestOr404(p[0]), r.base()));
        on("POST", "request/{}/volunteer", (r, p) -> {
            JsonObject u = st.me(r), q = requestOr404(p[0]);
            if (!"1".equals(s(q, "active"))) throw new Fail(400, "This request is no longer active.");
            String when = isoToApp(s(r.json(), "date"));
            JsonObject v = volunteer(q, s(u, "user_id"));
            if (v == null) {
                v = obj("user_id", s(u, "user_id"), "created_at", now());
                Store.array(q, "volunteers").add(v);
            }
            v.addProperty("will_complete_at", when);
            JsonObject out = st.simpleUser(s(u, "user_id"), r.base());
            out.addProperty("will_complete_at", when);
            return out;
        });
        on("DELETE", "request/{}/volunteer", (r, p) -> {
            JsonObject u = st.me(r), q = requestOr404(p[0]), v = volunteer(q, s(u, "user_id"));
            if (v == null) throw new Fail(404, "You have not accepted this request.");
            JsonArray a = Store.array(q, "volunteers");
            for (int k = 0; k < a.size(); k++) if (a.get(k) == v) { a.remove(k); break; }
            return obj("status", "ok", "request_id", p[0]);
        });
        on("POST", "request/{}/comment", (r, p) -> {
            JsonObject u = st.me(r), q = requestOr404(p[0]);
            String text = str(r.json(), "comment");
            if (text == null) throw new Fail(400, "Comment is empty.");
            JsonArray a = Store.array(q, "request_comments");
            long id = 0;
            for (JsonObject x : st.all("requests")) for (JsonObject c : Store.objects(x, "request_comments")) id = Math.max(id, i(c, "comment_id", 0));
            JsonObject c = obj("comment_id", String.valueOf(id + 1), "user_id", s(u, "user_id"), "text", text, "created_at", now(), "updated_at", now());
            a.add(c);
            return st.commentView(c, r.base());
        });
        on("DELETE", "request/{}/comment/{}", (r, p) -> {
            JsonObject u = st.me(r), q = requestOr404(p[0]);
            JsonArray a = Store.array(q, "request_comments");
            for (int k = 0; k < a.size(); k++) {
                JsonObject c = a.get(k).getAsJsonObject();
                if (!p[1].equals(s(c, "comment_id"))) continue;
                if (!s(u, "user_id").equals(s(c, "user_id"))) throw new Fail(403, "Not your comment.");
                a.remove(k);
                return obj("status", "ok", "comment_id", p[1]);
            }
            throw new Fail(404, "Comment not found.");
        });
        on("GET", "request/nearby/lat/{}/lon/{}", (r, p) -> {
            double lat = num(p[0]), lon = num(p[1]);
            List<JsonObject> list = cemeteriesWithRequests(c -> Store.km(lat, lon, d(c, "lat"), d(c, "lon")) <= 50);
            list.sort(Comparator.comparingDouble(c -> Store.km(lat, lon, d(c, "lat"), d(c, "lon"))));
            return requestCemeteries(list, r);
        });
        on("GET", "request/inBounds/north/{}/south/{}/east/{}/west/{}", (r, p) -> {
            double n = num(p[0]), so = num(p[1]), e = num(p[2]), w = num(p[3]);
            return requestCemeteries(cemeteriesWithRequests(c -> Store.inBox(d(c, "lat"), d(c, "lon"), n, so, e, w)), r);
        });
        on("POST", "request", (r, p) -> {
            JsonObject u = st.me(r), b = r.json(), c = cemeteryOr404(s(b, "cemetery_id"));
            JsonArray names = new JsonArray();
            for (JsonObject nm : Store.objects(b, "names")) {
                if (blank(s(nm, "given_names")) && blank(s(nm, "family_names"))) continue;
                names.add(obj("given_names", str(nm, "given_names"), "family_names", str(nm, "family_names"),
                        "birth_year", str(nm, "birth_year"), "death_year", str(nm, "death_year")));
            }
            if (names.size() == 0) throw new Fail(400, "Please enter at least one name.");
            JsonObject q = st.add("requests", obj("id", st.nextId("requests", "id", 0), "requested_by_user_id", s(u, "user_id"),
                    "cemetery_id", s(c, "cemetery_id"), "comments", s(b, "comments"), "active", "1", "completion_status", null,
                    "completed_by_user_id", null, "completion_comment", null, "created_at", now(), "completed_at", null, "names", names,
                    "volunteers", new JsonArray(), "request_comments", new JsonArray()));
            return Reply.json(201, st.requestView(q, r.base()));
        });
    }

    private List<JsonObject> cemeteriesWithRequests(java.util.function.Predicate<JsonObject> where) {
        List<JsonObject> l = new ArrayList<>();
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject q : st.all("requests")) if ("1".equals(s(q, "active"))) ids.add(s(q, "cemetery_id"));
        for (String id : ids) {
            JsonObject c = st.cemetery(id);
            if (c != null && where.test(c)) l.add(c);
        }
        return l;
    }

    private JsonArray requestCemeteries(List<JsonObject> list, Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list) {
            JsonObject v = st.cemeteryView(c, r.userId(), r.base());
            v.add("requests", activeRequests(s(c, "cemetery_id"), r));
            a.add(v);
        }
        return a;
    }

    private JsonArray activeRequests(String cemeteryId, Req r) {
        JsonArray reqs = new JsonArray();
        for (JsonObject q : st.where("requests", "cemetery_id", cemeteryId)) if ("1".equals(s(q, "active"))) reqs.add(st.requestView(q, r.base()));
        return reqs;
    }

    // ---------------------------------------------------------------- chat

    private JsonObject member(String groupId, String uid) {
        for (JsonObject m : st.where("chat_members", "chat_group_id", groupId)) if (uid != null && uid.equals(s(m, "user_id"))) return m;
        return null;
    }

    private JsonObject groupView(JsonObject g, String uid) {
        JsonObject m = member(s(g, "chat_group_id"), uid);
        return obj("chat_group_id", s(g, "chat_group_id"), "parent_group_id", blank(s(g, "parent_group_id")) ? "0" : s(g, "parent_group_id"),
                "user_id", nz(s(g, "user_id")), "name", nz(s(g, "name")), "country", nz(s(g, "country")),
                "state", nz(s(g, "state")), "county", nz(s(g, "county")), "private", i(g, "private", 0),
                "is_member", m != null && i(m, "banned", 0) == 0, "created_at", nz(s(g, "created_at")), "updated_at", nz(s(g, "updated_at")));
    }

    private static String nz(String v) { return v == null ? "" : v; }

    private JsonArray groups(List<JsonObject> list, String uid) {
        JsonArray a = new JsonArray();
        for (JsonObject g : list) a.add(groupView(g, uid));
        return a;
    }

    private JsonObject groupOr404(String id) {
        JsonObject g = st.find("chat_groups", "chat_group_id", id);
        if (g == null) throw new Fail(404, "Group not found.");
        return g;
    }

    private JsonObject messageView(JsonObject m, String base) {
        JsonObject v = m.deepCopy();
        for (String k : new String[]{"tmp_message_id", "send_to_user_id", "thread_id", "notification_title", "notification_text"}) if (!v.has(k)) v.add(k, null);
        v.add("user", st.simpleUser(s(m, "user_id"), base));
        return v;
    }

    private void chat() {
        on("GET", "chat/mygroups", (r, p) -> {
            String uid = s(st.me(r), "user_id");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject g : st.all("chat_groups")) {
                JsonObject m = member(s(g, "chat_group_id"), uid);
                if (m != null && i(m, "banned", 0) == 0) mine.add(g);
            }
            return groups(mine, uid);
        });
        on("GET", "chat/group/local", (r, p) -> {
            String uid = s(st.me(r), "user_id");
            List<JsonObject> places = new ArrayList<>();
            for (JsonObject m : st.where("media", "user_id", uid)) if (st.cemetery(s(m, "cemetery_id")) != null) places.add(st.cemetery(s(m, "cemetery_id")));
            for (JsonObject f : st.where("cemetery_favorites", "user_id", uid)) if (st.cemetery(s(f, "cemetery_id")) != null) places.add(st.cemetery(s(f, "cemetery_id")));
            List<JsonObject> local = new ArrayList<>();
            for (JsonObject g : st.all("chat_groups")) {
                if (i(g, "private", 0) != 0) continue;
                boolean near = places.isEmpty();
                for (JsonObject c : places) near |= st.placeIs(c, s(g, "country"), s(g, "state"), s(g, "county"));
                if (near) local.add(g);
            }
            return groups(local, uid);
        });
        on("GET", "chat/group/search", (r, p) -> {
            String uid = r.userId(), q = r.q("search");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject g : st.all("chat_groups")) {
                if (i(g, "private", 0) != 0 && member(s(g, "chat_group_id"), uid) == null) continue;
                if (has(s(g, "name"), q, false) || has(s(g, "country"), q, false) || has(s(g, "state"), q, false) || has(s(g, "county"), q, false)) hits.add(g);
            }
            return groups(hits, uid);
        });
        on("GET", "chat/group/{}", (r, p) -> groupView(groupOr404(p[0]), r.userId()));
        on("GET", "chat/group/{}/groups", (r, p) -> groups(st.where("chat_groups", "parent_group_id", s(groupOr404(p[0]), "chat_group_id")), r.userId()));
        on("POST", "chat/group/{}/visit", (r, p) -> {
            String uid = s(st.me(r), "user_id");
            JsonObject g = groupOr404(p[0]), m = member(p[0], uid);
            if (m != null) m.addProperty("last_visited", now());
            return groupView(g, uid);
        });
        on("POST", "chat/group/{}/join", (r, p) -> {
            String uid = s(st.me(r), "user_id");
            JsonObject g = groupOr404(p[0]), m = member(p[0], uid);
            if (m != null && i(m, "banned", 0) != 0) throw new Fail(403, "You are banned from this group.");
            if (m == null && i(g, "private", 0) != 0) throw new Fail(403, "This group is private.");
            if (m == null) m = st.add("chat_members", obj("chat_group_user_id", st.nextId("chat_members", "chat_group_user_id", 0),
                    "chat_group_id", p[0], "user_id", uid, "banned", 0, "last_visited", now(), "created_at", now(), "updated_at", now()));
            return m.deepCopy();
        });
        on("POST", "chat/group/{}/leave", (r, p) -> {
            String uid = s(st.me(r), "user_id");
            groupOr404(p[0]);
            JsonObject m = member(p[0], uid);
            if (m == null) throw new Fail(404, "You are not a member of this group.");
            st.remove("chat_members", m);
            return "ok";
        });
        on("POST", "chat/token", (r, p) -> {
            String uid = s(st.me(r), "user_id");
            JsonObject b = r.json();
            String token = str(b, "token"), platform = blank(s(b, "platform")) ? "android" : s(b, "platform");
            if (token == null) throw new Fail(400, "Missing token.");
            JsonObject t = null;
            for (JsonObject x : st.where("chat_tokens", "user_id", uid)) if (platform.equals(s(x, "platform"))) t = x;
            if (t == null) t = st.add("chat_tokens", obj("chat_token_id", st.nextId("chat_tokens", "chat_token_id", 0), "user_id", uid,
                    "platform", platform, "default", 1, "created_at", now()));
            t.addProperty("token", token);
            t.addProperty("updated_at", now());
            return t.deepCopy();
        });
        on("DELETE", "chat/token/{}", (r, p) -> {
            String uid = s(st.me(r), "user_id");
            for (JsonObject x : st.where("chat_tokens", "user_id", uid)) if (p[0].equals(s(x, "platform"))) st.remove("chat_tokens", x);
            return "ok";
        });
        on("GET", "chat/group/{}/messages", (r, p) -> {
            JsonObject g = groupOr404(p[0]);
            String uid = r.userId(), thread = r.q("thread_id");
            if (i(g, "private", 0) != 0 && member(p[0], uid) == null) throw new Fail(403, "This group is private.");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : st.where("chat_messages", "chat_group_id", p[0]))
                if (blank(thread) || thread.equals(s(m, "thread_id")) || thread.equals(s(m, "chat_message_id"))) list.add(m);
            list.sort(Comparator.comparingLong((JsonObject m) -> Long.parseLong(s(m, "chat_message_id"))).reversed());
            JsonArray a = new JsonArray();
            for (JsonObject m : Http.page(list, Math.max(0, r.qi("start", 0)), r.qi("limit", 15))) a.add(messageView(m, r.base()));
            return a;
        });
        on("POST", "chat/message", (r, p) -> {
            JsonObject b = r.json();
            String uid = r.userId() != null ? r.userId() : s(b, "user_id");
            if (st.user(uid) == null) throw new Fail(401, "Not logged in.");
            if (b.has("chat_message_id") && !b.has("text")) {
                JsonObject m = st.find("chat_messages", "chat_message_id", s(b, "chat_message_id"));
                if (m == null) throw new Fail(404, "Message not found.");
                String thread = str(b, "thread_id");
                if (thread != null && st.find("chat_messages", "chat_message_id", thread) == null) throw new Fail(404, "Thread not found.");
                m.addProperty("thread_id", thread);
                m.addProperty("updated_at", now());
                return messageView(m, r.base());
            }
            JsonObject g = groupOr404(s(b, "chat_group_id"));
            JsonObject mem = member(s(g, "chat_group_id"), uid);
            if (mem == null || i(mem, "banned", 0) != 0) throw new Fail(403, "Join the group to post.");
            String text = s(b, "text");
            if (blank(text)) throw new Fail(400, "Message is empty.");
            String thread = str(b, "thread_id");
            if (thread != null && st.find("chat_messages", "chat_message_id", thread) == null) throw new Fail(404, "Thread not found.");
            JsonObject m = st.add("chat_messages", obj("chat_message_id", st.nextId("chat_messages", "chat_message_id", 0),
                    "tmp_message_id", s(b, "tmp_message_id"), "user_id", uid, "chat_group_id", s(g, "chat_group_id"),
                    "send_to_user_id", s(b, "send_to_user_id"), "thread_id", thread, "text", text,
                    "type", blank(s(b, "type")) ? "chat" : s(b, "type"), "notification_title", s(g, "name"),
                    "notification_text", text, "sent_at", now(), "created_at", now(), "updated_at", now()));
            return messageView(m, r.base());
        });
    }

    // ---------------------------------------------------------------- media, videos, devices, sources, projects

    private JsonObject mediaOr404(String id) {
        JsonObject m = st.find("media", "media_id", id);
        if (m == null) throw new Fail(404, "Media not found.");
        return m;
    }

    private void mediaAndVideos() {
        on("POST", "media", (r, p) -> {
            JsonObject u = st.me(r), b = r.json();
            if (Double.isNaN(d(b, "lat")) || Double.isNaN(d(b, "lon"))) throw new Fail(400, "lat and lon are required.");
            JsonObject m = st.createMedia(b, u), v = st.mediaView(m);
            boolean presigned = !st.settings().has("presigned_upload") || Store.bool(st.settings(), "presigned_upload");
            v.addProperty("upload_url", presigned ? r.base() + "/" + Store.IMAGE_BUCKET + "/" + s(m, "media_src") : null);
            return v;
        });
        on("GET", "media/{}", (r, p) -> st.mediaView(mediaOr404(p[0])));
        on("POST", "media/{}/approve", (r, p) -> {
            JsonObject m = mediaOr404(p[0]), b = r.json();
            m.addProperty("approved_by", blank(s(b, "user_id")) ? r.userId() : s(b, "user_id"));
            m.addProperty("rekognition_label", s(b, "label"));
            m.addProperty("approved", true);
            return st.mediaView(m);
        });
        on("POST", "media/{}/upload-complete", (r, p) -> {
            JsonObject m = mediaOr404(p[0]);
            boolean stored = buckets.get(Store.IMAGE_BUCKET, s(m, "media_src")) != null;
            if (stored) st.mediaUploaded(m);
            return obj("status", "ok", "media_id", p[0], "stored", stored);
        });
        on("GET", "media/{}/records", (r, p) -> {
            mediaOr404(p[0]);
            JsonArray a = new JsonArray();
            for (JsonObject rec : st.all("records"))
                for (JsonObject m : st.recordMedia(rec)) if (p[0].equals(s(m, "media_id"))) a.add(st.recordView(rec, r.userId(), r.base()));
            return a;
        });
        on("POST", "video", (r, p) -> {
            JsonObject u = st.me(r), b = r.json();
            JsonObject video = b.has("video") && b.get("video").isJsonObject() ? b.getAsJsonObject("video") : null;
            if (video == null) throw new Fail(400, "Missing video.");
            JsonObject v = video.deepCopy();
            v.add("device", b.get("device"));
            v.add("geotags", b.has("geotags") && b.get("geotags").isJsonArray() ? b.get("geotags") : new JsonArray());
            return st.videoView(st.createVideo(v, s(u, "user_id"), "app"), r.base());
        });
        on("GET", "video/{}", (r, p) -> {
            JsonObject v = st.find("videos", "video_id", p[0]);
            if (v == null) throw new Fail(404, "Video not found.");
            JsonObject out = st.videoView(v, r.base());
            out.addProperty("uploaded", buckets.get(Store.VIDEO_BUCKET, s(v, "archive_key")) != null);
            return out;
        });
        on("POST", "device/external", (r, p) -> {
            JsonObject u = st.me(r), b = r.json();
            long cap = (long) d(b, "capacity"), used = (long) d(b, "used_space");
            if (cap <= 0) throw new Fail(400, "capacity is required.");
            return st.add("devices", obj("id", st.nextId("devices", "id", 0), "user_id", s(u, "user_id"), "status", "active",
                    "capacity", cap, "used_space", Math.max(0, used), "created_at", now())).deepCopy();
        });
        on("POST", "device/external/{}", (r, p) -> {
            JsonObject dev = deviceOr404(p[0], r);
            dev.addProperty("used_space", (long) d(r.json(), "used_space"));
            dev.addProperty("updated_at", now());
            return dev.deepCopy();
        });
        on("GET", "device/external/{}", (r, p) -> deviceOr404(p[0], r).deepCopy());
        on("POST", "source", (r, p) -> saveSource(null, r));
        on("POST", "source/{}", (r, p) -> saveSource(p[0], r));
        on("GET", "projects", (r, p) -> {
            String uid = s(st.me(r), "user_id");
            JsonArray a = new JsonArray();
            for (JsonObject pr : st.all("projects")) {
                JsonElement members = pr.get("user_ids");
                if (members != null && members.isJsonArray() && !members.toString().contains("\"" + uid + "\"")) continue;
                JsonObject v = pr.deepCopy();
                v.remove("user_ids");
                a.add(v);
            }
            return a;
        });
    }

    private JsonObject deviceOr404(String id, Req r) {
        JsonObject u = st.me(r), dev = st.find("devices", "id", id);
        if (dev == null || !s(u, "user_id").equals(s(dev, "user_id"))) throw new Fail(404, "Device not found.");
        return dev;
    }

    private JsonObject saveSource(String id, Req r) {
        JsonObject u = st.me(r), b = r.json(), src;
        if (id == null) {
            if (blank(s(b, "type")) || blank(s(b, "name"))) throw new Fail(400, "type and name are required.");
            src = st.add("sources", obj("source_id", st.nextId("sources", "source_id", 0), "user_id", s(u, "user_id"), "created_at", now()));
        } else {
            src = st.find("sources", "source_id", id);
            if (src == null) throw new Fail(404, "Source not found.");
        }
        for (String k : new String[]{"cemetery_id", "type", "name", "description"}) if (b.has(k)) src.add(k, b.get(k));
        src.addProperty("updated_at", now());
        return src.deepCopy();
    }
}
