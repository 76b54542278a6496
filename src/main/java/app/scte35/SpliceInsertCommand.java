/*
 * Holds a decoded splice_insert: the splice time as read from the stream, the playback position
 * the timestamp adjuster mapped it to, and the per-component specs. The specs are wrapped by
 * Collections.unmodifiableList, a read-only view that still follows the caller's list. toString
 * prints both times but not the specs.
 */
package app.scte35;

import app.text.ConditionBuilder;

import java.util.Collections;
import java.util.List;

public final class SpliceInsertCommand extends SpliceCommand {
    public final long programSplicePlaybackPositionUs;
    public final long programSplicePts;
    public final List spliceSpecs;

    public SpliceInsertCommand(long programSplicePts, long programSplicePlaybackPositionUs, List list) {
        this.programSplicePts = programSplicePts;
        this.programSplicePlaybackPositionUs = programSplicePlaybackPositionUs;
        this.spliceSpecs = Collections.unmodifiableList(list);
    }

    @Override // app.scte35.SpliceCommand
    public final String toString() {
        return ConditionBuilder.appendWithSuffix(new StringBuilder("SCTE-35 SpliceInsertCommand { programSplicePts=")
                .append(this.programSplicePts)
                .append(", programSplicePlaybackPositionUs= "), this.programSplicePlaybackPositionUs, " }");
    }
}
