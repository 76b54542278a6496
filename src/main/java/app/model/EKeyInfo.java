/*
 * Carries one stored eKey as a value object. The constructor fans each of its ten arguments out to
 * several alias fields, so code written against different field names sees one key. Most fields
 * are final. keyStatus/status, groupId, the room-time fields and the status-text fields stay
 * mutable, so they can drift from their source value once a caller changes one of them.
 */
package app.model;

/**
 * An eKey of a door lock (a row of the ekey table). The lock SDK's callers read its columns under
 * other names; each name holds the same value.
 */
public final class EKeyInfo {
    public final String devSn;
    public final String keyId;
    public final String devMac;
    public final String deviceName;
    public final String name;
    public final int devType;
    public final int keyType;
    public final int type;
    public final String eKey;
    public final String authKey;
    public final String pin;
    public final String room;
    public final String title;
    public final String time;
    public final String validTime;
    public int keyStatus;
    public int status;
    public final int keyModel;
    public final String devMacAddress;
    public final String authCode;
    public final int priority;
    public final int index;
    public int groupId;
    public String roomTimeStart;
    public String roomTimeEnd;
    public String statusTitle;
    public String statusDetail;

    public EKeyInfo(String devSn, String devMac, int devType, String eKey, String room, String time, int keyStatus, int keyModel, String devMacAddress, int priority) {
        this.devSn = this.keyId = devSn;
        this.devMac = this.deviceName = this.name = devMac;
        // index is copied from devType, not from a list position; for example, devType 2 gives
        // index 2 as well as keyType and type 2.
        this.devType = this.keyType = this.type = this.index = devType;
        this.eKey = this.authKey = this.pin = eKey;
        this.room = this.title = this.roomTimeStart = this.statusTitle = room;
        this.time = this.validTime = this.roomTimeEnd = this.statusDetail = time;
        this.keyStatus = this.status = keyStatus;
        this.keyModel = keyModel;
        this.devMacAddress = this.authCode = devMacAddress;
        this.priority = this.groupId = priority;
    }

    /**
     * Returns devSn, the same value as keyId, as the item's identity.
     */
    public final String getItemId() {
        return devSn;
    }
}
