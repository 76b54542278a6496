/*
 * Runnable that tells the CommunicationObserver objects held as weak references in the owner's
 * tertiary list about one BleWriteRequest. The constructor used sets kind: two arguments give 0,
 * the boolean form 1, the String form 2, and the boolean and String are not stored. When run, each
 * live observer whose e(requestId) returns true gets onCommunicationStart with the request id and
 * address for kind 0, b() for kind 1, or d() otherwise.
 */
package app.core;

import com.vians.ble.connect.inter.CommunicationObserver;

import request.BleWriteRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ObserverNotifier implements Runnable {
    public final TaskHolder owner;
    public final BleWriteRequest event;
    public final int kind;

    public ObserverNotifier(TaskHolder holder, BleWriteRequest event) {
        kind = 0;
        owner = holder;
        this.event = event;
    }

    public ObserverNotifier(TaskHolder holder, BleWriteRequest event, boolean connected) {
        kind = 1;
        owner = holder;
        this.event = event;
    }

    public ObserverNotifier(TaskHolder holder, BleWriteRequest event, String value) {
        kind = 2;
        owner = holder;
        this.event = event;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                // The size is read again on every pass, so entries added to the list during the
                // loop are also visited.
                for (int i = 0; i < ((ArrayList) owner.tertiary).size(); i++) {
                    CommunicationObserver observer =
                            (CommunicationObserver) ((WeakReference) ((ArrayList) owner.tertiary).get(i)).get();
                    // References whose observer has been collected come back null and are skipped.
                    if (observer != null) {
                        BleWriteRequest evt = event;
                        if (observer.e(evt.requestId)) {
                            observer.onCommunicationStart(evt.requestId, evt.address);
                        }
                    }
                }
            }
            case 1 -> {
                for (int i = 0; i < ((ArrayList) owner.tertiary).size(); i++) {
                    BleWriteRequest evt = event;
                    // A null event ends the whole run before any observer is called; with an empty
                    // list the loop body never runs.
                    if (evt == null) {
                        return;
                    }
                    CommunicationObserver observer =
                            (CommunicationObserver) ((WeakReference) ((ArrayList) owner.tertiary).get(i)).get();
                    if (observer != null && observer.e(evt.requestId)) {
                        observer.b();
                    }
                }
            }
            default -> {
                for (int i = 0; i < ((ArrayList) owner.tertiary).size(); i++) {
                    CommunicationObserver observer =
                            (CommunicationObserver) ((WeakReference) ((ArrayList) owner.tertiary).get(i)).get();
                    if (observer != null && observer.e(event.requestId)) {
                        observer.d();
                    }
                }
            }
        }
    }
}
