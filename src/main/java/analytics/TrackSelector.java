/*
 * Holds one PlayerListener per event flag, in a SparseArray keyed by the flag.
 */
package analytics;

import android.util.SparseArray;

/** Keeps, for each event flag, where the last such event was seen. */
public final class TrackSelector {
    public final SparseArray<PlayerInstance.PlayerListener> listeners = new SparseArray<>();
}
