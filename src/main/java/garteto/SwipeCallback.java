/*
 * Callbacks for the link's connect, fail, timeout and disconnect events, for errors by code, for
 * found Bluetooth devices and for the end of a scan.
 */
package garteto;

import java.util.List;

public interface SwipeCallback {
    void onConnected();

    void onConnectFailed();

    void onConnectTimeout();

    void onDisconnected();

    void onError(int code);

    void onDevicesFound(List<BluetoothDeviceInfo> devices);

    void onScanFinished();
}
