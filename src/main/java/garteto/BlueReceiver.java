/*
 * Broadcast receiver that turns system Bluetooth broadcasts into the manager's callback codes. It
 * reports scan state 0 when discovery finishes and scan state 1 each time a new device is listed.
 * It reports connection state 2 when the link drops while a connected device is recorded. A found
 * device must pass, in order, an address duplicate check, the optional UUID filter and the
 * optional name filter before it is appended to foundDevices. The other registered actions are
 * only logged.
 */
package garteto;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.List;

public final class BlueReceiver extends BroadcastReceiver {

    private BlueManager manager;
    /**
     * Holds the most recently found device; it is overwritten on each found broadcast.
     */
    private BluetoothDevice device;

    public BlueReceiver(BlueManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.e("actionOnReceive", action);
        // A separate if rather than else-if; the finished action matches none of the branches
        // below, so it only reports scan state 0.
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            BlueManager.getCallback(manager).onScanStateChanged(0);
        }

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A device whose address is already listed is dropped before any filtering.
            if (TlvUtils.containsAddress(device.getAddress(), BlueManager.getFoundDevices(manager))) {
                return;
            }

            TlvUtils.logDebug("BlueManager", "Found Device" + ">>>Name::" + device.getName() + ">>>Address::getAddress::" + device.getAddress());

            boolean fFilterMatch = true;
            List<String> filterUuids = BlueManager.getUuidFilter(manager);
            // When a UUID filter is set, a device that reports no UUIDs is dropped. Otherwise it
            // passes only if any of its UUIDs equals any filter entry, ignoring case.
            if (filterUuids != null) {
                fFilterMatch = false;
                ParcelUuid[] deviceUuids = device.getUuids();
                if (deviceUuids == null) {
                    return;
                }

                int length = deviceUuids.length;
                for (int i = 0; i < length; ++i) {
                    TlvUtils.logDebug("BlueManager", "i::" + i + ">>>Uuid::" + deviceUuids[i]);
                }

                for (int i = 0; i < length; ++i) {
                    String uuidStr = deviceUuids[i].toString();
                    for (String filterUuid : filterUuids) {
                        if (uuidStr.equalsIgnoreCase(filterUuid)) {
                            fFilterMatch = true;
                            break;
                        }
                    }

                    if (fFilterMatch) {
                        break;
                    }
                }
            }

            TlvUtils.logDebug("BlueManager", "fFilterMatch::" + fFilterMatch);
            if (!fFilterMatch || TlvUtils.containsAddress(device.getAddress(), BlueManager.getFoundDevices(manager))) {
                return;
            }
            TlvUtils.logDebug("BlueManager", "onDeviceDiscovered...");

            String name = device.getName();
            // An unnamed device is named after its address without colons, e.g. AA:BB:CC:DD:EE:FF
            // becomes AABBCCDDEEFF, so the name filter still has text to test.
            if (name == null) {
                TlvUtils.logError("BlueManager", "设备名称为空...地址::" + device.getAddress());
                name = device.getAddress().replace(":", "");
                TlvUtils.logDebug("BlueManager", "获得设备名称::" + name);
            }

            BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(name, device.getAddress(), "");
            // With nameFilter null every non-empty name passes; otherwise the name must contain
            // one of its entries.
            if (TlvUtils.containsAny(deviceInfo.name, BlueManager.getNameFilter(manager))) {
                BlueManager.getFoundDevices(manager).add(deviceInfo);
                BlueManager.getCallback(manager).onScanStateChanged(1);
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            TlvUtils.logDebug("BlueManager", "蓝牙连接断开");

            // The link loss is reported only once ConnectTask has stored a connected device.
            if (BlueManager.getConnectedDevice(manager) != null) {
                BlueManager.getCallback(manager).onConnectStateChanged(2);
            }

        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            TlvUtils.logDebug("BlueManager", "ACTION_BOND_STATE_CHANGED。。。");
        } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
            TlvUtils.logDebug("BlueManager", "ACTION_SCAN_MODE_CHANGED");
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            int bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            TlvUtils.logDebug("BlueManager", "ACTION_STATE_CHANGED>>>bleState::" + bleState);
        } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            TlvUtils.logDebug("BlueManager", "PAIRING_REQUEST...");
        }
    }
}
