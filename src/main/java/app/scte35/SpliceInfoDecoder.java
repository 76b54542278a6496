/*
 * Decodes an SCTE-35 splice_info_section from a byte buffer into a Metadata object holding at most
 * one splice command. A BitReader walks the fixed header bit by bit to get pts_adjustment, the
 * command length and the command type. A ParsableBytes over the same array skips the 14 header
 * bytes and reads the command body byte by byte. A TimestampAdjuster kept across calls turns
 * splice times into playback positions, and it is rebuilt whenever the incoming buffer's
 * timestamps no longer match it. Command types the decoder does not handle yield a Metadata with
 * no entries.
 */
package app.scte35;

import app.bitstream.BitReader;
import app.buffer.SizedBuffer;
import app.core3.ApiRequests;
import app.groupmessage.CachedImageView;
import app.json.SimpleDecoder;
import app.media.SpliceSpec;
import app.metadata.Metadata;
import app.metadata.MetadataEntry;
import app.util.ParsableBytes;
import app.util.TimestampAdjuster;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SpliceInfoDecoder extends SimpleDecoder {
    public final BitReader bitReader = new BitReader();
    public final ParsableBytes sectionBytes = new ParsableBytes();
    /**
     * Kept between decode calls and reused while each buffer's timeStamp equals its
     * lastAdjustedTimestamp; otherwise decode replaces it before any command is parsed, so it is
     * never null below.
     */
    public TimestampAdjuster timestampAdjuster;

    @Override // app.json.SimpleDecoder
    public final Metadata decode(SizedBuffer sizedBuffer, ByteBuffer byteBuffer) {
        TimestampAdjuster timestampAdjuster = this.timestampAdjuster;
        long lastAdjustedTimestamp = 0;
        if (timestampAdjuster != null) {
            synchronized (timestampAdjuster) {
                lastAdjustedTimestamp = timestampAdjuster.lastAdjustedTimestamp;
            }
        }
        // Recreate the adjuster when the buffer's timestamp no longer matches it
        if (timestampAdjuster == null || sizedBuffer.timeStamp != lastAdjustedTimestamp) {
            TimestampAdjuster newAdjuster = new TimestampAdjuster(sizedBuffer.pts);
            this.timestampAdjuster = newAdjuster;
            // The offset is pts minus timeStamp; for example, pts 5000 and timeStamp 2000 give an
            // offset of 3000.
            newAdjuster.setTimestampOffset(sizedBuffer.pts - sizedBuffer.timeStamp);
        }
        byte[] data = byteBuffer.array();
        int limit = byteBuffer.limit();
        ParsableBytes parsableBytes = this.sectionBytes;
        parsableBytes.setData(limit, data);
        BitReader bitReader = this.bitReader;
        bitReader.setData(limit, data);
        // Skips table_id (8), section_syntax_indicator and private_indicator (1 each), reserved
        // (2), section_length (12), protocol_version (8), encrypted_packet (1) and
        // encryption_algorithm (6), for 39 bits in all.
        bitReader.skipBits(39);
        // pts_adjustment is 33 bits, read as the top bit then 32 more; the 0xFFFFFFFFL mask stops
        // a negative int from sign-extending. For example, top bit 1 and low word 16 give (1 <<
        // 32) | 16 = 4294967312.
        long ptsAdjustment = (((long) bitReader.readBits(1)) << 32) | (bitReader.readBits(32) & 0xFFFFFFFFL);
        // Skips cw_index (8) and tier (12).
        bitReader.skipBits(20);
        int commandLength = bitReader.readBits(12);
        int commandType = bitReader.readBits(8);
        SpliceCommand spliceCommand = null;
        // 39 + 33 + 20 + 12 + 8 bits make 112 bits, which is 14 bytes, so the byte reader now
        // starts at the first byte of the command body.
        parsableBytes.skipBytes(14);
        // Types are 0 splice_null, 4 splice_schedule, 5 splice_insert, 6 time_signal and 255
        // private_command; any other value leaves spliceCommand null.
        if (commandType == 0) {
            spliceCommand = new SpliceNullCommand();
        } else if (commandType != 255) {
            if (commandType != 4) {
                if (commandType != 5) {
                    if (commandType == 6) {
                        TimestampAdjuster adjuster = this.timestampAdjuster;
                        // time_signal carries a single splice_time; the command stores both the
                        // parsed time and the adjuster's playback position for it.
                        long spliceTime = TimeSignalCommand.parseSpliceTime(ptsAdjustment, parsableBytes);
                        spliceCommand = new TimeSignalCommand(1, spliceTime, adjuster.adjustTimestamp(spliceTime));
                    }
                } else {
                    TimestampAdjuster adjuster = this.timestampAdjuster;
                    // Consumes splice_event_id; the top bit (0x80) of the next byte is
                    // splice_event_cancel_indicator.
                    parsableBytes.readUnsignedInt();
                    boolean cancelled = (parsableBytes.readUnsignedByte() & 128) != 0;
                    List spliceSpecs = Collections.emptyList();
                    long spliceTime;
                    if (!cancelled) {
                        // Flag bits read are 0x40 program_splice, 0x20 duration and 0x10
                        // splice_immediate; the 0x80 out_of_network bit is not examined.
                        int flags = parsableBytes.readUnsignedByte();
                        boolean programSplice = (flags & 64) != 0;
                        boolean hasDuration = (flags & 32) != 0;
                        boolean immediate = (flags & 16) != 0;
                        // A time is parsed only for a timed program splice; immediate and
                        // per-component splices use -9223372036854775807, and that value is what
                        // adjustTimestamp receives at the end.
                        spliceTime = (programSplice && !immediate)
                                ? TimeSignalCommand.parseSpliceTime(ptsAdjustment, parsableBytes)
                                : -9223372036854775807L;
                        if (!programSplice) {
                            // Each component consumes its component_tag and, unless immediate, its
                            // own splice_time, and contributes one empty SpliceSpec to the list.
                            int componentCount = parsableBytes.readUnsignedByte();
                            ArrayList components = new ArrayList(componentCount);
                            for (int i = 0; i < componentCount; i++) {
                                parsableBytes.readUnsignedByte();
                                adjuster.adjustTimestamp(!immediate
                                        ? TimeSignalCommand.parseSpliceTime(ptsAdjustment, parsableBytes)
                                        : -9223372036854775807L);
                                components.add(new SpliceSpec());
                            }
                            spliceSpecs = components;
                        }
                        // break_duration spans 40 bits: one byte holding auto_return and the top
                        // duration bit, then four bytes.
                        if (hasDuration) {
                            parsableBytes.readUnsignedByte();
                            parsableBytes.readUnsignedInt();
                        }
                        // Consumes unique_program_id (16), avail_num (8) and avails_expected (8).
                        parsableBytes.readUnsignedShort();
                        parsableBytes.readUnsignedByte();
                        parsableBytes.readUnsignedByte();
                    } else {
                        // A cancelled event has no further fields, so it keeps the unset time and
                        // the empty spec list.
                        spliceTime = -9223372036854775807L;
                    }
                    spliceCommand = new SpliceInsertCommand(spliceTime, adjuster.adjustTimestamp(spliceTime), spliceSpecs);
                }
            } else {
                // splice_schedule holds splice_count events laid out like splice_insert, except
                // that times are 32-bit utc_splice_time values read as plain ints, not splice_time
                // structures.
                int eventCount = parsableBytes.readUnsignedByte();
                ArrayList events = new ArrayList(eventCount);
                for (int i = 0; i < eventCount; i++) {
                    parsableBytes.readUnsignedInt();
                    boolean cancelled = (parsableBytes.readUnsignedByte() & 128) != 0;
                    ArrayList components = new ArrayList();
                    // Cancelled events skip every remaining field and keep an empty component
                    // list.
                    if (!cancelled) {
                        int flags = parsableBytes.readUnsignedByte();
                        boolean programSplice = (flags & 64) != 0;
                        boolean hasDuration = (flags & 32) != 0;
                        if (programSplice) {
                            parsableBytes.readUnsignedInt();
                        }
                        if (!programSplice) {
                            int componentCount = parsableBytes.readUnsignedByte();
                            components = new ArrayList(componentCount);
                            for (int j = 0; j < componentCount; j++) {
                                parsableBytes.readUnsignedByte();
                                parsableBytes.readUnsignedInt();
                                components.add(new ApiRequests(4));
                            }
                        }
                        if (hasDuration) {
                            parsableBytes.readUnsignedByte();
                            parsableBytes.readUnsignedInt();
                        }
                        parsableBytes.readUnsignedShort();
                        parsableBytes.readUnsignedByte();
                        parsableBytes.readUnsignedByte();
                    }
                    // Each event wraps its component list, which is empty for program splices and
                    // cancelled events.
                    events.add(new CachedImageView(components));
                }
                spliceCommand = new SpliceScheduleCommand(events);
            }
        } else {
            // private_command is a 32-bit identifier followed by commandLength minus 4 private
            // bytes; a length below 4 makes the array size negative and throws
            // NegativeArraySizeException.
            long identifier = parsableBytes.readUnsignedInt();
            byte[] commandBytes = new byte[commandLength - 4];
            parsableBytes.readBytes(0, commandBytes, commandBytes.length);
            spliceCommand = new TimeSignalCommand(0, identifier, ptsAdjustment);
        }
        // Types outside the handled set arrive here with spliceCommand still null.
        if (spliceCommand == null) {
            return new Metadata(new MetadataEntry[0]);
        }
        return new Metadata(new MetadataEntry[] {spliceCommand});
    }
}
