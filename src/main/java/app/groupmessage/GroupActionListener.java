package app.groupmessage;

/**
 * Argument-free callbacks telling whether the new messages of a group were saved.
 */
public interface GroupActionListener {
    void onNewMessagesNotSaved();

    void onNewMessagesSaved();
}
