/*
 * Downloads a URL into a file with OkHttp on an RxJava io thread. The body is streamed in 8 KB
 * chunks, and after each chunk the running byte count goes to an optional DownloadProgressListener
 * on that background thread. The returned File, or any thrown exception, reaches the given
 * Observer on the Android main thread. downloadAPK just delegates to downloadFile.
 */
package com.prilavan.k12_p.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

//文件下载, 进度通过listener回调(后台线程), 结果在主线程通知observer
public class DownloadAPI {
    private final String name;
    private final DownloadProgressListener listener;
    /**
     * Each instance has its own client: 15 s to connect, and 60 s allowed between reads.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    public DownloadAPI(String name, DownloadProgressListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void downloadAPK(String url, File outFile, Observer observer) {
        downloadFile(url, outFile, observer);
    }

    @SuppressWarnings("unchecked")
    public void downloadFile(final String url, final File outFile, Observer observer) {
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return download(url, outFile);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    private File download(String url, File outFile) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        // A non-2xx status or a missing body closes the response and throws. The observer then
        // gets onError, with the name and status code in the message.
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("download " + name + " failed: " + response.code());
        }
        // Creates missing parent folders. A mkdirs failure is not checked here and surfaces as the
        // FileOutputStream error below.
        if (outFile.getParentFile() != null) {
            outFile.getParentFile().mkdirs();
        }
        // contentLength is -1 when the server sends no length, and that -1 is passed to the
        // listener unchanged.
        long total = body.contentLength();
        long read = 0;
        InputStream in = body.byteStream();
        OutputStream out;
        // If the file cannot be opened, the response is closed before rethrowing, because the
        // finally block below does not cover this step yet.
        try {
            out = new FileOutputStream(outFile);
        } catch (IOException e) {
            response.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (listener != null) {
                    listener.update(read, total, false);
                }
            }
            // The done=true call is made only after the whole body was read. On a read or write
            // failure it is skipped, the finally still closes both streams, and the partly written
            // file stays on disk.
            if (listener != null) {
                listener.update(read, total, true);
            }
        } finally {
            out.close();
            response.close();
        }
        return outFile;
    }
}
