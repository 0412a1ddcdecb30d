// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): connects the app to a reader through the
// driver it names; here the only driver is ME3xDriver, the programmable stand-in reader.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

public class DeviceManager {

    private String driverClass;
    private DeviceConnParams params;
    private volatile ME3xDriver device;

    public synchronized void init(Context context, String driverClass, DeviceConnParams params,
            DeviceEventListener<ConnectionCloseEvent> closeListener) {
        this.driverClass = driverClass;
        this.params = params;
    }

    /** opens the link to the reader at the address given to init */
    public synchronized void connect() {
        if (!ME3xDriver.class.getName().equals(driverClass)) {
            throw new DeviceRTException(-1, "No driver " + driverClass);
        }
        String mac = ((BlueToothV100ConnParams) params).getBtAddr();
        ME3xDriver reader = ME3xDriver.reader;
        if (reader == null || !reader.mac.equalsIgnoreCase(mac) || !reader.poweredOn) {
            throw new DeviceOutofLineException("Unable to connect the equipment " + mac);
        }
        reader.link(this);
        device = reader;
    }

    public Device getDevice() {
        return device;
    }

    public synchronized void disconnect() {
        if (device != null) {
            device.unlink();
            device = null;
        }
    }
}
