package app.ads;

import android.net.Uri;

import com.drareno.util.HttpRequests.AsyncRequest;
import com.drareno.util.VideoResolver;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResultHandler implements AsyncRequest.ResponseCallback {
    public final int mode;
    public final VideoResolver resolver;

    @Override
    public final void onResponse(AsyncRequest.Response response) {
        switch (this.mode) {
            case 0: {
                VideoResolver videoResolver = this.resolver;
                if (response.responseHeaders == null || !response.responseHeaders.containsKey("location") || response.responseHeaders.get("location").size() <= 0) {
                    videoResolver.listener.onFailure();
                    return;
                }
                String detailsUrl = "https://damedamehoy.xyz/details.php?v="
                        + response.responseHeaders.get("location").get(0).replace("https://damedamehoy.xyz/embed.html#", "")
                        + "&r";
                new AsyncRequest(detailsUrl, new ResultHandler(videoResolver, 2)).execute();
                return;
            }
            case 1: {
                VideoResolver videoResolver = this.resolver;
                try {
                    videoResolver.jsonItems = new JSONArray(response.responseBody);
                    videoResolver.variables.put("domain", videoResolver.uri.getHost());
                    videoResolver.variables.put("schema", videoResolver.uri.getScheme());
                    int length = videoResolver.jsonItems.length();
                    int i = videoResolver.depth;
                    if (length > i) {
                        JSONObject jsonObject = videoResolver.jsonItems.getJSONObject(i);
                        videoResolver.depth++;
                        videoResolver.applyJsonRule(jsonObject);
                        return;
                    }
                    return;
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                    videoResolver.listener.onFailure();
                    return;
                }
            }
            default: {
                VideoResolver videoResolver = this.resolver;
                try {
                    String optString = new JSONObject(response.responseBody).optString("file", "");
                    videoResolver.listener.onResolved(Uri.parse(optString), null);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    videoResolver.listener.onFailure();
                    return;
                }
            }
        }
    }

    public ResultHandler(VideoResolver videoResolver, int i) {
        this.mode = i;
        this.resolver = videoResolver;
    }
}
