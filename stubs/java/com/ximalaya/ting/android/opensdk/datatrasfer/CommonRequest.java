// Stand-in for the Ximalaya open SDK CommonRequest: HTTP GETs to the base URL the app sets, parsed on a worker, answered on the main thread.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaData;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaDataList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Sends each call as a plain GET under the URL given to setBaseUrl, on a new daemon thread, with
 * the parameters URL-encoded into the query. The app secret kept by init is never sent and never
 * used to sign, unlike the Ximalaya SDK, which signs its requests. Results and errors reach the
 * callback on the main thread, and release drops the answers of requests started before it.
 */
public class CommonRequest {
    private static final CommonRequest INSTANCE = new CommonRequest();
    private static final Gson GSON = new Gson();
    private static volatile String baseUrl = "";
    private static volatile int generation;
    private Context context;
    private String appSecret;

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appSecret) {
        this.context = context.getApplicationContext();
        this.appSecret = appSecret;
    }

    public void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    // Answers of requests still running when the app releases are dropped.
    public static void release() {
        generation++;
    }

    public static <T> void baseGetRequest(final String url, final Map<String, String> params,
                                          final IDataCallBack<T> callback, final BaseRequest.IRequestCallBack<T> parser) {
        final int gen = generation;
        final Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // This stays -1 when the request throws before a status code is read, so onError
                // then gets -1 and the exception text.
                int code = -1;
                String message;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    message = read(in);
                    conn.disconnect();
                    // Only 200 counts as success: a 204 or 302, for example, goes to onError with
                    // that code and the body as its message.
                    if (code == 200) {
                        final T result = parser.success(message);
                        post(main, gen, new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    message = String.valueOf(e);
                }
                final int errorCode = code;
                final String errorMessage = message;
                post(main, gen, new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(errorCode, errorMessage);
                    }
                });
            }
        });
        worker.setDaemon(true);
        worker.start();
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        get("/albums/browse", params, callback, TrackList.class);
    }

    public static void getBatch(Map<String, String> params, IDataCallBack<BatchAlbumList> callback) {
        get("/albums/get_batch", params, callback, BatchAlbumList.class);
    }

    public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callback) {
        get("/search/albums", params, callback, SearchAlbumList.class);
    }

    public static void getSuggestWord(Map<String, String> params, IDataCallBack<SuggestWords> callback) {
        get("/search/suggest_words", params, callback, SuggestWords.class);
    }

    public static void getMetadataAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        get("/metadata/albums", params, callback, AlbumList.class);
    }

    public static void getHotWords(Map<String, String> params, IDataCallBack<HotWordList> callback) {
        baseGetRequest(baseUrl + "/search/hot_words", params, callback, new BaseRequest.IRequestCallBack<HotWordList>() {
            @Override
            public HotWordList success(String result) {
                List<HotWord> words = GSON.fromJson(result, new TypeToken<List<HotWord>>() {
                }.getType());
                return new HotWordList(words);
            }
        });
    }

    public static void getMetadataList(Map<String, String> params, IDataCallBack<MetaDataList> callback) {
        baseGetRequest(baseUrl + "/metadata/list", params, callback, new BaseRequest.IRequestCallBack<MetaDataList>() {
            @Override
            public MetaDataList success(String result) {
                List<MetaData> list = GSON.fromJson(result, new TypeToken<List<MetaData>>() {
                }.getType());
                return new MetaDataList(list);
            }
        });
    }

    private static <T> void get(String path, Map<String, String> params, IDataCallBack<T> callback, final Class<T> type) {
        baseGetRequest(baseUrl + path, params, callback, new BaseRequest.IRequestCallBack<T>() {
            @Override
            public T success(String result) {
                return GSON.fromJson(result, type);
            }
        });
    }

    private static void post(Handler main, final int gen, final Runnable answer) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) {
                    answer.run();
                }
            }
        });
    }

    private static String withQuery(String url, Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sep).append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                sep = '&';
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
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
