package app.homework2;

/**
 * What the homework list's requests share: the app, school, student and session, the request
 * codec, the student database, and the screen that shows the replies (view and listener).
 */
public final class BusNearbyController {
    public Object app, school, student, sessionId, apiClient, apiRequests, database, dispatchHelper, view, listener;
}
