/*
 * One constant, the version code of the Play services SDK in use, which serves as the least
 * version the device must hold.
 */
package playservices;

import com.google.android.gms.common.GoogleApiAvailability;

/** The Play services version the app is built against, the least it asks the device for. */
public final class ServicesVersion {

    public static final int REQUIRED = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
}
