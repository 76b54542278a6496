package app.crc;

/** Check sum of a door-lock Bluetooth frame's payload. */
public final class ComparisonOps {
    /** The sum of the payload's bytes, each read unsigned; the frame carries its low 16 bits. */
    public static int checksum(byte[] data) {
        int sum = 0;
        for (byte b : data) sum += b & 0xff;
        return sum;
    }
}
