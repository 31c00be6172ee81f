package com.drareno.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.DispatchCallback;

import app.ads.ResultHandler;
import app.ads.SourceParser;

//Obtiene el uri para reproducir el video a partir de la url del server (ej: upstream)
public final class VideoResolver {
    public final Uri uri;
    public final ResolveListener listener;
    public final Map<String, String> headers;
    /**
     * Holds placeholder values for applyJsonRule; scrape puts "path" here before the rule request
     * starts, so a rule can refer to $path.
     */
    public Map<String, String> variables = new HashMap<>();
    public int depth = 0;
    public JSONArray jsonItems;

    public interface ResolveListener {

        void onResolved(Uri uri, Map<String, String> headers);

        void onFailure();
    }

    public VideoResolver(Uri uri, ResolveListener listener) {
        this.uri = uri;
        this.listener = listener;
        // getHost returns null for a URI without an authority, such as a bare path; headers is
        // assigned first so the final field is set even when the constructor leaves early through
        // onFailure.
        String host = uri.getHost();
        this.headers = new HashMap<>();
        if (host == null) {
            listener.onFailure();
            return;
        }
        if (host.startsWith("www.")) {
            host = host.substring(4);
        }
        headers.put("Accept", "*/*");
        headers.put("Accept-Language", "es-ES,es;q=0.9,en;q=0.8");
        headers.put("Accept-Encoding", "identity;q=1, *;q=0");
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0.4430.212");
        // A host mapped to true is scraped before the switch, even if it has its own case. A host
        // mapped to false reaches the switch and is scraped only if no case matches. scraperHosts
        // must be assigned first, or containsKey is called on null.
        if (scraperHosts.containsKey(host) && scraperHosts.get(host)) {
            scrape(host);
            return;
        }
        switch (host) {
            case "streamtape.com":
                // Only some cases set request.headers to the browser-like defaults; the other
                // cases send their requests without setting them.
                HttpRequests.AsyncRequest request = new HttpRequests.AsyncRequest(uri.toString(), new SourceParser(VideoResolver.this, host, 5));
                request.headers = headers;
                request.execute();
                break;
            case "upstream.to":
                new HttpRequests.AsyncRequest(uri.toString(), new SourceParser(VideoResolver.this, host, 1)).execute();
                break;
            case "gamovideo.com":
                request = new HttpRequests.AsyncRequest(uri.toString(), new SourceParser(VideoResolver.this, host, 0)); //Obtener el uri para que se pueda reproducir el video
                request.headers = headers;
                request.execute();
                break;
            case "mixdrop.co":
                new HttpRequests.AsyncRequest(uri.toString(), new SourceParser(VideoResolver.this, host, 2)).execute();
                break;
            case "uqload.com":
                new HttpRequests.AsyncRequest(uri.toString(), new SourceParser(VideoResolver.this, host, 3)).execute();
                break;
            case "dutrag.com":
            case "pelis.vip": {
                String[] parts = uri.toString().split("/");
                String url = "https://" + host + "/api/source/" + parts[parts.length - 1];
                new HttpRequests.AsyncRequest(url, new SourceParser(VideoResolver.this, host, 4), "r=&d=" + host, 0).execute();
                break;
            }
            case "googledrive.x":
                // The path without its leading slash is sent as the form body "url=...", and the
                // redirect is not followed: only its headers, with the location, are read.
                String url = "url=" + uri.getPath().substring(1);
                request = new HttpRequests.AsyncRequest("https://api.cuevana3.io/ir/redirect_ddh.php", new ResultHandler(VideoResolver.this, 0), url, 0);
                request.headers = headers;
                request.headersOnly = true;
                request.execute();
                break;
            default:
                // A host missing from every case and from scraperHosts ends in onFailure, while a
                // host present with false is scraped here.
                if (scraperHosts.containsKey(host)) {
                    scrape(host);
                } else {
                    listener.onFailure();
                }
                break;
        }
    }

    public final void scrape(String host) { //Metodo para escrapear la URL del server
        // Drops the leading slash, so the path /e/xyz gives "e/xyz". The scraper URL is relative,
        // so AsyncRequest resolves it against the mirror.
        variables.put("path", uri.getPath().substring(1));
        new HttpRequests.AsyncRequest("app/scraper/" + host, new ResultHandler(VideoResolver.this, 1)).execute();
    }

    public final void applyJsonRule(JSONObject json) throws JSONException, UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        // A rule without a "site" key targets the original URI.
        String site = json.optString("site", uri.toString());
        for (Map.Entry<String, String> variable : variables.entrySet()) {
            site = site.replace("$" + variable.getKey(), variable.getValue());
        }
        JSONObject bodyObject = json.optJSONObject("body");
        if (bodyObject != null) {
            // Fields are joined as name=value pairs with '&' and the values are appended as they
            // are: {"a":"1","b":"$path"} gives "a=1&b=e/xyz". Without a body the string stays
            // empty.
            for (int i = 0; i < bodyObject.names().length(); i++) {
                String name = bodyObject.names().getString(i);
                String value = bodyObject.getString(name);
                for (Map.Entry<String, String> variable : variables.entrySet()) {
                    value = value.replace("$" + variable.getKey(), variable.getValue());
                }
                if (body.length() != 0) {
                    body.append('&');
                }
                body.append(name).append('=').append(value);
            }
        }
        // Rule headers take the place of the browser-like defaults, so the request sends only the
        // headers the rule lists.
        Map<String, String> ruleHeaders = new HashMap<>();
        JSONObject headersObj = json.optJSONObject("headers");
        if (headersObj != null) {
            for (int i = 0; i < headersObj.names().length(); i++) {
                String name = headersObj.names().getString(i);
                String value = headersObj.getString(name);
                for (Map.Entry<String, String> variable : variables.entrySet()) {
                    value = value.replace("$" + variable.getKey(), variable.getValue());
                }
                ruleHeaders.put(name, value);
            }
        }
        // The rule's JSON goes to DispatchCallback with this resolver, so the response is handled
        // with the same rule and variables at hand.
        HttpRequests.AsyncRequest request = new HttpRequests.AsyncRequest(site, new DispatchCallback(this, json), body.toString(), 0);
        request.headers = ruleHeaders;
        // Whether only the headers are read, redirects not followed, is driven by the "header" key,
        // which defaults to false.
        request.headersOnly = json.optBoolean("header", false);
        request.execute();
    }

    /**
     * Static, so one map serves every resolver. It stays null until it is assigned, and both
     * lookups in the constructor need it set.
     */
    public static Map<String, Boolean> scraperHosts;
}
