/*
 * Owns one TaskCompletionSource, created with the object, which some other code completes.
 */
package tasks;

import com.google.android.gms.tasks.TaskCompletionSource;

/** Holds the task a remote call completes with its result or failure. */
public class ReportSender {
    public final TaskCompletionSource<Object> task = new TaskCompletionSource<>();
}
