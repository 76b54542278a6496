package app.notice;

/**
 * Counts the requests of one refresh that have not answered yet; the last answer runs onComplete.
 */
public final class PendingRequests {
    public int count;
    public Runnable onComplete;

    public PendingRequests(int count) {
        this.count = count;
    }

    public final void increment() {
        count++;
    }

    public final void decrement() {
        count--;
        if (count <= 0 && onComplete != null) {
            onComplete.run();
        }
    }
}
