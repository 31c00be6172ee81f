package com.drareno.util;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ads.AdManager;
import app.ads.HttpRunnable;

//La clase para crear request HTTP
public final class HttpRequests {

    /**
     * Holds a path, a name and a listener together. All three are fixed at construction.
     */
    public static class RequestSpec {

        public interface Listener {
            void installApk(boolean downloaded, String path);
        }

        public final String path;
        public final String name;
        public final Listener listener;

        public RequestSpec(String path, String name, Listener listener) {
            this.path = path;
            this.name = name;
            this.listener = listener;
        }
    }

    public static Map<String, List<String>> lastHeaders;

    public static class AsyncRequest {

        public static class Response {

            public int statusCode;
            public Map<String, List<String>> responseHeaders;
            public String responseBody;

            public Response(int statusCode, Map<String, List<String>> responseHeaders, String responseBody) {
                this.statusCode = statusCode;
                this.responseHeaders = responseHeaders;
                this.responseBody = responseBody;
            }
        }

        public interface ResponseCallback {
            void onResponse(Response response);
        }

        public final ResponseCallback callback;
        public final String body;
        public String url;
        public Map<String, String> headers;
        public Handler handler;
        public boolean relative = false;
        public int retries = 0;
        public int method = 1;
        public boolean headersOnly = false;
        public int responseCode;

        /**
         * The short form sends an empty body.
         */
        public AsyncRequest(String uri, ResponseCallback callback) {
            this(uri, callback, "", 0);
        }

        public AsyncRequest(String url, ResponseCallback callback, String body, int retries) {
            this.url = url;
            this.callback = callback;
            this.body = body;
            this.retries = retries + 1;
            // Las rutas relativas se resuelven contra el mirror
            if (!url.startsWith("http")) {
                this.url = AdManager.mirrorUrl + this.url;
                relative = true;
            }
        }

        /**
         * Each call creates a new single-thread executor, shut down once its one task is done. The
         * main-looper handler is assigned before the runnable starts, so the background work finds
         * it already set. The same handler is returned to the caller.
         */
        public Handler execute() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            handler = new Handler(Looper.getMainLooper());
            executor.execute(new HttpRunnable(this, 0));
            executor.shutdown();
            return handler;
        }
    }
}
