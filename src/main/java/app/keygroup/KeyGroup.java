package app.keygroup;

/** A VIANS lock group found in a scan: the MAC addresses it holds and its priority (signal order). */
public final class KeyGroup {
    public final String macAddresses;
    public final int priority;

    public KeyGroup(String macAddresses, int priority) {
        this.macAddresses = macAddresses;
        this.priority = priority;
    }
}
