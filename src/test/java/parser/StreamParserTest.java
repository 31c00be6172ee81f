/*
 * Parses an M3U playlist with StreamParser and checks each Stream's title, id, logo, group, URL
 * and request headers, which come from #EXTVLCOPT lines, a |-suffix on the URL and a #KODIPROP
 * stream_headers line. It also checks that the fields survive a Parcel round trip and that a null
 * body gives no streams.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.drareno.model.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamParserTest {

    /**
     * Mixes \r\n and \n line ends with a blank line; entry 2 has an empty display name, so its
     * title comes from tvg-name, whose quoted comma must not split it, and entry 3's display name
     * itself holds a comma.
     */
    private static final String PLAYLIST = "#EXTM3U x-tvg-url=\"http://guia.test/epg.xml\"\r\n"
            + "#EXTINF:-1 tvg-id=\"c1\" tvg-logo=\"http://img.test/c1.png\" group-title=\"Noticias\",Canal 1\r\n"
            + "#EXTVLCOPT:http-user-agent=Agente/1.0\r\n"
            + "#EXTVLCOPT:http-referrer=http://sitio.test/\r\n"
            + "http://tv.test/c1.m3u8\r\n"
            + "\r\n"
            + "#EXTINF:-1 tvg-name=\"Deportes, HD\" group-title=\"Deportes\",\n"
            + "http://tv.test/c2.ts|User-Agent=Otro%20Agente&Referer=http%3A%2F%2Fr.test%2F\n"
            + "#EXTINF:-1,Sin URL\n"
            + "#EXTINF:-1 tvg-logo=\"\",Canal 3, con coma\n"
            + "#KODIPROP:inputstream.adaptive.stream_headers=Origin=http://o.test\n"
            + "http://tv.test/c3.mp4\n"
            + "http://tv.test/huerfano.m3u8\n";

    @Test
    public void parsesEntriesAttributesAndHeaders() {
        List<Stream> streams = new StreamParser(PLAYLIST).parse();

        // "Sin URL" has no URL line before the next #EXTINF and the last URL has no #EXTINF.
        assertEquals(3, streams.size());
        Stream first = streams.get(0);
        assertEquals("Canal 1", first.title);
        // The first stream's id is "0", not its tvg-id c1.
        assertEquals("0", first.id);
        assertEquals("http://img.test/c1.png", first.image);
        assertEquals("Noticias", first.description);
        assertEquals("Noticias", first.language);
        assertEquals("http://tv.test/c1.m3u8", first.url);
        assertEquals("User-Agent:Agente/1.0\r\nReferer:http://sitio.test/", first.headers);
        // live is false even though this URL ends in .m3u8.
        assertFalse(first.live);

        Stream second = streams.get(1);
        assertEquals("Deportes, HD", second.title);
        // A missing tvg-logo gives an empty image, not null.
        assertEquals("", second.image);
        assertEquals("http://tv.test/c2.ts", second.url);
        // The |-suffix is cut from the URL, and its &-separated pairs are URL-decoded (%20 to a
        // space, %3A%2F%2F to ://) and joined with \r\n as Name:value.
        assertEquals("User-Agent:Otro Agente\r\nReferer:http://r.test/", second.headers);

        Stream third = streams.get(2);
        assertEquals("Canal 3, con coma", third.title);
        assertEquals("Origin:http://o.test", third.headers);
    }

    @Test
    public void urlAndHeadersReachThePlayerThroughTheParcel() {
        Stream stream = new StreamParser(PLAYLIST).parse().get(0);
        Parcel parcel = Parcel.obtain();
        stream.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reading through CREATOR after rewinding checks that writeToParcel and the creator agree
        // on field order.
        Stream read = Stream.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Canal 1", read.title);
        assertEquals("http://tv.test/c1.m3u8", read.url);
        assertEquals(stream.headers, read.headers);
    }

    @Test
    public void noBodyGivesNoStreams() {
        // A null body gives an empty list rather than an exception.
        assertEquals(0, new StreamParser(null).parse().size());
        // With no header lines, headers stays null rather than an empty string.
        assertNull(new StreamParser("#EXTM3U\n#EXTINF:-1,Solo\nhttp://tv.test/a").parse().get(0).headers);
    }
}
