package request;

/**
 * One command written to a BLE door lock: the lock's address, the command and the ack id the
 * lock answers with, and the payload.
 */
public final class BleWriteRequest {
    public final String address;
    public final int command;
    public final int ackId;
    public String data;
    /** The names the VIANS observers read: the command as requestId, the lock's address as name. */
    public final int requestId;
    public final String name;
    /** The MTU asked of the lock, then the one the link negotiated (BleGattCallback.onMtuChanged). */
    public int mtu = 23;
    /** Set once every part is written: a retried connection doesn't send the command twice. */
    public boolean sent;
    public packet.PartIterator partIterator;

    public BleWriteRequest(String address, int command, int ackId) {
        this.address = address;
        this.command = command;
        this.ackId = ackId;
        this.requestId = command;
        this.name = address;
    }

    /** The frame (command, payload from the hex data, check sum's low 16 bits) in parts for the MTU. */
    public packet.PartIterator createPartIterator() {
        byte[] payload = data == null ? new byte[0] : util.HexUtil.hexToBytes(data);
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte) command;
        System.arraycopy(payload, 0, frame, 1, payload.length);
        int sum = app.crc.ComparisonOps.checksum(payload);
        frame[frame.length - 2] = (byte) (sum >> 8);
        frame[frame.length - 1] = (byte) sum;
        // ATT takes 3 bytes of the MTU and the part's header 1
        return new packet.PartIterator(frame, mtu - 4);
    }

    public void onPartWritten(byte[] part) {
        app.logging.BleLog.debug("part written " + util.HexUtil.toHex(part));
    }

    /** The lock's answer frame as MixedTaskHandler.parseResultData reads it (a ResultBean). */
    public Object parseResponse(byte[] answer) {
        return new app.groupmessage.MixedTaskHandler(15, answer).parseResultData();
    }
}
