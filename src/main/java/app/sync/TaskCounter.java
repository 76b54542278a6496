package app.sync;

/** Counts the calls still pending; onComplete runs when the count falls back to zero. */
public final class TaskCounter {
    public int count;
    public Runnable onComplete;
    /** What the lock scan found (serials and RSSIs), for onComplete. */
    public java.util.ArrayList keys, bluetoothNames;

    public TaskCounter(int count) {
        this.count = count;
    }

    public final void increment() {
        count++;
    }

    public final void decrement() {
        if (--count <= 0 && onComplete != null) {
            onComplete.run();
        }
    }
}
