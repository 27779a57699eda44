// Stand-in for the app's backend (not part of this project): an HTTP server on 127.0.0.1 that stores
// uploaded records in memory and computes a record's detail from what it stored.
package com.obtavio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
    private HttpServer server;
    private int versionCode = 1;
    private String downloadUrl = "";

    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/", this::handle);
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
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
        Record r = new Record();
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, r.files);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseQuery(body));
        }
        JsonObject out = new JsonObject(), d = new JsonObject();
        out.addProperty("code", 0);
        if (path.equals("/GetTrend")) {
            out.addProperty("msg", method);
            d.addProperty("type", params.get("type"));
            d.addProperty("method", method);
            out.add("data", d);
        } else if (path.equals("/app/latestVersion")) {
            d.addProperty("versionCode", versionCode);
            d.addProperty("versionName", versionCode + ".0");
            d.addProperty("downloadUrl", downloadUrl);
            out.add("data", d);
        } else if (path.equals("/record/upload") && params.containsKey("data")) {
            r.data = JsonParser.parseString(params.get("data")).getAsJsonObject();
            String id = String.valueOf(records.size() + 1);
            records.put(id, r);
            out.addProperty("msg", "ok");
            out.addProperty("data", id);
        } else if (path.equals("/record/detail") && records.containsKey(params.getOrDefault("recordId", ""))) {
            JsonArray list = new JsonArray();
            list.add(detail(records.get(params.get("recordId"))));
            out.add("data", list);
        } else {
            out.addProperty("code", 404);
            out.addProperty("msg", "not found");
        }
        byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(out.get("code").getAsInt() == 0 ? 200 : 404, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** FUI from the colour of the water crop (type "2"), else of the water photo ("1"). */
    private JsonObject detail(Record r) {
        JsonObject photo = null;
        for (JsonElement e : r.data.getAsJsonArray("imageInfos")) {
            String t = e.getAsJsonObject().get("imageType").getAsString();
            if (t.equals("2") || (t.equals("1") && photo == null)) photo = e.getAsJsonObject();
        }
        int fui = fui(photo.get("imageColorR").getAsInt(), photo.get("imageColorG").getAsInt(), photo.get("imageColorB").getAsInt());
        JsonObject d = new JsonObject();
        d.addProperty("createTime", r.createTime);
        d.addProperty("fui", String.valueOf(fui));
        // Stand-in rules (not the real backend's models): each value follows from FUI alone.
        d.addProperty("sd", String.format(Locale.US, "%.2f", Math.max(0.1, 4.0 - 0.18 * (fui - 1))));
        d.addProperty("tsiStr", fui <= 6 ? "贫营养" : fui <= 9 ? "中营养" : fui <= 12 ? "轻度富营养"
                : fui <= 15 ? "中度富营养" : "重度富营养");
        d.addProperty("bloomStr", fui >= 10 && fui <= 14 ? "疑似水华" : "无水华");
        d.addProperty("boStr", fui >= 17 ? "疑似黑臭" : "非黑臭");
        d.addProperty("waterQualityStr", fui <= 5 ? "优" : fui <= 8 ? "良" : fui <= 11 ? "中" : fui <= 14 ? "差" : "劣");
        return d;
    }

    /** Forel-Ule index of an sRGB colour by its hue angle around the white point in CIE xy. */
    static int fui(int... rgb) {
        double[] l = new double[3];
        for (int i = 0; i < 3; i++) {
            double c = rgb[i] / 255.0;
            l[i] = c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
        }
        double x = 0.4124 * l[0] + 0.3576 * l[1] + 0.1805 * l[2];
        double y = 0.2126 * l[0] + 0.7152 * l[1] + 0.0722 * l[2];
        double z = 0.0193 * l[0] + 0.1192 * l[1] + 0.9505 * l[2];
        double s = x + y + z; // 0 for black: NaN angle, class 21
        double a = Math.toDegrees(Math.atan2(y / s - 1 / 3.0, x / s - 1 / 3.0));
        if (a < 0) a += 360;
        for (int i = 0; i < FU_HUE_LIMITS.length; i++) {
            if (a >= FU_HUE_LIMITS[i]) return i + 1;
        }
        return 21;
    }

    private static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null) return m;
        for (String kv : q.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), URLDecoder.decode(p.length > 1 ? p[1] : "", StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Multipart fields go to params, file parts (with a filename) to files. */
    private static void parseMultipart(String body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        for (String part : body.split("--" + boundary)) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            byte[] content = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String filename = attr(head, "filename");
            if (filename != null) files.put(new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), content);
            else params.put(attr(head, " name"), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 2, head.indexOf('"', i + key.length() + 2));
    }
}
