package app.ads;

import com.drareno.util.RequestRunnable;

import com.drareno.util.HttpRequests;
import com.drareno.util.HttpRequests.AsyncRequest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public final class HttpRunnable implements Runnable {
    public final int mode;
    public final AsyncRequest request;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                AsyncRequest asyncRequest = this.request;
                int i;
                try {
                    i = asyncRequest.retries;
                    if (i > 0) {
                        asyncRequest.retries = i - 1;
                        HttpURLConnection openConnection = (HttpURLConnection) new URL(asyncRequest.url).openConnection();
                        if (asyncRequest.relative) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(System.getProperty("http.agent"));
                            sb.append(" _v3");
                            openConnection.setRequestProperty("User-Agent", sb.toString());
                            openConnection.setRequestProperty("vc", String.valueOf(3));
                            openConnection.setRequestProperty("v", "3.0");
                            openConnection.setRequestProperty("auth", AdManager.authToken);
                        }
                        if (asyncRequest.headersOnly) {
                            openConnection.setInstanceFollowRedirects(false);
                        }
                        Map<String, String> map = asyncRequest.headers;
                        if (map != null && !map.isEmpty()) {
                            for (Map.Entry<String, String> entry : asyncRequest.headers.entrySet()) {
                                openConnection.setRequestProperty(entry.getKey(), entry.getValue());
                            }
                        }
                        if (!asyncRequest.body.isEmpty()) {
                            openConnection.setInstanceFollowRedirects(false);
                            openConnection.setRequestMethod("POST");
                            openConnection.setDoOutput(true);
                            DataOutputStream dataOutputStream = new DataOutputStream(openConnection.getOutputStream());
                            dataOutputStream.writeBytes(asyncRequest.body);
                            dataOutputStream.flush();
                            dataOutputStream.close();
                        }
                        try {
                            asyncRequest.responseCode = openConnection.getResponseCode();
                        } catch (Exception e) {
                            e.printStackTrace();
                            asyncRequest.handler.post(new HttpRunnable(asyncRequest, 1));
                            Thread.currentThread().interrupt();
                            return;
                        }
                        HttpRequests.lastHeaders = headerFields(openConnection);
                        int status = asyncRequest.responseCode;
                        boolean redirect = status != 200 && (status == 302 || status == 301 || status == 303);
                        if (asyncRequest.headersOnly) {
                            openConnection.disconnect();
                            AsyncRequest.ResponseCallback responseCallback = asyncRequest.callback;
                            if (responseCallback != null) {
                                Map<String, List<String>> headerFields = HttpRequests.lastHeaders;
                                asyncRequest.handler.post(() -> responseCallback.onResponse(new AsyncRequest.Response(asyncRequest.responseCode, headerFields, "")));
                                return;
                            }
                            return;
                        }
                        // redirects are followed by hand, one Location header at a time
                        while (redirect) {
                            openConnection = (HttpURLConnection) new URL(openConnection.getURL(), openConnection.getHeaderField("Location")).openConnection();
                            openConnection.setInstanceFollowRedirects(false);
                            int responseCode = openConnection.getResponseCode();
                            asyncRequest.responseCode = responseCode;
                            redirect = responseCode != 200 && (responseCode == 302 || responseCode == 301 || responseCode == 303);
                        }
                        HttpRequests.lastHeaders = headerFields(openConnection);
                        InputStream inputStream = openConnection.getInputStream();
                        BufferedReader bufferedReader = (HttpRequests.lastHeaders.containsKey("App-Version") || !(openConnection.getContentEncoding() == null || !openConnection.getContentEncoding().equals("gzip"))) ? new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream), "UTF-8")) : new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        StringBuilder responseBuilder = new StringBuilder();
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine == null) {
                                break;
                            }
                            responseBuilder.append(readLine);
                            responseBuilder.append("\n");
                        }
                        if (responseBuilder.length() > 0) {
                            responseBuilder.deleteCharAt(responseBuilder.length() - 1);
                        }
                        inputStream.close();
                        asyncRequest.handler.post(new RequestRunnable(asyncRequest, responseBuilder.toString()));
                        Thread.currentThread().interrupt();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                asyncRequest.handler.post(new HttpRunnable(asyncRequest, 2));
                return;
            }
            case 1: {
                AsyncRequest asyncRequest = this.request;
                AsyncRequest.ResponseCallback responseCallback = asyncRequest.callback;
                if (responseCallback != null) {
                    responseCallback.onResponse(new AsyncRequest.Response(asyncRequest.responseCode, HttpRequests.lastHeaders, ""));
                    return;
                }
                return;
            }
            default: {
                AsyncRequest asyncRequest = this.request;
                AsyncRequest.ResponseCallback responseCallback = asyncRequest.callback;
                if (responseCallback != null) {
                    responseCallback.onResponse(new AsyncRequest.Response(asyncRequest.responseCode, null, ""));
                    return;
                }
                return;
            }
        }
    }

    // Header names are case-insensitive, as Android's connection hands them back.
    private static Map<String, List<String>> headerFields(HttpURLConnection connection) {
        Map<String, List<String>> fields = new TreeMap<>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
        fields.putAll(connection.getHeaderFields());
        return fields;
    }

    public HttpRunnable(AsyncRequest asyncRequest, int i) {
        this.mode = i;
        this.request = asyncRequest;
    }
}
