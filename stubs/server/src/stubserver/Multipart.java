// Backend stand-in: multipart/form-data parser for the backend's PHP form posts, mobile_upload.php and the sideload box.
package stubserver;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Multipart {
    static final class Part {
        final String name, filename, type;
        final byte[] data;
        Part(String name, String filename, String type, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();

    String get(String name) { return fields.get(name); }

    static Multipart parse(byte[] body, String contentType) {
        Multipart m = new Multipart();
        String boundary = param(contentType, "boundary");
        if (boundary == null) return m;
        byte[] delim = ("--" + boundary).getBytes(Http.ISO), next = ("\r\n--" + boundary).getBytes(Http.ISO), blank = "\r\n\r\n".getBytes(Http.ISO);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int end = indexOf(body, next, start);
            if (end < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd <= end) {
                String name = null, filename = null, type = null;
                for (String h : new String(body, start, headEnd - start, Http.UTF8).split("\r\n")) {
                    String lower = h.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        name = param(h, "name");
                        filename = param(h, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        type = h.substring(13).trim();
                    }
                }
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
                // Field names are kept exactly as sent, so a name ending in [] stays a single
                // plain key whose last value wins, unlike PHP, which gathers such fields into an
                // array. A part with filename="" is still stored as a file here, where PHP reports
                // that no file was uploaded.
                if (name != null) {
                    if (filename == null) m.fields.put(name, new String(data, Http.UTF8));
                    else m.files.put(name, new Part(name, filename, type, data));
                }
            }
            pos = end + 2;
        }
        return m;
    }

    /** A header parameter such as boundary=..., name="..." (quotes optional). */
    static String param(String header, String key) {
        if (header == null) return null;
        for (String p : header.split(";")) {
            p = p.trim();
            int e = p.indexOf('=');
            if (e > 0 && p.substring(0, e).trim().equalsIgnoreCase(key)) {
                String v = p.substring(e + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            if (a[i] != b[0]) continue;
            for (int j = 1; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
