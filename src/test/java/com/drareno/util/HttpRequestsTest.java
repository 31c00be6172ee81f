/*
 * Drives HttpRequests.AsyncRequest and RequestRunnable against StubServer, which serves files from
 * stubs/data and, as the proxy, also answers absolute addresses on outside hosts. Each test starts
 * a request, pumps the main looper until the response callback adds to responses, then checks the
 * response and what the server recorded.
 */
package com.drareno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.ads.AdManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {

    private StubServer server;
    /**
     * Filled by the response callback on the main looper; await returns only the first entry, so
     * tests clear it between requests.
     */
    private final List<HttpRequests.AsyncRequest.Response> responses = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(new File("stubs/data"));
        server.useAsProxy();
        // Relative paths go to this mirror base, so the path "tv" is recorded by the server as
        // /api/tv.
        AdManager.mirrorUrl = server.baseUrl() + "api/";
        // Must come back as the auth header the server records in the first test.
        AdManager.authToken = "tok-7f3a";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Idles the main looper and sleeps 10 ms, up to 1000 times (about 10 s); if nothing arrives,
     * responses.get(0) throws IndexOutOfBoundsException and the test fails.
     */
    private HttpRequests.AsyncRequest.Response await() throws InterruptedException {
        for (int i = 0; i < 1000 && responses.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return responses.get(0);
    }

    @Test
    public void apiPathReachesTheMirrorWithAppHeadersAndComesBackUnzipped() throws Exception {
        new HttpRequests.AsyncRequest("tv", responses::add, "", 0).execute();
        HttpRequests.AsyncRequest.Response response = await();
        assertEquals(200, response.statusCode);
        // The expected body is the raw stub file for /api/tv with surrounding whitespace trimmed.
        assertEquals(new String(Files.readAllBytes(new File("stubs/data/api/tv/_index").toPath())).trim(), response.responseBody);
        StubServer.Request sent = server.requestsTo("/api/tv").get(0);
        assertEquals("tok-7f3a", sent.header("auth"));
        // The app headers are read from the request the server recorded, not from the response.
        assertEquals("3", sent.header("vc"));
        assertTrue(sent.header("User-Agent").endsWith(" _v3"));
    }

    @Test
    public void postFollowsRedirectsByHandAndMissingFileFails() throws Exception {
        // With a body given, the first recorded request is a POST, and the client then requests
        // the redirect target /embed.html itself.
        new HttpRequests.AsyncRequest("https://api.cuevana3.io/ir/redirect_ddh.php", responses::add, "url=abc", 0).execute();
        HttpRequests.AsyncRequest.Response response = await();
        assertEquals(200, response.statusCode);
        assertTrue(response.responseBody.contains("id=\"player\""));
        assertEquals("POST", server.requests.get(0).method);
        assertEquals("/embed.html", server.requests.get(1).path);

        // A relative Location is followed from the address that answered.
        responses.clear();
        new HttpRequests.AsyncRequest("movies/moved", responses::add, "a=1", 0).execute();
        response = await();
        assertEquals(200, response.statusCode);
        assertTrue(response.responseBody.contains("El viaje"));

        responses.clear();
        // The two-argument constructor sends no body; a missing stub file gives 404 with null
        // headers and an empty, not null, body.
        new HttpRequests.AsyncRequest("movies/none", responses::add).execute();
        response = await();
        assertEquals(404, response.statusCode);
        assertNull(response.responseHeaders);
        assertEquals("", response.responseBody);
    }

    @Test
    public void updateDownloadIsSavedAndHandedToTheInstaller() throws Exception {
        // The download is saved under this context's files directory, so it must be set before
        // run.
        AdManager.appContext = RuntimeEnvironment.getApplication();
        List<String> installed = new ArrayList<>();
        HttpRequests.RequestSpec requestSpec = new HttpRequests.RequestSpec("https://api.player.example/app__.apk", "tmp1.apk",
                (downloaded, path) -> installed.add(downloaded + " " + path));
        // run() downloads on the test thread; the idle after it lets whatever it posted to the
        // main-looper Handler run before installed is checked.
        new RequestRunnable(requestSpec, new Handler(Looper.getMainLooper())).run();
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(AdManager.appContext.getFilesDir(), "tmp1.apk");
        // The callback gets a success flag and the saved path, so "true " plus that path shows a
        // completed download.
        assertEquals("true " + saved.getPath(), installed.get(0));
        assertEquals("placeholder update package\n", new String(Files.readAllBytes(saved.toPath())));
    }
}
