// Stand-in for the VIANS door-lock SDK's connection type (see BleManager).
package app.ble;

public interface BleConnection {
    void connect();

    void disconnect();
}
