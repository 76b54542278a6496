/*
 * Value holder for a media log session: a string id and, on API 31 and later, a dispatcher whose
 * target starts as the platform's LOG_SESSION_ID_NONE. Each instance also gets its own token
 * object, so equality holds only per instance.
 */
package playback3;

import android.media.metrics.LogSessionId;

import java.util.Objects;

import common.SilenceSamples;

public final class LogSessionHolder {
    public final String sessionId;
    /**
     * Null below API 31, so getLogSessionId may only be called on 31 and later.
     */
    public final glue.CallbackDispatcher idHolder;
    public final Object token;

    static {
        new LogSessionHolder("");
    }

    public LogSessionHolder(String str) {
        this.sessionId = str;
        glue.CallbackDispatcher callbackDispatcher = null;
        // log session ids exist from API 31 on
        if (SilenceSamples.sdkInt >= 31) {
            callbackDispatcher = new glue.CallbackDispatcher(14);
            callbackDispatcher.target = LogSessionId.LOG_SESSION_ID_NONE;
        }
        this.idHolder = callbackDispatcher;
        // Each token is a fresh Object, so two holders built from the same string are still
        // unequal; an instance equals only itself.
        this.token = new Object();
    }

    /**
     * The read of target is synchronized, and the cast assumes target holds a LogSessionId.
     */
    public final synchronized LogSessionId getLogSessionId() {
        return (LogSessionId) this.idHolder.target;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LogSessionHolder)) {
            return false;
        }
        LogSessionHolder logSessionHolder = (LogSessionHolder) obj;
        if (!Objects.equals(this.sessionId, logSessionHolder.sessionId) || !Objects.equals(this.idHolder, logSessionHolder.idHolder) || !Objects.equals(this.token, logSessionHolder.token)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object[] values = new Object[3];
        values[0] = this.sessionId;
        values[1] = this.idHolder;
        values[2] = this.token;
        // Hashes the same three fields that equals compares, which keeps the two consistent.
        return Objects.hash(values);
    }
}
