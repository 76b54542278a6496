/*
 * Two argument-free callbacks, one for failure and one for success.
 */
package app.groupmessage;

public interface GroupLoadListener {
    void onFailure();

    void onSuccess();
}
