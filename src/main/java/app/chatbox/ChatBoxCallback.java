package app.chatbox;

/**
 * What the chat box view tells its host (ChatBoxView.setChatBoxViewListener): a typed message to
 * send, and the attach, record, refresh, reset and close events of its buttons.
 */
public interface ChatBoxCallback {
    void onSend(String message);

    void onAttach();

    void onRecordingToggled();

    void onRefresh();

    void onReset();

    void onClose();
}
