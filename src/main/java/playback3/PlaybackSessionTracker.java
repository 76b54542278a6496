/*
 * Collects playback metrics for one PlaybackSession and sends them to it. A metrics builder and
 * counters build up for the active session id. applyPeriodInfo fills the stream type, playback
 * type and duration, and reportTrackChange sends track events. reportAndReset builds and sends the
 * metrics, then clears the per-session state. Reports go through the executor rather than being
 * sent inline, and the per-session byte and network-time maps are dropped when a session finishes.
 */
package playback3;

import tracking.ServiceCallback;

import trackmetrics.TrackEventSetters;

import playback.PeriodId;

import android.content.Context;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackSession;
import android.media.metrics.TrackChangeEvent;
import android.os.SystemClock;
import android.util.Pair;

import java.util.HashMap;
import java.util.concurrent.Executor;

import mediamodel.ActivityFragment;
import mediamodel.ImageLoader;
import mediamodel.PeriodInfo;
import mediamodel.PlayerError;
import mediamodel.SpanSizeLookup;
import mediamodel.WindowInfo;

import common.Assertions;
import common.SilenceSamples;

import tasks.QueuedTask;

public final class PlaybackSessionTracker {
    /**
     * Counters added to the metrics in reportAndReset and zeroed afterwards.
     */
    public int audioUnderruns;
    /**
     * Set when anything is written into the builder; reportAndReset sends nothing while it is
     * false.
     */
    public boolean metricsChanged;
    public String activeSessionId;
    public PlaybackMetrics.Builder metricsBuilder;
    public int playbackState;
    public PlayerError pendingPlayerError;
    public ServiceCallback pendingVideo;
    public ServiceCallback pendingAudio;
    public ServiceCallback pendingText;
    public ActivityFragment currentVideoFormat;
    public ActivityFragment currentAudioFormat;
    public ActivityFragment currentTextFormat;
    public boolean seeking;
    public int ioErrorType;
    public boolean fatalErrorSeen;
    public int droppedFrames;
    public int playedFrames;
    public final Context context;
    public final PlaybackSession playbackSession;
    public final Executor executor;
    public final WindowInfo window;
    public final PeriodInfo period;
    /**
     * Keyed by session id; entries are removed in onSessionFinished.
     */
    public final HashMap bytesLoaded;
    public final HashMap networkTimeMs;
    /**
     * Track event times are sent as offsets from this moment.
     */
    public final long startTimeMs;
    public int networkType;
    public int lastPlaybackState;
    public final SessionRegistry sessionRegistry;

    public PlaybackSessionTracker(Context context, PlaybackSession playbackSession) {
        // Holds the application context rather than the one passed in.
        this.context = context.getApplicationContext();
        this.playbackSession = playbackSession;
        this.executor = Assertions.createExecutor();
        this.window = new WindowInfo();
        this.period = new PeriodInfo();
        this.bytesLoaded = new HashMap<>();
        this.networkTimeMs = new HashMap<>();
        this.startTimeMs = SystemClock.elapsedRealtime();
        this.networkType = 0;
        this.lastPlaybackState = 0;
        this.sessionRegistry = new SessionRegistry();
        // The registry reports back to this tracker as its listener.
        this.sessionRegistry.listener = this;
    }

    /**
     * Returns true only when the callback's session id equals the registry's current one, which is
     * read under the registry's lock; a null callback returns false.
     */
    public final boolean belongsToCurrentSession(ServiceCallback serviceCallback) {
        if (serviceCallback == null) {
            return false;
        }
        String sessionId = (String) serviceCallback.sessionId;
        SessionRegistry registry = this.sessionRegistry;
        String currentSessionId;
        synchronized (registry) {
            currentSessionId = registry.currentSessionId;
        }
        return sessionId.equals(currentSessionId);
    }

    public final void reportAndReset() {
        PlaybackMetrics.Builder builder = this.metricsBuilder;
        // Nothing is reported without a builder or without changes, but the reset below runs
        // either way.
        if (builder != null && this.metricsChanged) {
            CalendarController.applyAudioUnderrunCount(builder, this.audioUnderruns);
            CalendarController.applyVideoFramesDropped(this.metricsBuilder, this.droppedFrames);
            CalendarController.applyVideoFramesPlayed(this.metricsBuilder, this.playedFrames);
            Long networkTime = (Long) this.networkTimeMs.get(this.activeSessionId);
            // A session with no recorded time reports 0 ms.
            CalendarController.applyNetworkTransferDuration(this.metricsBuilder, networkTime == null ? 0L : networkTime.longValue());
            Long bytes = (Long) this.bytesLoaded.get(this.activeSessionId);
            CalendarController.applyNetworkBytesRead(this.metricsBuilder, bytes == null ? 0L : bytes.longValue());
            // 1 when anything was loaded for this session, 0 otherwise
            CalendarController.applyStreamSource(this.metricsBuilder, bytes != null && bytes.longValue() > 0L ? 1 : 0);
            PlaybackMetrics build = this.metricsBuilder.build();
            this.executor.execute(new PlaybackReportTask(0, this, build));
        }
        // Clears the per-session fields so the next session starts from zero; the byte and time
        // maps are kept.
        this.metricsBuilder = null;
        this.activeSessionId = null;
        this.audioUnderruns = 0;
        this.droppedFrames = 0;
        this.playedFrames = 0;
        this.currentVideoFormat = null;
        this.currentAudioFormat = null;
        this.currentTextFormat = null;
        this.metricsChanged = false;
    }

    /**
     * Expects metricsBuilder to be set once a period is found. A null period id, or one whose uid
     * is not in the timeline, leaves the builder untouched.
     */
    public final void applyPeriodInfo(ImageLoader imageLoader, PeriodId periodId) {
        PlaybackMetrics.Builder builder = this.metricsBuilder;
        if (periodId == null) {
            return;
        }
        int periodIndex = imageLoader.indexOf(periodId.periodUid);
        if (periodIndex == -1) {
            return;
        }
        PeriodInfo periodInfo = this.period;
        // The period is read first because it supplies the window index needed to fill the window.
        imageLoader.fillPeriod(periodIndex, periodInfo, false);
        int windowIndex = periodInfo.windowIndex;
        WindowInfo windowInfo = this.window;
        imageLoader.fillWindow(windowIndex, windowInfo);
        SpanSizeLookup spanSizeLookup = windowInfo.entry.source;
        // Defaults: stream type 0 when the window has no source, and playback type 2 unless the
        // window turns out not to be live.
        int streamType = 0;
        int playbackType = 2;
        if (spanSizeLookup != null) {
            int contentType = SilenceSamples.inferContentType(spanSizeLookup.uri, spanSizeLookup.mimeType);
            // Content types 0, 1 and 2 map to stream types 3, 5 and 4; any other content type maps
            // to 1.
            if (contentType == 0) {
                streamType = 3;
            } else if (contentType == 1) {
                streamType = 5;
            } else if (contentType != 2) {
                streamType = 1;
            } else {
                streamType = 4;
            }
        }
        MetricsBuilders.applyStreamType(builder, streamType);
        // Duration is sent only when it is known (not the Long.MIN_VALUE + 1 sentinel) and the
        // window is static, not a placeholder and not live.
        if (windowInfo.durationUs != -9223372036854775807L && !windowInfo.isDynamic && !windowInfo.isPlaceholder && !windowInfo.isLive()) {
            MetricsBuilders.applyMediaDuration(builder, SilenceSamples.usToMs(windowInfo.durationUs));
        }
        // Non-live windows get playback type 1; live ones keep 2.
        if (!windowInfo.isLive()) {
            playbackType = 1;
        }
        MetricsBuilders.applyPlaybackType(builder, playbackType);
        this.metricsChanged = true;
    }

    /**
     * Only a non-ad session that is the active one is reported and reset; the maps are cleared for
     * any finished session id.
     */
    public final void onSessionFinished(EventContext eventContext, String sessionId) {
        PeriodId periodId = eventContext.periodId;
        if ((periodId == null || !periodId.isAd()) && sessionId.equals(this.activeSessionId)) {
            reportAndReset();
        }
        this.networkTimeMs.remove(sessionId);
        this.bytesLoaded.remove(sessionId);
    }

    public final void reportTrackChange(int type, long timeMs, ActivityFragment format, int reason) {
        // Time is relative to startTimeMs, e.g. an event at 15000 ms elapsed with a start at 12000
        // ms is sent as 3000.
        TrackChangeEvent.Builder builder = CalendarController.newTrackChangeBuilder(type).setTimeSinceCreatedMillis(timeMs - this.startTimeMs);
        if (format != null) {
            MetricsBuilders.applyTrackStateSelected(builder);
            // Reason mapping: 1 becomes 2, 2 becomes 3, 3 becomes 4, and anything else becomes 1.
            int reasonCode = 2;
            if (reason != 1) {
                reasonCode = 3;
                if (reason != 2) {
                    reasonCode = reason != 3 ? 1 : 4;
                }
            }
            TrackEventSetters.applyReason(builder, reasonCode);
            String containerMimeType = format.containerMimeType;
            if (containerMimeType != null) {
                TrackEventSetters.applyContainerMimeType(builder, containerMimeType);
            }
            String sampleMimeType = format.sampleMimeType;
            if (sampleMimeType != null) {
                TrackEventSetters.applySampleMimeType(builder, sampleMimeType);
            }
            String codecs = format.codecs;
            if (codecs != null) {
                TrackEventSetters.applyCodecs(builder, codecs);
            }
            int bitrate = format.bitrate;
            // -1 marks an unknown value, and such fields are left unset.
            if (bitrate != -1) {
                TrackEventSetters.applyBitrate(builder, bitrate);
            }
            int width = format.width;
            if (width != -1) {
                TrackEventSetters.applyWidth(builder, width);
            }
            int height = format.height;
            if (height != -1) {
                TrackEventSetters.applyHeight(builder, height);
            }
            int channelCount = format.channelCount;
            if (channelCount != -1) {
                TrackEventSetters.applyChannelCount(builder, channelCount);
            }
            int sampleRate = format.sampleRate;
            if (sampleRate != -1) {
                CalendarController.applySampleRate(builder, sampleRate);
            }
            String language = format.language;
            if (language != null) {
                int sdkInt = SilenceSamples.sdkInt;
                // language tag is split into language and optional region
                String[] split = language.split("-", -1);
                Pair create = Pair.create(split[0], split.length >= 2 ? split[1] : null);
                MetricsBuilders.applyLanguage(builder, (String) create.first);
                Object region = create.second;
                if (region != null) {
                    MetricsBuilders.applyLanguageRegion(builder, (String) region);
                }
            }
            float frameRate = format.frameRate;
            // An unknown frame rate is -1.0f and is skipped.
            if (frameRate != -1.0f) {
                MetricsBuilders.applyFrameRate(builder, frameRate);
            }
        } else {
            // Without a format, the track is reported as off with no other fields.
            MetricsBuilders.applyTrackStateNone(builder);
        }
        // Any track event marks the metrics as changed, so a later reportAndReset sends them if a
        // builder exists.
        this.metricsChanged = true;
        TrackChangeEvent event = builder.build();
        // The event is built here and handed to the executor through a QueuedTask.
        this.executor.execute(new QueuedTask(27, this, event));
    }
}
