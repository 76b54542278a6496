package app.bytes;

import java.util.Arrays;

/** Byte array pieces for the door-lock Bluetooth frames. */
public final class ByteArrayUtils {
    /** The VIANS lock SDK's manager. */
    public static app.ble.BleManager get(android.content.Context context) {
        return app.ble.BleManager.getInstance();
    }

    /** The bytes of data from index from up to, not including, index to. */
    public static byte[] subBytes(int from, byte[] data, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    /** first followed by second (a lock's answer put back together from its packets). */
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] out = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }
}
