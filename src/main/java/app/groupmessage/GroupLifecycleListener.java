package app.groupmessage;

/**
 * The group-message manager's request outcome: onLoadComplete when it succeeded, onStop2 when it
 * failed.
 */
public interface GroupLifecycleListener {
    void onLoadComplete();

    void onStop2();
}
