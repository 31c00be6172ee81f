/*
 * Plays streams and movies in Player2Activity against a stub server over a temporary folder. The
 * folder holds an HLS playlist of two ADTS segments, a progressive file, an answer that is not a
 * playlist, stream info and two guides. play builds the activity with the "playable" and "type"
 * extras and keeps its controller, so @After can pause, stop and destroy it before the server
 * stops. Tests poll with waitFor, which moves the main looper's fake clock along with real time,
 * and inspect the server's request log for paths and headers.
 */
package com.drareno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.drareno.model.Movie;
import com.drareno.model.Stream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ads.AdManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Player2ActivityTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    StubServer server;
    /**
     * This holds only the last activity built; a test that builds a second one tears the first
     * down itself.
     */
    ActivityController<Player2Activity> controller;

    // The media the player fetches: an HLS playlist of two packed-audio (ADTS) segments, a VOD
    // file, an answer that is no playlist, and two guides.
    @Before
    public void serve() throws Exception {
        File data = folder.getRoot();
        // The playlist has a target duration of 1 s and two 1 s segments, and its ENDLIST tag
        // makes it finite.
        write(data, "live/canal.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:1.0,\nseg0.aac\n#EXTINF:1.0,\nseg1.aac\n#EXT-X-ENDLIST\n");
        write(data, "live/seg0.aac", adts());
        write(data, "live/seg1.aac", adts());
        write(data, "live/pagina.m3u8", "<html>no es una lista</html>");
        // The .mp4 path holds ADTS bytes. The progressive path is chosen by playback type, and the
        // player reads the content itself.
        write(data, "vod/pelicula.mp4", adts());
        write(data, "api/tv/stream_info/7", "{}");
        write(data, "api/epg/7", "[[\"20:00\",\"Noticias\"],[\"21:00\",\"Cine\"]]");
        // Guide 7 has two programmes and guide 8 is empty, which drives the two halves of the EPG
        // test.
        write(data, "api/epg/8", "[]");
        server = StubServer.start(data);
        AdManager.init(org.robolectric.RuntimeEnvironment.getApplication());
        // mirrorUrl is set after init, so the server's api/ base replaces whatever init leaves
        // there.
        AdManager.mirrorUrl = server.baseUrl() + "api/";
    }

    @After
    public void stop() {
        // The null check covers a test that fails before play has built anything.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void streamPlaysItsHlsUrlWithItsHeaders() throws Exception {
        Player2Activity activity = play(stream("7", "live/canal.m3u8"), Player2Activity.PlaybackType.STREAMING);
        // Waits for the first segment to be fetched and for the player to leave its idle state
        // (state 1), reaching at least state 2.
        waitFor(() -> served("/live/seg0.aac") && activity.player.getPlaybackState() >= 2);
        StubServer.Request playlist = request("/live/canal.m3u8");
        // The stream's headers "X-Token:abc" are sent as the header X-Token with the value abc on
        // both the playlist and the segment requests.
        assertEquals("abc", playlist.header("X-Token"));
        assertEquals("abc", request("/live/seg0.aac").header("X-Token"));
        assertTrue(served("/api/tv/stream_info/7"));
        assertEquals(View.GONE, activity.vodLayout.getVisibility());
        // A live stream hides the VOD layout and the player's own controls.
        assertTrue(!activity.playerView.getUseController());
    }

    @Test
    public void movieStreamsItsFileAsProgressive() throws Exception {
        Movie movie = new Movie("m1", "Pelicula", null, server.baseUrl() + "vod/pelicula.mp4", "Una historia", "", "", "");
        Player2Activity activity = play(movie, Player2Activity.PlaybackType.VOD);
        waitFor(() -> served("/vod/pelicula.mp4") && activity.player.getPlaybackState() >= 2);
        // VOD turns the player's controls on, hides the stream layout and shows the movie's
        // description in textView4.
        assertTrue(activity.playerView.getUseController());
        assertEquals(View.GONE, activity.streamLayout.getVisibility());
        assertEquals("Una historia", ((android.widget.TextView) activity.findViewById(R.id.textView4)).getText().toString());
    }

    @Test
    public void missingStreamIsRetriedOnceThenReported() throws Exception {
        Player2Activity activity = play(stream("7", "live/no_existe.m3u8"), Player2Activity.PlaybackType.STREAMING);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The missing file answers 404, and errorRetries has reached 2 by the time the error
        // dialog appears.
        assertEquals(2, activity.errorRetries);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the error dialog finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerThatIsNoPlaylistFallsBackToProgressive() throws Exception {
        Player2Activity activity = play(stream("7", "live/pagina.m3u8"), Player2Activity.PlaybackType.STREAMING);
        // An HTML answer under an .m3u8 name makes the player switch to progressive playback,
        // which turns the controls on. This switch is not counted as an error retry.
        waitFor(() -> activity.playerView.getUseController());
        assertEquals(0, activity.errorRetries);
    }

    @Test
    public void buttonsAndKeysStepAndShowTheChannels() throws Exception {
        Stream first = stream("7", "live/canal.m3u8");
        // The static list holds two streams, so channel up moves from index 0 to index 1.
        Player2Activity.streams = new ArrayList<>(Arrays.asList(first, stream("8", "live/canal.m3u8")));
        Player2Activity activity = play(first, Player2Activity.PlaybackType.STREAMING);
        activity.findViewById(R.id.button1).performClick();
        // button1 changes the player view's resize mode to 3.
        assertEquals(3, activity.playerView.getResizeMode());
        activity.findViewById(R.id.button2).performClick();
        assertTrue(!activity.isFinishing());
        activity.findViewById(R.id.button3).performClick();
        assertEquals(View.VISIBLE, activity.streamListLayout.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.streamListLayout.getVisibility());
        // The list key opens the list, fades it away, and opens it again.
        KeyEvent list = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1);
        activity.onKeyDown(KeyEvent.KEYCODE_F1, list);
        activity.onKeyDown(KeyEvent.KEYCODE_F1, list);
        // Two F1 presses followed by 2.1 s of fake time leave the list hidden. A third press shows
        // it again at full alpha, so the fade does not leave it transparent.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.streamListLayout.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_F1, list);
        assertEquals(View.VISIBLE, activity.streamListLayout.getVisibility());
        assertEquals(1f, activity.streamListLayout.getAlpha(), 0f);
        activity.onBackPressed();
        // Channel up starts Player2Activity for stream "8" at position 1 and finishes this
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("8", ((Stream) next.getParcelableExtra("playable")).id);
        assertEquals(1, next.getIntExtra("position", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void epgPanelFillsFromTheGuideOrSaysItIsEmpty() throws Exception {
        Player2Activity activity = play(stream("7", "live/canal.m3u8"), Player2Activity.PlaybackType.STREAMING);
        activity.onKeyDown(KeyEvent.KEYCODE_GUIDE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_GUIDE));
        ListView list = activity.findViewById(R.id.listaEpg);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The guide key loads api/epg/7; its two programmes become two list rows and also appear
        // in epgText.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(activity.epgText.contains("Noticias"));
        activity.onBackPressed();
        assertEquals(View.GONE, activity.epgLayout.getVisibility());

        // The first activity is torn down here because play overwrites the controller field that
        // @After would otherwise use.
        controller.pause().stop().destroy();
        Player2Activity other = play(stream("8", "live/canal.m3u8"), Player2Activity.PlaybackType.STREAMING);
        other.toggleEpg();
        // An empty guide shows the first status view and keeps the second hidden.
        waitFor(() -> other.statusViews.getChildAt(0).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, other.statusViews.getChildAt(1).getVisibility());
    }

    Stream stream(String id, String path) {
        // The title is "Canal " followed by the id, so stream "8" is titled "Canal 8".
        Stream stream = new Stream("Canal " + id, id, null, "", "", "", "es", true, false);
        stream.url = server.baseUrl() + path;
        stream.headers = "X-Token:abc";
        return stream;
    }

    Player2Activity play(android.os.Parcelable playable, Player2Activity.PlaybackType type) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Player2Activity.class);
        intent.putExtra("playable", playable);
        intent.putExtra("type", type);
        controller = Robolectric.buildActivity(Player2Activity.class, intent).setup();
        return controller.get();
    }

    boolean served(String path) {
        return request(path) != null;
    }

    StubServer.Request request(String path) {
        // Server threads add to the request log while the test reads it, so the loop holds its
        // lock. It returns the first request whose path matches exactly.
        synchronized (server.requests) {
            for (StubServer.Request r : server.requests) if (r.path.equals(path)) return r;
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A deadline of 20 s; each round idles 20 ms of fake time and sleeps 20 ms of real time,
        // so posted delays and network I/O both advance.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // ExoPlayer's retry delays run on the fake clock: move it on with the real one.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void write(File root, String path, Object body) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        // A String body is written as UTF-8 bytes; any other body must be a byte[].
        Files.write(file.toPath(), body instanceof String ? ((String) body).getBytes(StandardCharsets.UTF_8) : (byte[]) body);
    }

    // AAC-LC frames, 44.1 kHz stereo, each an ADTS header and ten silent bytes.
    static byte[] adts() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 50; i++) {
            // A frame length of 17 is the seven header bytes written below plus ten zero bytes, so
            // fifty frames make 850 bytes per file.
            int len = 17;
            // The length is split across three header bytes: 17 >> 11 gives 0, (17 >> 3) & 0xFF
            // gives 2, and (17 & 7) << 5 gives 32.
            out.write(0xFF); out.write(0xF1); out.write(0x50); out.write(0x80 | (len >> 11));
            out.write((len >> 3) & 0xFF); out.write(((len & 7) << 5) | 0x1F); out.write(0xFC);
            out.write(new byte[10], 0, 10);
        }
        return out.toByteArray();
    }
}
