/*
 * Implements DispatchCallback and keeps the object given at construction in a final field; it adds
 * no methods.
 */
package measurement;

import app.dispatch.DispatchCallback;

import com.google.android.gms.internal.measurement.j;

public final class MeasurementDelegate implements DispatchCallback {
    public final j delegate;

    public MeasurementDelegate(j measurementDelegate) {
        delegate = measurementDelegate;
    }
}
