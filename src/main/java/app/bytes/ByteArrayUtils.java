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

    /** Whether the package is installed and enabled. */
    public static boolean isPackageInstalled(android.content.pm.PackageManager packageManager, String packageName) {
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the messenger's sticker whitelist provider lists the pack of this app's provider. */
    public static boolean isStickerPackInstalled(android.content.Context context, String identifier, String packageName) {
        android.net.Uri uri = new android.net.Uri.Builder().scheme("content").authority(packageName + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted").appendQueryParameter("authority", "com.ralravik.eclassstudent.stickercontentprovider")
                .appendQueryParameter("identifier", identifier).build();
        try (android.database.Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
