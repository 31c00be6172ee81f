/*
 * Holds the arguments for one of two deferred actions, and which one is set by the constructor
 * used. The TaskController form is run through execute(), which records the reports as failed and
 * then sets the next call time to the controller clock plus the stored delay. The string form is
 * run through handle(), which passes its values to the CrashlyticsNativeComponent the Provider
 * returns. The fields are typed Object because the two forms store different types, so an instance
 * must only be used through the method that matches its constructor; any other use throws
 * ClassCastException.
 */
package callbacks;

import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import session.SessionData;
import sync.TaskGuard.TaskCallback;

public final class DeferredSessionHandler implements TaskCallback, Deferred.DeferredHandler {

    public final Object controller;
    public final Object reports;
    public final long timestamp;
    public final Object sessionData;

    public DeferredSessionHandler(TaskController controller, Iterable reports, SessionData sessionData, long timestamp) {
        this.controller = controller;
        this.reports = reports;
        this.sessionData = sessionData;
        this.timestamp = timestamp;
    }

    @Override
    public Object execute() {
        TaskController taskController = (TaskController) controller;
        Iterable reports = (Iterable) this.reports;
        SessionData sessionData = (SessionData) this.sessionData;
        long timestamp = this.timestamp;

        taskController.reportStore.recordFailure(reports);
        // The stored long is added to the current clock time, so a clock reading of 1000 and a
        // stored value of 500 give a next call time of 1500.
        taskController.reportStore.recordNextCallTime(sessionData, taskController.clock.getTime() + timestamp);

        return null;
    }

    public DeferredSessionHandler(String controller, String reports, long timestamp, StaticSessionData sessionData) {
        this.controller = controller;
        this.reports = reports;
        this.timestamp = timestamp;
        this.sessionData = sessionData;
    }

    @Override
    public void handle(Provider provider) {
        String sessionId = (String) this.controller;
        String reportFile = (String) this.reports;
        long timestamp = this.timestamp;
        StaticSessionData sessionData = (StaticSessionData) this.sessionData;

        ((CrashlyticsNativeComponent) provider.get()).prepareNativeSession(sessionId, reportFile, timestamp, sessionData);
    }
}
