package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.pnsol.sdk.enums.ErrorCodeEnum;
import com.pnsol.sdk.exception.DeviceException;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens an RFCOMM connection to a Bluetooth card reader.
 */
public final class BluetoothConnector {

    /**
     * Standard Serial Port Profile service UUID. The reader must advertise SPP for the RFCOMM
     * service lookup to find its channel.
     */
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805f9b34fb";

    public static final String GET_UUIDS_METHOD = "getUuids";

    /* Context of the calling activity */
    private Context context;

    /* Whether the connection should be encrypted or not */
    private boolean secure;

    /* Bluetooth adapter */
    private BluetoothAdapter adapter;

    /* The device we want to connect to */
    private BluetoothDevice device;

    /* Socket used to connect */
    private BluetoothSocket socket;

    /**  
     * Constructs a new Bluetooth connection.  
     * 
     * @param context The context of the calling activity 
     * @param mac The MAC address of the bluetooth device 
     * @param secure Whether a secure RFCOMM socket is used
     * @throws DeviceException 
     *  
     */
    public BluetoothConnector(Context context, String mac, boolean secure) throws DeviceException {
        this.context = context;
        this.secure = secure;

        // Find bluetooth device
        adapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means this device has no Bluetooth hardware.
        if (adapter == null) {
            throw new DeviceException(ErrorCodeEnum.BLUETOOTH_DOES_NOT_SUPPORT_EXCEPTION.toString());
        }

        // The bluetooth address of the card reader device
        try {
            // Android rejects addresses not in upper-case colon form, such as "00:11:22:AA:BB:CC",
            // with IllegalArgumentException.
            device = adapter.getRemoteDevice(mac);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            throw new DeviceException(ErrorCodeEnum.BLUETOOTH_MAC_ADDRESS_INVALID_EXCEPTION.toString());
        }
    }

    /**  
     * Open the bluetooth connection.  
     *  
     * @return the socket 
     * @throws DeviceException 
     */
    public BluetoothSocket openSocket() throws DeviceException {

        // If no device is set, the current socket field is returned unchanged.
        if (device != null) {
            try {
                UUID uuid = UUID.fromString(SPP_UUID);

                // Connect to the bluetooth device using the configured SPP UUID
                if (secure)
                    socket = device.createRfcommSocketToServiceRecord(uuid);
                else
                    socket = device.createInsecureRfcommSocketToServiceRecord(uuid);

                // If the socket has been assigned a value...
                if (socket != null) {
                    // Cancel device discovery, if any
                    adapter.cancelDiscovery();
                    // Only a bonded device is connected. In the other bond states the socket is
                    // created but never connected, and the checks below throw.
                    if (BluetoothDevice.BOND_BONDED == device.getBondState()) {
                        // Connect to the device
                        socket.connect();
                    }

                    // A device that is not bonded cannot be used
                    if (BluetoothDevice.BOND_BONDING == device.getBondState()) {
                        // The bond state is read again here, after any connect, so each check sees
                        // the current state.
                        throw new DeviceException(ErrorCodeEnum.CARD_READER_STATE_BOND_BONDING_EXCEPTION.toString());
                    }
                    if (BluetoothDevice.BOND_NONE == device.getBondState()) {
                        throw new DeviceException(ErrorCodeEnum.CARD_READER_STATE_BOND_NONE_EXCEPTION.toString());
                    }
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                throw new DeviceException(ErrorCodeEnum.BLUETOOTH_ILLEGAL_STATE_EXCEPTION.toString());
            } catch (IOException ioe) {
                ioe.printStackTrace();
                try {
                    // Waits five seconds before reporting an I/O failure. An interrupt during the
                    // wait is reported with its own error code.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw new DeviceException(ErrorCodeEnum.BLUETOOTH_IO_EXCEPTION_AFTER_APPLICATION_SLEEP_INTERRUPTED_EXCEPTION.toString());
                }
                throw new DeviceException(ErrorCodeEnum.BLUETOOTH_IO_EXCEPTION.toString());
            }
        }

        return socket;
    }

    /**  
     * Get bluetooth device.  
     *  
     * @return device 
     */
    private BluetoothDevice getDevice() {
        return device;
    }

    /**  
     * Is connected.  
     *  
     * @return true, if a socket has been created
     */
    private boolean isConnected() {
        // True as soon as a socket object exists, whether or not connect() succeeded.
        return socket != null;
    }

    /**  
     * Close connection.  
     */
    private void closeSocket() throws DeviceException {
        // The socket field keeps its reference after closing.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw new DeviceException(ErrorCodeEnum.BLUETOOTH_IO_EXCEPTION.toString());
            }
        }
    }
}
