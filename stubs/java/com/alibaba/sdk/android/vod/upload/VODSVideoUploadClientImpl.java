// Stand-in for the Aliyun VOD short-video upload client: multipart POST of video + cover to <server>/vod/upload, callbacks on the main thread.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike the Aliyun VOD SDK, this stub sends the video, the cover, the credentials and the video
 * info as one multipart POST to serverUrl plus /vod/upload. The request runs on a daemon thread
 * and is retried up to the config's max retry count. Callbacks are posted to the main looper and
 * dropped after release. The Context argument is ignored.
 */
public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    private static final String BOUNDARY = "----VodUploadBoundary7MA4YWxkTrZu0gW";
    private static volatile String serverUrl = "";
    private final Handler main = new Handler(Looper.getMainLooper());
    private VodSessionCreateInfo info;
    private VODSVideoUploadCallback callback;
    private volatile boolean released;

    public VODSVideoUploadClientImpl(Context context) {
    }

    /**
     * setServerUrl has no counterpart in the Aliyun SDK and must be called before uploading,
     * because serverUrl starts empty and every request URL is built from it. One trailing slash is
     * trimmed, so a base ending in / gives no double slash.
     */
    public static void setServerUrl(String url) {
        serverUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    @Override
    public void init() {
        released = false;
    }

    @Override
    public void uploadWithVideoAndImg(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        this.info = info;
        this.callback = callback;
        start();
    }

    // New credentials after onSTSTokenExpried: the upload starts again with them.
    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expiredTime) {
        info = new VodSessionCreateInfo.Builder().setImagePath(info.getImagePath()).setVideoPath(info.getVideoPath())
                .setAccessKeyId(accessKeyId).setAccessKeySecret(accessKeySecret).setSecurityToken(securityToken)
                .setExpriedTime(expiredTime).setIsTranscode(info.isTranscode()).setSvideoInfo(info.getSvideoInfo())
                .setPartSize(info.getPartSize()).setVodHttpClientConfig(info.getVodHttpClientConfig()).build();
        start();
    }

    @Override
    public void release() {
        released = true;
    }

    private void start() {
        final VodSessionCreateInfo session = info;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                upload(session);
            }
        });
        worker.setDaemon(true);
        worker.start();
    }

    private void upload(VodSessionCreateInfo session) {
        File video = session.getVideoPath() == null ? null : new File(session.getVideoPath());
        File image = session.getImagePath() == null ? null : new File(session.getImagePath());
        if (video == null || !video.isFile() || image == null || !image.isFile()) {
            failed("FileNotExist", "video or image file not found");
            return;
        }
        VodHttpClientConfig config = session.getVodHttpClientConfig();
        for (int attempt = 0; ; attempt++) {
            if (attempt > 0) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadRetryResume();
                    }
                });
            }
            try {
                post(session, video, image, config);
                return;
            } catch (IOException e) {
                final String message = String.valueOf(e.getMessage());
                if (attempt >= config.getMaxRetryCount()) {
                    failed("ConnectionError", message);
                    return;
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadRetry("ConnectionError", message);
                    }
                });
            }
        }
    }

    private void post(VodSessionCreateInfo session, File video, File image, VodHttpClientConfig config) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + "/vod/upload").openConnection();
        conn.setConnectTimeout(config.getConnectionTimeout());
        conn.setReadTimeout(config.getSocketTimeout());
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setChunkedStreamingMode((int) Math.min(session.getPartSize(), 1 << 20));
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = conn.getOutputStream();
        field(out, "accessKeyId", session.getAccessKeyId());
        field(out, "accessKeySecret", session.getAccessKeySecret());
        field(out, "securityToken", session.getSecurityToken());
        field(out, "expiredTime", session.getExpriedTime());
        field(out, "isTranscode", String.valueOf(session.isTranscode()));
        field(out, "title", session.getSvideoInfo().getTitle());
        field(out, "desc", session.getSvideoInfo().getDesc());
        field(out, "cateId", String.valueOf(session.getSvideoInfo().getCateId()));
        long total = video.length() + image.length();
        long sent = file(out, "video", video, 0, total, session.getPartSize());
        file(out, "image", image, sent, total, session.getPartSize());
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
        int code = conn.getResponseCode();
        String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
        conn.disconnect();
        try {
            final JSONObject json = new JSONObject(body);
            // Only HTTP 200 counts as success. A body that is not JSON ends in onUploadFailed with
            // the status code and the raw body.
            if (code == 200) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadSucceed(json.optString("videoId"), json.optString("imageUrl"));
                    }
                });
            } else if ("SecurityTokenExpired".equals(json.optString("code"))) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSTSTokenExpried();
                    }
                });
            } else {
                failed(json.optString("code", String.valueOf(code)), json.optString("message"));
            }
        } catch (Exception e) {
            failed(String.valueOf(code), body);
        }
    }

    private void field(OutputStream out, String name, String value) throws IOException {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
    }

    private long file(OutputStream out, String name, File file, long sent, final long total, long partSize) throws IOException {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        byte[] buf = new byte[(int) Math.max(1, Math.min(8192, partSize))];
        long partEnd = sent + partSize;
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            sent += n;
            if (sent >= partEnd || sent == total) {
                partEnd = sent + partSize;
                final long uploaded = sent;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadProgress(uploaded, total);
                    }
                });
            }
        }
        in.close();
        out.write("\r\n".getBytes("UTF-8"));
        return sent;
    }

    private void failed(final String code, final String message) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onUploadFailed(code, message);
            }
        });
    }

    private void deliver(final Runnable answer) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    answer.run();
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
