package app.groupmessage;

/**
 * Argument-free success and failure callbacks, named with a 2 suffix.
 */
public interface GroupActionListener {
    void onFailure2();

    void onSuccess2();
}
