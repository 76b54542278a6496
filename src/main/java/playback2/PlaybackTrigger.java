/*
 * Wraps a Path2 and, when its wakeupEnabled flag is set, sends empty message 2 to its handler;
 * otherwise it does nothing.
 */
package playback2;

public final class PlaybackTrigger {
    public final Path2 player;

    public PlaybackTrigger(Path2 path2) {
        this.player = path2;
    }

    public final void notifyPlaybackIfNeeded() {
        Path2 path2 = this.player;
        // Dereferencing player here throws NullPointerException early if it is null.
        path2.getClass();
        if (path2.wakeupEnabled) {
            path2.handler.sendEmptyMessage(2);
        }
    }
}
