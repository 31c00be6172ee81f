/*
 * onConnected takes no argument; the other three receive an int status code from the connection.
 */
package cast.calls;

/** Told of a Cast device connection's state changes. */
public interface ConnectionListener {
    void onConnected();

    void onConnectionFailed(int status);

    void onDisconnected(int status);

    void onConnectionSuspended(int status);
}
