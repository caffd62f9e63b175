// Stand-in for the outside file servers: Qiniu-style form upload, stored files, the APK download and web pages.
package com.prilavan.k12_p.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileRoutes {
    public static final String FILES = StubServer.BASE + "files/";
    // a 1x1 PNG for image paths under /web/
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    public static void register(StubServer s) {
        s.route("/qiniu/upload", FileRoutes::upload);
        s.route("/", FileRoutes::upload);
        s.prefix("/files/", FileRoutes::file);
        s.prefix("/apk/", FileRoutes::apk);
        s.prefix("/web/", FileRoutes::page);
    }

    // a Qiniu upload token: "<ak>:<sign>:<url-safe base64 of the put policy>"; the server remembers the ones it gave out
    public static String uploadToken(State st) {
        String policy = "{\"scope\":\"k12-school\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "stub-ak:sign" + st.newId() + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        st.uploadTokens.add(token);
        return token;
    }

    static Object upload(Req r) throws Exception {
        if (!"POST".equals(r.method)) return page(r);
        State st = StubServer.state();
        Req.Part file = r.parts.get("file");
        // Qiniu verifies the token's HMAC-SHA1 signature and scope against the account's secret
        // key. This stub only checks that it issued the token and that the policy's deadline has
        // not passed.
        if (!st.uploadTokens.contains(r.s("token"))) return error(401, "invalid upload token");
        String policy = new String(Base64.getUrlDecoder().decode(r.s("token").split(":")[2]), StandardCharsets.UTF_8);
        long deadline = Long.parseLong(policy.replaceAll(".*\"deadline\":(\\d+).*", "$1"));
        if (deadline < System.currentTimeMillis() / 1000) return error(401, "token out of date");
        if (file == null || file.bytes.length == 0) return error(400, "file is empty");
        String hash = etag(file.bytes);
        String key = r.p("key") == null ? hash : r.p("key");
        st.files.put(key, file.bytes);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("hash", hash);
        return m;
    }

    private static Object error(int status, String msg) {
        return new StubServer.Raw(status, "application/json", "{\"error\":\"" + msg + "\"}");
    }

    // Qiniu's etag: SHA-1 of the data (or of the 4 MB blocks' SHA-1s), prefixed, url-safe base64
    static String etag(byte[] data) throws Exception {
        int block = 4 << 20;
        byte[] sum;
        byte prefix;
        if (data.length <= block) {
            sum = MessageDigest.getInstance("SHA-1").digest(data);
            prefix = 0x16;
        } else {
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int i = 0; i < data.length; i += block)
                all.update(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
            sum = all.digest();
            prefix = (byte) 0x96;
        }
        byte[] out = new byte[sum.length + 1];
        out[0] = prefix;
        System.arraycopy(sum, 0, out, 1, sum.length);
        return Base64.getUrlEncoder().encodeToString(out);
    }

    static Object file(Req r) {
        byte[] data = StubServer.state().files.get(r.path.substring("/files/".length()));
        if (data == null) return new StubServer.Raw(404, "text/plain", "no such file");
        return new StubServer.Raw(200, contentType(r.path), data);
    }

    static Object apk(Req r) {
        // The body is always 4096 bytes: "PK", then the request path cut to fit, then zeros, so it
        // is not a package an installer can open.
        byte[] data = new byte[4096];
        byte[] name = r.path.getBytes(StandardCharsets.UTF_8);
        data[0] = 'P';
        data[1] = 'K';
        System.arraycopy(name, 0, data, 2, Math.min(name.length, data.length - 2));
        return new StubServer.Raw(200, "application/vnd.android.package-archive", data);
    }

    static Object page(Req r) {
        // Every image path gets the same 1x1 PNG, sent as image/png even for .jpg or .gif.
        if (contentType(r.path).startsWith("image/")) return new StubServer.Raw(200, "image/png", PNG);
        return new StubServer.Raw(200, "text/html;charset=UTF-8",
                "<html><head><title>" + r.path + "</title></head><body><p>" + r.path + "</p></body></html>");
    }

    static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }
}
