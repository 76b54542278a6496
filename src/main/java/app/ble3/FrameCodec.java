package app.ble3;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import util.HexUtil;
import util.LogUtil;

/**
 * Frames of the door-lock protocol: header (0xAB, or 0xAD on the 855x characteristics), body
 * length, body (type, command, data), CRC-16 of header, length and body. Also the key fields of
 * an eKey (32 hex key, 32 digit id field, type) and the block cipher of the challenge answer.
 */
public final class FrameCodec {
    /** The protocol's fixed cipher key (zeroed, as the device key mask). */
    public static final byte[] key = new byte[16];
    public static final byte[] receiveBuffer = new byte[260];
    public static int receiveIndex;
    public static int receiveRemaining;
    public static int receiveState;

    public static byte[] wrapCommand(int type, byte[] data, int command) {
        int length = 2 + (data == null ? 0 : data.length);
        byte[] frame = new byte[length + 4];
        frame[0] = (byte) (BleController.charType == 1 ? 0xAD : 0xAB);
        frame[1] = (byte) length;
        frame[2] = (byte) type;
        frame[3] = (byte) command;
        if (data != null) System.arraycopy(data, 0, frame, 4, data.length);
        int crc = crc16(frame, length + 2);
        frame[length + 2] = (byte) (crc >> 8);
        frame[length + 3] = (byte) crc;
        return frame;
    }

    /** The body of a received frame, or null when its length or CRC is wrong. */
    public static byte[] assemble(int length, byte[] buffer) {
        if (length < 4 || (buffer[1] & 0xFF) + 4 > length) return null;
        int bodyLength = buffer[1] & 0xFF;
        int crc = crc16(buffer, bodyLength + 2);
        if ((buffer[bodyLength + 2] & 0xFF) != (crc >> 8 & 0xFF) || (buffer[bodyLength + 3] & 0xFF) != (crc & 0xFF)) return null;
        byte[] body = new byte[bodyLength];
        System.arraycopy(buffer, 2, body, 0, bodyLength);
        return body;
    }

    /**
     * The first frame of an operation: 0 opens the door (type 3, the lock answers with its
     * challenge), 11 reads the device configuration (type 2 command 6), 31 its battery level
     * (type 2 command 20, whose reply DeviceProtocol reads), any other code is the type 2 command
     * of that number.
     */
    public static byte[] buildCommand(int code) {
        DeviceInfo device = BleController.device;
        switch (code) {
            case 0:
            case 44:
                return device == null ? null : wrapCommand(3, hexToBytes(device.devSn.length() % 2 == 0 ? device.devSn : "0" + device.devSn), 1);
            case 11:
                return wrapCommand(2, null, 6);
            case 31:
                return wrapCommand(2, null, 20);
            default:
                return wrapCommand(2, null, code);
        }
    }

    public static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }

    /** The 32 hex characters of the key at the start of an eKey. */
    public static String normalizeKey(String eKey) {
        return eKey == null || eKey.length() < 32 ? null : eKey.substring(0, 32);
    }

    /** The key type: the first character of the 4 after the id field. */
    public static String extractType(String eKey) {
        return eKey.substring(64, 65);
    }

    /** The id field (characters 48 to 64) without its leading zeros, at least 10 digits. */
    public static String stripPrefix(String eKey) {
        if (eKey == null || eKey.length() < 64) return null;
        String id = eKey.substring(48, 64).replaceFirst("^0+", "");
        while (id.length() < 10) id = "0" + id;
        return id;
    }

    public static byte[] toReversedBytes(String hex) {
        byte[] bytes = hexToBytes(hex);
        for (int i = 0; i < bytes.length / 2; i++) {
            byte b = bytes[i];
            bytes[i] = bytes[bytes.length - 1 - i];
            bytes[bytes.length - 1 - i] = b;
        }
        return bytes;
    }

    public static byte[] hexToBytes(String hex) {
        return hex == null ? null : HexUtil.hexToBytes(hex);
    }

    /** A digit string as packed hex digits (a leading 0 added to an odd length). */
    public static byte[] encodeHex(String digits) {
        return digits == null ? null : hexToBytes(digits.length() % 2 == 0 ? digits : "0" + digits);
    }

    public static byte[] encodeAscii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    public static String bytesToHex(int length, byte[] data) {
        byte[] part = new byte[Math.min(length, data.length)];
        System.arraycopy(data, 0, part, 0, part.length);
        return HexUtil.toHex(part);
    }

    /** The challenge XORed with the key bytes. */
    public static byte[] mix(byte[] challenge, byte[] keyBytes) {
        byte[] out = new byte[challenge.length];
        for (int i = 0; i < out.length; i++) out[i] = (byte) (challenge[i] ^ keyBytes[i % keyBytes.length]);
        return out;
    }

    public static SecretKeySpec expandKey(byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, "AES");
    }

    /** AES of one block (the data zero-filled to 16 bytes). */
    public static byte[] cipher(byte[] data, SecretKeySpec keySpec) {
        byte[] block = new byte[16];
        System.arraycopy(data, 0, block, 0, Math.min(16, data.length));
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, keySpec);
            return aes.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Length of a zero-terminated field of at most max bytes. */
    public static int readLength(int offset, byte[] data, int max) {
        int n = 0;
        while (n < max && offset + n < data.length && data[offset + n] != 0) n++;
        return n;
    }

    public static String formatId(byte[] data, int length, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(i == 0 ? "" : separator).append(String.format("%02X", data[i] & 0xFF));
        return sb.toString();
    }

    public static void logBytes(byte[] data) {
        if (data != null) LogUtil.log(HexUtil.toHex(data));
    }

    public static void logHex(byte[] data, int length, String separator) {
        LogUtil.log(formatId(data, length, separator));
    }
}
