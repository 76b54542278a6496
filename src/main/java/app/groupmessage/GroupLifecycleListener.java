package app.groupmessage;

/**
 * The group-message manager's request outcome: onLoadComplete when it succeeded, onLoadFailed when it
 * failed.
 */
public interface GroupLifecycleListener {
    void onLoadComplete();

    void onLoadFailed();
}
