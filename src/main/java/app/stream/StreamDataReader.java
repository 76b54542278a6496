/*
 * Adapts an InputStream to the ByteReader interface, reading big-endian 16-bit values and single
 * bytes, and makes reads and skips as complete as the stream allows. Reaching the end with nothing
 * read throws EndOfStreamException instead of returning -1.
 */
package app.stream;

import imageheader.ByteReader;
import imageheader.EndOfStreamException;

import java.io.IOException;
import java.io.InputStream;

public final class StreamDataReader implements ByteReader {
    public InputStream stream;

    public StreamDataReader(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public int getUInt16() throws IOException {
        // The first byte is the high byte, so the bytes 0x12 then 0x34 give 0x1234.
        int result = getUInt8() << 8;
        result |= getUInt8();
        return result;
    }

    @Override
    public short getUInt8() throws IOException {
        // read() returns 0 to 255, or -1 at the end, so the returned short never holds a negative
        // byte.
        int result = stream.read();

        if (result == -1) {
            throw new EndOfStreamException();
        }

        return (short) result;
    }

    @Override
    public int read(byte[] buffer, int byteCount) throws IOException {
        int b = 0;
        int totalRead = 0;

        // One read may return fewer bytes than asked for, so reading continues until the count is
        // met or the stream ends. A short count is returned as is, and an exception is thrown only
        // when nothing was read.
        while (totalRead < byteCount && (b = stream.read(buffer, totalRead, byteCount - totalRead)) != -1) {
            totalRead += b;
        }

        if (totalRead == 0 && b == -1) {
            throw new EndOfStreamException();
        }

        return totalRead;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (byteCount < 0) {
            return 0;
        }

        long skipped = 0;

        while (skipped < byteCount) {
            // When skip makes no progress, a single read() tells a stalled stream apart from its
            // end, and the byte it consumes counts as skipped.
            long stepSkipped = stream.skip(byteCount - skipped);

            if (stepSkipped > 0) {
                skipped += stepSkipped;
            } else if (stream.read() == -1) {
                break;
            } else {
                skipped += 1;
            }
        }

        return skipped;
    }

    public StreamDataReader() {}
}
