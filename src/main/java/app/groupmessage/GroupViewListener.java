/*
 * Argument-free callbacks marking when a refresh starts and when it finishes.
 */
package app.groupmessage;

public interface GroupViewListener {
    void onRefreshFinished();

    void onRefreshStarted();
}
