/*
 * Converts between byte arrays and uppercase hex text. toHex and bytesToHex write digit pairs with
 * no separator, formatHex puts single spaces between the pairs, and hexToBytes reads pairs back
 * into bytes; each treats null as empty.
 */
package util;

/** Hex text of byte arrays for the door-lock Bluetooth code (one class for the names util, hex, app.hex). */
public final class HexUtil {
    public static String toHex(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder(data.length * 2);
        // Masking with 0xff prints a negative byte as two digits: byte -1 becomes 255 and prints
        // as FF.
        for (byte b : data) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    public static String bytesToHex(byte[] data) {
        return toHex(data);
    }

    public static String formatHex(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) return new byte[0];
        byte[] out = new byte[hex.length() / 2];
        // Only whole pairs are read, so "ABC" gives one byte, 0xAB; a pair that isn't hex throws
        // NumberFormatException.
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }
}
