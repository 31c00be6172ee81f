/*
 * Equality and hash use backendName alone, so two instances naming the same backend act as one map
 * key. A null backendName makes both methods throw.
 */
package session;

/** Names the backend a batch of reports goes to; its next call time is kept under it. */
public final class SessionData {
    public final String backendName;

    public SessionData(String backendName) {
        this.backendName = backendName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SessionData && backendName.equals(((SessionData) o).backendName);
    }

    @Override
    public int hashCode() {
        return backendName.hashCode();
    }
}
