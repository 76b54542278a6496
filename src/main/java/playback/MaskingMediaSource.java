/*
 * Wraps a child source and publishes a masking timeline so playback can begin before the child
 * knows its real timeline. Until the child first reports, a placeholder with one window and one
 * period under MaskingTimeline.DUMMY_ID is exposed. The period created early is held as
 * pendingPeriod and prepared once onChildSourceInfoRefreshed delivers a timeline. Afterwards,
 * createPeriod maps DUMMY_ID to the real period uid and maskMediaPeriodId maps it back, so ids
 * issued against the placeholder stay usable. sourceRequested and sourceReady track preparation of
 * the child and are cleared by onReset.
 */
package playback;

import android.util.Pair;

import app.util.Assertions;
import media.MediaItem;
import media.Period;
import media.Timeline;
import media.Window;
import upstream.Allocator;

/**
 * A media source which masks a wrapped source's timeline until that source reports a real one.
 * Unless lazy preparation is used, the wrapped source is prepared together with this one.
 */
public final class MaskingMediaSource extends BrowserController {

  private static final long TIME_UNSET = -9223372036854775807L;

  public final boolean useLazyPreparation;
  public final Window window;
  public final Period period;

  /**
   * Wraps the current child timeline together with the real window and period uids that stand
   * behind the dummy ids; both are null when the child supplied a timeline up front.
   */
  public MaskingTimeline timeline;
  /**
   * Only the most recent period created before the child is ready; it is cleared when released.
   */
  public MaskingMediaPeriod pendingPeriod;
  /**
   * Stays true once set, even through onReset, so later refreshes keep the uid mapping recorded
   * from the first real timeline.
   */
  public boolean hasRealTimeline;
  public boolean sourceRequested;
  public boolean sourceReady;

  /**
   * Constructs a new masking media source.
   *
   * @param mediaSource The wrapped source.
   * @param useLazyPreparation Whether to defer preparing the wrapped source until a period is
   *     created. Only honoured if the wrapped source reports a single window.
   */
  public MaskingMediaSource(ChildSource mediaSource, boolean useLazyPreparation) {
    super(mediaSource);
    // Lazy preparation is dropped for multi-window sources, so those are prepared as soon as this
    // source is.
    this.useLazyPreparation =
        useLazyPreparation && mediaSource.isSingleWindow();
    window = new Window();
    period = new Period();
    Timeline initialTimeline = mediaSource.getInitialTimeline();
    // A timeline available up front needs no masking, so no uids are substituted.
    if (initialTimeline != null) {
      timeline = new MaskingTimeline(initialTimeline, null, null);
      hasRealTimeline = true;
    } else {
      MediaItem mediaItem = mediaSource.getMediaItem();
      timeline =
          new MaskingTimeline(new PlaceholderTimeline(mediaItem), Window.DUMMY_UID, MaskingTimeline.DUMMY_ID);
    }
  }

  @Override
  public void onChildSourceInfoRefreshed(Timeline newTimeline) {
    MediaPeriodId idForPreparation = null;
    // After the first report, each new timeline keeps the uid mapping, and the pending period's
    // override position is clamped again to the new period's duration.
    if (sourceReady) {
      timeline = new MaskingTimeline(newTimeline, timeline.replacedId, timeline.periodUid);
      if (pendingPeriod != null) {
        long periodPositionUs = pendingPeriod.preparePositionOverrideUs;
        maybeUpdatePeriod(periodPositionUs);
      }
    } else if (newTimeline.isEmpty()) {
      // An empty timeline has no window to resolve positions in, so only the mapping choice is
      // made and the pending period keeps waiting.
      timeline =
          hasRealTimeline
              ? new MaskingTimeline(newTimeline, timeline.replacedId, timeline.periodUid)
              : new MaskingTimeline(newTimeline, Window.DUMMY_UID, MaskingTimeline.DUMMY_ID);
    } else {
      newTimeline.getWindow(0, window);
      long defaultPositionUs = window.defaultPositionUs;
      Object newWindowUid = window.uid;
      // A period created before the timeline arrived keeps its own start. For example,
      // preparePositionUs 2,000,000 plus positionInWindowUs 500,000 gives a default of 2,500,000,
      // unless that equals the current window's default position.
      if (pendingPeriod != null) {
        long periodPositionUs = pendingPeriod.preparePositionUs;
        // Both lookups here still use the old masking timeline, because timeline is replaced only
        // further down, so the requested position is measured in the placeholder's period.
        timeline.getPeriodByUid(pendingPeriod.id.periodUid, period);
        long windowPositionUs = periodPositionUs + period.positionInWindowUs;
        timeline.getWindow(0, window, /* defaultPositionProjectionUs= */ 0L);
        if (windowPositionUs != window.defaultPositionUs) {
          defaultPositionUs = windowPositionUs;
        }
      }
      Pair<Object,Long> periodPositionUs = newTimeline.getPeriodPosition(window, period, /* windowIndex= */ 0, defaultPositionUs);
      long newPeriodPositionUs = periodPositionUs.second;
      // Only the first real timeline records which real window and period uid the dummy ids stand
      // for; once set, that mapping is carried forward unchanged.
      if (hasRealTimeline) {
        timeline = new MaskingTimeline(newTimeline, timeline.replacedId, timeline.periodUid);
      } else {
        timeline = new MaskingTimeline(newTimeline, newWindowUid, periodPositionUs.first);
      }
      MaskingMediaPeriod mediaPeriod = pendingPeriod;
      if (mediaPeriod != null && maybeUpdatePeriod(newPeriodPositionUs)) {
        MediaPeriodId pendingId = mediaPeriod.id;
        Object newPeriodUid = pendingId.periodUid;
        // A pending period created under DUMMY_ID is given the real period uid before the child
        // period is created.
        if (timeline.periodUid != null && newPeriodUid.equals(MaskingTimeline.DUMMY_ID)) {
          newPeriodUid = timeline.periodUid;
        }
        idForPreparation = pendingId.copyWithPeriodUid(newPeriodUid);
      }
    }
    hasRealTimeline = true;
    sourceReady = true;
    // The new timeline is published before the pending period is prepared with the child.
    refreshSourceInfo(timeline);
    // idForPreparation stays null when there is no pending period or its uid is not in the new
    // timeline, in which case the period keeps waiting.
    if (idForPreparation != null) {
      pendingPeriod.createMediaPeriod(idForPreparation);
    }
  }

  @Override
  public void onPrepared() {
    // With lazy preparation, the child is prepared only when createPeriod first needs it.
    if (!useLazyPreparation) {
      sourceRequested = true;
      prepareChildSource();
    }
  }

  @Override
  public MaskingMediaPeriod createPeriod(
      MediaPeriodId id, Allocator allocator, long startPositionUs) {
    MaskingMediaPeriod mediaPeriod = new MaskingMediaPeriod(id, allocator, startPositionUs);
    Assertions.checkState(mediaPeriod.source == null);
    mediaPeriod.source = mediaSource;
    // Once the source is ready, the child period is created immediately, with DUMMY_ID swapped for
    // the real uid so the child sees an id it knows.
    if (sourceReady) {
      Object periodUid = timeline.periodUid;
      Object actualPeriodUid = id.periodUid;
      if (periodUid != null && actualPeriodUid.equals(MaskingTimeline.DUMMY_ID)) {
        actualPeriodUid = timeline.periodUid;
      }
      mediaPeriod.createMediaPeriod(id.copyWithPeriodUid(actualPeriodUid));
    } else {
      // A later call before the child is ready replaces this reference, so only the newest early
      // period is prepared automatically.
      pendingPeriod = mediaPeriod;
      // sourceRequested keeps the child from being prepared twice when several periods arrive
      // before its first report.
      if (!sourceRequested) {
        sourceRequested = true;
        prepareChildSource();
      }
    }
    return mediaPeriod;
  }

  @Override
  public void onPeriodReleased(MediaPeriod mediaPeriod) {
    MaskingMediaPeriod maskingPeriod = (MaskingMediaPeriod) mediaPeriod;
    // The child period exists only if createMediaPeriod ran, so a period released while still
    // pending has nothing to release in the child.
    if (maskingPeriod.mediaPeriod != null) {
      ChildSource source = maskingPeriod.source;
      source.releasePeriod(maskingPeriod.mediaPeriod);
    }
    if (mediaPeriod == pendingPeriod) {
      pendingPeriod = null;
    }
  }

  @Override
  public void onReleased() {

  }

  @Override
  public void onReset() {
    // Clearing both flags makes the next preparation request the child again and mask new periods
    // until it reports; the timeline and hasRealTimeline survive the reset.
    sourceReady = false;
    sourceRequested = false;
    super.onReset();
  }

  @Override
  public void onSourceInfoRefreshed(MediaItem mediaItem) {
    // A media item change keeps the uid mapping when a real timeline exists and otherwise starts
    // again from a fresh placeholder; the child is then told of the new item.
    if (hasRealTimeline) {
      timeline =
          new MaskingTimeline(
              new MediaItemTimeline(timeline.timeline, mediaItem), timeline.replacedId, timeline.periodUid);
    } else {
      timeline = new MaskingTimeline(new PlaceholderTimeline(mediaItem), Window.DUMMY_UID, MaskingTimeline.DUMMY_ID);
    }
    mediaSource.onSourceInfoRefreshed(mediaItem);
  }

  /** Returns the masked media period id for the given {@code actualMediaPeriodId}. */
  @Override
  public MediaPeriodId maskMediaPeriodId(MediaPeriodId actualMediaPeriodId) {
    Object mediaPeriodUid = actualMediaPeriodId.periodUid;
    Object maskingPeriodUid = timeline.periodUid;
    // Inverse of the substitution in createPeriod: the real period uid is reported as DUMMY_ID so
    // callers holding placeholder ids can match it, and other uids pass through.
    if (maskingPeriodUid != null && maskingPeriodUid.equals(mediaPeriodUid)) {
      mediaPeriodUid = MaskingTimeline.DUMMY_ID;
    }
    return actualMediaPeriodId.copyWithPeriodUid(mediaPeriodUid);
  }

  public boolean maybeUpdatePeriod(long newPeriodPositionUs) {
    MaskingMediaPeriod mediaPeriod = pendingPeriod;
    // pendingPeriod must be non-null. A result of -1 means its uid is not in the current timeline,
    // and false is returned without storing an override.
    int oldPeriodIndex = timeline.getIndexOfPeriod(mediaPeriod.id.periodUid);
    if (oldPeriodIndex == -1) {
      return false;
    }
    timeline.getPeriod(oldPeriodIndex, period, /* setIds= */ false);
    long oldPeriodDurationUs = period.durationUs;
    // Positions at or past the end are pulled back to the last microsecond; for example, a
    // duration of 10,000,000 and a position of 12,000,000 give 9,999,999, and a duration of 0
    // gives 0 through the max. Unknown durations leave the position unchanged.
    if (oldPeriodDurationUs != TIME_UNSET && newPeriodPositionUs >= oldPeriodDurationUs) {
      newPeriodPositionUs = Math.max(0L, oldPeriodDurationUs - 1L);
    }
    mediaPeriod.preparePositionOverrideUs = newPeriodPositionUs;
    return true;
  }
}
