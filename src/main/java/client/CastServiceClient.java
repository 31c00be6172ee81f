/*
 * Holds the service interface given at construction for its whole life; getService returns that
 * same object each time.
 */
package client;

import android.os.IInterface;

/** A client bound to the Cast device service; calls write to the service it holds. */
public class CastServiceClient {
    private final IInterface service;

    public CastServiceClient(IInterface service) {
        this.service = service;
    }

    public IInterface getService() {
        return service;
    }
}
