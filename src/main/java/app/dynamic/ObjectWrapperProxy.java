/*
 * The constructor passes the binder and the IObjectWrapper interface descriptor to its superclass;
 * the class adds no methods of its own.
 */
package app.dynamic;

import android.os.IBinder;

import com.google.android.gms.internal.common.zza;

/** The remote side of an ObjectWrapper: calls go through the binder it wraps. */
final class ObjectWrapperProxy extends zza implements ObjectWrapper {
    ObjectWrapperProxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
