// Stand-in for the VIANS door-lock SDK's client type (see BleManager).
package app.ble;

public interface BleClient {
}
