/*
 * Holds per-track state: a scratch bit reader over its own 64-byte array, the source and timestamp
 * adjuster given at construction, and flags plus a last time that callers update.
 */
package app.stream2;

import extractor.BitReader;
import util.TimestampAdjuster;

public final class TrackState {

    public final BitReader scratch;
    public final NoOpProviderFactory source;

    public final TimestampAdjuster timestamps;
    public boolean released;
    public boolean outputReady;
    public long lastTimeUs;
    public boolean sourceEnded;

    public TrackState(NoOpProviderFactory source, TimestampAdjuster timestamps) {
        this.source = source;
        this.timestamps = timestamps;
        this.scratch = new BitReader(new byte[64], 64);
    }
}
