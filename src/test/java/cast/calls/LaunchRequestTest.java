/*
 * The test expects device to keep the last value per key (y replaces x) and sessionId to map each
 * value back to its key. indexOf gives a key's last index, and 0 for an unknown key.
 */
package cast.calls;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class LaunchRequestTest {
    @Test
    public void mapModeKeepsBothDirectionsAndIndexes() {
        LaunchRequest maps = new LaunchRequest().add("a", "x", 1).add("a", "y", 2).add("b", "z", 0);

        assertEquals("y", ((Map) maps.device).get("a"));
        assertEquals("a", ((Map) maps.sessionId).get("x"));
        assertEquals("a", ((Map) maps.sessionId).get("y"));
        assertEquals(2, maps.indexOf("a"));
        assertEquals(0, maps.indexOf("b"));
        assertEquals(0, maps.indexOf("missing"));
    }
}
