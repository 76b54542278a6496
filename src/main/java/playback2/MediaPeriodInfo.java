/*
 * Immutable description of one media period: its id, its start, content, duration and end values,
 * and five flags that the constructor checks together. The withContentPositionUs and
 * withStartPositionUs methods make copies through that same constructor, so every copy passes the
 * checks again. equals and hashCode cover all ten fields.
 */
package playback2;

import playback.PeriodId;

import util.Assertions;

import java.util.Objects;

public final class MediaPeriodInfo {
    public final long contentPositionUs;
    public final long durationUs;
    public final long endPositionUs;
    public final boolean isFinal;
    public final boolean isLastInPeriod;
    public final boolean isLastInWindow;
    public final boolean isPrepared;
    public final boolean isSeekable;
    public final PeriodId periodId;
    public final long startPositionUs;

    public MediaPeriodInfo(PeriodId periodId, long startPositionUs, long contentPositionUs, long durationUs, long endPositionUs,
            boolean isLastInPeriod, boolean isLastInWindow, boolean isPrepared, boolean isSeekable, boolean isFinal) {
        boolean valid = true;
        // isFinal and isSeekable each require isPrepared, so for example isFinal=true with
        // isPrepared=false is rejected.
        Assertions.checkArgument(!isFinal || isPrepared);
        Assertions.checkArgument(!isSeekable || isPrepared);
        // isLastInWindow excludes all three of the other flags. The pair (lastInWindow, prepared)
        // fails, while (lastInPeriod, prepared) passes.
        if (isLastInWindow && (isPrepared || isSeekable || isFinal)) {
            valid = false;
        }
        Assertions.checkArgument(valid);
        this.periodId = periodId;
        this.startPositionUs = startPositionUs;
        this.contentPositionUs = contentPositionUs;
        this.durationUs = durationUs;
        this.endPositionUs = endPositionUs;
        this.isLastInPeriod = isLastInPeriod;
        this.isLastInWindow = isLastInWindow;
        this.isPrepared = isPrepared;
        this.isSeekable = isSeekable;
        this.isFinal = isFinal;
    }

    public final MediaPeriodInfo withContentPositionUs(long positionUs) {
        // Returns this when the value is unchanged, which skips an allocation and keeps identity;
        // otherwise it builds a copy with only the content position replaced.
        return positionUs == this.contentPositionUs ? this : new MediaPeriodInfo(this.periodId, this.startPositionUs, positionUs, this.durationUs, this.endPositionUs, this.isLastInPeriod, this.isLastInWindow, this.isPrepared, this.isSeekable, this.isFinal);
    }

    public final MediaPeriodInfo withStartPositionUs(long positionUs) {
        // Follows the same rule as withContentPositionUs: unchanged input returns this, and any
        // other input returns a copy with only the start position replaced.
        return positionUs == this.startPositionUs ? this : new MediaPeriodInfo(this.periodId, positionUs, this.contentPositionUs, this.durationUs, this.endPositionUs, this.isLastInPeriod, this.isLastInWindow, this.isPrepared, this.isSeekable, this.isFinal);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses an exact class match rather than instanceof.
        if (obj == null || MediaPeriodInfo.class != obj.getClass()) {
            return false;
        }
        MediaPeriodInfo mediaPeriodInfo = (MediaPeriodInfo) obj;
        // periodId is compared with Objects.equals, whereas hashCode below dereferences periodId,
        // so hashing requires a non-null id.
        return this.startPositionUs == mediaPeriodInfo.startPositionUs && this.contentPositionUs == mediaPeriodInfo.contentPositionUs && this.durationUs == mediaPeriodInfo.durationUs && this.endPositionUs == mediaPeriodInfo.endPositionUs && this.isLastInPeriod == mediaPeriodInfo.isLastInPeriod && this.isLastInWindow == mediaPeriodInfo.isLastInWindow && this.isPrepared == mediaPeriodInfo.isPrepared && this.isSeekable == mediaPeriodInfo.isSeekable && this.isFinal == mediaPeriodInfo.isFinal && Objects.equals(this.periodId, mediaPeriodInfo.periodId);
    }

    @Override
    public final int hashCode() {
        // Folds fields with multiplier 31, starting from 17*31=527. Each long is cast to int and
        // keeps only its low 32 bits, so 4294967301 (2^32+5) contributes 5, just as 5 does; each
        // boolean adds 1 or 0.
        return ((((((((((((((((((this.periodId.hashCode() + 527) * 31) + ((int) this.startPositionUs)) * 31) + ((int) this.contentPositionUs)) * 31) + ((int) this.durationUs)) * 31) + ((int) this.endPositionUs)) * 31) + (this.isLastInPeriod ? 1 : 0)) * 31) + (this.isLastInWindow ? 1 : 0)) * 31) + (this.isPrepared ? 1 : 0)) * 31) + (this.isSeekable ? 1 : 0)) * 31) + (this.isFinal ? 1 : 0);
    }
}
