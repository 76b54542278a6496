/*
 * Runnable whose kind selects one of five deferred actions on an owner and a payload. Kinds 0 and
 * 1 report metrics and state events to the tracker's PlaybackSession. Kind 2 dispatches a player
 * event after taking a lock, and kind 3 relays a resource through a handler. Any other kind passes
 * a bitmap to a PlayerView.
 */
package playback3;

import playback.PeriodId;

import android.graphics.Bitmap;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.os.Handler;

import androidx.media3.ui.PlayerView;

import app.MultiTypeCallback;

import common.SilenceSamples;

import helpers.FieldComparator;

import playback2.DecoderStats;
import playback2.LoadingTracker;

import renderer.RelayTask;
import renderer.RendererHost;

import sink.ResourceHolder;

public final class PlaybackReportTask implements Runnable {
    /**
     * The casts of owner and payload in run depend on this value; a mismatch throws
     * ClassCastException.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;

    public PlaybackReportTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                PlaybackSessionTracker playbackSessionTracker = (PlaybackSessionTracker) this.owner;
                playbackSessionTracker.playbackSession.reportPlaybackMetrics((PlaybackMetrics) this.payload);
                return;
            case 1:
                PlaybackSessionTracker playbackSessionTracker2 = (PlaybackSessionTracker) this.owner;
                PlaybackStateEvent playbackStateEvent = (PlaybackStateEvent) this.payload;
                playbackSessionTracker2.playbackSession.reportPlaybackStateEvent(playbackStateEvent);
                return;
            case 2:
                FieldComparator fieldComparator = (FieldComparator) this.owner;
                DecoderStats decoderStats = (DecoderStats) this.payload;
                // The empty block only acquires and releases the lock, so it waits until any other
                // thread holding decoderStats lets go.
                synchronized (decoderStats) {
                }
                LoadingTracker loadingTracker = (LoadingTracker) fieldComparator.second;
                int sdkInt = SilenceSamples.sdkInt;
                ItemClickListener itemClickListener = loadingTracker.player.eventDispatcher;
                // Event 1013 is dispatched with the event context of the period that the tracker
                // marks as current.
                itemClickListener.dispatch(itemClickListener.eventContextFor((PeriodId) itemClickListener.periodTracker.currentPeriodId), 1013, new ListenerAction(23));
                return;
            case 3:
                ResourceHolder resourceHolder = (ResourceHolder) this.payload;
                FieldComparator relay = ((RendererHost) ((MultiTypeCallback) this.owner).target).eventRelay;
                Handler handler = (Handler) relay.first;
                // With no handler, the resource is dropped; nothing is run inline.
                if (handler != null) {
                    handler.post(new RelayTask(relay, resourceHolder, 9));
                    return;
                }
                return;
            // Any kind other than 0 to 3 lands here.
            default:
                PlayerView.a((PlayerView) this.owner, (Bitmap) this.payload);
                return;
        }
    }
}
