/*
 * One callback, and implementations must treat a null exception as success.
 */
package tasks;

/** Told when scheduling a report ends; the exception is null when it succeeded. */
public interface ProgressListener {
    void onFailure(Exception exception);
}
