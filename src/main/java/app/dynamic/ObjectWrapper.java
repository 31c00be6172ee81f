package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.common.zzb;

/**
 * Binder interface for an object passed across processes under the
 * "com.google.android.gms.dynamic.IObjectWrapper" descriptor.
 */
public interface ObjectWrapper extends IInterface {
    /** A local-side implementation of the AIDL interface. */
    abstract class ObjectWrapperStub extends zzb implements ObjectWrapper {
        public ObjectWrapperStub() {
            // The descriptor must match the one passed to queryLocalInterface in asInterface, or
            // local objects are never recognised.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * Casts an IBinder to an ObjectWrapper, or wraps the binder in a proxy
         * if it is not a local implementation.
         *
         * @param binder the binder to a remote IObjectWrapper.
         *
         * @return null if binder is null, or the corresponding interface otherwise.
         */
        @RecentlyNonNull
        public static ObjectWrapper asInterface(@RecentlyNonNull IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from the same process returns its local object here, so it is used directly
            // and no proxy is created.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (localInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) localInterface;
            }
            return new ObjectWrapperProxy(binder);
        }
    }
}
