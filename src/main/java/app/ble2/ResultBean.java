package app.ble2;

/**
 * A lock's answer frame as MixedTaskHandler.parseResultData reads it: its payload once the
 * check sum matched, else an empty array (null when the frame was too short).
 */
public final class ResultBean {
    public final int code;
    public final boolean success;
    public byte[] data;

    public ResultBean(int code, boolean success) {
        this.code = code;
        this.success = success;
    }
}
