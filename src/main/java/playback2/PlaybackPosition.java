/*
 * Value snapshot of a PagerFragment's positionUs, speed and offsetUs, copied at construction, so
 * later changes to the fragment do not show here. equals and hashCode use all three fields.
 */
package playback2;

import java.util.Objects;

public final class PlaybackPosition {
    public final long offsetUs;
    public final long positionUs;
    public final float speed;

    public PlaybackPosition(PagerFragment pagerFragment) {
        this.positionUs = pagerFragment.positionUs;
        this.speed = pagerFragment.speed;
        this.offsetUs = pagerFragment.offsetUs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackPosition)) {
            return false;
        }
        PlaybackPosition playbackPosition = (PlaybackPosition) obj;
        // speed is compared with float ==, not Float.compare.
        return this.positionUs == playbackPosition.positionUs && this.speed == playbackPosition.speed && this.offsetUs == playbackPosition.offsetUs;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Long.valueOf(this.positionUs), Float.valueOf(this.speed), Long.valueOf(this.offsetUs));
    }
}
