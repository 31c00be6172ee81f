/*
 * Declares no methods of its own, only the nested work callback.
 */
package sync;

/** Runs work that must not overlap with other store work. */
public interface TaskGuard {
    /** The work run under the guard; its result is handed back. */
    interface TaskCallback {
        Object execute();
    }
}
