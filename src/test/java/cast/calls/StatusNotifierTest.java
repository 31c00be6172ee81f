/*
 * Runs StatusNotifier against a receiver built on a client whose listeners log every call, and
 * checks the client's fields and the log after each run. The pairs used here are (0,1) connects,
 * (8,1) fails, (7,3) suspends, (15,2) disconnects and (2005,0) reaches onApplicationDisconnected.
 */
package cast.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.d;
import com.google.android.gms.cast.e;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusNotifierTest {
    private final List<String> events = new ArrayList<>();

    private e client() {
        // The Cast.Listener logs application disconnects and the ConnectionListener added to D
        // logs the rest, so one list shows the order of every call.
        e client = new e(new Cast.Listener() {
            @Override
            public void onApplicationDisconnected(int status) {
                events.add("appDisconnected " + status);
            }
        });
        client.D.add(new ConnectionListener() {
            public void onConnected() { events.add("connected"); }
            public void onConnectionFailed(int status) { events.add("failed " + status); }
            public void onDisconnected(int status) { events.add("disconnected " + status); }
            public void onConnectionSuspended(int status) { events.add("suspended " + status); }
        });
        return client;
    }

    @Test
    public void connectSuspendDisconnect() {
        e client = client();
        d receiver = new d(client);

        new StatusNotifier(receiver, 0, 1).run();
        // After connecting, connectionState is 2 and both l and m are true.
        assertEquals(2, client.connectionState);
        assertTrue(client.l && client.m);

        // Set before the suspend so the test can see that it keeps t.
        client.u = 0.5;
        client.t = "playing";
        new StatusNotifier(receiver, 7, 3).run();
        assertEquals(3, client.connectionState);
        assertEquals("playing", client.t);

        new StatusNotifier(receiver, 15, 2).run();
        // After disconnecting, connectionState is 1 and t, u and w are back to null, 0.0 and -1.
        assertEquals(1, client.connectionState);
        assertNull(client.t);
        assertEquals(0.0, client.u, 0.0);
        assertEquals(-1, client.w);

        new StatusNotifier(receiver, 2005, 0).run();
        // Each run made exactly one listener call, in this order.
        assertEquals(List.of("connected", "suspended 7", "disconnected 15", "appDisconnected 2005"), events);
    }

    @Test
    public void failedConnectionIsNotActive() {
        e client = client();
        // Status 8 with 1 fails instead of connecting, which leaves state 1 and only the failed
        // call.
        new StatusNotifier(new d(client), 8, 1).run();

        assertEquals(1, client.connectionState);
        assertEquals(List.of("failed 8"), events);
    }
}
