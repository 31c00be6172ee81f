/*
 * Pairs a request with its configuration, an untyped object fixed at construction.
 */
package player;

/** A request to a player, carrying the configuration it was made with. */
public final class PlayerRequest {
    public final Object config;

    public PlayerRequest(Object config) {
        this.config = config;
    }
}
