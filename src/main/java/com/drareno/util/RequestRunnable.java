/*
 * Two jobs share one Runnable, chosen by constructor. Kind 0 hands a finished request's code,
 * headers and body to its callback. Kind 1 downloads a file and posts the outcome through a
 * Handler. run works on whatever thread calls it; only installApk moves to the handler's thread.
 */
package com.drareno.util;

import android.os.Handler;

import app.ads.AdManager;

import com.drareno.util.HttpRequests.AsyncRequest;
import com.drareno.util.HttpRequests.RequestSpec;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// The response HttpRunnable posts with its body (kind 0) and the update APK download
// DownloadClickListener starts (kind 1).
public final class RequestRunnable implements Runnable {
    // Selects which body runs for this instance
    public final int kind;
    public final Object target;
    public final Object payload;

    public RequestRunnable(AsyncRequest request, String body) {
        this.kind = 0;
        this.target = request;
        this.payload = body;
    }

    public RequestRunnable(RequestSpec requestSpec, Handler handler) {
        this.kind = 1;
        this.target = requestSpec;
        this.payload = handler;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AsyncRequest asyncRequest = (AsyncRequest) target;
                String body = (String) payload;
                AsyncRequest.ResponseCallback responseCallback = asyncRequest.callback;
                // A request without a callback drops its response silently.
                if (responseCallback != null) {
                    // The headers come from the static HttpRequests.lastHeaders rather than from
                    // this request, so they are whatever was stored there last.
                    responseCallback.onResponse(new AsyncRequest.Response(asyncRequest.responseCode, HttpRequests.lastHeaders, body));
                }
                return;
            }
            default: {
                RequestSpec requestSpec = (RequestSpec) target;
                Handler handler = (Handler) payload;
                // Saved under the files folder, where DownloadClickListener looks for it next time
                String path = AdManager.appContext.getFilesDir() + "/" + requestSpec.name;
                boolean downloaded = false;
                // try-with-resources closes both streams even when copying fails; the output file
                // is created or truncated before the first byte arrives.
                try (InputStream in = new URL(requestSpec.path).openStream(); OutputStream out = new FileOutputStream(path)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop, and each pass
                    // writes exactly the n bytes read.
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                    downloaded = true;
                } catch (Exception e) {
                    // Any exception, from the network or the file, leaves downloaded false; bytes
                    // already written stay in the file.
                    e.printStackTrace();
                }
                // The lambda needs an effectively final copy, since downloaded is reassigned
                // above.
                boolean result = downloaded;
                handler.post(() -> requestSpec.listener.installApk(result, path));
                return;
            }
        }
    }
}
