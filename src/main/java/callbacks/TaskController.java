/*
 * Keeps upload bookkeeping in memory. ReportStore tracks which reports went out or failed, plus
 * the next call time per session. FailureRecorder counts dropped events by source and reason. The
 * injected Clock supplies times. Callers record each outcome as it happens.
 */
package callbacks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import metrics.DroppedEvent;
import session.SessionData;

/** Uploads stored reports: records which were sent or failed, when to call next, and drops. */
public final class TaskController {
    public final ReportStore reportStore = new ReportStore();
    public final Clock clock;
    public final FailureRecorder failureRecorder = new FailureRecorder();

    public TaskController(Clock clock) {
        this.clock = clock;
    }

    public interface Clock {
        long getTime();
    }

    public static final class ReportStore {
        public final Set<Object> sent = new HashSet<>();
        public final Set<Object> failed = new HashSet<>();
        public final Map<SessionData, Long> nextCallTimes = new HashMap<>();

        public void recordSuccess(Iterable reports) {
            for (Object report : reports) {
                // Removing from failed first means a report that failed earlier and later
                // succeeded ends up only in sent.
                failed.remove(report);
                sent.add(report);
            }
        }

        public void recordFailure(Iterable reports) {
            for (Object report : reports) {
                // A failure does not remove a report from sent, and adding one that is already in
                // failed changes nothing.
                failed.add(report);
            }
        }

        public void recordNextCallTime(SessionData sessionData, long time) {
            // Only the latest time per session is kept.
            nextCallTimes.put(sessionData, time);
        }
    }

    public static final class FailureRecorder {
        /** Dropped counts by log source and reason. */
        public final Map<String, Map<DroppedEvent.Reason, Long>> dropped = new HashMap<>();

        public void recordDropped(int count, DroppedEvent.Reason reason, String logSource) {
            Map<DroppedEvent.Reason, Long> byReason = dropped.computeIfAbsent(logSource, k -> new HashMap<>());
            // Counts add up per source and reason: dropping 3 and then 2 for the same pair stores
            // 5, and a new source gets its own map.
            byReason.merge(reason, (long) count, Long::sum);
        }
    }
}
