/*
 * Walks the playlist line by line, keeping two pieces of state between URL lines: the pending
 * #EXTINF and a buffer of header lines. Each option line adds to the buffer. A URL line with a
 * pending #EXTINF turns both into one Stream through toStream and then clears them. Every source
 * of headers goes through addHeader, so they all end up in one "Name:value" string.
 */
package parser;

import com.drareno.model.Stream;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the channels of an M3U playlist:
 * <pre>
 * #EXTM3U
 * #EXTINF:-1 tvg-id="c1" tvg-logo="http://x/logo.png" group-title="Noticias",Canal 1
 * #EXTVLCOPT:http-user-agent=Agent/1.0
 * http://host/canal1.m3u8
 * </pre>
 * Each #EXTINF line gives the title (after the comma outside quotes) and attributes. The lines
 * since the previous URL line may give request headers for the next URL (#EXTVLCOPT:http-*,
 * #KODIPROP stream_headers, #EXTHTTP json), and so may a "|Name=value&amp;..." tail on the URL
 * itself. An #EXTINF followed by another #EXTINF before any URL line, and a URL line without an
 * #EXTINF, are skipped.
 * M3U channels have id "0": the player then asks for their info by title.
 */
public class StreamParser {

    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    public final String body;

    public StreamParser(String body) {
        this.body = body;
    }

    public ArrayList<Stream> parse() {
        ArrayList<Stream> streams = new ArrayList<>();
        if (body == null) return streams;
        String extinf = null;
        StringBuilder headers = new StringBuilder();
        // Splits on CRLF, LF or a lone CR, so line endings from any platform give the same lines.
        for (String raw : body.split("\r?\n|\r")) {
            String line = raw.trim();
            if (line.isEmpty()) continue;
            // A newer #EXTINF replaces a pending one. The header buffer is kept, so headers read
            // before the first #EXTINF still reach the next URL.
            if (line.startsWith("#EXTINF:")) {
                extinf = line;
            } else if (line.startsWith("#EXTVLCOPT:")) {
                String option = line.substring("#EXTVLCOPT:".length());
                int eq = option.indexOf('=');
                if (eq < 0) continue;
                // The name is lower-cased so HTTP-User-Agent matches too, while values keep their
                // case.
                String name = option.substring(0, eq).trim().toLowerCase();
                String value = option.substring(eq + 1).trim();
                if (name.equals("http-user-agent")) addHeader(headers, "User-Agent", value);
                else if (name.equals("http-referrer") || name.equals("http-referer")) addHeader(headers, "Referer", value);
                else if (name.equals("http-origin")) addHeader(headers, "Origin", value);
            } else if (line.startsWith("#KODIPROP:")) {
                String prop = line.substring("#KODIPROP:".length());
                int eq = prop.indexOf('=');
                // eq > 0 requires a non-empty key. Any key ending in stream_headers is read as a
                // query string of headers.
                if (eq > 0 && prop.substring(0, eq).trim().endsWith("stream_headers")) {
                    addQueryHeaders(headers, prop.substring(eq + 1));
                }
            } else if (line.startsWith("#EXTHTTP:")) {
                try {
                    // Every key of the JSON object becomes a header, with its value in string
                    // form. Text that is not a JSON object throws and is caught below.
                    JSONObject json = new JSONObject(line.substring("#EXTHTTP:".length()));
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String name = it.next();
                        addHeader(headers, name, json.optString(name));
                    }
                } catch (Exception ignored) {
                    // An unreadable #EXTHTTP line gives no headers.
                }
            } else if (!line.startsWith("#")) {
                // A URL with no pending #EXTINF is dropped before the buffer is cleared, so
                // headers gathered above it carry on to the next channel.
                if (extinf == null) continue;
                String url = line;
                int pipe = url.indexOf('|');
                if (pipe >= 0) {
                    addQueryHeaders(headers, url.substring(pipe + 1));
                    url = url.substring(0, pipe);
                }
                streams.add(toStream(extinf, url, headers.toString()));
                // Both are reset only here, so each channel gets exactly the headers read since
                // the previous emitted channel.
                extinf = null;
                headers.setLength(0);
            }
        }
        return streams;
    }

    private static Stream toStream(String extinf, String url, String headers) {
        String info = extinf.substring("#EXTINF:".length());
        // The title follows the first comma that is not inside a quoted attribute value.
        int comma = -1;
        boolean quoted = false;
        // Each quote flips the flag, and the loop stops at the first comma met outside quotes. For
        // -1 tvg-name="A, B",Canal the comma inside the quotes is passed over, and the title is
        // Canal.
        for (int i = 0; i < info.length() && comma < 0; i++) {
            char c = info.charAt(i);
            if (c == '"') quoted = !quoted;
            else if (c == ',' && !quoted) comma = i;
        }
        String attributes = comma < 0 ? info : info.substring(0, comma);
        String title = comma < 0 ? "" : info.substring(comma + 1).trim();
        String logo = "";
        String group = "";
        String tvgName = "";
        Matcher matcher = ATTRIBUTE.matcher(attributes);
        while (matcher.find()) {
            // Names are lower-cased so TVG-LOGO counts. If an attribute repeats, the last match
            // wins.
            String name = matcher.group(1).toLowerCase();
            if (name.equals("tvg-logo")) logo = matcher.group(2).trim();
            else if (name.equals("group-title")) group = matcher.group(2).trim();
            else if (name.equals("tvg-name")) tvgName = matcher.group(2).trim();
        }
        // An empty title falls back to tvg-name and then to the URL, so no channel is left without
        // a title.
        if (title.isEmpty()) title = tvgName.isEmpty() ? url : tvgName;
        Stream stream = new Stream(title, "0", logo, group, "", "", group, false, false);
        stream.url = url;
        // A channel with no headers stores null, never an empty string.
        stream.headers = headers.isEmpty() ? null : headers;
        return stream;
    }

    /** "User-Agent=a&amp;Referer=b" (values may be URL-encoded) as header lines. */
    private static void addQueryHeaders(StringBuilder headers, String query) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String value = pair.substring(eq + 1);
            try {
                // Turns %XX escapes into characters and + into a space.
                value = java.net.URLDecoder.decode(value, "UTF-8");
            } catch (Exception ignored) {
                // A value that is not valid URL encoding is kept as written.
            }
            addHeader(headers, pair.substring(0, eq).trim(), value.trim());
        }
    }

    /** Header lines are "Name:value" joined by "\r\n", as the player reads them. */
    private static void addHeader(StringBuilder headers, String name, String value) {
        // Empty names or values are dropped, so no line ever reads "Name:".
        if (name.isEmpty() || value.isEmpty()) return;
        // The separator goes only between lines, so User-Agent then Referer gives
        // "User-Agent:A\r\nReferer:B". A repeated name is appended again, not merged.
        if (headers.length() > 0) headers.append("\r\n");
        headers.append(name).append(':').append(value);
    }
}
