/*
 * Fans media-loading events out to registered listeners for one window and media period. Each
 * public dispatch method converts media times from microseconds to milliseconds and packs the
 * track details into a LoadEventData. It then wraps that in an event object and passes it to
 * dispatchEvent, which posts one message per listener on that listener's own handler.
 */
package media;

import app.download.FileChooserTask;

import event.ListenerEvent;

import playback.ListenerHolder;
import playback.LoadErrorEvent;
import playback.LoadEventData;
import playback.LoadEventInfo;
import playback.LoadEventRunnable;
import playback.MediaPeriodInfo;
import playback.UpstreamDiscardedEvent;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import common.Format;

import util.SampleInfo;
import util.SilenceSamples;

public final class LoadEventDispatcher {

    public final int windowIndex;
    /**
     * Shared listener list holding ListenerHolder entries. Its iteration works on a snapshot, so
     * listeners added or removed during a dispatch do not disturb the loop.
     */
    public final CopyOnWriteArrayList listeners;
    public final MediaPeriodInfo mediaPeriodInfo;

    public LoadEventDispatcher(CopyOnWriteArrayList listeners, int windowIndex, MediaPeriodInfo mediaPeriodInfo) {
        this.listeners = listeners;
        this.windowIndex = windowIndex;
        this.mediaPeriodInfo = mediaPeriodInfo;
    }

    /**
     * Posts rather than calls directly, so each listener receives the event on its own handler's
     * thread, in list order.
     */
    public void dispatchEvent(SampleInfo event) {
        for (ListenerHolder hd : (CopyOnWriteArrayList<ListenerHolder>) listeners) {
            ListenerEvent msg = new ListenerEvent(1, event, hd.listener);
            SilenceSamples.post(hd.handler, msg);
        }
    }

    public void dispatchLoadStarted(int dataType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeUs) {
        long realtimeMs = SilenceSamples.toMillis(mediaTimeUs);
        // The first argument is the fixed value 1 in place of a data type, and the end time is the
        // constant Long.MIN_VALUE + 1 rather than a converted time.
        LoadEventData loadEventData = new LoadEventData(1, dataType, trackFormat, trackSelectionReason, trackSelectionData, realtimeMs, -9223372036854775807L);
        FileChooserTask msg = new FileChooserTask(3, this, loadEventData);
        dispatchEvent(msg);
    }

    public void dispatchLoadCompleted(LoadEventInfo loadEventInfo, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeUs, long mediaEndTimeUs) {
        long realtimeStartMs = SilenceSamples.toMillis(mediaStartTimeUs);
        long realtimeEndMs = SilenceSamples.toMillis(mediaEndTimeUs);
        LoadEventData loadEventData = new LoadEventData(dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, realtimeStartMs, realtimeEndMs);
        // Completed and canceled events are built identically and differ only in the final flag, 1
        // here and 0 in dispatchLoadCanceled.
        LoadEventRunnable msg = new LoadEventRunnable(this, loadEventInfo, loadEventData, 1);
        dispatchEvent(msg);
    }

    public void dispatchLoadCanceled(LoadEventInfo loadEventInfo, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeUs, long mediaEndTimeUs) {
        long realtimeStartMs = SilenceSamples.toMillis(mediaStartTimeUs);
        long realtimeEndMs = SilenceSamples.toMillis(mediaEndTimeUs);

        LoadEventData loadEventData = new LoadEventData(dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, realtimeStartMs, realtimeEndMs);
        LoadEventRunnable msg = new LoadEventRunnable(this, loadEventInfo, loadEventData, 0);
        dispatchEvent(msg);
    }

    public void dispatchLoadError(LoadEventInfo loadEventInfo, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeUs, long mediaEndTimeUs, IOException error, boolean wasCanceled) {
        long realtimeStartMs = SilenceSamples.toMillis(mediaStartTimeUs);
        long realtimeEndMs = SilenceSamples.toMillis(mediaEndTimeUs);
        LoadEventData loadEventData = new LoadEventData(dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, realtimeStartMs, realtimeEndMs);
        // Carries the IOException and whether the load was canceled alongside the usual load and
        // track data.
        LoadErrorEvent msg = new LoadErrorEvent(this, loadEventInfo, loadEventData, error, wasCanceled);
        dispatchEvent(msg);
    }

    public void dispatchUpstreamDiscarded(LoadEventInfo loadEventInfo, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeUs, long mediaEndTimeUs, int i) {
        long realtimeStartMs = SilenceSamples.toMillis(mediaStartTimeUs);
        long realtimeEndMs = SilenceSamples.toMillis(mediaEndTimeUs);
        LoadEventData loadEventData = new LoadEventData(dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, realtimeStartMs, realtimeEndMs);
        // The extra int i is passed through unchanged to the discarded event.
        UpstreamDiscardedEvent msg = new UpstreamDiscardedEvent(this, loadEventInfo, loadEventData, i);
        dispatchEvent(msg);
    }
}
