/*
 * Service client built on BaseServiceClient that supplies the location manager service descriptor,
 * its start action, the feature list, a minimum APK version and a client_name request extra.
 * createServiceInterface turns the bound IBinder into a LocationManagerBinderProxy. disconnect
 * releases through serviceController while holding that object's lock, and then lets the base
 * class tear down the connection.
 */
package location;

import app.store.CodecParams;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.lifecycle.l0_2;

import callbacks.BitmapHelper;

import common.ApiError;

import connection.ConnectionListener;

import locationapi.LocationOptions;

import serviceclient.BaseServiceClient;

public final class LocationServicesClient extends BaseServiceClient {
    public final String clientName = "locationServices";
    public final l0_2 serviceController;

    public LocationServicesClient(Context context, Looper looper, ConnectionListener connectionListener,
            ConnectionListener failureListener, CodecParams codecParams) {
        super(context, looper, 23, codecParams, connectionListener, failureListener);
        this.serviceController = new l0_2(new BitmapHelper(22, this));
    }

    @Override
    public final void disconnect() {
        // Locking serviceController keeps the release and the base disconnect together against
        // other code that synchronizes on the same object.
        synchronized (this.serviceController) {
            if (isConnected()) {
                try {
                    // The release runs only while connected, and any exception from it is
                    // swallowed so that super.disconnect() still runs.
                    this.serviceController.L();
                } catch (Exception ignored) {
                    // failures while releasing the service are ignored
                }
            }
            super.disconnect();
        }
    }

    @Override
    public final int getMinApkVersion() {
        return 11717000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        IInterface result = null;
        // A null binder yields a null interface.
        if (binder != null) {
            String descriptor = "com.google.android.gms.location.internal.IGoogleLocationManagerService";
            IInterface localInterface = binder.queryLocalInterface(descriptor);
            // When the binder already exposes a LocationManagerBinderProxy locally, that object is
            // reused; otherwise the binder is wrapped in a new proxy.
            if (localInterface instanceof LocationManagerBinderProxy) {
                return (LocationManagerBinderProxy) localInterface;
            }
            result = new LocationManagerBinderProxy(binder, descriptor);
        }
        return result;
    }

    @Override
    public final ApiError[] getApiFeatures() {
        return LocationOptions.FEATURES;
    }

    @Override
    public final Bundle getServiceRequestExtras() {
        Bundle bundle = new Bundle();
        // The fixed clientName value is sent under the key client_name with each service request.
        bundle.putString("client_name", this.clientName);
        return bundle;
    }

    @Override
    public final String getServiceDescriptor() {
        // This must stay equal to the descriptor queried in createServiceInterface, or the
        // local-interface lookup there will not match.
        return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.location.internal.GoogleLocationManagerService.START";
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }
}
