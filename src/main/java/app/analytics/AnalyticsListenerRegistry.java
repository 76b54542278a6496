/*
 * Registers analytics listeners by origin. Each accepted listener is wrapped in an origin-specific
 * holder, and that holder is wrapped in an EventHandler and passed to the measurement client. The
 * holder is then stored in the shared concurrent map under its origin. A successful registration
 * returns a new FieldComparator, and any rejection returns null.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.j;
import com.google.android.gms.internal.measurement.l_2;
import com.google.android.gms.internal.measurement.s0_2;

import app.callback.MultiTypeHandler;
import app.common.GoogleSignInUtils;
import app.common.ListenerHolder;
import app.events.BlockedEvents;
import app.events.EventHandler;
import glue.CallbackDispatcher;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

// Keeps at most one registered listener per non-empty origin;
// only the "fiam", "crash" and "clx" origins are supported.

public final class AnalyticsListenerRegistry implements AnalyticsListener {

    public static volatile AnalyticsListenerRegistry instance;

    public final MultiTypeHandler appMeasurement;
    public final ConcurrentHashMap listeners;

    public AnalyticsListenerRegistry(MultiTypeHandler appMeasurement) {
        GoogleSignInUtils.checkNotNull(appMeasurement);
        this.appMeasurement = appMeasurement;
        this.listeners = new ConcurrentHashMap();
    }

    /**
     * Returns null when the origin is blocked, when it already has a non-null entry, or when it is
     * not a supported origin. An empty origin skips the duplicate check but matches no branch, so
     * it also ends with null.
     */
    public final FieldComparator registerListener(String appId, s0_2 listener) {
        Object obj = null;
        if (!BlockedEvents.blockedNames.contains(appId)) {
            if (!appId.isEmpty()) {
                ConcurrentHashMap listeners = this.listeners;
                if (listeners.containsKey(appId)) {
                    if (listeners.get(appId) != null) {
                        return null;
                    }
                }
            }
            // In both supported branches the handler is passed to the client before the entry is
            // put in the map.
            if ("fiam".equals(appId)) {
                ListenerHolder listenerHolder2 = new ListenerHolder(11, false);
                listenerHolder2.listener = listener;
                EventHandler handler = new EventHandler(0, listenerHolder2);
                j client = (j) this.appMeasurement.client;
                client.s(new l_2(client, handler, 2));
                listenerHolder2.names = new HashSet();
                obj = listenerHolder2;
            } else if ("crash".equals(appId) || "clx".equals(appId)) {
                CallbackDispatcher dispatcher = new CallbackDispatcher(18);
                dispatcher.target = listener;
                EventHandler handler = new EventHandler(1, dispatcher);
                j client = (j) this.appMeasurement.client;
                client.s(new l_2(client, handler, 2));
                obj = dispatcher;
            }

            // obj stays null for unsupported origins, so nothing is stored and null is returned.
            if (obj != null) {
                listeners.put(appId, obj);
                return new FieldComparator();
            }
        }
        return null;
    }
}
