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
}
