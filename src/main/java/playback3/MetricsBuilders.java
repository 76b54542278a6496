/*
 * Static helpers around the Android media metrics builders and one AttachedSurfaceControl call.
 * Each helper either creates a builder or passes its arguments straight to one platform call, with
 * no checks.
 */
package playback3;

import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public abstract class MetricsBuilders {
    public static PlaybackMetrics.Builder createMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }

    public static PlaybackStateEvent.Builder createStateEventBuilder() {
        return new PlaybackStateEvent.Builder();
    }

    public static void applyStreamType(PlaybackMetrics.Builder builder, int i) {
        builder.setStreamType(i);
    }

    public static void applyMediaDuration(PlaybackMetrics.Builder builder, long j) {
        builder.setMediaDurationMillis(j);
    }

    /**
     * 0 is the platform's off state for a track; it is used when no format is selected.
     */
    public static void applyTrackStateNone(TrackChangeEvent.Builder builder) {
        builder.setTrackState(0);
    }

    public static void applyFrameRate(TrackChangeEvent.Builder builder, float f) {
        builder.setVideoFrameRate(f);
    }

    public static void applyLanguage(TrackChangeEvent.Builder builder, String str) {
        builder.setLanguage(str);
    }

    /**
     * The transaction is applied together with the next drawn frame of the attached surface, not
     * immediately.
     */
    public static void applySurfaceTransaction(AttachedSurfaceControl attachedSurfaceControl, SurfaceControl.Transaction transaction) {
        attachedSurfaceControl.applyTransactionOnDraw(transaction);
    }

    public static void applyPlaybackType(PlaybackMetrics.Builder builder, int i) {
        builder.setPlaybackType(i);
    }

    /**
     * 1 is the on state; it is used when a format is selected.
     */
    public static void applyTrackStateSelected(TrackChangeEvent.Builder builder) {
        builder.setTrackState(1);
    }

    public static void applyLanguageRegion(TrackChangeEvent.Builder builder, String str) {
        builder.setLanguageRegion(str);
    }
}
