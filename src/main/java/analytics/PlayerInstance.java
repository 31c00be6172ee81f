/*
 * Every callback has an empty default body, so an implementer overrides only the events it cares
 * about. Only onInputsChanged carries data: the config object and the decoder inputs.
 */
package analytics;

import decoder.DecoderInputs;

/** Listens to a player's events; each is told with no detail unless it needs one. */
public interface PlayerInstance {
    default void onInputsChanged(Object config, DecoderInputs inputs) {
    }

    default void onMetadata() {
    }

    default void onPlayerError() {
    }

    default void onListChanged() {
    }

    default void onPlaybackInfoChanged() {
    }

    default void onPlaybackStateChanged() {
    }

    default void onMediaEvent() {
    }

    default void onSourceChanged() {
    }

    default void onCommandsChanged() {
    }

    default void onEvents() {
    }

    /** The moment and place in the playlist an event was seen at. */
    final class PlayerListener {
    }
}
