/*
 * Contract for supplying media sessions by format. Only getCryptoType, prepare and acquireSession
 * must be implemented; init and release default to doing nothing.
 */
package media;

import android.os.Looper;

import common.Format;

import playback3.LogSessionHolder;

import session.ImageSelectCallback;

public interface SessionManager {
    /**
     * Shared single instance used as the default, returned by ValueHolder.getSessionManager.
     */
    public static final NoOpDrmManager DEFAULT = new NoOpDrmManager();

    default void init() {}

    int getCryptoType(Format format);

    void prepare(Looper playbackLooper, LogSessionHolder playerId);

    ImageSelectCallback acquireSession(LoadEventDispatcher dispatcher, Format format);

    default void release() {}
}
