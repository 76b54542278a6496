/*
 * Holds the timestamp bookkeeping and data buffer for reading packets, with static helpers that
 * decode fixed-position values from raw bytes. The constructor sets every timestamp field to the
 * same sentinel that parseHeaderTimestamp returns when no timestamp is found. parseHeaderTimestamp
 * only peeks at the buffer and leaves its position unchanged. appendPadding sets pendingPadding
 * and resets the input's peek position.
 */
package app.stream2;

import extractor.ExtractorInput;
import util.ParsableBytes;
import util.SilenceSamples;
import util.TimestampAdjuster;

public final class PacketReader {

    public boolean pendingPadding;
    public boolean seenFirstDts;
    public boolean ptsPresent;
    public final int packetLength;
    public final TimestampAdjuster timestampAdjuster;

    public long firstSampleTimestampUs;
    public long pendingFirstSampleTimestampUs;
    public long firstKeyframeTimestampUs;

    public final ParsableBytes dataBuffer;

    public PacketReader(int packetLength) {
        this.packetLength = packetLength;

        // Both branches run the same steps, so packetLength does not change the initial state.
        switch (packetLength) {
            case 1:
                timestampAdjuster = new TimestampAdjuster(0L);
                // This sentinel means "no timestamp yet", the same value parseHeaderTimestamp
                // returns on failure.
                firstSampleTimestampUs = -9223372036854775807L;
                pendingFirstSampleTimestampUs = -9223372036854775807L;
                firstKeyframeTimestampUs = -9223372036854775807L;
                dataBuffer = new ParsableBytes();
                return;
            default:
                timestampAdjuster = new TimestampAdjuster(0L);
                firstSampleTimestampUs = -9223372036854775807L;
                pendingFirstSampleTimestampUs = -9223372036854775807L;
                firstKeyframeTimestampUs = -9223372036854775807L;
                dataBuffer = new ParsableBytes();
                return;
        }
    }

    /** Reads a big-endian int starting at offset. */
    public static int readInt(int offset, byte[] data) {
        // For example, the bytes 00 00 01 02 at offset give 258; the & 0xFF stops sign extension
        // of negative bytes.
        return (data[offset] & 0xFF) << 24
                | (data[offset + 1] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8
                | (data[offset + 3] & 0xFF);
    }


    /**
     * Extracts timestamp from the packet header.
     *
     * @return the raw timestamp value, or -9223372036854775807 if not found.
     */
    public static long parseHeaderTimestamp(ParsableBytes data) {
        final int pos = data.position;
        // With fewer than 9 bytes left it returns the sentinel without reading.
        if (data.bytesLeft() < 9) return -9223372036854775807L;

        final byte[] header = new byte[9];
        data.peekBytes(0, header, 9);
        // Restoring the saved position makes the peek invisible to the caller.
        data.setPosition(pos);

        // All five masked marker checks must hold, or the sentinel is returned.
        if ((header[0] & 0xC4) == 68 && (header[2] & 4) == 4 && (header[4] & 4) == 4
                && (header[5] & 1) == 1 && (header[8] & 3) == 3) {

            // The bit fields from header bytes 0–4 are cast to long before shifting, so the shifts
            // by 28 and 30 cannot overflow an int.
            long timestamp = (((long) (header[0] & 3)) << 28
                    | (((long) (header[0] & 56)) >> 3) << 30
                    | (((long) (header[1] & 255)) << 20)
                    | (((long) (header[2] & 3)) << 13)
                    | ((((long) (header[2] & 248)) >> 3) << 15)
                    | (((long) (header[3] & 255)) << 5)
                    | ((((long) (header[4] & 248)) >> 3)));

            return timestamp;
        }

        return -9223372036854775807L;
    }


    public final void appendPadding(ExtractorInput input) {
        // Both branches pass the length of the shared SilenceSamples.bytes array to
        // dataBuffer.readBytes, then set pendingPadding and reset input.peekPosition to 0.
        switch (packetLength) {
            case 0: {
                byte[] arr_b = SilenceSamples.bytes;
                dataBuffer.readBytes(arr_b.length, arr_b);
                pendingPadding = true;
                input.peekPosition = 0;
                return;
            }
            default: {
                byte[] arr_b1 = SilenceSamples.bytes;
                dataBuffer.readBytes(arr_b1.length, arr_b1);
                pendingPadding = true;
                input.peekPosition = 0;
                return;
            }
        }
    }


}
