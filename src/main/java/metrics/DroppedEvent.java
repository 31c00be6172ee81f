/*
 * Holds only the Reason enum, whose one constant is the only drop reason defined.
 */
package metrics;

/** An event the store dropped, counted by reason. */
public final class DroppedEvent {
    public enum Reason {
        INVALID_PAYLOD
    }
}
