/*
 * Builds outgoing frames for a device and decodes the device's replies. nextSendChunk splits a
 * long frame into a first 20-byte chunk and keeps the rest in sendBuffer, and buildFrame prefixes
 * a 5-byte payload with a 4-byte code derived from a 16-byte key. handleResponse reads the command
 * from byte 1 and the result from byte 2. It then reports through BleController.notifyResult,
 * posts MaintenanceRunnable tasks to BleController.uiHandler, or sends a follow-up command from
 * FrameCodec.buildCommand. Shared static state links the replies: pendingConfig carries a config
 * bundle through later replies, BleController.fingerprints and cardRecords collect paged results
 * until the last page, and mainHandler takes delayed retry messages.
 */
package app.ble3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import maputil.NumberFormatter;
import app.util.StringUtils;
import app.text.TextBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 设备协议解析
 */

public abstract class DeviceProtocol {

    public static final StringBuffer logBuffer = new StringBuffer();
    /**
     * Config bundle built from a command 6 reply and kept while further replies (cases 20 and 38)
     * add their values to it; those handlers set it back to null once the bundle is reported or
     * the chain fails.
     */
    public static Bundle pendingConfig = null;
    /**
     * Set to 0 just before the one-second delayed retry message is queued in cases 12 and 24.
     */
    public static int status = 0;
    /**
     * Full copy of the last frame longer than 20 bytes passed to nextSendChunk; set to null when
     * the frame fits in one chunk.
     */
    public static byte[] sendBuffer;
    /**
     * Offset of the next unsent byte in sendBuffer; nextSendChunk resets it to 0 on null input and
     * moves it forward by 20 after handing out a first chunk.
     */
    public static int sendBufferIndex;
    public static int maxRetries = 4;
    /**
     * Runs on the main looper; handleResponse queues messages 1 and 2 on it with a 1000 ms delay
     * and removes pending message 2 in case 54.
     */
    public static final CallbackMessageHandler mainHandler = new CallbackMessageHandler(Looper.getMainLooper(), 1);

    /**
     * Reads the first two bytes as an unsigned big-endian value; for example {0x01, 0x2C} gives 1
     * * 256 + 44 = 300. The array must hold at least two bytes, and any bytes after the second are
     * ignored.
     */
    public static int readUInt16(byte[] data) {
        int value = 0;

        for (int i = 0; i < 2; ++i) {
            // Masking with 255 stops a negative byte such as 0xFF from sign-extending to -1, so
            // every step adds a value from 0 to 255.
            value = (value << 8) + (data[i] & 255);
        }

        return value;
    }

    /**
     * Returns the first 20-byte chunk of a long frame and keeps the whole frame in sendBuffer;
     * short frames are returned as they are.
     */
    public static byte[] nextSendChunk(byte[] data) {
        // A null frame means there is nothing to send, so the chunk offset is reset and null is
        // returned.
        if (data == null) {
            sendBufferIndex = 0;
            return null;
        }
        // Starting a send clears FrameCodec's receive position and remaining count, so reply bytes
        // are collected from the start again.
        FrameCodec.receiveIndex = 0;
        FrameCodec.receiveRemaining = 0;
        Locale locale = Locale.CHINA;
        String.format(locale, "data.length :%d ", data.length);
        byte[] thisChunk;
        // Frames are cut at 20 bytes. For example, a 45-byte frame returns bytes 0 to 19 now,
        // sendBuffer holds all 45 bytes, and sendBufferIndex is advanced by 20.
        if (data.length > 20) {
            sendBuffer = new byte[data.length];
            System.arraycopy(data, 0, sendBuffer, 0, data.length);
            thisChunk = new byte[20];
            System.arraycopy(data, 0, thisChunk, 0, 20);
            String.format(locale, "send_buf_index :%d,send.length:%d", sendBufferIndex, 20);
            sendBufferIndex += 20;
            String.format(locale, "send_buf.length :%d,send_buf_index:%d", sendBuffer.length, sendBufferIndex);
        } else {
            // A frame of 20 bytes or less is returned as it is, and sendBuffer is cleared so no
            // leftover bytes from an earlier long frame remain.
            sendBuffer = null;
            thisChunk = data;
            FrameCodec.logBytes(data);
        }
        return thisChunk;
    }

    /**
     * Returns null unless the payload is exactly 5 bytes. The key must be 16 bytes long, because
     * buildAuthCode yields null for any other length.
     */
    public static byte[] buildFrame(byte[] key, byte[] payload, byte flag) {
        if (payload != null && payload.length == 5) {
            byte[] authCode = buildAuthCode(key);
            byte[] frame = new byte[authCode.length + payload.length];
            System.arraycopy(authCode, 0, frame, 0, authCode.length);
            System.arraycopy(payload, 0, frame, authCode.length, payload.length);
            // The 4-byte code and the 5-byte payload form a 9-byte body, which
            // FrameCodec.wrapCommand wraps as command type 2 with the caller's flag.
            return FrameCodec.wrapCommand(2, frame, flag);
        } else {
            return null;
        }
    }

    /**
     * Takes the last 4 bytes of the processed 16-byte key.
     */
    public static byte[] buildAuthCode(byte[] key) {
        byte[] authCode = new byte[4];
        if (key != null && key.length == 16) {
            // The key is enciphered with the expanded form of FrameCodec.key, and the result is
            // digested. Only the digest's final four bytes are kept. A null key or a key of
            // another length gives null.
            byte[] digest = FrameCodec.digest(FrameCodec.cipher(key, FrameCodec.expandKey(FrameCodec.key)));
            System.arraycopy(digest, digest.length - 4, authCode, 0, 4);
            return authCode;
        }
        return null;
    }

    public static void handleResponse(byte[] data) {
        // Every reply needs at least the header byte, the command and the result. Anything shorter
        // is reported as error 9, the same code used below for each reply that is too short for
        // its own fields.
        if (data == null || data.length < 3) {
            BleController.notifyResult(9, null);
            return;
        }
        Handler handler = mainHandler;
        byte command = data[1];
        byte result = data[2];
        Bundle bundle;
        switch (command) {
            // This command is ignored: nothing is reported and no state changes.
            case -1:
                return;
            // Commands that carry only a status. A result of 0 is reported as success with no
            // bundle, and any other value is passed on unchanged as the error code.
            case 1:
            case 3:
            case 4:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 16:
            case 17:
            case 25:
            case 28:
            case 36:
            case 37:
            case 39:
            case 48:
                if (result == 0) {
                    BleController.notifyResult(0, null);
                    return;
                }

                BleController.notifyResult(result, null);
                return;
            // On success these commands report an empty Bundle rather than null, so callers that
            // read the bundle still get an object.
            case 2:
            case 5:
                if (result == 0) {
                    DeviceInfo viewHolder = BleController.device;
                    bundle = new Bundle();
                    BleController.notifyResult(0, bundle);
                    return;
                }

                BleController.notifyResult(result, null);
                return;
            case 6:
                if (result == 0) {
                    // Bytes 3 to 12 are required. Wiegand, open delay and control are stored as
                    // signed bytes, so 0xC8 becomes -56. The card count, maximum container and
                    // phone count are unsigned big-endian pairs, so 0x01,0x2C gives 300.
                    if (data.length < 13) {
                        String.format(Locale.CHINA, "SUB_CMD_GET_CONFIG error length:%d", data.length);
                        BleController.notifyResult(9, null);
                        return;
                    }
                    byte wiegand = data[3];
                    byte openDelay = data[4];
                    int regCardsNums = (data[5] & 255) << 8 | data[6] & 255;
                    int devVersion = data[7] & 255;
                    byte control = data[8];
                    int maxContainer = (data[9] & 255) << 8 | data[10] & 255;
                    int regPhoneNums = (data[11] & 255) << 8 | data[12] & 255;
                    Bundle config = new Bundle();
                    config.putInt("com.intelligoo.sdk.ConstantsUtils.WIEGAND", wiegand);
                    config.putInt("com.intelligoo.sdk.ConstantsUtils.OPEN_DELAY", openDelay);
                    config.putInt("com.intelligoo.sdk.ConstantsUtils.CONTROL", control);
                    config.putInt("com.intelligoo.sdk.ConstantsUtils.REG_CARDS_NUMS", regCardsNums);
                    config.putInt("com.intelligoo.sdk.ConstantsUtils.DEV_VERSION", devVersion);
                    config.putInt("com.intelligoo.sdk.ConstantsUtils.REG_PHONE_NUMS", regPhoneNums);
                    config.putInt("com.intelligoo.sdk.ConstantsUtils.MAX_CONTAINER", maxContainer);
                    // Replies of 22 bytes or more also carry the door number (byte 13), the Mifare
                    // section (14), a 6-byte key (15 to 20) and the device type (21, stored
                    // signed).
                    if (data.length >= 22) {
                        int doorNo = data[13] & 255;
                        int mifareSection = data[14] & 255;
                        byte[] keyBytes = new byte[6];
                        System.arraycopy(data, 15, keyBytes, 0, 6);
                        String keyHex = FrameCodec.bytesToHex(6, keyBytes);
                        String devKey;
                        // A key of all 0xFF bytes is stored as its upper-case hex text. Any other
                        // key is turned back into bytes, combined with keyMask, and then rendered
                        // as upper-case hex.
                        if ("FFFFFFFFFFFF".equals(keyHex.toUpperCase())) {
                            devKey = keyHex.toUpperCase();
                        } else {
                            byte[] rawKey = FrameCodec.hexToBytes(keyHex);
                            // XOR mask applied to the device key
                            byte[] keyMask = {0, 0, 0, 0, 0, 0};
                            for (int i = 0; i < 6; ++i) {
                                rawKey[i] ^= keyMask[i];
                            }
                            devKey = FrameCodec.bytesToHex(6, rawKey).toUpperCase();
                        }

                        byte devType = data[21];
                        config.putInt("com.intelligoo.sdk.ConstantsUtils.DEVICE_DOOR_NO", doorNo);
                        config.putInt("com.intelligoo.sdk.ConstantsUtils.MIFARE_SECTION", mifareSection);
                        config.putString("com.intelligoo.sdk.ConstantsUtils.TMP_DEV_KEY", devKey);
                        config.putInt("com.intelligoo.sdk.ConstantsUtils.DEV_TYPE", devType);
                    }

                    // Replies of 75 bytes or more add the network block: the server address (22 to
                    // 25), the port (26 to 27), the Wi-Fi name (28 to 47), the Wi-Fi password (48
                    // to 67), the function flags (68) and the device clock (69 to 74).
                    if (data.length >= 75) {
                        // dotted IPv4 address from bytes 22..25
                        String serverIp = "";
                        for (int i = 0; i < 4; ++i) {
                            serverIp = TextBuilder.start(serverIp).append(data[i + 22] & 255).toString();
                            if (i < 3) {
                                serverIp = StringUtils.append(serverIp, ".");
                            }
                        }

                        // The port is big-endian, so bytes 0x1F,0x90 give 31 * 256 + 144 = 8080.
                        int serverPort = ((data[26] & 255) << 8) + (data[27] & 255);
                        byte[] wifiNameBytes = new byte[20];
                        byte[] wifiPwdBytes = new byte[20];
                        System.arraycopy(data, 28, wifiNameBytes, 0, 20);
                        System.arraycopy(data, 48, wifiPwdBytes, 0, 20);
                        // A field counts as set as soon as one of its 20 bytes differs from 0xFF;
                        // a field made only of 0xFF bytes becomes an empty string.
                        boolean hasWifiName = false;
                        boolean hasWifiPwd = false;

                        // all-0xFF fields are unset
                        for (int i = 0; i < 20; ++i) {
                            if ((wifiNameBytes[i] & 255) != 255) {
                                hasWifiName = true;
                            }

                            if ((wifiPwdBytes[i] & 255) != 255) {
                                hasWifiPwd = true;
                            }
                        }

                        String wifiName;
                        // All 20 bytes are decoded, so any padding bytes after the text stay in
                        // the resulting string.
                        if (hasWifiName) {
                            try {
                                wifiName = new String(wifiNameBytes, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                wifiName = "";
                            }
                        } else {
                            wifiName = "";
                        }

                        String wifiPwd;
                        if (hasWifiPwd) {
                            try {
                                wifiPwd = new String(wifiPwdBytes, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                wifiPwd = "";
                            }
                        } else {
                            wifiPwd = "";
                        }

                        // The function byte is a bit set read below: bit value 32 and bit value 16
                        // each ask for a further request before the config is reported.
                        int configFunction = data[68] & 255;
                        // The year byte counts from 2000, and each later field is padded to two
                        // digits. The result is a 14-digit yyyyMMddHHmmss string; for example, a
                        // month byte of 3 becomes "03".
                        int year = (data[69] & 255) + 2000;
                        int month = data[70] & 255;
                        int day = data[71] & 255;
                        int hour = data[72] & 255;
                        int minute = data[73] & 255;
                        int second = data[74] & 255;
                        String deviceDate = new StringBuilder("").append(year)
                                .append(String.format("%02d", month))
                                .append(String.format("%02d", day))
                                .append(String.format("%02d", hour))
                                .append(String.format("%02d", minute))
                                .append(String.format("%02d", second)).toString();
                        config.putString("com.intelligoo.sdk.ConstantsUtils.SERVER_IP", serverIp);
                        config.putInt("com.intelligoo.sdk.ConstantsUtils.SERVER_PORT", serverPort);
                        config.putString("com.intelligoo.sdk.ConstantsUtils.WIFI_NAME", wifiName);
                        config.putString("com.intelligoo.sdk.ConstantsUtils.WIFI_PWD", wifiPwd);
                        config.putInt("com.intelligoo.sdk.ConstantsUtils.DEVICE_CONFIG_FUNCTION", configFunction);
                        config.putString("com.intelligoo.sdk.ConstantsUtils.DEVICE_DATE", deviceDate);
                    }

                    // With bit 32 set, the bundle is parked in pendingConfig and command 31 is
                    // sent instead of reporting. Case 20 checks bit 16 itself, so a bundle with
                    // both bits set can go on to command 40 from there.
                    if (config.containsKey("com.intelligoo.sdk.ConstantsUtils.DEVICE_CONFIG_FUNCTION") && (config.getInt("com.intelligoo.sdk.ConstantsUtils.DEVICE_CONFIG_FUNCTION") & 32) == 32) {
                        pendingConfig = config;
                        BleController.sendCommand(FrameCodec.buildCommand(31));
                    } else if (config.containsKey("com.intelligoo.sdk.ConstantsUtils.DEVICE_CONFIG_FUNCTION") && (config.getInt("com.intelligoo.sdk.ConstantsUtils.DEVICE_CONFIG_FUNCTION") & 16) == 16) {
                        pendingConfig = config;
                        BleController.sendCommand(FrameCodec.buildCommand(40));
                    } else {
                        BleController.notifyResult(0, config);
                    }
                } else {
                    BleController.notifyResult(result, null);
                }

                return;
            case 12:
                // While the controller is in state 41, this reply is not reported: the state is
                // reset and message 1 is queued on mainHandler one second later.
                if (BleController.state == 41) {
                    status = 0;
                    BleController.resetState();
                    handler.sendEmptyMessageDelayed(1, 1000L);
                    return;
                }
                if (result == 0) {
                    BleController.notifyResult(0, null);
                    return;
                }

                BleController.notifyResult(result, null);
                return;
            // Paged list of 4-byte ids. Byte 3 is a tag, byte 4 a marker, byte 5 the frame length,
            // bytes 6 to 7 the total, bytes 8 to 9 the current page, and the ids start at byte 10.
            case 18:
                if (result == 0) {
                    // The reply must be at least 10 bytes, and its length minus 2 must cover the
                    // declared frame length; otherwise error 9 is reported below.
                    if (data.length >= 10) {
                        int available = data.length - 2;
                        int frameLength = data[5] & 255;
                        if (available >= frameLength) {
                            int tag = data[3] & 255;
                            // Tag 17 with marker 136 carries data, and tag 49 with marker 153 is
                            // reported as error 14. Any other tag returns without a callback.
                            if (tag == 17 && (data[4] & 255) == 136) {
                                int payloadLength = frameLength - 8;
                                // The frame length includes 8 bytes that are not ids. The rest
                                // must be a positive multiple of 4, otherwise error 15 is
                                // reported. For example, a frame length of 16 gives two ids.
                                if (payloadLength > 0 && payloadLength % 4 == 0) {
                                    ArrayList<String> ids = new ArrayList<>();

                                    // each id is stored little-endian
                                    for (int i = 0; i < payloadLength / 4; ++i) {
                                        long id = 0L;

                                        // For id i, the bytes are read from 4i+13 down to 4i+10,
                                        // so the byte at the lowest address is least significant.
                                        // Bytes 01 00 00 00 give 1, stored as "0000000001".
                                        for (int j = 1; j < 5; ++j) {
                                            id = (id << 8) + (long) (data[(i + 1) * 4 + 10 - j] & 255);
                                        }

                                        ids.add(String.format("%010d", id));
                                    }

                                    for (int i = 0; i < ids.size(); ++i) {
                                        BleController.fingerprints.add(ids.get(i));
                                    }

                                    byte[] totalBytes = new byte[2];
                                    byte[] currentBytes = new byte[2];
                                    System.arraycopy(data, 6, totalBytes, 0, 2);
                                    System.arraycopy(data, 8, currentBytes, 0, 2);
                                    // When the current page number equals the total, the list is
                                    // complete: task 0 is posted, the shared lists are cleared,
                                    // and task 2 is posted.
                                    if (readUInt16(totalBytes) == readUInt16(currentBytes)) {
                                        BleController.uiHandler.post(new MaintenanceRunnable(0));
                                        ArrayList copy = (ArrayList) BleController.fingerprints.clone();
                                        BleController.clearRecords();
                                        BleController.uiHandler.post(new MaintenanceRunnable(2));
                                        return;
                                    }
                                    // On a page that is not the last, task 0 is still posted for
                                    // progress, and command 24 asks for the next page. The ids
                                    // already collected stay in BleController.fingerprints.
                                    BleController.uiHandler.post(new MaintenanceRunnable(0));
                                    BleController.resetState();
                                    BleController.sendCommand(FrameCodec.buildCommand(24));
                                    return;
                                }
                                BleController.notifyResult(15, null);
                                return;
                            }
                            if (tag == 49 && (data[4] & 255) == 153) {
                                BleController.notifyResult(14, null);
                                return;
                            }
                            return;
                        }
                    }
                    BleController.notifyResult(9, null);
                    return;
                }

                BleController.notifyResult(result, null);
                return;
            // Paged access records with the same header as case 18. Each record is 16 bytes
            // starting at byte 10: serial (+10 to 11), type (+12), id fields (+13 to 21) and a
            // packed time (+22 to 25).
            case 19:
            case 27:
                if (result == 0) {
                    if (data.length >= 10) {
                        int available = data.length - 2;
                        int frameLength = data[5] & 255;
                        if (available >= frameLength) {
                            int tag = data[3] & 255;
                            if (tag == 17 && (data[4] & 255) == 136) {
                                int payloadLength = frameLength - 8;
                                // The record area must be a positive multiple of 16 bytes,
                                // otherwise error 16 is reported.
                                if (payloadLength > 0 && payloadLength % 16 == 0) {
                                    ArrayList<HashMap<String, Object>> records = new ArrayList<>();

                                    for (int i = 0; i < payloadLength / 16; ++i) {
                                        int offset = i * 16;
                                        // The serial number is big-endian. Records whose low
                                        // serial byte is 0, such as 256 or 512, are skipped and
                                        // not added to the list.
                                        int serialNumber = ((data[offset + 10] & 255) << 8) + (data[offset + 11] & 255);
                                        if (serialNumber % 256 == 0) {
                                            continue;
                                        }

                                        // The low 7 bits hold the record type and the top bit
                                        // holds the result, so 0x83 gives type 3 with result 1.
                                        byte typeByte = data[offset + 12];
                                        int recordType = typeByte & 127;
                                        int recordResult = (typeByte & 255) >> 7;
                                        String cardno = "";
                                        String userIdentity = "";
                                        String password = "";
                                        String floorPermissions = "";
                                        // For devices of type 3, bytes +13 to +20 form one 8-byte
                                        // big-endian value, stored as the floor permissions with
                                        // at least 10 digits, and the type-based fields stay
                                        // empty.
                                        if (BleController.device != null && BleController.device.devType == 3) {
                                            long value = 0L;

                                            for (int j = 0; j < 8; ++j) {
                                                value = (value << 8) + (long) (data[offset + 13 + j] & 255);
                                            }

                                            floorPermissions = String.format("%010d", value);
                                        } else if (recordType != 2 && recordType != 6 && recordType != 7) {
                                            if (recordType == 1) {
                                                // For type 1, a zero at both +17 and +21 means a
                                                // 4-byte card number at +13 to +16. A zero only at
                                                // +21 means a 5-byte, 11-digit identity at +13 to
                                                // +17. Otherwise both fields stay empty.
                                                if ((data[offset + 17] & 255) == 0 && (data[offset + 21] & 255) == 0) {
                                                    long value = 0L;

                                                    for (int j = 0; j < 4; ++j) {
                                                        value = (value << 8) + (long) (data[offset + 13 + j] & 255);
                                                    }

                                                    cardno = String.format("%010d", value);
                                                } else if ((data[offset + 21] & 255) == 0) {
                                                    long value = 0L;

                                                    for (int j = 0; j < 5; ++j) {
                                                        value = (value << 8) + (long) (data[offset + 13 + j] & 255);
                                                    }

                                                    userIdentity = String.format("%011d", value);
                                                }
                                            } else if (recordType == 3) {
                                                long value = 0L;

                                                // For type 3, the index works out to offset+21 down
                                                // to offset+18, so the password is the little-endian
                                                // value of bytes +18 to +21, padded to 8 digits.
                                                for (int j = 5; j < 9; ++j) {
                                                    value = (value << 8) + (long) (data[(i + 1) * 16 + 10 - j] & 255);
                                                }

                                                password = String.format("%08d", value);
                                            }
                                        } else {
                                            // Types 2, 6 and 7 read the same little-endian bytes
                                            // +18 to +21 as a 10-digit card number. All other
                                            // types keep every id field empty.
                                            long value = 0L;

                                            for (int j = 5; j < 9; ++j) {
                                                value = (value << 8) + (long) (data[(i + 1) * 16 + 10 - j] & 255);
                                            }

                                            cardno = String.format("%010d", value);
                                        }

                                        // packed date: year since 2000, month, day, hour, minute, second
                                        long packedDate = 0L;

                                        // Bytes +22 to +25 are combined little-endian into one
                                        // 32-bit word.
                                        for (int j = 0; j < 4; ++j) {
                                            packedDate += (long) ((data[offset + 22 + j] & 255) << j * 8);
                                        }

                                        HashMap<String, Object> record = new HashMap<>();
                                        record.put("serialNumber", serialNumber);
                                        // The fields are taken from bit 26 up (year from 2000),
                                        // then 4 bits for the month, 5 for the day, 5 for the
                                        // hour, 6 for the minute and 6 for the second. For
                                        // example, 12:30:15 packs as 12 * 4096 + 30 * 64 + 15 =
                                        // 51087 in the low 17 bits.
                                        record.put("date", new StringBuilder("").append((int) (packedDate >> 26) + 2000)
                                                .append(String.format("%02d", (int) (packedDate >> 22 & 15L)))
                                                .append(String.format("%02d", (int) (packedDate >> 17 & 31L)))
                                                .append(String.format("%02d", (int) (packedDate >> 12 & 31L)))
                                                .append(String.format("%02d", (int) (packedDate >> 6 & 63L)))
                                                .append(String.format("%02d", (int) (packedDate & 63L)))
                                                .toString());
                                        // NumberFormatter.fillMap receives the record type and the
                                        // result together with the map keys "type" and "result".
                                        NumberFormatter.fillMap(recordType, record, "type", recordResult, "result");
                                        record.put("cardno", cardno);
                                        record.put("userIdentity", userIdentity);
                                        record.put("password", password);
                                        record.put("floorPermissions", floorPermissions);
                                        records.add(record);
                                    }

                                    for (int i = 0; i < records.size(); ++i) {
                                        BleController.cardRecords.add(records.get(i));
                                    }

                                    byte[] totalBytes = new byte[2];
                                    byte[] currentBytes = new byte[2];
                                    System.arraycopy(data, 6, totalBytes, 0, 2);
                                    System.arraycopy(data, 8, currentBytes, 0, 2);
                                    // On the last page, task 3 is posted, the collected records
                                    // are cleared, and task 4 is posted; other pages post task 3
                                    // and then request more.
                                    if (readUInt16(totalBytes) == readUInt16(currentBytes)) {
                                        BleController.uiHandler.post(new MaintenanceRunnable(3));
                                        ArrayList copy = (ArrayList) BleController.cardRecords.clone();
                                        BleController.clearRecords();
                                        BleController.uiHandler.post(new MaintenanceRunnable(4));
                                        return;
                                    }
                                    BleController.uiHandler.post(new MaintenanceRunnable(3));
                                    BleController.resetState();
                                    // Command 27 asks for its own next page again, while command
                                    // 19 continues with command 25.
                                    if (command == 27) {
                                        DeviceInfo viewHolder = BleController.device;
                                        BleController.sendCommand(FrameCodec.buildCommand(27));
                                        return;
                                    }
                                    BleController.sendCommand(FrameCodec.buildCommand(25));
                                    return;
                                }
                                // A bad record length gives error 16, and tag 49 with marker 153
                                // gives error 17.
                                BleController.notifyResult(16, null);
                                return;
                            }
                            if (tag == 49 && (data[4] & 255) == 153) {
                                BleController.notifyResult(17, null);
                                return;
                            }
                            return;
                        }
                    }
                    BleController.notifyResult(9, null);
                    return;
                }

                BleController.notifyResult(result, null);
                return;
            // Battery level reply, byte 3. It needs at least 4 bytes; a shorter reply discards
            // pendingConfig and reports error 9.
            case 20:
                if (result == 0) {
                    if (data.length < 4) {
                        pendingConfig = null;
                        BleController.notifyResult(9, null);
                        return;
                    }
                    // The level is added to the parked config bundle if one is waiting, otherwise
                    // to a new bundle.
                    bundle = pendingConfig;
                    if (bundle == null) {
                        bundle = new Bundle();
                    }

                    bundle.putInt("com.intelligoo.sdk.DEVICE_ELECTRICITY", data[3] & 255);
                    // If the function flags ask for command 40, the merged bundle waits in
                    // pendingConfig; otherwise it is reported and the chain ends.
                    if (bundle.containsKey("com.intelligoo.sdk.ConstantsUtils.DEVICE_CONFIG_FUNCTION") && (bundle.getInt("com.intelligoo.sdk.ConstantsUtils.DEVICE_CONFIG_FUNCTION") & 16) == 16) {
                        pendingConfig = bundle;
                        BleController.sendCommand(FrameCodec.buildCommand(40));
                    } else {
                        BleController.notifyResult(0, bundle);
                        pendingConfig = null;
                    }
                } else {
                    // On failure, a parked config is still reported as success so its values are
                    // not lost. Only without one is the device's error passed on.
                    bundle = pendingConfig;
                    if (bundle != null) {
                        BleController.notifyResult(0, bundle);
                    } else {
                        BleController.notifyResult(result, null);
                    }

                    pendingConfig = null;
                }

                return;
            case 21:
                // On success, command 26 is sent next; the build result is checked because
                // buildCommand may return null.
                if (result == 0) {
                    BleController.resetState();
                    byte[] nextCommand = FrameCodec.buildCommand(26);
                    if (nextCommand != null) {
                        FrameCodec.logBytes(nextCommand);
                        BleController.sendCommand(nextCommand);
                    }

                    return;
                } else {
                    // On failure, the records are cleared and task 6 is posted instead of calling
                    // notifyResult.
                    BleController.clearRecords();
                    BleController.uiHandler.post(new MaintenanceRunnable(6));
                    return;
                }

            case 24:
                if (result == 0) {
                    // In state 43, a successful reply leads to a one-second delayed message 1 on
                    // mainHandler instead of a result. Non-zero results go to the shared report
                    // after the switch.
                    if (BleController.state == 43) {
                        status = 0;
                        BleController.resetState();
                        handler.sendEmptyMessageDelayed(1, 1000L);
                    } else {
                        BleController.notifyResult(0, null);
                    }

                    return;
                }
                break;
            // Signal strength in byte 3. It needs at least 4 bytes; non-zero results go to the
            // shared report after the switch.
            case 26:
                if (result == 0) {
                    if (data.length < 4) {
                        BleController.notifyResult(9, null);
                        return;
                    }
                    bundle = new Bundle();
                    bundle.putInt("com.intelligoo.sdk.DEVICE_SIGNAL", data[3] & 255);
                    BleController.notifyResult(0, bundle);
                    return;
                }
                break;
            case 32:
                if (result == 0) {
                    long cardNumber = 0L;
                    bundle = new Bundle();
                    // A success reply of 8 bytes or more carries a card number and its type. A
                    // shorter one still reports success with an empty bundle.
                    if (data.length > 7) {
                        for (int i = 0; i < 4; ++i) {
                            // Bytes 6 down to 3 are read, so the number is little-endian. Bytes
                            // 0x78,0x56,0x34,0x12 give 0x12345678 = 305419896, stored without
                            // padding.
                            cardNumber = (cardNumber << 8) + (long) (data[6 - i] & 255);
                        }

                        bundle.putInt("cardno_type", data[7] & 255);
                        bundle.putString("cardno", String.valueOf(cardNumber));
                    }

                    BleController.notifyResult(0, bundle);
                    return;
                }
                break;
            case 34:
                // A success reply shorter than 48 bytes also takes the break and is reported with
                // result 0 and no bundle.
                if (result == 0 && data.length >= 48) {
                    bundle = new Bundle();

                    try {
                        bundle.putInt("com.intelligoo.sdk.SIM_MODEL_STATUS", data[3] & 255);
                        bundle.putInt("com.intelligoo.sdk.SIM_CARD_STATUS", 0xff & data[4]);
                        // Fixed ASCII fields: a 15-byte serial (5 to 19), a 20-byte ICCID (20 to
                        // 39), then two 4-byte ids (40 to 43 and 44 to 47) formatted by
                        // FrameCodec.formatId.
                        byte[] field = new byte[15];
                        System.arraycopy(data, 5, field, 0, 15);
                        bundle.putString("com.intelligoo.sdk.SIM_MODEL_SN", new String(field, "ASCII"));
                        field = new byte[20];
                        System.arraycopy(data, 20, field, 0, 20);
                        bundle.putString("com.intelligoo.sdk.SIM_ICCID", new String(field, "ASCII"));
                        field = new byte[4];
                        System.arraycopy(data, 40, field, 0, 4);
                        bundle.putString("com.intelligoo.sdk.SIM_LAC_ID", FrameCodec.formatId(field, 4, ""));
                        field = new byte[4];
                        System.arraycopy(data, 44, field, 0, 4);
                        bundle.putString("com.intelligoo.sdk.SIM_COMMUNITY_ID", FrameCodec.formatId(field, 4, ""));
                        // From 68 bytes on, a name of up to 20 bytes follows at byte 48, with its
                        // length taken from FrameCodec.readLength.
                        if (data.length >= 68) {
                            int nameLength = FrameCodec.readLength(48, data, 20);
                            field = new byte[nameLength];
                            System.arraycopy(data, 48, field, 0, nameLength);
                            bundle.putString("com.intelligoo.sdk.SIM_MODLE_NAME", new String(field, "ASCII"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Any exception while decoding is printed and swallowed, so the bundle is
                    // reported with only the fields added before the failure.
                    BleController.notifyResult(0, bundle);
                    return;
                }
                break;
            // This reply ends here without any callback.
            case 35:
                FragmentActivity fragmentManager = BleController.fragmentManager;
                return;
            case 38:
                if (result == 0) {
                    if (data.length < 7) {
                        pendingConfig = null;
                        BleController.notifyResult(9, null);
                        return;
                    }
                    // NB settings in bytes 3 to 6 are added to the parked config bundle if one is
                    // waiting. This is the last step of the chain, so the bundle is always
                    // reported and pendingConfig is cleared.
                    bundle = pendingConfig;
                    if (bundle == null) {
                        bundle = new Bundle();
                    }

                    bundle.putInt("com.intelligoo.sdk.NB_CC", data[3] & 255);
                    bundle.putInt("com.intelligoo.sdk.NB_HBI", data[4] & 255);
                    bundle.putInt("com.intelligoo.sdk.NB_SF", data[5] & 255);
                    bundle.putInt("com.intelligoo.sdk.NB_SDI", data[6] & 255);
                    BleController.notifyResult(0, bundle);
                    pendingConfig = null;
                } else {
                    bundle = pendingConfig;
                    if (bundle != null) {
                        BleController.notifyResult(0, bundle);
                    } else {
                        BleController.notifyResult(result, null);
                    }

                    pendingConfig = null;
                }

                return;
            // Door status in byte 3. It needs at least 4 bytes; non-zero results go to the shared
            // report.
            case 49:
                if (result == 0) {
                    if (data.length < 4) {
                        BleController.notifyResult(9, null);
                        return;
                    }
                    bundle = new Bundle();
                    bundle.putInt("com.intelligoo.sdk.DOOR_STATUS", data[3] & 255);
                    BleController.notifyResult(0, bundle);
                    return;
                }
                break;
            case 51:
                // Only result 56 has its own handling: the state is reset and task 1 is posted.
                // Every other result is reported after the switch.
                if (result == 56) {
                    BleController.resetState();
                    BleController.uiHandler.post(new MaintenanceRunnable(1));
                    return;
                }
                break;
            // Same paging checks and error codes as case 18, but the last page reports the id list
            // in a bundle instead of posting tasks.
            case 52:
                if (result == 0) {
                    if (data.length >= 10) {
                        int available = data.length - 2;
                        int frameLength = data[5] & 255;
                        if (available >= frameLength) {
                            int tag = data[3] & 255;
                            if (tag == 17 && (data[4] & 255) == 136) {
                                int payloadLength = frameLength - 8;
                                if (payloadLength > 0 && payloadLength % 4 == 0) {
                                    ArrayList<String> ids = new ArrayList<>();

                                    for (int i = 0; i < payloadLength / 4; ++i) {
                                        long id = 0L;

                                        for (int j = 0; j < 4; ++j) {
                                            // Here the ids are big-endian, read from 4i+10 upward:
                                            // bytes 00 00 00 01 give "0000000001".
                                            id = (id << 8) + (long) (data[i * 4 + 10 + j] & 255);
                                        }

                                        ids.add(String.format("%010d", id));
                                    }

                                    for (int i = 0; i < ids.size(); ++i) {
                                        BleController.fingerprints.add(ids.get(i));
                                    }

                                    byte[] totalBytes = new byte[2];
                                    byte[] currentBytes = new byte[2];
                                    System.arraycopy(data, 6, totalBytes, 0, 2);
                                    System.arraycopy(data, 8, currentBytes, 0, 2);
                                    // The completed list is handed over as a clone, so later
                                    // changes to BleController.fingerprints do not change the
                                    // reported bundle.
                                    if (readUInt16(totalBytes) == readUInt16(currentBytes)) {
                                        bundle = new Bundle();
                                        bundle.putStringArrayList("com.intelligoo.sdk.ConstantsUtils.FINGERPRINTIDS", (ArrayList) BleController.fingerprints.clone());
                                        BleController.notifyResult(0, bundle);
                                        return;
                                    }
                                    // Pages that are not the last request the next page with
                                    // command 50.
                                    BleController.resetState();
                                    BleController.sendCommand(FrameCodec.buildCommand(50));
                                    return;
                                }
                                BleController.notifyResult(15, null);
                                return;
                            }
                            if (tag == 49 && (data[4] & 255) == 153) {
                                BleController.notifyResult(14, null);
                                return;
                            }
                            return;
                        }
                    }
                    BleController.notifyResult(9, null);
                    return;
                }
                break;
            case 53:
                if (result == 0) {
                    Bundle apnInfo = new Bundle();
                    // A reply of 99 bytes or more holds three 32-byte ASCII fields: APN name (3 to
                    // 34), user (35 to 66) and password (67 to 98). A field whose first byte is 0
                    // becomes an empty string.
                    if (data.length >= 99) {
                        try {
                            String apnName;
                            if ((data[3] & 255) != 0) {
                                int length = FrameCodec.readLength(3, data, 32);
                                byte[] field = new byte[length];
                                System.arraycopy(data, 3, field, 0, length);
                                apnName = new String(field, "ASCII");
                            } else {
                                apnName = "";
                            }

                            String apnUsername;
                            if ((data[35] & 255) != 0) {
                                int length = FrameCodec.readLength(35, data, 32);
                                byte[] field = new byte[length];
                                System.arraycopy(data, 35, field, 0, length);
                                apnUsername = new String(field, "ASCII");
                            } else {
                                apnUsername = "";
                            }

                            String apnPassword = "";
                            if ((0xff & data[67]) != 0) {
                                int length = FrameCodec.readLength(67, data, 32);
                                byte[] field = new byte[length];
                                System.arraycopy(data, 67, field, 0, length);
                                apnPassword = new String(field, "ASCII");
                            }

                            apnInfo.putString("com.intelligoo.sdk.APN_NAME", apnName);
                            apnInfo.putString("com.intelligoo.sdk.APN_USERNAME", apnUsername);
                            apnInfo.putString("com.intelligoo.sdk.APN_PWD", apnPassword);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A shorter success reply, or one whose decoding throws, still reports result
                    // 0 with a bundle that lacks some or all of the APN fields.
                    BleController.notifyResult(result, apnInfo);
                    return;
                }

                BleController.notifyResult(result, null);
                return;
            case 54:
                // Result 62 starts another round: the state is reset and message 2 is queued one
                // second later.
                if (result == 62) {
                    BleController.resetState();
                    handler.sendEmptyMessageDelayed(2, 1000L);
                    return;
                }

                // Any other result cancels a queued message 2 so no further round starts, then
                // reports that result.
                handler.removeMessages(2);
                BleController.notifyResult(result, null);
                return;
            // Commands not listed above are reported as error 54.
            default:
                BleController.notifyResult(54, null);
                return;
        }

        // Reached by the cases that break: it reports the device's result with no bundle,
        // including a short success reply for command 34 and result 0 for command 51.
        BleController.notifyResult(result, null);
    }
}
