/*
 * Links a scheduling callback to a task. An error fails the task and the report is then ignored;
 * otherwise the task completes with the report. The try-set calls ignore any call after the first
 * rather than throwing.
 */
package reports;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;

/** Completes a report's send task once the transport has scheduled it or failed to. */
public class ReportSender {
    public final TaskCompletionSource<CrashlyticsReportWithSessionId> task = new TaskCompletionSource<>();

    public void onScheduled(CrashlyticsReportWithSessionId report, Exception error) {
        if (error != null) {
            task.trySetException(error);
            return;
        }
        task.trySetResult(report);
    }
}
