/*
 * Carries one int playback state, fixed when the snapshot is built.
 */
package playback;

/** A player's playback snapshot; state is its playback state. */
public final class PlaybackInfo {
    public final int state;

    public PlaybackInfo(int state) {
        this.state = state;
    }
}
