package app.post;

import app.ble.BleManager;

/** Kind 19: makes the listener hear the results of the VIANS lock scan. */
public final class TaggedTask implements Runnable {
    public final int kind;
    public final BleManager manager;
    public final Object listener;

    public TaggedTask(int kind, BleManager manager, Object listener) {
        this.kind = kind;
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.scanListener = listener;
    }
}
