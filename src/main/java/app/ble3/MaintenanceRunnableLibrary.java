package app.ble3;

import android.os.Trace;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

// Library branches that were merged into MaintenanceRunnable.run() and moved out of it, unchanged:
// EmojiCompat's initializer load (kind 8) and a scheduled-executor registry purge (the default
// kind). Nothing in the app builds those kinds. This file is not compiled (tools/left-out.txt).

final class MaintenanceRunnableLibrary {
    final int kind = 8;

    public final void run() {
        switch (kind) {
            case 8:
                try {
                    final Method emojiCompatReflectionMethod = EmojiSupport.EmojiCompatReflection.method;
                    // The trace section is closed in finally, so begin and end stay paired even
                    // when loading throws.
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (EmojiHolders.EmojiCompatHolder.instance != null) {
                        EmojiHolders.EmojiCompatHolder.get().load();
                    }
                } finally {
                    final Method emojiCompatReflectionMethod = EmojiSupport.EmojiCompatReflection.method;
                    Trace.endSection();
                }
                break;
            default:
                // The loop walks a copy of the keys because entries are removed from the registry
                // inside it.
                final List<ScheduledThreadPoolExecutor> list = new ArrayList(
                        ((AbstractMap) (Pools.ExecutorRegistry.executors)).keySet()
                );

                for (final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor : list) {
                    // Shut-down executors leave the registry. Live ones are purged of cancelled
                    // tasks still in their queue.
                    if (scheduledThreadPoolExecutor.isShutdown()) {
                        Pools.ExecutorRegistry.executors.remove(scheduledThreadPoolExecutor);
                    } else {
                        scheduledThreadPoolExecutor.purge();
                    }
                }
                break;
        }
    }
}
