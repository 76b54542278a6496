/*
 * Minimal IInterface that pairs a raw IBinder with its interface descriptor string. asBinder hands
 * back that same binder.
 */
package location;

import android.os.IBinder;
import android.os.IInterface;

public final class LocationManagerBinderProxy implements IInterface {
    public final IBinder binder;
    public final String interfaceDescriptor;

    public LocationManagerBinderProxy(IBinder binder, String interfaceDescriptor) {
        this.binder = binder;
        this.interfaceDescriptor = interfaceDescriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
