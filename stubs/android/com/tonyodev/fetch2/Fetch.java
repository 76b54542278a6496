// Stand-in for Fetch2 (com.tonyodev.fetch2), the download manager library, which the Maven
// registry does not serve: a small working downloader with the calls the app makes. Downloads of a
// namespace are kept in memory for the process (not in a database) and run one at a time over
// HttpURLConnection; listeners hear of each change on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;

public class Fetch {
    private static final Map<String, Map<Integer, Download>> DOWNLOADS = new HashMap<>();
    private static final Map<String, Set<FetchListener>> LISTENERS = new HashMap<>();
    private static final ExecutorService RUNNER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "fetch");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<Integer, Download> downloads;
    private final Set<FetchListener> listeners;
    private final Set<FetchListener> own = new CopyOnWriteArraySet<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private volatile boolean closed;

    public static final class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            // Only the configuration's namespace is read, so the library's other settings, such as
            // the concurrent download limit, have no effect here.
            return new Fetch(configuration.namespace);
        }
    }

    private Fetch(String namespace) {
        synchronized (DOWNLOADS) {
            Map<Integer, Download> map = DOWNLOADS.get(namespace);
            if (map == null) DOWNLOADS.put(namespace, map = new LinkedHashMap<>());
            downloads = map;
            Set<FetchListener> set = LISTENERS.get(namespace);
            if (set == null) LISTENERS.put(namespace, set = new CopyOnWriteArraySet<>());
            listeners = set;
        }
    }

    private void ensureOpen() {
        if (closed) throw new IllegalStateException("Fetch instance is closed");
    }

    /** Adds each request (one already known and not failed is left as it is) and queues it. */
    public Fetch enqueue(List<Request> requests, Func<List<Pair<Request, Error>>> func) {
        ensureOpen();
        List<Pair<Request, Error>> result = new ArrayList<>();
        for (Request request : requests) {
            Download download;
            synchronized (downloads) {
                download = downloads.get(request.getId());
                if (download != null && download.status != Status.FAILED) {
                    result.add(new Pair<>(request, Error.NONE));
                    continue;
                }
                download = new Download(request);
                downloads.put(download.getId(), download);
            }
            notify(download, Status.ADDED, null, 0);
            start(download);
            result.add(new Pair<>(request, Error.NONE));
        }
        if (func != null) uiHandler.post(() -> func.call(result));
        return this;
    }

    public Fetch pause(List<Integer> ids) {
        ensureOpen();
        for (Download download : find(ids)) {
            if (download.status == Status.QUEUED || download.status == Status.DOWNLOADING) {
                notify(download, Status.PAUSED, null, 0);
            }
        }
        return this;
    }

    /** Starts again, from the beginning, the paused or added downloads among ids. */
    public Fetch resume(List<Integer> ids) {
        ensureOpen();
        for (Download download : find(ids)) {
            if (download.status == Status.PAUSED || download.status == Status.ADDED) start(download);
        }
        return this;
    }

    /** Starts again the failed downloads among ids. */
    public Fetch retry(List<Integer> ids) {
        ensureOpen();
        for (Download download : find(ids)) {
            if (download.status == Status.FAILED) start(download);
        }
        return this;
    }

    public Fetch getDownloads(Func<List<Download>> func) {
        ensureOpen();
        List<Download> copies = new ArrayList<>();
        synchronized (downloads) {
            for (Download download : downloads.values()) copies.add(download.copy());
        }
        uiHandler.post(() -> func.call(copies));
        return this;
    }

    /** Nothing here freezes an instance, so there is nothing to lift. */
    public Fetch unfreeze() {
        ensureOpen();
        return this;
    }

    public Fetch addListener(FetchListener listener) {
        ensureOpen();
        own.add(listener);
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        ensureOpen();
        own.remove(listener);
        listeners.remove(listener);
        return this;
    }

    /** Detaches this instance's listeners; the downloads of the namespace go on. */
    public void close() {
        if (closed) return;
        closed = true;
        listeners.removeAll(own);
        own.clear();
    }

    private List<Download> find(List<Integer> ids) {
        List<Download> found = new ArrayList<>();
        synchronized (downloads) {
            for (Integer id : ids) {
                Download download = downloads.get(id);
                if (download != null) found.add(download);
            }
        }
        return found;
    }

    private void start(Download download) {
        download.downloaded = 0;
        download.error = Error.NONE;
        notify(download, Status.QUEUED, null, 0);
        RUNNER.execute(() -> run(download));
    }

    private void run(Download download) {
        synchronized (download) {
            if (download.status != Status.QUEUED) return;
            download.status = Status.DOWNLOADING;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(download.getUrl()).openConnection();
            // The library's downloader gives up on a silent connection after these (its defaults).
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(20_000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                download.error = Error.REQUEST_NOT_SUCCESSFUL;
                notify(download, Status.FAILED, null, 0);
                return;
            }
            download.total = connection.getContentLengthLong();
            File file = new File(download.getFile());
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            long started = System.currentTimeMillis(), reported = started;
            // FileOutputStream truncates the file, so a retried or resumed download writes again
            // from byte zero instead of continuing as the library does.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (download.status != Status.DOWNLOADING) return;
                    out.write(buffer, 0, n);
                    download.downloaded += n;
                    long now = System.currentTimeMillis();
                    if (now - reported >= 500 && download.total > 0) {
                        reported = now;
                        long perSecond = download.downloaded * 1000 / Math.max(1, now - started);
                        notify(download, Status.DOWNLOADING, null, (download.total - download.downloaded) * 1000 / Math.max(1, perSecond));
                    }
                }
            }
            if (download.total < 0) download.total = download.downloaded;
            notify(download, Status.COMPLETED, null, 0);
        } catch (IOException e) {
            // Every I/O failure, a timeout included, becomes UNKNOWN here, where the library
            // reports a more specific Error, such as a timed-out connection.
            download.error = Error.UNKNOWN;
            notify(download, Status.FAILED, e, 0);
        }
    }

    /** Sets the status and hands a copy to every listener of the namespace on the main thread. */
    private void notify(Download download, Status status, Throwable throwable, long eta) {
        Download copy;
        synchronized (download) {
            Status before = download.status;
            // The runner's reports (progress, completed, failed) count only while it downloads,
            // so a pause that came in between wins.
            boolean fromRunner = status == Status.DOWNLOADING || status == Status.COMPLETED || status == Status.FAILED;
            if (fromRunner && before != Status.DOWNLOADING) return;
            download.status = status;
            copy = download.copy();
            if (before == Status.PAUSED && status == Status.QUEUED) {
                uiHandler.post(() -> { for (FetchListener l : listeners) l.onResumed(copy); });
            }
        }
        uiHandler.post(() -> {
            for (FetchListener listener : listeners) {
                switch (status) {
                    case ADDED: listener.onAdded(copy); break;
                    // waitingOnNetwork is always false, since nothing here waits for a network.
                    case QUEUED: listener.onQueued(copy, false); break;
                    // The speed argument is always 0 here, where the library passes bytes per
                    // second.
                    case DOWNLOADING: listener.onProgress(copy, eta, 0); break;
                    case PAUSED: listener.onPaused(copy); break;
                    case COMPLETED: listener.onCompleted(copy); break;
                    default: listener.onError(copy, copy.getError(), throwable); break;
                }
            }
        });
    }
}
