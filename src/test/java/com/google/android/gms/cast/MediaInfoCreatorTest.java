/*
 * Round-trips a live MediaInfo through a Parcel written by the Cast SDK's own writeToParcel and
 * read back by MediaInfoCreator, checking that the rebuilt object equals the original and keeps
 * its title and stream type.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoCreatorTest {
    @Test
    public void rebuildsMediaInfoTheSdkWrote() {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, "Canal 1");
        MediaInfo info = new MediaInfo.Builder("http://127.0.0.1/live.m3u8")
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("application/x-mpegurl")
                .setMetadata(metadata)
                .setStreamDuration(90000L)
                .build();
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinding is needed because reading starts at the current position, which is the end
        // after writing.
        parcel.setDataPosition(0);

        MediaInfo rebuilt = (MediaInfo) new MediaInfoCreator().createFromParcel(parcel);

        assertEquals(info, rebuilt);
        assertEquals("Canal 1", rebuilt.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, rebuilt.getStreamType());
        parcel.recycle();
    }
}
