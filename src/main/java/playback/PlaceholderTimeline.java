/*
 * Supplies a timeline to use before a source's real timeline is known: one window carrying the
 * given media item and one period whose uid is MaskingTimeline.DUMMY_ID, with times unset and both
 * marked as placeholders.
 */
package playback;

import media.AdPlaybackState;
import media.MediaItem;
import media.Period;
import media.Timeline;
import media.Window;

/** Placeholder {@link Timeline} with a single window and a single period with a dummy ID. */
public final class PlaceholderTimeline extends Timeline {

  private static final long TIME_UNSET = -9223372036854775807L;

  public final MediaItem timelineWindow;

  public PlaceholderTimeline(MediaItem timelineWindow) {
    this.timelineWindow = timelineWindow;
  }

  @Override
  public int getWindowCount() {
    return 1;
  }

  @Override
  public int getPeriodCount() {
    return 1;
  }

  @Override
  public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
    Object dummyUid = Window.DUMMY_UID;
    // windowIndex is not checked, so every index yields this same window.
    window.set(
        timelineWindow,
        null,
        TIME_UNSET,
        TIME_UNSET,
        TIME_UNSET,
        false,
        true,
        null,
        0L,
        TIME_UNSET,
        0,
        0L);
    window.isPlaceholder = true;
    return window;
  }

  @Override
  public Period getPeriod(int periodIndex, Period period, boolean setIds) {
    // Ids are filled only when setIds is true; the period's duration is unset and it starts at 0
    // in its window.
    Object id = setIds ? 0 : null;
    Object uid = setIds ? MaskingTimeline.DUMMY_ID : null;
    period.set(
        id,
        uid,
        /* windowIndex= */ 0,
        /* durationUs= */ TIME_UNSET,
        /* positionInWindowUs= */ 0L,
        AdPlaybackState.NONE,
        /* isPlaceholder= */ true);
    return period;
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
    // The uid is compared by identity, so only the DUMMY_ID object itself resolves to index 0, and
    // an equal but distinct object gives -1.
    return uid == MaskingTimeline.DUMMY_ID ? 0 : -1;
  }

  @Override
  public Object getUidOfPeriod(int periodIndex) {
    return MaskingTimeline.DUMMY_ID;
  }
}
