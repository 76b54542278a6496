// Stand-in for the VIANS door-lock BLE SDK's observer interface (com.vians.ble, no public
// artifact): the members the app's observers implement (app/ekey/EKeyCommunicationObserver).
package com.vians.ble.connect.inter;

public interface CommunicationObserver {
    /** Whether this observer takes the answers of the given request. */
    boolean e(int requestId);

    /** The request to the lock with this MAC failed. */
    void a(int requestId, String mac, String errorMsg);

    void b();

    void d();

    /** The lock with this MAC answered. */
    void c(Object response, String mac);

    void onCommunicationStart(int requestId, String mac);
}
