/*
 * Drives StreamAdapter rows under Robolectric by building real holders, binding them, and then
 * clicking them or checking their views. The first two tests use tap and read where the click
 * leads from the intents the host started. The last test rebinds one holder to different rows to
 * check that each bind resets the views it changes.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import com.drareno.Player2Activity;
import com.drareno.VodActivityTest;
import com.drareno.model.Playable;
import com.drareno.model.Stream;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionClickListenerTest {

    // A tap on a channel row; with no Cast device (the Cast framework cannot start here) there is
    // no session, so the channel plays in Player2Activity.
    private static Activity tap(boolean compactLayout) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before the click, which reaches AdManager: a compact tap sets its pendingLoad.
        AdManager.init(host.getApplicationContext());
        Stream stream = new Stream("Canal 1", "7", "", "", "", "", "es", true, false);
        // The launched Playable is checked against this URL.
        stream.url = "http://tv.example/c1.m3u8";
        List<Stream> streams = new ArrayList<>();
        streams.add(stream);
        StreamAdapter adapter = new StreamAdapter(host, streams, false);
        // Set before onCreateViewHolder, because the holder is built for the layout in force.
        adapter.compactLayout = compactLayout;
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
        return host;
    }

    @Test
    public void aTapWithNoCastSessionPlaysLocally() {
        Activity host = tap(false);
        // Robolectric records the activities the host starts, and this takes the first one.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Player2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(Player2Activity.PlaybackType.STREAMING, started.getSerializableExtra("type"));
        assertEquals("http://tv.example/c1.m3u8", ((Playable) started.getParcelableExtra("playable")).url);
    }

    @Test
    public void theCompactListClosesAndLeavesAnAdPending() {
        // Static and kept across tests, so it is cleared first to make the assertion mean
        // something.
        AdManager.pendingLoad = false;
        Activity host = tap(true);
        assertEquals(Player2Activity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AdManager.pendingLoad);
        // In the compact layout the host finishes after launching the player.
        assertTrue(host.isFinishing());
    }

    // Rows bound with the star hidden, in both layouts, and a featured row's holder reused for a
    // row without an image.
    @Test
    public void boundRowsKeepTheStarHiddenAndDropARecycledFeaturedLook() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VodActivityTest.recordImages(host.getApplication());
        List<Stream> streams = new ArrayList<>();
        // Only Cine has the last constructor flag set, and it is the row whose big image shows
        // after the first bind.
        streams.add(new Stream("Cine", "1", "http://img.example/1.png", "", "", "", "es", false, true));
        streams.add(new Stream("Canal 2", "2", "http://img.example/2.png", "", "", "", "es", false, false));
        streams.add(new Stream("Canal 3", "3", "", "", "", "", "es", false, false));
        StreamAdapter adapter = new StreamAdapter(host, streams, false);
        // With favourites off, the star must stay GONE on every bind.
        adapter.showFavorites = false;
        StreamAdapter.StreamViewHolder row =
                (StreamAdapter.StreamViewHolder) adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.bigImageView.getVisibility());
        // The same holder is rebound to a row with no image, so the featured big image must go and
        // the title and poster must return.
        adapter.onBindViewHolder(row, 2);
        assertEquals(View.GONE, row.bigImageView.getVisibility());
        assertEquals(View.VISIBLE, row.titleView.getVisibility());
        assertEquals(View.VISIBLE, row.posterView.getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.favoriteView.getVisibility());

        adapter.compactLayout = true;
        // Compact holders are built without a favoriteView, so binding must work with it null and
        // still set the title.
        row = (StreamAdapter.StreamViewHolder) adapter.onCreateViewHolder(new FrameLayout(host), 0);
        assertNull(row.favoriteView);
        adapter.onBindViewHolder(row, 1);
        assertEquals("Canal 2", row.titleView.getText().toString());
    }
}
