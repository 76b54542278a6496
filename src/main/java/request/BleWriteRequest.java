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

    public BleWriteRequest(String address, int command, int ackId) {
        this.address = address;
        this.command = command;
        this.ackId = ackId;
        this.requestId = command;
        this.name = address;
    }
}
