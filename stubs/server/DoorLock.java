// Stand-in for a DoorMaster BLE door lock (a device), played over Robolectric's Bluetooth shadows:
// it advertises its serial as its name to the scans running, serves the lock service (notify
// characteristic 878b, write 878c) on each GATT connection the app makes to its address, answers
// the open command for its serial with a challenge, opens for the answer its key gives and refuses
// any other, and answers the configuration and battery level reads. DoorLock.install(serial, mac, key) before use.
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import java.util.Arrays;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class DoorLock {
    final String serial;
    final byte[] key;
    final BluetoothDevice device;
    final Handler handler = new Handler(Looper.getMainLooper());
    byte[] challenge;
    /** How often the door was opened, and how many answers it refused. */
    public int opened, refused;
    /** The battery level it reports (percent). */
    public int battery = 87;

    public static DoorLock install(String serial, String mac, String key) {
        DoorLock lock = new DoorLock(serial, mac, key);
        shadowOf(lock.device).setName(serial);
        shadowOf(lock.device).setGattConnectionInterceptor(lock::connected);
        return lock;
    }

    DoorLock(String serial, String mac, String key) {
        this.serial = serial;
        this.key = hex(key);
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /** Answers the scans running now with this lock's advertisement. */
    public void advertise() {
        for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(1, new ScanResult(device, null, -60, 0));
        }
    }

    void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt radio = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0886b765-9f76-6472-96ef-ab19c539878a"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("0000878b-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000878c-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        radio.addDiscoverableService(service);
        radio.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = radio.getGattCallback();
        // The app's callback hears the radio as before; the lock hears what the app writes.
        radio.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                byte[] frame = c.getValue();
                handler.post(() -> {
                    byte[] reply = answer(Arrays.copyOfRange(frame, 2, 2 + (frame[1] & 0xFF)));
                    // A notification of the lock's characteristic, as the Bluetooth stack hands it on.
                    notify.setValue(frame(reply));
                    app.onCharacteristicChanged(g, notify, notify.getValue());
                });
            }
        });
        handler.post(() -> radio.notifyConnection(device.getAddress()));
    }

    /** The reply body to a command body (type, command, data). */
    byte[] answer(byte[] body) {
        if (body[0] == 3 && body[1] == 1) {
            if (!Arrays.equals(Arrays.copyOfRange(body, 2, body.length), hex(serial))) return new byte[]{3, 1, 1};
            challenge = new byte[12];
            new java.util.Random().nextBytes(challenge);
            byte[] reply = new byte[15];
            reply[0] = 3;
            reply[1] = 1;
            System.arraycopy(challenge, 0, reply, 3, 12);
            return reply;
        }
        if (body[0] == 3 && body[1] == 2) {
            // The answer's 4 bytes before its last 3: the challenge mixed with the key, enciphered.
            boolean right = challenge != null && Arrays.equals(Arrays.copyOfRange(body, body.length - 7, body.length - 3), expected());
            if (right) opened++;
            else refused++;
            return new byte[]{3, 2, (byte) (right ? 0 : 6)};
        }
        // The battery level (type 2, command 20).
        if (body[1] == 20) return new byte[]{2, 20, 0, (byte) battery};
        // The configuration (type 2, command 6): wiegand, open delay, cards, version, control, capacity, phones,
        // and at 68 its functions (32: the battery level can be read).
        byte[] config = Arrays.copyOf(new byte[]{2, 6, 0, 26, 3, 0, 0, 1, 0, 0, 100, 0, 0}, 75);
        config[68] = 32;
        return config;
    }

    byte[] expected() {
        byte[] words = new byte[16];
        for (int i = 0; i < 16; i++) words[i] = key[15 - i];
        for (int i = 0; i < 16; i += 4) {
            byte[] w = Arrays.copyOfRange(words, i, i + 4);
            for (int j = 0; j < 4; j++) words[i + j] = w[3 - j];
        }
        byte[] block = new byte[16];
        for (int i = 0; i < 12; i++) block[i] = (byte) (challenge[i] ^ words[i]);
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
            return Arrays.copyOfRange(aes.doFinal(block), 8, 12);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A frame: header, body length, body, CRC-16 (CCITT) of what comes before it. */
    static byte[] frame(byte[] body) {
        byte[] frame = new byte[body.length + 4];
        frame[0] = (byte) 0xAB;
        frame[1] = (byte) body.length;
        System.arraycopy(body, 0, frame, 2, body.length);
        int crc = 0xFFFF;
        for (int i = 0; i < body.length + 2; i++) {
            crc ^= (frame[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        frame[body.length + 2] = (byte) (crc >> 8);
        frame[body.length + 3] = (byte) crc;
        return frame;
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
