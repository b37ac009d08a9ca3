package com.zendatix.http;

import android.os.Handler;
import android.os.Looper;

import com.zendatix.http.callback.StringCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Small asynchronous HTTP GET: QuietOkHttp.get(url).execute(callback). The result reaches the
 * callback on the main thread.
 *
 * When the system property "blue.http.base" is set (e.g. "http://127.0.0.1:8080"), its scheme,
 * host and port replace those of every requested URL; path and query are kept. Runs and tests use
 * it to reach a local server instead of the firmware hosts.
 */
public class QuietOkHttp {

    public static final String BASE_PROPERTY = "blue.http.base";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    static HttpUrl resolve(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String base = System.getProperty(BASE_PROPERTY);
        if (base == null || base.isEmpty()) {
            return httpUrl;
        }
        HttpUrl baseUrl = HttpUrl.get(base);
        return httpUrl.newBuilder()
                .scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .build();
    }

    public static class GetRequest {
        private final String url;

        GetRequest(String url) {
            this.url = url;
        }

        public void execute(final StringCallBack callBack) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Request request = new Request.Builder().url(resolve(url)).get().build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    mainHandler.post(() -> callBack.onFailure(call, e));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            final IOException e = new IOException("HTTP " + response.code());
                            mainHandler.post(() -> callBack.onFailure(call, e));
                            return;
                        }
                        final String body = response.body().string();
                        mainHandler.post(() -> callBack.deliver(call, body));
                    } catch (IOException e) {
                        mainHandler.post(() -> callBack.onFailure(call, e));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
