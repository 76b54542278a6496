package app.bytes;

import java.util.Arrays;

/** Byte array pieces for the door-lock Bluetooth frames. */
public final class ByteArrayUtils {
    /** The bytes of data from index from up to, not including, index to. */
    public static byte[] subBytes(int from, byte[] data, int to) {
        return Arrays.copyOfRange(data, from, to);
    }
}
