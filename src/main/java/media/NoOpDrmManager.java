/*
 * Session manager that opens a session only for formats carrying DRM init data. Such a session is
 * built around a fresh ApiClient and the code 6001. Preparation does nothing, and the crypto type
 * is 1 with init data and 0 without.
 */
package media;

import android.os.Looper;

import common.Format;

import playback3.LogSessionHolder;

import session.ImageSelectCallback;

public final class NoOpDrmManager implements SessionManager {
    @Override
    public final ImageSelectCallback acquireSession(LoadEventDispatcher dispatcher, Format format) {
        // Formats without DRM init data get no session, and callers receive null.
        if (format.drmInitData == null) {
            return null;
        }
        ApiClient apiClient = new ApiClient();
        // Each call creates a new ApiClient and session; nothing is cached between calls.
        ImageSelectCallback session = new ImageSelectCallback(6, new ItemClickListener(apiClient, 6001));
        return session;
    }

    @Override
    public final void prepare(Looper playbackLooper, LogSessionHolder playerId) {}

    @Override
    public final int getCryptoType(Format format) {
        return format.drmInitData != null ? 1 : 0;
    }
}
