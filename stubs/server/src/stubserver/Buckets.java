// Backend stand-in: the S3 and MinIO object stores (path-style /{bucket}/{key}) and the image downloads the app makes.
package stubserver;

import stubserver.Http.Reply;
import stubserver.Http.Req;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/** Objects live in memory, keyed "bucket/key"; any signature is accepted. */
final class Buckets {
    static final class Obj {
        final byte[] data;
        final String type, etag, modified;
        final Map<String, String> meta;
        Obj(byte[] data, String type, Map<String, String> meta) {
            this.data = data;
            this.type = type == null ? "application/octet-stream" : type;
            this.meta = meta;
            this.etag = md5(data);
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            this.modified = f.format(new Date());
        }
    }

    final Map<String, Obj> objects = new ConcurrentHashMap<>();
    private final Map<String, byte[]> placeholders = new ConcurrentHashMap<>();

    Obj get(String bucket, String key) { return objects.get(bucket + "/" + key); }

    void put(String bucket, String key, byte[] data, String type, Map<String, String> meta) {
        objects.put(bucket + "/" + key, new Obj(data, type, meta == null ? new LinkedHashMap<>() : meta));
    }

    /**
     * The object as the app asks for it: the display bucket differs from the upload bucket and
     * drops "media_obj/", and thumbnails that were never uploaded fall back to the image.
     */
    Obj lookup(String bucket, String key) {
        Obj o = get(bucket, key);
        if (o != null) return o;
        // When the exact bucket/key is absent, the key is looked up in every bucket, also with a
        // "media_obj/" prefix and, for a "_thumb.jpg" key, as the full ".jpg" image. S3 instead
        // answers NoSuchKey for a key that is missing from the named bucket.
        List<String> keys = new ArrayList<>(List.of(key, "media_obj/" + key));
        if (key.endsWith("_thumb.jpg")) {
            String full = key.substring(0, key.length() - 10) + ".jpg";
            keys.add(full);
            keys.add("media_obj/" + full);
        }
        for (String k : keys) for (Map.Entry<String, Obj> e : objects.entrySet()) {
            if (e.getKey().substring(e.getKey().indexOf('/') + 1).equals(k)) return e.getValue();
        }
        return null;
    }

    /** Path-style S3: PUT/GET/HEAD/DELETE /{bucket}/{key...}. */
    Reply handle(Req r) {
        String p = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        int slash = p.indexOf('/');
        String bucket = percentDecode(slash < 0 ? p : p.substring(0, slash)), key = slash < 0 ? "" : percentDecode(p.substring(slash + 1));
        // A request with no bucket gets a JSON count of the stored objects here, whereas S3
        // answers such a request with an XML list of the account's buckets.
        if (bucket.isEmpty()) return Reply.json(200, Store.obj("server", "backend stand-in", "objects", objects.size()));
        if (key.isEmpty()) {
            // Any bucket name counts as existing: creating or heading a bucket always answers 200,
            // and listing an unknown bucket gives an empty list, where S3 answers NoSuchBucket.
            if (r.method.equals("PUT") || r.method.equals("HEAD")) return new Reply(200, null, null, null);
            return list(bucket);
        }
        switch (r.method) {
            case "PUT": {
                Map<String, String> meta = new LinkedHashMap<>();
                r.headers.forEach((k, v) -> { if (k.startsWith("x-amz-meta-") || k.equals("x-amz-storage-class")) meta.put(k, v.get(0)); });
                byte[] body = awsChunked(r) ? unchunk(r.body) : r.body;
                put(bucket, key, body, r.header("content-type"), meta);
                return new Reply(200, null, null, null).header("ETag", "\"" + get(bucket, key).etag + "\"");
            }
            case "GET":
            case "HEAD": {
                Obj o = lookup(bucket, key);
                if (o == null) return s3Error(404, "NoSuchKey", "The specified key does not exist.", bucket + "/" + key);
                Reply reply = new Reply(200, null, o.type, o.data).header("ETag", "\"" + o.etag + "\"").header("Last-Modified", o.modified);
                o.meta.forEach(reply::header);
                return reply;
            }
            case "DELETE":
                objects.remove(bucket + "/" + key);
                return new Reply(204, null, null, null);
            // Only single-object PUT, GET, HEAD and DELETE are served, so POST requests, which S3
            // uses for multipart uploads and batch deletes, get 501 here.
            default:
                return s3Error(501, "NotImplemented", "Only PUT, GET, HEAD and DELETE of single objects.", key);
        }
    }

    /**
     * Prefix, delimiter, max-keys and continuation parameters are ignored, and every key of the
     * bucket comes back in one reply, unlike S3, which filters keys and pages the results.
     */
    private Reply list(String bucket) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult><Name>").append(esc(bucket)).append("</Name>");
        objects.forEach((k, o) -> {
            if (k.startsWith(bucket + "/")) x.append("<Contents><Key>").append(esc(k.substring(bucket.length() + 1))).append("</Key><Size>")
                    .append(o.data.length).append("</Size><ETag>\"").append(o.etag).append("\"</ETag></Contents>");
        });
        return new Reply(200, null, "application/xml", x.append("</ListBucketResult>").toString().getBytes(Http.UTF8));
    }

    private static Reply s3Error(int status, String code, String message, String resource) {
        String x = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + esc(message)
                + "</Message><Resource>" + esc(resource) + "</Resource><RequestId>stand-in</RequestId></Error>";
        return new Reply(status, null, "application/xml", x.getBytes(Http.UTF8));
    }

    private static boolean awsChunked(Req r) {
        String sha = r.header("x-amz-content-sha256"), enc = r.header("content-encoding");
        return (sha != null && sha.startsWith("STREAMING-")) || (enc != null && enc.contains("aws-chunked"));
    }

    /** aws-chunked payloads: "hex-size;chunk-signature=...\r\n data \r\n" ... "0;...". */
    static byte[] unchunk(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < b.length) {
            int eol = Multipart.indexOf(b, new byte[]{'\r', '\n'}, pos);
            if (eol < 0) break;
            // The chunk-signature part after ';' is dropped without being checked, whereas S3
            // verifies each chunk's signature.
            int size = Integer.parseInt(new String(b, pos, eol - pos, Http.ISO).split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(b, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    // ---- images

    /** A plain JPEG in the given colour, for images this server knows of but holds no bytes for. */
    byte[] placeholder(String color, int w, int h) {
        return placeholders.computeIfAbsent(color + w + "x" + h, k -> {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(colorOf(color));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.fillRoundRect(w * 3 / 8, h / 4, w / 4, h / 2, w / 8, w / 8);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "jpg", out); } catch (IOException e) { throw new RuntimeException(e); }
            return out.toByteArray();
        });
    }

    Reply image(String mediaSrc, String color, boolean thumb) {
        Obj o = mediaSrc == null ? null : lookup(Store.IMAGE_BUCKET, mediaSrc);
        if (o != null) return new Reply(200, null, o.type, o.data);
        return Reply.bytes("image/jpeg", thumb ? placeholder(color, 180, 135) : placeholder(color, 640, 480));
    }

    private static Color colorOf(String name) {
        switch (name == null ? "" : name) {
            case "green": return new Color(56, 142, 60);
            case "red": return new Color(198, 40, 40);
            case "yellow": return new Color(251, 192, 45);
            case "orange": return new Color(245, 124, 0);
            case "blue": return new Color(25, 118, 210);
            case "black": return new Color(33, 33, 33);
            default: return new Color(120, 120, 120);
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Percent-decoding of object keys; a '+' stays a '+'. */
    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) return s;
        try { return java.net.URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"); } catch (Exception e) { return s; }
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
