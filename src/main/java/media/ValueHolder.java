/*
 * Simple holder whose get returns the object passed in, or a fresh placeholder Object. It also has
 * a factory that never completes and a lookup that always yields the default session manager.
 */
package media;

import base.Config;

import callback.CallbackAware;

import grid.SpanSizeLookup;

import java.util.HashMap;
import java.util.Objects;

import common.FormatRequest;

public final class ValueHolder implements CallbackAware {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    /**
     * Each no-argument holder gets its own distinct Object, so two such holders never share a
     * value.
     */
    public ValueHolder() {
        this.value = new Object();
    }

    public static MediaRegistry create(Config config) {
        new SpanSizeLookup(8);
        Objects.requireNonNull(config);
        new HashMap<>();
        // Never returns normally; always fails with a NullPointerException.
        throw null;
    }

    public SessionManager getSessionManager(FormatRequest request) {
        // Throws NullPointerException when the request has no configuration. Otherwise the same
        // shared default is returned for every request.
        Objects.requireNonNull(request.configuration);
        Objects.requireNonNull(request.configuration);
        return SessionManager.DEFAULT;
    }

    @Override
    public Object get() {
        return value;
    }
}
