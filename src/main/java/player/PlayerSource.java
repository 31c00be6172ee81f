package player;

/** The source a player plays from. */
public final class PlayerSource {
}
