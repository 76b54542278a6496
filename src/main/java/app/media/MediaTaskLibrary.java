package app.media;

import android.content.Context;

import java.util.concurrent.locks.ReentrantLock;

// Members of MediaTask moved out of it, unchanged: the Google sign-in library's stored-account
// cache (kind 0: its singleton, its constructor reading the saved account and options, clearCache
// wiping them); no app code calls getInstance or clearCache. This file is not compiled (tools/left-out.txt).
class MediaTaskLibrary {
    static class MediaTask {
    public static MediaTask instance;
        int kind;
        Object source;
        Object target;
        Object extra;

    /**
     * The application context is kept so the singleton holds no Activity. Only the first caller's
     * context is used.
     */
    public static synchronized MediaTask getInstance(Context context) {
        Context ctx = context.getApplicationContext();
        synchronized (MediaTask.class) {
            if (instance == null) instance = new MediaTask(ctx);
            return instance;
        }
    }

    /**
     * Kind 0 reads the saved account and options once, at construction.
     */
    public MediaTask(Context context) {
        this.kind = 0;
        SignInStorage prefs2 = SignInStorage.getInstance(context);
        this.source = prefs2;
        this.target = prefs2.getSavedAccount();
        this.extra = prefs2.getSavedOptions();
    }

    public synchronized void clearCache() {
        SignInStorage prefs = (SignInStorage) source;
        // Preferences are cleared under the storage's own lock. apply() then writes them
        // asynchronously.
        ReentrantLock lock = prefs.lock;
        lock.lock();
        try {
            prefs.preferences.edit().clear().apply();
        } finally {
            lock.unlock();
        }
        // The cached account and options loaded by the Context constructor are dropped as well.
        target = null;
        extra = null;
    }
    }
}
