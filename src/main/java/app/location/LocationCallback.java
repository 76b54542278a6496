package app.location;

/** Told how the location settings check of MixedTaskHandler.requestLocationUpdates ended. */
public interface LocationCallback {
    /** Location is on, or was turned on. */
    void onLocationEnabled();

    /** Location can't be turned on from the app. */
    void onLocationUnavailable();
}
