/*
 * Turns broadcast GATT events into lock-protocol steps, reading and writing shared static state on
 * the controller, the protocol and the frame codec. After service discovery it picks the notify
 * and write characteristics, then either starts RSSI sampling in state 17 or enables
 * notifications. When the descriptor write succeeds, it sends the command for the current
 * controller state. Incoming packets are rebuilt into one frame in the codec's receive buffer, and
 * the frame's first byte selects a handler that sends a next command or reports a result code with
 * an optional Bundle. Write-success events feed the pending send buffer out in 20-byte slices.
 */
package app.ble3;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lockis.sdk.bluetooth.BluetoothLeService;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class GattEventReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent data) {
        final String action = data.getAction();
        // A connect event returns at once, and protocol work starts at service discovery below.
        if (action.equalsIgnoreCase("com.intelligoo.doormaster.ACTION_GATT_CONNECTED")) {
            return;
        }
        // A disconnect reports no result and changes no state here.
        if (action.equalsIgnoreCase("com.intelligoo.doormaster.ACTION_GATT_DISCONNECTED")) {
            final FragmentActivity fragmentManager = BleController.fragmentManager;
            return;
        }
        if (action.equalsIgnoreCase("com.intelligoo.doormaster.ACTION_SERVICE_DISCOVERED")) {
            // The services come from BluetoothLeService's static GATT field. When that field is
            // null the list stays null, the search is skipped, and the check below ends in code 49
            // unless both characteristics were already set.
            List<BluetoothGattService> gattServices = null;
            BleController.bleService.getClass();
            BluetoothGatt gattStatic = BluetoothLeService.f;
            if (gattStatic != null) {
                gattServices = gattStatic.getServices();
            }
            if (gattServices != null) {
                for (final BluetoothGattService btGattService : gattServices) {
                    btGattService.getUuid().toString();
                    // Only the service with this UUID is searched; characteristics of any other
                    // service are ignored.
                    if (btGattService.getUuid().toString().equalsIgnoreCase("0886b765-9f76-6472-96ef-ab19c539878a")) {
                        final List<BluetoothGattCharacteristic> characteristics = btGattService.getCharacteristics();
                        for (final BluetoothGattCharacteristic e : characteristics) {
                            e.getUuid().toString();
                            // The notify UUID found sets charType, which later decides the header
                            // byte a first packet must carry: type 0 needs -85 (0xAB) and type 1
                            // needs -83 (0xAD).
                            if (e.getUuid().toString().equalsIgnoreCase("0000878b-0000-1000-8000-00805f9b34fb")) {
                                BleController.charType = 0;
                                BleController.notifyChar = e;
                            } else if (e.getUuid().toString().equalsIgnoreCase("0000855b-0000-1000-8000-00805f9b34fb")) {
                                BleController.charType = 1;
                                BleController.notifyChar = e;
                            }
                            // Any characteristic matching one of the two write UUIDs becomes
                            // writeChar. If several notify or write matches exist, the last one in
                            // iteration order wins for each field.
                            if (!e.getUuid().toString().equalsIgnoreCase("0000878c-0000-1000-8000-00805f9b34fb") && !e.getUuid().toString().equalsIgnoreCase("0000855c-0000-1000-8000-00805f9b34fb")) {
                                continue;
                            }
                            BleController.writeChar = e;
                        }
                    }
                }
            }

            // Both characteristics are required; if either is null, code 49 is reported and
            // nothing is written to the device.
            if (BleController.writeChar != null && BleController.notifyChar != null) {
                BleController.writeChar.getUuid().toString();
                BleController.notifyChar.getUuid().toString();
                // In state 17 the link is only used for signal strength: one RSSI read starts the
                // sampling loop handled under the RSSI action. If either static field of
                // BluetoothLeService is null, no read is issued.
                if (BleController.state == 17) {
                    BleController.bleService.getClass();
                    gattStatic = BluetoothLeService.f;
                    if (gattStatic != null && BluetoothLeService.e != null) {
                        gattStatic.readRemoteRssi();
                    }
                } else {
                    BleController.bleService.getClass();
                    if (BluetoothLeService.e != null && BluetoothLeService.f != null) {
                        BleController.notifyChar.getUuid().toString();
                        // Notifications are enabled locally first and then written to the client
                        // configuration descriptor (0x2902). The descriptor-write-success action
                        // at the end of this method then sends the state command.
                        BluetoothLeService.f.setCharacteristicNotification(BleController.notifyChar, true);
                        final BluetoothGattDescriptor descriptor = BleController.notifyChar.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        if (descriptor != null) {
                            // Property bits 0x10 and 0x20 are PROPERTY_NOTIFY and
                            // PROPERTY_INDICATE. Notify wins when both are set. With neither set,
                            // the descriptor is written with whatever value it already holds.
                            if ((BleController.notifyChar.getProperties() & 0x10) != 0x0) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            } else if ((BleController.notifyChar.getProperties() & 0x20) != 0x0) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            }
                            BluetoothLeService.f.writeDescriptor(descriptor);
                        }
                    }
                }
            } else {
                BleController.notifyResult(49, null);
            }

            return;
        }
        if (action.equalsIgnoreCase("com.intelligoo.doormaster.ACTION_DATA_CALLBACK")) {
            // The packet arrives as a byte-array extra; a null extra reports code 51 and leaves
            // the receive state untouched.
            byte[] receiveData = data.getByteArrayExtra("com.intelligoo.doormaster.EXTRA_DATA");
            final FragmentActivity fragmentManager = BleController.fragmentManager;
            final int status = DeviceProtocol.status;

            byte[] bytes_response = null;
            if (receiveData == null) {
                BleController.notifyResult(51, null);
            } else {
                FrameCodec.logBytes(receiveData);
                // receiveState 1 means a frame is partly received. At 0, the next packet must open
                // a new frame.
                if (FrameCodec.receiveState != 0) {
                    // Continuation packet of a frame already being received
                    if (FrameCodec.receiveState == 1 && (FrameCodec.receiveIndex < 0 || receiveData.length > FrameCodec.receiveBuffer.length - FrameCodec.receiveIndex)) {
                        FrameCodec.receiveIndex = 0;
                        FrameCodec.receiveRemaining = 0;
                        FrameCodec.receiveState = 0;
                    } else if (FrameCodec.receiveState == 1) {
                        // The packet is appended and counted down, and once the remaining count
                        // reaches zero or less, the buffer prefix goes to assemble. For example,
                        // length byte 30 expects 34 bytes: a 20-byte first packet leaves 14, and a
                        // 14-byte second packet brings it to 0.
                        System.arraycopy(receiveData, 0, FrameCodec.receiveBuffer, FrameCodec.receiveIndex, receiveData.length);
                        FrameCodec.receiveIndex += receiveData.length;
                        FrameCodec.receiveRemaining -= receiveData.length;
                        if (FrameCodec.receiveRemaining <= 0) {
                            bytes_response = FrameCodec.assemble(FrameCodec.receiveIndex, FrameCodec.receiveBuffer);
                            FrameCodec.receiveIndex = 0;
                            FrameCodec.receiveState = 0;
                            String.format(Locale.getDefault(), "received_content_length %d", receiveData.length);
                        }
                    }
                } else {
                    // First packet: header byte must match the characteristic type
                    if (receiveData.length >= 2 && receiveData.length <= FrameCodec.receiveBuffer.length
                            && (BleController.charType != 0 || receiveData[0] == -85) && (BleController.charType != 1 || receiveData[0] == -83)) {
                        // The check above needs at least 2 bytes, so the length byte at index 1
                        // exists, and a packet no longer than the buffer; a packet that fails it,
                        // including a wrong header byte, is dropped silently. The expected total
                        // is that length byte plus 4. With byte 1 = 16, a single 20-byte packet
                        // completes the frame at once, while a 10-byte packet leaves 10 and
                        // switches to state 1.
                        FrameCodec.receiveIndex = 0;
                        System.arraycopy(receiveData, 0, FrameCodec.receiveBuffer, 0, receiveData.length);
                        FrameCodec.receiveIndex += receiveData.length;
                        FrameCodec.receiveRemaining = (FrameCodec.receiveBuffer[1] & 0xFF) + 4;
                        String.format(Locale.getDefault(), "length_to_receive %d", FrameCodec.receiveRemaining);
                        FrameCodec.receiveRemaining -= receiveData.length;
                        String.format(Locale.getDefault(), "length_to_receive %d", FrameCodec.receiveRemaining);
                        if (FrameCodec.receiveRemaining > 0) {
                            FrameCodec.receiveState = 1;
                        } else {
                            bytes_response = FrameCodec.assemble(FrameCodec.receiveIndex, FrameCodec.receiveBuffer);
                            String.format(Locale.getDefault(), "received_content_length %d", FrameCodec.receiveIndex);
                            FrameCodec.receiveIndex = 0;
                            FrameCodec.receiveState = 0;
                        }
                    }
                }

                FrameCodec.logBytes(bytes_response);

                // Until a frame is complete, or if assemble yields nothing, the event ends here
                // with no result reported.
                if (bytes_response == null || bytes_response.length == 0) {
                    return;
                }

                // Byte 0 selects the command family. Families 1, 3 and 4 read byte 1 as the
                // sub-command and byte 2 as a status, where 0 continues the exchange and any other
                // value is reported as the result code.
                final byte b = bytes_response[0];
                // Those families index bytes 1 and 2, so frames shorter than 3 bytes report code
                // 50 before any indexing.
                if ((b == (byte) 4 || b == (byte) 3 || b == (byte) 1) && bytes_response.length < 3) {
                    BleController.notifyResult(50, null);
                    return;
                }
                if (b == (byte) 4) {
                    final byte b2 = bytes_response[1];
                    final byte b3 = bytes_response[2];
                    // Sub-commands 1 and 3 with status 0 also read the counters at bytes 3 and 4,
                    // so they need at least 5 bytes.
                    if (b3 == 0 && (b2 == 1 || b2 == 3) && bytes_response.length < 5) {
                        BleController.notifyResult(50, null);
                        return;
                    }
                    // Family 4: sub-command 2 only reports its status, sub-commands 1 and 3 may
                    // ask for more, and any other sub-command reports 55.
                    if (b2 != 1) {
                        if (b2 != 2) {
                            if (b2 != 3) {
                                BleController.notifyResult(55, null);
                            } else if (b3 == 0) {
                                // Java bytes compare as signed values, so counters of 0x80 and
                                // above count as negative. With byte 3 = 5 and byte 4 = 2 the
                                // request is sent again, while equal counters report success 0.
                                if (bytes_response[3] > bytes_response[4]) {
                                    final byte[] key = FrameCodec.toReversedBytes(FrameCodec.normalizeKey(BleController.device.eKey));
                                    // More packets are pending: sub-command 3 goes out again with
                                    // the key's auth code.
                                    BleController.send(DeviceProtocol.nextSendChunk(FrameCodec.wrapCommand(4, DeviceProtocol.buildAuthCode(key), 3)));
                                } else {
                                    String.format(Locale.CHINA, "res:%d", b3);
                                    BleController.notifyResult(0, null);
                                }
                            } else {
                                String.format(Locale.CHINA, "res:%d", b3);
                                BleController.notifyResult(b3, null);
                            }
                        } else if (b3 == 0) {
                            BleController.notifyResult(0, null);
                        } else {
                            String.format(Locale.CHINA, "res:%d", b3);
                            BleController.notifyResult(b3, null);
                        }
                    } else if (b3 == 0) {
                        // Sub-command 1 carries log data after a 5-byte header, with the same
                        // counter comparison as sub-command 3.
                        final byte b8 = bytes_response[3];
                        final byte b9 = bytes_response[4];
                        final StringBuffer logBuffer = DeviceProtocol.logBuffer;
                        if (b8 > b9) {
                            // While more pages remain, the whole payload after byte 5 is appended
                            // as hex; a 25-byte frame adds 20 bytes.
                            final byte[] bytes2 = new byte[bytes_response.length - 5];
                            System.arraycopy(bytes_response, 5, bytes2, 0, bytes_response.length - 5);
                            logBuffer.append(FrameCodec.bytesToHex(bytes_response.length - 5, bytes2));
                            final byte[] key = FrameCodec.toReversedBytes(FrameCodec.normalizeKey(BleController.device.eKey));
                            // Unlike the sub-command 3 path, the send index is set back to 0
                            // before the next request is chunked.
                            DeviceProtocol.sendBufferIndex = 0;
                            // The next log page is asked for with sub-command 1 and the key's auth
                            // code.
                            BleController.send(DeviceProtocol.nextSendChunk(FrameCodec.wrapCommand(4, DeviceProtocol.buildAuthCode(key), 1)));
                        } else {
                            // On the last page only whole 4-byte groups are appended. A 15-byte
                            // frame has 10 payload bytes, so (15 - 5) / 4 gives two groups and the
                            // final 2 bytes are dropped.
                            final byte[] array2 = new byte[4];
                            for (int n = 0; n < (bytes_response.length - 5) / 4; ++n) {
                                System.arraycopy(bytes_response, n * 4 + 5, array2, 0, 4);
                                logBuffer.append(FrameCodec.bytesToHex(4, array2));
                            }
                            // The collected log goes to the listener as hex before the buffer is
                            // emptied.
                            final Bundle logs = new Bundle();
                            logs.putString("com.intelligoo.sdk.ConstantsUtils.LOG_DATA", logBuffer.toString());
                            logBuffer.delete(0, logBuffer.length());
                            BleController.notifyResult(0, logs);
                        }
                    } else {
                        // A non-zero status is reported as is, and the log buffer keeps what it
                        // has collected.
                        BleController.notifyResult(b3, null);
                    }
                } else if (b == (byte) 3) {
                    final byte b12 = bytes_response[1];
                    final byte b13 = bytes_response[2];
                    // b14 marks a follow-up. In state 44, with byte 3 equal to 0x10, a successful
                    // sub-command 2 or 3 sends command 32 instead of reporting.
                    final boolean b14 = BleController.state == 44 && bytes_response.length >= 4 && (bytes_response[3] & 0xFF) == 0x10;
                    int b15;
                    // Byte 4, when present, is read unsigned as the door status. A missing byte or
                    // a 0 leaves the key out of the Bundle.
                    if (bytes_response.length >= 5) {
                        b15 = bytes_response[4] & 0xFF;
                    } else {
                        b15 = 0;
                    }
                    if (b12 == 1) {
                        if (b13 == 0) {
                            // Sub-command 1 success: the frame from byte 2 onward is kept, status
                            // included, and an ID plus a 4-byte code derived from bytes 3 to 14 go
                            // back as sub-command 2.
                            final byte[] bytes3 = new byte[bytes_response.length - 2];
                            System.arraycopy(bytes_response, 2, bytes3, 0, bytes_response.length - 2);
                            DeviceInfo deviceInfo = BleController.device;
                            byte[] dataExtra = null;
                            byte[] array3 = null;
                            // With no eKey, dataExtra stays null and sub-command 2 is wrapped with
                            // a null payload.
                            if (deviceInfo.eKey != null) {
                                // eKey must hold at least 54 characters or substring throws.
                                // Characters 32 to 42 and 43 to 53 are taken as shortId and
                                // longId.
                                final String shortId = deviceInfo.eKey.substring(32, 43);
                                final String longId = deviceInfo.eKey.substring(43, 54);
                                // extractType must yield a decimal string or parseInt throws; type
                                // 2 selects longId in the branches below.
                                final int keyType = Integer.parseInt(FrameCodec.extractType(deviceInfo.eKey));
                                int b16;
                                // The device type chooses how the ID bytes array3 are built. Types
                                // 1, 9, 14, 17, 18 and 20 take the final else branch, type 3 uses
                                // the prefix text, types 27 to 31 build an 8-byte ID, and all
                                // others hex-encode shortId or longId.
                                if (deviceInfo.devType != 1 && (b16 = deviceInfo.devType) != 9 && b16 != 14 && deviceInfo.devType != 17 && deviceInfo.devType != 18 && deviceInfo.devType != 20) {
                                    if (deviceInfo.devType == 3) {
                                        String stripPrefix = FrameCodec.stripPrefix(deviceInfo.eKey);
                                        if (stripPrefix != null && stripPrefix.length() != 0) {
                                            try {
                                                // A non-zero numeric prefix is kept and a zero value
                                                // is replaced by shortId; the result is encoded as
                                                // ASCII. A null or empty prefix uses the hex bytes
                                                // of shortId instead.
                                                stripPrefix = Long.parseLong(stripPrefix) != 0L ? stripPrefix : shortId;
                                            } catch (Exception ex) {
                                                // Not numeric: the prefix is used as it is.
                                            }
                                            array3 = FrameCodec.encodeAscii(stripPrefix);
                                        } else {
                                            array3 = FrameCodec.hexToBytes(shortId);
                                        }
                                    } else if (deviceInfo.devType != 27 && deviceInfo.devType != 28 && deviceInfo.devType != 29 && deviceInfo.devType != 30 && deviceInfo.devType != 31) {
                                        array3 = FrameCodec.encodeHex(keyType == 2 ? longId : shortId);
                                    } else {
                                        final byte[] hexId = FrameCodec.encodeHex(keyType == 2 ? longId : shortId);
                                        final String extraInfo = deviceInfo.extraInfo;
                                        // For types 27 to 31, the 8 bytes are bytes 1 to 3 of the
                                        // decoded extraInfo followed by the first 5 ID bytes. A
                                        // null extraInfo is replaced by ten zero digits, and null
                                        // decodings by zeroed arrays of 4 and 5 bytes.
                                        final byte[] extraBytes = FrameCodec.hexToBytes(extraInfo == null ? "0000000000" : extraInfo);
                                        final byte[] array4 = extraBytes == null ? new byte[4] : extraBytes;
                                        final byte[] idBytes = hexId == null ? new byte[5] : hexId;
                                        array3 = new byte[8];
                                        System.arraycopy(array4, 1, array3, 0, 3);
                                        System.arraycopy(idBytes, 0, array3, 3, 5);
                                    }
                                } else {
                                    String stripPrefix2 = FrameCodec.stripPrefix(deviceInfo.eKey);
                                    // Here stripPrefix must not return null, since length() is
                                    // called on it. A 16-character result keeps its last 10
                                    // characters, ten zero digits are swapped for extraInfo when
                                    // it is set, and the string is then decoded as hex.
                                    if (stripPrefix2.length() == 16) {
                                        stripPrefix2 = stripPrefix2.substring(6);
                                    }
                                    if ("0000000000".equals(stripPrefix2) && deviceInfo.extraInfo != null) {
                                        stripPrefix2 = deviceInfo.extraInfo;
                                    }
                                    array3 = FrameCodec.hexToBytes(stripPrefix2);
                                }
                                if (array3 != null) {
                                    FrameCodec.logHex(array3, array3.length, " ");
                                }
                                final String normalizeKey = FrameCodec.normalizeKey(deviceInfo.eKey);
                                final byte[] mix = FrameCodec.hexToBytes("0000000000");
                                // bytes3 needs at least 13 bytes because 12 are copied from index
                                // 1. Without them, or without a non-empty normalized key and ID
                                // bytes, dataExtra stays null.
                                if (bytes3.length > 12 && normalizeKey != null && normalizeKey.length() > 0 && array3 != null && array3.length > 0) {
                                    dataExtra = new byte[4];
                                    final byte[] array5 = new byte[12];
                                    final byte[] reversedBytes2 = FrameCodec.toReversedBytes(normalizeKey);
                                    final int n2 = reversedBytes2.length / 4;
                                    // Reverse the byte order inside every 4-byte word
                                    for (int i = 0; i < n2; ++i) {
                                        // j takes the values 0 and 1, swapping positions 0 and 3,
                                        // then 1 and 2, of each word, so bytes A B C D become D C
                                        // B A. Trailing bytes beyond a whole word are left as they
                                        // are.
                                        for (int j = 0; j < 2; ++j) {
                                            final byte b17 = reversedBytes2[j + i * 4];
                                            reversedBytes2[j + i * 4] = reversedBytes2[i * 4 + (4 - j) - 1];
                                            reversedBytes2[i * 4 + (4 - j) - 1] = b17;
                                        }
                                    }
                                    System.arraycopy(bytes3, 1, array5, 0, 12);
                                    FrameCodec.logBytes(array5);
                                    // The 12 response bytes are mixed with the word-swapped key
                                    // and run through cipher with the expanded FrameCodec.key.
                                    // Output bytes 8 to 11 become the 4-byte code.
                                    System.arraycopy(FrameCodec.cipher(FrameCodec.mix(array5, reversedBytes2), FrameCodec.expandKey(FrameCodec.key)), 8, dataExtra, 0, 4);
                                    FrameCodec.logBytes(array3);
                                    // The payload is the ID bytes, then the 4-byte code, then
                                    // bytes 1 to 3 of the hex-decoded ten zero digits, hence 7
                                    // extra bytes. If that decoding gives null, the last 3 bytes
                                    // keep their allocated zeros.
                                    final byte[] tempBytes = new byte[array3.length + 7];
                                    System.arraycopy(array3, 0, tempBytes, 0, array3.length);
                                    System.arraycopy(dataExtra, 0, tempBytes, array3.length, 4);
                                    if (mix != null) {
                                        System.arraycopy(mix, 1, tempBytes, array3.length + 4, 3);
                                    }
                                    dataExtra = tempBytes;
                                }
                            }
                            // Any remainder left in DeviceProtocol.sendBuffer is sent later by the
                            // write-success branch, one slice per event.
                            BleController.send(DeviceProtocol.nextSendChunk(FrameCodec.wrapCommand(3, dataExtra, 2)));
                        } else {
                            BleController.notifyResult(b13, null);
                        }
                    } else if (b12 == 2 || b12 == 3) {
                        if (b13 == 0) {
                            final Bundle userInfo = new Bundle();
                            if (b15 != 0) {
                                userInfo.putInt("com.intelligoo.sdk.DOOR_STATUS", b15);
                            }
                            if (b14) {
                                final byte[] buildCommand = FrameCodec.buildCommand(32);
                                if (buildCommand != null) {
                                    BleController.send(buildCommand);
                                    return;
                                }
                            }
                            // Without the follow-up, or if command 32 builds as null, success is
                            // reported with the door-status Bundle, which may be empty.
                            BleController.notifyResult(0, userInfo);
                        } else {
                            BleController.notifyResult(b13, null);
                        }
                    }
                } else if (b == (byte) 2) {
                    // Family 2 is handled entirely by DeviceProtocol.handleResponse, which
                    // receives the whole frame.
                    DeviceProtocol.handleResponse(bytes_response);
                } else if (b == (byte) -2) {
                    // Frames that start with 0xFE or 0xFD map straight to the fixed codes -115 and
                    // -116.
                    BleController.notifyResult(-115, null);
                } else if (b == (byte) -3) {
                    BleController.notifyResult(-116, null);
                } else if (b == (byte) 1) {
                    // Family 1: sub-commands 1 and 3 report their status, sub-command 2 returns
                    // device details, and any other sub-command reports nothing at all.
                    final int n4 = bytes_response[1];
                    final int n6 = bytes_response[2];
                    switch (n4) {
                        default:
                            break;
                        case 2: {
                            if (n6 != 0) {
                                BleController.notifyResult(n6, null);
                                break;
                            }
                            // Sub-command 2 reads up to index 24, so frames under 25 bytes report
                            // code 50.
                            if (bytes_response.length < 25) {
                                String.format(Locale.CHINA, "data.length %d", bytes_response.length);
                                BleController.notifyResult(50, null);
                                break;
                            }
                            // Byte 3 is stored as maxRetries and also reported as the privilege.
                            // Bytes 4 to 19 form the 16-byte device key, byte 20 the device type,
                            // and byte 24 the support flags.
                            DeviceProtocol.maxRetries = bytes_response[3];
                            final byte[] array6 = new byte[16];
                            System.arraycopy(bytes_response, 4, array6, 0, 16);
                            final byte b19 = bytes_response[20];
                            // Admin password: 3 big-endian bytes
                            int n5 = 0;
                            for (int k = 0; k < 3; ++k) {
                                final int part = bytes_response[k + 21] & 0xFF;
                                // For example, bytes 0x01 0x02 0x03 build 0x010000, then 0x010200,
                                // then 0x010203. The addition binds before the mask, and the mask
                                // keeps 24 bits.
                                n5 = 0xFFFFFF & (part << (2 - k) * 8) + n5;
                                String.format(Locale.CHINA, "admin_pwd:%06x,tmp:%06x", n5, part);
                            }
                            final int n8 = bytes_response[24];
                            String.format(Locale.CHINA, "admin_pwd:%06x", n5);
                            final Bundle managerInfo = new Bundle();
                            // The password goes into the Bundle only when byte 3 is 1.
                            if (DeviceProtocol.maxRetries == 1) {
                                managerInfo.putInt("com.intelligoo.sdk.ConstantsUtils.DEVICE_MANAGER_PWD", n5);
                            }
                            managerInfo.putInt("com.intelligoo.sdk.ConstantsUtils.DEV_TYPE", b19);
                            managerInfo.putInt("com.intelligoo.sdk.ConstantsUtils.PRIVILEGE", (int) DeviceProtocol.maxRetries);
                            managerInfo.putInt("com.intelligoo.sdk.ConstantsUtils.DEV_SUPPORT_FUN", n8);
                            managerInfo.putString("com.intelligoo.sdk.DeviceModel.DEVICE_KEY", FrameCodec.bytesToHex(16, array6));
                            BleController.notifyResult(0, managerInfo);
                            break;
                        }
                        case 1:
                        case 3:
                        {
                            if (n6 == 0) {
                                BleController.notifyResult(0, null);
                            } else {
                                BleController.notifyResult(n6, null);
                            }
                            break;
                        }
                    }
                } else {
                    // Any other family byte reports code 52.
                    BleController.notifyResult(52, null);
                }
            }
        } else if (action.equalsIgnoreCase("com.intelligoo.doormaster.ACTION_WRITE_SUCCESS_CALL_BACK")) {
            byte[] chunk;
            // Each write-success event sends the next slice of sendBuffer, at most 20 bytes from
            // sendBufferIndex. A 45-byte buffer goes out as 20, 20 and 5 bytes; the fourth event
            // finds the index at 45, clears the buffer and sends nothing.
            if (DeviceProtocol.sendBuffer == null) {
                DeviceProtocol.sendBufferIndex = 0;
                chunk = null;
            } else if (DeviceProtocol.sendBufferIndex >= DeviceProtocol.sendBuffer.length) {
                String.format(Locale.CHINA, "send_buf_index:%d send_buf.length:%d", new Object[] { DeviceProtocol.sendBufferIndex, DeviceProtocol.sendBuffer.length });
                DeviceProtocol.sendBuffer = null;
                DeviceProtocol.sendBufferIndex = 0;
                chunk = null;
            } else {
                String.format(Locale.CHINA, "send_buf_index:%d send_buf.length:%d", new Object[] { DeviceProtocol.sendBufferIndex, DeviceProtocol.sendBuffer.length });
                if (DeviceProtocol.sendBuffer.length - DeviceProtocol.sendBufferIndex >= 20) {
                    chunk = new byte[20];
                    System.arraycopy(DeviceProtocol.sendBuffer, DeviceProtocol.sendBufferIndex, chunk, 0, 20);
                    DeviceProtocol.sendBufferIndex += 20;
                } else {
                    final byte[] newChunk = new byte[DeviceProtocol.sendBuffer.length - DeviceProtocol.sendBufferIndex];
                    System.arraycopy(DeviceProtocol.sendBuffer, DeviceProtocol.sendBufferIndex, newChunk, 0, newChunk.length);
                    DeviceProtocol.sendBufferIndex += newChunk.length;
                    chunk = newChunk;
                }
            }
            // Without a write characteristic, the slice is still consumed but not sent.
            if (chunk != null && BleController.writeChar != null) {
                BleController.send(chunk);
            }
            return;
        } else if (action.equalsIgnoreCase("com.intelligoo.doormaster.ACTION_DATA_RSSI")) {
            // Each of 16 events adds its reading (-100 when the extra is absent), waits 100 ms and
            // requests another read. The 17th event does not add its own reading; it reports 3
            // minus the truncated average and zeroes both counters. Readings averaging -60 report
            // 63.
            if (BleController.rssiCount < 16) {
                BleController.rssiSum += data.getIntExtra("com.intelligoo.doormaster.EXTRA_DATA", -100);
                try {
                    // The sleep blocks the thread delivering this broadcast for 100 ms on every
                    // sample.
                    Thread.sleep(100L);
                } catch (InterruptedException e7) {
                    e7.printStackTrace();
                }
                BleController.bleService.getClass();
                final BluetoothGatt bluetoothGatt = BluetoothLeService.f;
                // If either static field of BluetoothLeService is null, no further read is
                // requested, though the count still advances.
                if (bluetoothGatt != null && BluetoothLeService.e != null) {
                    bluetoothGatt.readRemoteRssi();
                }
                BleController.rssiCount++;
            } else {
                final Bundle rssi = new Bundle();
                rssi.putInt("com.intelligoo.sdk.ConstantsUtils.SET_SHAKE_RSSI", 3 - BleController.rssiSum / 16);
                BleController.notifyResult(0, rssi);
                BleController.rssiCount = (BleController.rssiSum = 0);
            }
            return;
        } else if (action.equalsIgnoreCase("com.intelligoo.doormaster.ACTION_WRITE_DESCRIPTOR_SUCCESS_CALLBACK")) {
            // The controller state number itself is used as the command id for the first command
            // after notifications are enabled.
            BleController.send(FrameCodec.buildCommand(BleController.state));
        }
    }
}
