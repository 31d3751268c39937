package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web backend (the PHP site behind MainActivity.SITE_URL and its other
 * names: /json2.php, /app2/*.php, /app/*.php, /api/..., /resimler/...), which can't be had here.
 * A plain HTTP server on the JDK's built-in com.sun.net.httpserver, on 127.0.0.1, state in memory
 * (Store). Each area of the app registers its endpoints in its own Module; replies are computed
 * from what earlier calls stored, and a fresh server has no members. It writes no fortune text
 * itself: /panel/answer (Panel) stores a fortune teller's answer the way the site's panel would.
 *
 * Requests run one at a time on the server's own thread, so handlers need no locking.
 */
public class Backend {

    /** One endpoint: gets the parsed request, returns a JSONArray/JSONObject, a String, byte[] (PNG) or null. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** A parsed request: query string and form fields (url-encoded or multipart) together, files as bytes. */
    public static class Request {
        public String method, path;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        /** The field's value, or "" when it was not sent. */
        public String f(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        public int i(String name, int otherwise) {
            try {
                return Integer.parseInt(f(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    static class Route {
        final String field, value;
        final Handler handler;

        Route(String field, String value, Handler handler) {
            this.field = field;
            this.value = value;
            this.handler = handler;
        }
    }

    static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mM4QyJgGNUwqmH4agAAWfdkH0+lDlAAAAAASUVORK5CYII=");

    public final Store store = new Store();
    final Map<String, List<Route>> routes = new LinkedHashMap<>();
    HttpServer server;

    public Backend() {
        // Images the app loads from /resimler/...: one small placeholder for any path.
        on("/resimler/*", r -> PLACEHOLDER_PNG);
        // One line per area of the app.
        new Panel().register(this);
        new Accounts().register(this);
        // before the fortune modules: it picks the voice and live requests out of routes they share
        new VoiceLive().register(this);
        new PhotoFortunes().register(this);
        new CardFortunes().register(this);
        new Results().register(this);
        new Messages().register(this);
        new Notifications().register(this);
        new Shop().register(this);
        new Games().register(this);
        new Posts().register(this);
        new Stories().register(this);
    }

    /** Serves every request to path (a path ending in "/*" serves everything under it). */
    public void on(String path, Handler h) {
        on(path, null, null, h);
    }

    /** Serves requests to path whose "islem" field is the given action. */
    public void on(String path, String islem, Handler h) {
        on(path, "islem", islem, h);
    }

    /** Serves requests to path whose action field (islem, slotgame, ...) has the given value. */
    public void on(String path, String field, String value, Handler h) {
        List<Route> list = routes.get(path);
        if (list == null) {
            routes.put(path, list = new ArrayList<>());
        }
        for (Route route : list) {
            if (eq(route.field, field) && eq(route.value, value)) {
                throw new IllegalStateException("registered twice: " + path + " " + field + "=" + value);
            }
        }
        list.add(new Route(field, value, h));
    }

    static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.url());
    }

    Handler find(Request r) {
        List<Route> list = routes.get(r.path);
        if (list == null) {
            String best = null;
            for (String key : routes.keySet()) {
                if (key.endsWith("/*") && r.path.startsWith(key.substring(0, key.length() - 1))
                        && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            list = best == null ? new ArrayList<Route>() : routes.get(best);
        }
        Handler whole = null;
        for (Route route : list) {
            if (route.field == null) {
                whole = route.handler;
            } else if (route.value.equals(r.f(route.field))) {
                return route.handler;
            }
        }
        return whole;
    }

    void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json";
        Request r = new Request();
        try {
            r.method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            r.path = uri.getPath().replaceAll("/{2,}", "/");
            if (uri.getRawQuery() != null) {
                parseForm(uri.getRawQuery(), r.fields);
            }
            r.body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(r, contentType);
            } else if (r.body.length > 0 && (contentType == null || contentType.toLowerCase().contains("x-www-form-urlencoded"))) {
                parseForm(new String(r.body, StandardCharsets.ISO_8859_1), r.fields);
            }
            Handler h = find(r);
            if (h == null) {
                status = 404;
                type = "text/plain; charset=utf-8";
                out = ("no such endpoint: " + r.method + " " + r.path + " islem=" + r.f("islem")).getBytes(StandardCharsets.UTF_8);
                System.err.println("backend: " + new String(out, StandardCharsets.UTF_8));
            } else {
                Object reply = h.handle(r);
                if (reply instanceof byte[]) {
                    type = "image/png";
                    out = (byte[]) reply;
                } else if (reply instanceof JSONArray || reply instanceof JSONObject) {
                    out = ascii(reply.toString()).getBytes(StandardCharsets.US_ASCII);
                } else {
                    type = "text/plain; charset=utf-8";
                    out = (reply == null ? "" : reply.toString()).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(out);
        }
        ex.close();
    }

    /**
     * JSON with every non-ASCII character written as \\uXXXX: the app's callers read replies
     * as UTF-8 or as ISO-8859-9, and pure ASCII reads the same in both.
     */
    static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (int k = 0; k < json.length(); k++) {
            char c = json.charAt(k);
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** a=x+y&b=%C5%9F: percent-bytes read as UTF-8, or as ISO-8859-9 (what AppHelper.buildQuery writes) when they aren't UTF-8. */
    static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eqAt = pair.indexOf('=');
            String name = eqAt < 0 ? pair : pair.substring(0, eqAt);
            String value = eqAt < 0 ? "" : pair.substring(eqAt + 1);
            into.put(decode(name), decode(value));
        }
    }

    static String decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '+') {
                bos.write(' ');
            } else if (c == '%' && k + 2 < s.length()) {
                bos.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
                k += 2;
            } else {
                bos.write(c);
            }
        }
        return text(bos.toByteArray());
    }

    static String text(byte[] bytes) {
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.forName("ISO-8859-9"));
        }
    }

    static void parseMultipart(Request r, String contentType) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] body = r.body;
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, dash, 0);
        while (at >= 0) {
            int start = at + dash.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary line
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, dash, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // CRLF before the next boundary
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = param(headers, "name"), fileName = param(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, content);
                    r.fileNames.put(name, fileName);
                } else {
                    r.fields.put(name, text(content));
                }
            }
            at = next;
        }
    }

    static String param(String headers, String key) {
        String lower = headers.toLowerCase();
        int k = -1;
        while ((k = lower.indexOf(key + "=\"", k + 1)) >= 0) {
            if (k == 0 || !Character.isLetter(lower.charAt(k - 1))) {
                int from = k + key.length() + 2;
                return headers.substring(from, headers.indexOf('"', from));
            }
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int k = from; k <= data.length - what.length; k++) {
            for (int j = 0; j < what.length; j++) {
                if (data[k + j] != what[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }

    /** {"k1": v1, "k2": v2, ...} from alternating keys and values. */
    public static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int k = 0; k + 1 < keysAndValues.length; k += 2) {
                o.put((String) keysAndValues[k], keysAndValues[k + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** [{"k1": v1, ...}]: the one-row array most of the site's replies are. */
    public static JSONArray row(Object... keysAndValues) {
        return new JSONArray().put(obj(keysAndValues));
    }
}
