// Stand-in for the app's backend (the real one is not part of this project): a small HTTP server on
// 127.0.0.1 for the tests and the README's start. It answers every path the app calls, stores uploaded
// records in memory with their files, and computes a record's detail from what was stored.
package com.obtavio.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    /** One stored upload: the record JSON, its files (name -> bytes) and the upload time. */
    public static class Record {
        public final long createTime = System.currentTimeMillis();
        public JsonObject data;
        public final Map<String, byte[]> files = new LinkedHashMap<>();
    }

    /** Lower hue-angle limit (degrees) of Forel-Ule classes 1..20; below the last is class 21. */
    static final double[] FU_HUE_LIMITS = {229.45, 224.79, 217.12, 203.73, 178.37, 147.48, 118.80, 99.18,
            86.87, 77.52, 69.59, 61.97, 55.04, 49.17, 44.54, 40.44, 36.13, 32.34, 28.66, 25.60};

    public final Map<String, Record> records = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Gson gson = new Gson();
    private HttpServer server;
    private volatile int versionCode = 1;
    private volatile String downloadUrl = "";

    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                send(ex, 500, "{\"code\":500,\"msg\":\"" + e + "\"}");
            }
        });
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setLatestVersion(int versionCode, String downloadUrl) {
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/v1".length());
        String method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        if (path.equals("/GetTrend")) {
            out.addProperty("msg", method);
            JsonObject d = new JsonObject();
            d.addProperty("type", params.get("type"));
            d.addProperty("method", method);
            out.add("data", d);
        } else if (path.equals("/app/latestVersion")) {
            JsonObject d = new JsonObject();
            d.addProperty("versionCode", versionCode);
            d.addProperty("versionName", versionCode + ".0");
            d.addProperty("downloadUrl", downloadUrl);
            out.add("data", d);
        } else if (path.equals("/record/upload") && method.equals("POST") && params.containsKey("data")) {
            Record r = new Record();
            r.data = JsonParser.parseString(params.get("data")).getAsJsonObject();
            r.files.putAll(files);
            String id = String.valueOf(nextId.getAndIncrement());
            records.put(id, r);
            out.addProperty("msg", "ok");
            out.addProperty("data", id);
        } else if (path.equals("/record/detail") && records.containsKey(String.valueOf(params.get("recordId")))) {
            JsonArray list = new JsonArray();
            list.add(detail(records.get(params.get("recordId"))));
            out.add("data", list);
        } else {
            send(ex, 404, "{\"code\":404,\"msg\":\"not found\"}");
            return;
        }
        send(ex, 200, gson.toJson(out));
    }

    /** Detail of a stored record: FUI from the water crop's colour (type "2", else water "1"). */
    private JsonObject detail(Record r) {
        int[] rgb = null;
        for (String t : new String[]{"2", "1"}) {
            for (JsonElement e : r.data.getAsJsonArray("imageInfos")) {
                JsonObject o = e.getAsJsonObject();
                if (rgb == null && t.equals(str(o, "imageType"))) {
                    rgb = new int[]{o.get("imageColorR").getAsInt(), o.get("imageColorG").getAsInt(),
                            o.get("imageColorB").getAsInt()};
                }
            }
        }
        int fui = fui(rgb);
        JsonObject d = new JsonObject();
        d.addProperty("createTime", r.createTime);
        d.addProperty("fui", String.valueOf(fui));
        // Stand-in rules (not the real backend's models): each value follows from FUI alone.
        d.addProperty("sd", String.format(java.util.Locale.US, "%.2f", Math.max(0.1, 4.0 - 0.18 * (fui - 1))));
        d.addProperty("tsiStr", fui <= 6 ? "贫营养" : fui <= 9 ? "中营养" : fui <= 12 ? "轻度富营养"
                : fui <= 15 ? "中度富营养" : "重度富营养");
        d.addProperty("bloomStr", fui >= 10 && fui <= 14 ? "疑似水华" : "无水华");
        d.addProperty("boStr", fui >= 17 ? "疑似黑臭" : "非黑臭");
        d.addProperty("waterQualityStr", fui <= 5 ? "优" : fui <= 8 ? "良" : fui <= 11 ? "中" : fui <= 14 ? "差" : "劣");
        return d;
    }

    /** Forel-Ule index of an sRGB colour by its hue angle around the white point in CIE xy. */
    static int fui(int[] rgb) {
        double[] l = new double[3];
        for (int i = 0; i < 3; i++) {
            double c = rgb[i] / 255.0;
            l[i] = c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
        }
        double x = 0.4124 * l[0] + 0.3576 * l[1] + 0.1805 * l[2];
        double y = 0.2126 * l[0] + 0.7152 * l[1] + 0.0722 * l[2];
        double z = 0.0193 * l[0] + 0.1192 * l[1] + 0.9505 * l[2];
        double s = x + y + z;
        if (s == 0) return 21;
        double a = Math.toDegrees(Math.atan2(y / s - 1 / 3.0, x / s - 1 / 3.0));
        if (a < 0) a += 360;
        for (int i = 0; i < FU_HUE_LIMITS.length; i++) {
            if (a >= FU_HUE_LIMITS[i]) return i + 1;
        }
        return 21;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Splits a multipart body: fields go to params, file parts (with a filename) to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = new String(part.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = part.substring(h + 4, part.length() - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                files.put(filename, content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name != null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
