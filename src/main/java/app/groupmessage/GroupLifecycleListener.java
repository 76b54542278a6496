package app.groupmessage;

/**
 * A pair of start and stop callbacks, with stop named onStop2.
 */
public interface GroupLifecycleListener {
    void onStart();

    void onStop2();
}
