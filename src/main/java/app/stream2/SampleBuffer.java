package app.stream2;

import java.util.Arrays;

import playback2.DataSource;
import util.Assertions;

public final class SampleBuffer {

    /**
     * Holds a byte array, or the DataSource from the second constructor.
     */
    public Object buffer;
    public int offset;
    public int writeOffset;
    public boolean complete;
    public boolean active;

    public SampleBuffer(int initialOffset) {
        this.offset = initialOffset;
        byte[] buf = new byte[131];
        this.buffer = buf;
        buf[2] = 1;
    }

    /** Appends buffer data [start, end) to the internal buffer. */
    public void append(int start, byte[] data, int end) {
        if (!active) {
            return;
        }

        int needed = writeOffset + (end - start);
        if (((byte[]) buffer).length < needed) {
            // Grows to twice the need so repeated appends copy rarely: writing 50 bytes at offset
            // 100 into the first 131-byte array grows it to 300.
            buffer = Arrays.copyOf((byte[]) buffer, needed * 2);
        }

        System.arraycopy(data, start, (byte[]) buffer, writeOffset, end - start);
        writeOffset += end - start;
    }

    /** Ends filling and drops the last size bytes. Returns true if it was filling. */
    public boolean consume(int size) {
        if (!active) return false;
        writeOffset -= size;
        complete = true;
        active = false;
        return true;
    }

    /** Advances offset by delta and marks active if delta > 0. */
    public void advance(int delta) {
        offset += delta;
        active |= delta > 0;
    }

    public void reset() {
        active = false;
        complete = false;
    }

    /** Starts filling if the given value matches offset. */
    public void checkSequence(int sequenceNumber) {
        Assertions.checkState(!active);
        active = (sequenceNumber == offset);
        if (active) {
            // Filling restarts after the first three bytes, which keep what the constructor set.
            writeOffset = 3;
            complete = false;
        }
    }

    public SampleBuffer(DataSource source) {
        this.buffer = source;
    }
}
