/*
 * Resolves video page addresses through VideoResolver and checks the stream URI and headers it
 * reports to its ResolveListener. For a known host, resolve polls the main looper until the Result
 * holds a URI or a failure; the StubServer log then shows which requests were made, with their
 * methods, bodies and headers. Besides the built-in host rules, it covers a scraper rule fetched
 * from the server for a host listed in scraperHosts, and a host with no rule, which fails without
 * any request.
 */
package com.drareno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import app.ads.AdManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Video hosts and the scraper rule are served by the stand-in from stubs/data, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class VideoResolverTest {

    /**
     * Expected inside the upstream and gamovideo stream addresses, so those rules must copy it
     * from the served pages unchanged.
     */
    private static final String TOKEN = "Xq7bR2kP9mW4tL8vN3cH6jD1fG5sA0zEyU7iO2pQ9wK4xM8nB3vC6hJ1lT5Z";

    private StubServer server;

    /**
     * Records the listener's outcome; resolve polls uri and failed, and headers stays null when
     * the resolver reports none, as for Google Drive.
     */
    static final class Result implements VideoResolver.ResolveListener {
        Uri uri;
        Map<String, String> headers;
        boolean failed;

        @Override
        public void onResolved(Uri uri, Map<String, String> headers) {
            this.uri = uri;
            this.headers = headers;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(new File("stubs/data"));
        server.useAsProxy();
        AdManager.mirrorUrl = server.baseUrl() + "api/";
        // Replaced in each test with a map naming only videohost.example, so that host alone is
        // resolved through a scraper rule.
        VideoResolver.scraperHosts = new HashMap<>();
        VideoResolver.scraperHosts.put("videohost.example", true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Up to 1000 looper idles with 10 ms sleeps; on timeout it returns a Result with no uri and
     * failed false, so the callers' assertions fail.
     */
    private static Result resolve(String url) throws InterruptedException {
        Result result = new Result();
        new VideoResolver(Uri.parse(url), result);
        for (int i = 0; i < 1000 && result.uri == null && !result.failed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void eachBuiltInRuleTurnsItsHostsPageIntoAStreamWithHeaders() throws Exception {
        // Each row holds the page URL, the expected stream URI, the header name and its expected
        // value; the name is written as each rule reports it ("referer" or "Referer") because
        // headers.get is case-sensitive.
        String[][] cases = {
                {"https://streamtape.com/e/abc123", "https://streamtape.com/get_video?id=abc123&expires=1700000000&ip=F0x&token=tk9&stream=1", "referer", "https://streamtape.com"},
                {"https://upstream.to/embed-up1.html", "https://s18.upstreamcdn.example/hls/," + TOKEN + ",.urlset/master.m3u8", "Referer", "https://upstream.to/"},
                {"https://gamovideo.com/embed-gv1.html", "http://s12.gamovideo.com:8080/" + TOKEN + "/v.mp4", "referer", "https://gamovideo.com"},
                {"https://mixdrop.co/e/mx1", "https://s1-delivery12.mxdcontent.net/v/abcdefghijklmnopqrstuvwxyz0123.mp4?s=abcdefghijklmnopqrst12&e=1700000000&_t=1700003600", "referer", "https://mixdrop.co/"},
                {"https://uqload.com/embed-uq1.html", "https://m12.uqload.example/u5/v.mp4", "referer", "https://uqload.com"},
                {"https://pelis.vip/v/pv1", "https://fvs.example/redirector?token=pv1", "referer", "https://pelis.vip"},
                {"https://www.dutrag.com/v/dt1", "https://fvs.example/redirector?token=dt1", "referer", "https://dutrag.com"},
        };
        for (String[] c : cases) {
            Result result = resolve(c[0]);
            // The page URL is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], String.valueOf(result.uri));
            assertEquals(c[0], c[3], result.headers.get(c[2]));
        }
        // streamtape and gamovideo pages are fetched with the browser-like headers; the API source gets a form POST
        assertTrue(server.requestsTo("/e/abc123").get(0).header("User-Agent").startsWith("Mozilla/5.0"));
        // The pelis.vip rule posts a form with an empty r and d set to the host name.
        StubServer.Request post = server.requestsTo("/api/source/pv1").get(0);
        assertEquals("POST", post.method);
        assertEquals("r=&d=pelis.vip", post.body);
    }

    @Test
    public void googleDriveFollowsTheRedirectHeaderToTheDetailsFile() throws Exception {
        // The last path segment, abc, is posted as url=abc to /ir/redirect_ddh.php, and the stream
        // is reached from its redirect header; no headers are reported.
        Result result = resolve("https://googledrive.x/abc");
        assertEquals("https://dame.example/hls/gd1/master.m3u8", String.valueOf(result.uri));
        assertNull(result.headers);
        assertEquals("url=abc", server.requestsTo("/ir/redirect_ddh.php").get(0).body);
    }

    @Test
    public void builtInRulesFailOnPagesWithoutThePattern() throws Exception {
        // Each "gone" page lacks the pattern its rule searches for, so onFailure must run and no
        // URI be reported.
        for (String url : new String[]{"https://streamtape.com/e/gone", "https://upstream.to/embed-gone.html",
                "https://gamovideo.com/embed-gone.html", "https://mixdrop.co/e/gone", "https://uqload.com/embed-gone.html",
                "https://pelis.vip/v/gone"}) {
            Result result = resolve(url);
            assertTrue(url, result.failed);
            assertNull(url, result.uri);
        }
    }

    @Test
    public void scraperRuleRunsItsStepsAcrossRequests() throws Exception {
        Result result = resolve("https://videohost.example/v/vh1");
        // regex -> code, json path -> file and token (sub 3..9), redirect header -> Location (replace)
        assertEquals("http://cdn.videohost.example/hls/c0de42/master.m3u8?t=ABC123", String.valueOf(result.uri));
        assertEquals("https://videohost.example/", result.headers.get("Referer"));
        // The API step sends the original page as Referer and the same r=&d=host form body as the
        // pelis.vip rule.
        StubServer.Request api = server.requestsTo("/api/source/c0de42").get(0);
        assertEquals("r=&d=videohost.example", api.body);
        assertEquals("https://videohost.example/v/vh1", api.header("Referer"));
        // The scraper rule is fetched exactly once for this resolution.
        assertEquals(1, server.requestsTo("/app/scraper/videohost.example").size());
    }

    @Test
    public void unknownHostFailsAtOnce() {
        Result result = new Result();
        // No polling: for a host with neither a built-in nor a scraper rule, onFailure runs inside
        // the constructor and nothing reaches the server.
        new VideoResolver(Uri.parse("https://nobody.example/v/1"), result);
        assertTrue(result.failed);
        assertTrue(server.requests.isEmpty());
    }
}
