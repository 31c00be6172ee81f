/*
 * Only start, resume and end invalidate the menu, which makes the activity rebuild its options
 * menu and with it the cast button. Starting, failing, ending-in-progress, resuming-in-progress
 * and suspending callbacks leave the menu as it is.
 */
package cast;

import com.drareno.MainActivity;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * The cast session listener MainActivity registers while resumed: when a session starts, resumes
 * or ends, the options menu is rebuilt so the cast button shows the new state.
 */
public class CastSessionListener implements SessionManagerListener<CastSession> {
    public final MainActivity activity;

    public CastSessionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
        // The error code is not checked, so a session that ends with an error refreshes the menu
        // the same way.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionEnding(CastSession session) {
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
    }
}
