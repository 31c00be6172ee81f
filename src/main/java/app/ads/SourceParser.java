package app.ads;

import android.net.Uri;

import com.drareno.util.HttpRequests.AsyncRequest;
import com.drareno.util.VideoResolver;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SourceParser implements AsyncRequest.ResponseCallback {
    public final int mode;
    public final String referer;
    public final VideoResolver resolver;

    @Override
    public final void onResponse(AsyncRequest.Response response) {
        switch (this.mode) {
            case 0: {
                VideoResolver videoResolver = this.resolver;
                String host = this.referer;
                // the stream address is split into parts inside the page's packed script
                Matcher matcher = Pattern.compile("var\\|([^\\|]*)\\|([^\\|]*)\\|([^\\|]*)\\|([^\\|]*)\\|([^\\|]*)\\|\\|doPlay\\|position\\|([^\\|]*)\\|(\\w{50,70})").matcher(response.responseBody);
                if (matcher.find() && matcher.groupCount() > 0) {
                    HashMap headers = new HashMap();
                    headers.put("accept-encoding", "gzip, deflate, br");
                    headers.put("referer", "https://" + host);
                    videoResolver.listener.onResolved(Uri.parse(matcher.group(5) + "://" + matcher.group(4) + "." + matcher.group(3) + "." + matcher.group(2) + ":" + matcher.group(1) + "/" + matcher.group(7) + "/v." + matcher.group(6)), headers);
                    return;
                }
                videoResolver.listener.onFailure();
                return;
            }
            case 1: {
                VideoResolver videoResolver = this.resolver;
                String host = this.referer;
                Matcher imageMatcher = Pattern.compile("img src=\"([^\"']*)/i/").matcher(response.responseBody);
                String token = "";
                String baseUrl = token;
                while (imageMatcher.find()) {
                    baseUrl = imageMatcher.group(1);
                }
                Matcher tokenMatcher = Pattern.compile("\\|(\\w{50,70})\\|").matcher(response.responseBody);
                while (tokenMatcher.find()) {
                    token = tokenMatcher.group(1);
                }
                if (token.isEmpty()) {
                    videoResolver.listener.onFailure();
                    return;
                }
                String playlistUrl = baseUrl + "/hls/," + token + ",.urlset/master.m3u8";
                HashMap headers = new HashMap();
                headers.put("accept-encoding", "gzip, deflate, br");
                headers.put("Origin", "https://" + host);
                headers.put("Referer", "https://" + host + "/");
                videoResolver.listener.onResolved(Uri.parse(playlistUrl), headers);
                return;
            }
            case 2: {
                VideoResolver videoResolver = this.resolver;
                String host = this.referer;
                Matcher matcher = Pattern.compile("(\\w{1,2})\\|(\\w{8,12})\\|(\\w{30,34})\\|(\\w{3,4})\\|(\\w+)\\|(\\w+)\\|referrer\\|(\\w{20,24})(.*)(\\d{10})\\|(\\d{10})\\|vfile").matcher(response.responseBody);
                if (matcher.find()) {
                    String streamUrl = "https://" + matcher.group(1) + "-" + matcher.group(2) + "." + matcher.group(5) + "." + matcher.group(6) + "/v/" + matcher.group(3) + "." + matcher.group(4) + "?s=" + matcher.group(7) + "&e=" + matcher.group(9) + "&_t=" + matcher.group(10);
                    HashMap headers = new HashMap();
                    headers.put("accept-encoding", "gzip, deflate, br");
                    headers.put("referer", "https://" + host + "/");
                    videoResolver.listener.onResolved(Uri.parse(streamUrl), headers);
                    return;
                }
                videoResolver.listener.onFailure();
                return;
            }
            case 3: {
                VideoResolver videoResolver = this.resolver;
                String host = this.referer;
                Matcher matcher = Pattern.compile("sources: \\[\"(.*)\"\\]").matcher(response.responseBody);
                if (matcher.find()) {
                    String group = matcher.group(1);
                    HashMap headers = new HashMap();
                    headers.put("accept-encoding", "gzip, deflate, br");
                    headers.put("referer", "https://" + host);
                    videoResolver.listener.onResolved(Uri.parse(group), headers);
                    return;
                }
                videoResolver.listener.onFailure();
                return;
            }
            case 4: {
                VideoResolver videoResolver = this.resolver;
                String host = this.referer;
                try {
                    JSONArray jsonArray = new JSONObject(response.responseBody).getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String file = jsonObject.getString("file");
                        jsonObject.getString("label");
                        jsonObject.getString("type");
                        HashMap headers = new HashMap();
                        headers.put("accept-encoding", "gzip, deflate, br");
                        headers.put("referer", "https://" + host);
                        videoResolver.listener.onResolved(Uri.parse(file), headers);
                        return;
                    }
                    videoResolver.listener.onFailure();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    videoResolver.listener.onFailure();
                    return;
                }
            }
            default: {
                VideoResolver videoResolver = this.resolver;
                String host = this.referer;
                Matcher matcher = Pattern.compile("expires=([^\\']*)\\'\\)").matcher(response.responseBody);
                String videoId = videoResolver.uri.toString().split("/")[4];
                if (matcher.find()) {
                    String streamUrl = "https://streamtape.com/get_video?id=" + videoId + "&expires=" + matcher.group(1) + "&stream=1";
                    HashMap headers = new HashMap();
                    headers.put("accept-encoding", "gzip, deflate, br");
                    headers.put("referer", "https://" + host);
                    videoResolver.listener.onResolved(Uri.parse(streamUrl), headers);
                    return;
                }
                videoResolver.listener.onFailure();
                return;
            }
        }
    }

    public SourceParser(VideoResolver videoResolver, String str, int i) {
        this.mode = i;
        this.resolver = videoResolver;
        this.referer = str;
    }
}
