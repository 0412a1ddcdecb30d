/*
 * Manages one Bluetooth RFCOMM link over the Serial Port Profile and exchanges framed messages on
 * it, shared through a lazily created singleton. connect opens the socket synchronously; its
 * callback variant runs that on a worker thread and, when the device is unpaired, starts pairing
 * and lets BondStateReceiver finish the connection. Once connected, AclDisconnectReceiver is
 * registered so a link drop for the stored address tears the connection down. Callers then pair
 * send, which consumes pending input and writes a FrameCodec-encoded frame, with receive, which
 * polls until a length-complete frame arrives and decodes it. Failures are reported through the
 * errorMessage and errorCode fields rather than exceptions.
 */
package com.bluetooth.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.a.callbacks.Callbacks.Done;
import com.a.callbacks.Callbacks.FullCallback;
import com.a.reader.logging.HexUtil;
import com.a.reader.logging.Logger2;
import com.bluetooth.codec.FrameCodec;
import com.bluetooth.link.error.StatusException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothClient {
    /**
     * Standard Serial Port Profile service UUID; both socket creation paths use it so the remote
     * side's SPP service record is matched.
     */
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Set by connect(..., callback) before the synchronous attempt runs; BondStateReceiver reports
     * through it later, so it must be set before pairing starts.
     */
    private FullCallback connectListener;
    private BluetoothSocket socket;
    /**
     * Created eagerly, set to null after each unregister in the close methods, and recreated by
     * registerDisconnectReceiver on the next successful connect.
     */
    private AclDisconnectReceiver disconnectReceiver = new AclDisconnectReceiver();
    /**
     * Non-null only while pairing is awaited; cleared when the bond reaches BONDED or NONE.
     */
    private BondStateReceiver bondReceiver;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * errorMessage and errorCode describe the last failure; several paths set only the message, so
     * errorCode can still hold an older value.
     */
    private String errorMessage = "";
    private int errorCode;
    private boolean connected = false;
    private String deviceName = "";
    /**
     * Address of the target device, set at the start of connect and compared by both receivers to
     * ignore broadcasts about other devices; the close methods reset it so later broadcasts no
     * longer match.
     */
    private String deviceAddress = "";
    private Context context;
    /**
     * True while receive() is inside its read loop; send() refuses to run while it is set and
     * sending is false.
     */
    private boolean receiving = false;
    /**
     * Last payload decoded by receive(); a failed receive leaves the previous value in place.
     */
    public byte[] receivedData = null;
    /**
     * Reset by every send() and set by a receive() that decodes a frame.
     */
    private boolean responseReady = false;
    private boolean sending = false;
    /**
     * Single shared instance; volatile so a write from one thread is seen by others reading it.
     */
    private static volatile BluetoothClient instance;

    private BluetoothClient(Context context) {
        // Only the application context is kept, so the long-lived singleton never holds on to a
        // caller's Activity; it is used to register and unregister receivers.
        this.context = context.getApplicationContext();
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static BluetoothClient getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothClient(context);
        }
        return instance;
    }

    /**
     * Reacts to the link-level disconnect of the connected device by clearing the flag and closing
     * the socket, streams and this receiver's registration.
     */
    private class AclDisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.log("action:" + action, "", Thread.currentThread().getStackTrace());
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // device.getAddress() is only reached for ACL disconnects because the action test
            // comes first; the adapter-wide actions in the filter carry no device, so the extra
            // would be null for them.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && deviceAddress.equals(device.getAddress())) {
                connected = false;
                closeConnection();
            }
        }
    }

    // Finishes the connection once pairing started by connect(..., callback) has completed, or reports its failure.
    private class BondStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.log("action:" + action, "", Thread.currentThread().getStackTrace());
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond broadcasts for every device reach this receiver; only the address stored by
                // connect is acted on.
                if (!deviceAddress.equals(device.getAddress())) {
                    return;
                }
                // BONDING only logs; BONDED and NONE both unregister this receiver, so the first
                // of them ends the pairing wait.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        Logger2.log("is pairing device", "", Thread.currentThread().getStackTrace());
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Logger2.log("device paired", "", Thread.currentThread().getStackTrace());
                        if (bondReceiver != null) {
                            // bondReceiver is the instance receiving this broadcast, so
                            // unregistering it here stops further bond events.
                            BluetoothClient.this.context.unregisterReceiver(bondReceiver);
                            Logger2.log("BondBroadcastReceiver unregisterReceiver", "", Thread.currentThread().getStackTrace());
                            bondReceiver = null;
                        }
                        // connect() blocks until the link is up: like connect(..., callback), it runs off the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Mirrors the socket steps of connect(String, String), but
                                    // reports each failure through connectListener instead of a
                                    // return value.
                                    socket = device.createInsecureRfcommSocketToServiceRecord(sppUuid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger2.log("create rfcomm fail", "", Thread.currentThread().getStackTrace());
                                    connectListener.onFailure(61441, "create rfcomm fail");
                                    errorMessage = "create rfcomm fail";
                                    return;
                                }

                                try {
                                    socket.connect();
                                } catch (java.io.IOException e) {
                                    Logger2.log("socket connect timeout", "", Thread.currentThread().getStackTrace());
                                    Logger2.log("phone model:" + android.os.Build.MODEL, "", Thread.currentThread().getStackTrace());
                                    e.printStackTrace();
                                    connectListener.onFailure(61442, "connect timeout");
                                    errorMessage = "connect timeout";
                                    return;
                                }

                                // connected is set before onDone so a caller checking
                                // isConnected() inside the callback sees true; the disconnect
                                // watcher is registered afterwards.
                                if (socket != null) {
                                    connected = true;
                                    Logger2.log("connect success", "", Thread.currentThread().getStackTrace());
                                    connectListener.onDone();
                                    registerDisconnectReceiver();
                                } else {
                                    connectListener.onFailure(61444, "device is not connected");
                                    errorMessage = "device is not connected";
                                    Logger2.log("device is not connected", "", Thread.currentThread().getStackTrace());
                                }
                            }
                        }.start();
                        break;
                    case BluetoothDevice.BOND_NONE:
                        Logger2.log("paired none", "", Thread.currentThread().getStackTrace());
                        // BOND_NONE here means pairing ended without a bond; the receiver removes
                        // itself and the attempt ends with a failure callback.
                        BluetoothClient.this.context.unregisterReceiver(this);
                        bondReceiver = null;
                        connectListener.onFailure(61441, "bond fail");
                        errorMessage = "bond fail";
                        break;
                }
            }
        }
    }

    /**
     * Listens for ACL disconnect and disconnect request plus adapter connection-state and on/off
     * broadcasts; only an ACL disconnect of the stored address acts. Called after each successful
     * connect on either path.
     */
    private void registerDisconnectReceiver() {
        IntentFilter disconnectFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        disconnectFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        disconnectFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        disconnectFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // The close methods null this field, so a reconnect needs a fresh receiver.
        if (disconnectReceiver == null) {
            disconnectReceiver = new AclDisconnectReceiver();
        } else {
            if (disconnectReceiver.isOrderedBroadcast()) {
                context.unregisterReceiver(disconnectReceiver);
                Logger2.log("BTConnectionBroadcastReceiver unregisterReceiver", "", Thread.currentThread().getStackTrace());
            }
        }
        context.registerReceiver(disconnectReceiver, disconnectFilter);
        Logger2.log("BTConnectionBroadcastReceiver registerReceiver", "", Thread.currentThread().getStackTrace());
    }

    /**
     * Asynchronous close: clears the stored device and error, closes the socket and unregisters
     * the disconnect receiver on a worker thread, then calls done in every case, including when no
     * socket was open.
     */
    public void closeConnection(Done done) {
        new Thread() {
            @Override
            public void run() {
                deviceName = "";
                deviceAddress = "";
                errorMessage = "";
                if (socket == null) {
                    Logger2.log("socket == null", "", Thread.currentThread().getStackTrace());
                } else {
                    try {
                        socket.close();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                    socket = null;
                    if (null != disconnectReceiver) {
                        try {
                            // Unregister failures, such as for a receiver that is not registered,
                            // are swallowed and the field is cleared either way.
                            context.unregisterReceiver(disconnectReceiver);
                            Logger2.log("BTConnectionBroadcastReceiver unregisterReceiver", "", Thread.currentThread().getStackTrace());
                            disconnectReceiver = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            disconnectReceiver = null;
                        }
                    }
                    connected = false;
                }
                done.onDone();
            }
        }.start();
    }

    /**
     * Runs the synchronous connect on a worker thread, since socket.connect() blocks. Success
     * reports onDone; the not-paired code 61449 set by connect(String, String) leads into pairing,
     * whose result arrives later through BondStateReceiver; any other failure is passed on with
     * the code and message connect left behind.
     */
    public void connect(String deviceName, String deviceAddress, FullCallback callback) {
        new Thread() {
            @Override
            public void run() {
                // Stored before connecting so BondStateReceiver can reach the same callback if
                // pairing is needed.
                connectListener = callback;
                boolean isSucc = connect(deviceName, deviceAddress);
                Logger2.log("startBluetoothSync isSucc:" + isSucc, "", Thread.currentThread().getStackTrace());
                if (isSucc) {
                    connectListener.onDone();
                    Logger2.log("startBluetoothSync listener onSucc", "", Thread.currentThread().getStackTrace());
                    return;
                }
                if (errorCode == 61449) {
                    BluetoothDevice device;
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    try {
                        // Same address lookup as in connect, repeated because the device object
                        // there is local to that method.
                        device = adapter.getRemoteDevice(deviceAddress);
                    } catch (Exception e) {
                        callback.onFailure(61446, "bluetooth mac error:" + deviceAddress);
                        e.printStackTrace();
                        Logger2.log("bluetooth mac error:" + deviceAddress, "", Thread.currentThread().getStackTrace());
                        errorCode = 61446;
                        errorMessage = "bluetooth mac error:" + deviceAddress;
                        return;
                    }
                    try {
                        // Only an unpaired device starts pairing; the receiver is registered
                        // before createBond so no bond state change is missed.
                        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                            IntentFilter bondFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                            bondReceiver = new BondStateReceiver();
                            context.registerReceiver(bondReceiver, bondFilter);
                            Logger2.log("BondBroadcastReceiver registerReceiver", "", Thread.currentThread().getStackTrace());
                            // Pairing is started through reflection; BondStateReceiver connects afterwards.
                            Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                            Logger2.log("createBond", "", Thread.currentThread().getStackTrace());
                            createBondMethod.invoke(device);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.log("bond fail", "", Thread.currentThread().getStackTrace());
                        // Covers registration errors and a missing or failing createBond reached
                        // by reflection.
                        callback.onFailure(61441, "bond fail");
                        errorMessage = "bond fail";
                    }
                } else {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        }.start();
    }

    /**
     * Synchronous close of streams, socket and disconnect receiver; the result is true on every
     * path, so callers learn of close problems only through the log. If any close throws, it
     * returns at once, leaving the receiver registered and the connected flag unchanged.
     */
    public boolean closeConnection() {
        deviceName = "";
        deviceAddress = "";
        errorMessage = "";
        // Nothing open: the flag is cleared and the receiver is left as is.
        if (socket == null) {
            connected = false;
            Logger2.log("socket == null", "", Thread.currentThread().getStackTrace());
            return true;
        }

        try {
            // Streams are closed before the socket; the fields are nulled only after all three
            // closes succeed.
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            socket.close();
            outputStream = null;
            inputStream = null;
            socket = null;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        if (null != disconnectReceiver) {
            try {
                context.unregisterReceiver(disconnectReceiver);
                Logger2.log("BTConnectionBroadcastReceiver unregisterReceiver", "", Thread.currentThread().getStackTrace());
                disconnectReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
                disconnectReceiver = null;
            }
        }

        connected = false;
        return true;
    }

    /**
     * Blocking connect: checks the adapter, resolves the address, and opens an insecure RFCOMM
     * socket to the SPP service if the device is already paired. Returns false with errorCode and
     * errorMessage set; an unpaired device gives 61449 without touching the socket, which the
     * callback variant uses to start pairing.
     */
    public boolean connect(String deviceName, String deviceAddress) {
        if (connected) {
            // Already connected to the same address counts as success without a new socket; a
            // different address is refused until a close runs.
            if (this.deviceAddress.equals(deviceAddress)) {
                Logger2.log("device has connected", "", Thread.currentThread().getStackTrace());
                return true;
            } else {
                connected = false;
                Logger2.log("has connected other device,please disconnect first", "", Thread.currentThread().getStackTrace());
                errorCode = 61448;
                errorMessage = "has connected other device,please disconnect first";
                return false;
            }
        }
        // Stored before the checks below so receivers can match broadcasts for this device,
        // including when pairing follows.
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice bluetoothDevice;
        if (bluetoothAdapter == null) {
            Logger2.log("no bluetooth adapt", "", Thread.currentThread().getStackTrace());
            errorCode = 61440;
            errorMessage = "no bluetooth adapt";
            connected = false;
            return false;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Logger2.log("bluetooth adapt state off", "", Thread.currentThread().getStackTrace());
            errorCode = 61447;
            errorMessage = "bluetooth adapt state off";
            connected = false;
            return false;
        }
        try {
            // getRemoteDevice throws for a malformed address, which ends the attempt with 61446.
            bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("bluetooth mac error:" + deviceAddress, "", Thread.currentThread().getStackTrace());
            errorCode = 61446;
            errorMessage = "bluetooth mac error:" + deviceAddress;
            connected = false;
            return false;
        }
        // Discovery is stopped before connecting because an ongoing inquiry slows down or disrupts
        // RFCOMM connects.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            Logger2.log(" device not paired", "", Thread.currentThread().getStackTrace());
            errorCode = 61449;
            errorMessage = " device not paired";
            return false;
        } else {
            try {
                socket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(sppUuid);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log("create rfcomm fail", "", Thread.currentThread().getStackTrace());
                errorCode = 61441;
                errorMessage = "create rfcomm fail";
                connected = false;
                return false;
            }

            try {
                // Blocks until the link is up or fails; any IOException is reported as a timeout.
                socket.connect();
            } catch (java.io.IOException e) {
                Logger2.log("connect timeout", "", Thread.currentThread().getStackTrace());
                Logger2.log("phone model:" + android.os.Build.MODEL, "", Thread.currentThread().getStackTrace());
                e.printStackTrace();
                errorCode = 61442;
                errorMessage = "connect timeout";
                connected = false;
                return false;
            }

            if (socket != null) {
                errorMessage = "";
                Logger2.log("connect success", "", Thread.currentThread().getStackTrace());
                connected = true;
                registerDisconnectReceiver();
                return true;
            } else {
                errorCode = 61444;
                errorMessage = "device is not connected";
                Logger2.log("device is not connected", "", Thread.currentThread().getStackTrace());
                connected = false;
                return false;
            }
        }
    }

    /**
     * Writes one FrameCodec-encoded frame; returns false with errorMessage set on any problem. If
     * input is pending it first takes one read of at most 2048 bytes, so those bytes do not sit in
     * front of the next reply; anything beyond that read stays queued.
     */
    public boolean send(byte[] sendData) {
        // Cleared even when the send fails, so responseReady only reflects a receive after the
        // latest send.
        responseReady = false;
        if (sendData == null) {
            errorMessage = "send data null";
            return false;
        }
        if (socket == null) {
            errorMessage = "device is not connected";
            return false;
        }
        // sending is never set to true in this class, so this refuses a send whenever receive() is
        // in its loop.
        if (!sending && receiving) {
            errorMessage = "communication is busy";
            return false;
        }

        Logger2.log("bluetoothSend", "", Thread.currentThread().getStackTrace());
        try {
            // The streams are fetched on each call and stored in fields that receive() and
            // closeConnection() also use.
            outputStream = socket.getOutputStream();
        } catch (java.io.IOException e) {
            e.printStackTrace();
            errorCode = 61443;
            errorMessage = "get output stream fail";
            return false;
        }
        if (outputStream == null) {
            errorMessage = "bluetooth output stream null";
            return false;
        }
        try {
            inputStream = socket.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 61443;
            errorMessage = "get input stream fail";
            return false;
        }

        // Read away whatever is still pending before sending a new frame.
        int available = 0;
        try {
            available = inputStream.available();
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "read error";
            return false;
        }
        if (available != 0) {
            byte[] dataBuffer = new byte[2048];
            int dataLength = 0;
            try {
                dataLength = inputStream.read(dataBuffer, 0, dataBuffer.length);
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = "read fail";
                Logger2.log("test read fail", "", Thread.currentThread().getStackTrace());
                return false;
            }

            if (dataLength > 0) {
                byte[] readBuffer = new byte[dataLength];
                System.arraycopy(dataBuffer, 0, readBuffer, 0, dataLength);
            } else {
                Logger2.log("dataLength length:" + dataLength, "", Thread.currentThread().getStackTrace());
            }
        }

        // Encoded once for writing; the log line encodes the same data again only for display.
        byte[] encodedData = FrameCodec.encodeFrame(sendData);
        Logger2.log("bluetoothSend:" + HexUtil.toHex(FrameCodec.encodeFrame(sendData)), "", Thread.currentThread().getStackTrace());
        try {
            outputStream.write(encodedData);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "write fail";
            return false;
        }
        errorMessage = "";
        return true;
    }

    /**
     * Waits up to timeout milliseconds for one complete frame and returns its decoded payload, or
     * null with errorMessage set. The budget covers the whole call: with a timeout of 3000 and
     * first bytes arriving at 2900 ms, the rest of the frame must arrive within about 100 ms.
     * receiving is cleared on every return.
     */
    public byte[] receive(int timeout) {
        if (timeout <= 0) {
            errorMessage = "timeout error";
            return null;
        }
        if (socket == null) {
            errorMessage = "device is not connected";
            return null;
        }
        try {
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            errorCode = 61443;
            errorMessage = "get input stream fail";
            return null;
        }
        if (inputStream == null) {
            errorMessage = "bluetooth input stream null";
            return null;
        }

        long timeCost;
        long startMillis = System.currentTimeMillis();
        // Marks the loop as busy so send() refuses until this returns.
        receiving = true;
        int dataLength;
        byte[] readBuffer = null;
        Logger2.log("bluetoothRecv", "", Thread.currentThread().getStackTrace());
        while (true) {
            // If the socket or stream became null, for example after a disconnect broadcast closed
            // the link, the loop ends and the not-connected branch below returns null.
            if (!(socket == null || inputStream == null)) {
                timeCost = System.currentTimeMillis() - startMillis;
                if (timeCost >= timeout) {
                    Logger2.log("read timeout", "", Thread.currentThread().getStackTrace());
                    errorMessage = "read timeout";
                    receiving = false;
                    return null;
                }
                int available = 0;
                try {
                    available = inputStream.available();
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = "read error";
                    receiving = false;
                    return null;
                }
                if (available != 0) {
                    // The frame is assembled in this 4096-byte buffer, which bounds the largest
                    // frame receive() accepts.
                    byte[] dataBuffer = new byte[4096];
                    dataLength = 0;
                    try {
                        dataLength = inputStream.read(dataBuffer, 0, dataBuffer.length);
                        Logger2.log("dataLength:" + dataLength, "", Thread.currentThread().getStackTrace());
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = "read fail";
                        receiving = false;
                        return null;
                    }

                    // -1 marks the end of the stream; no bytes can follow, so the call fails.
                    if (dataLength == -1) {
                        errorMessage = "input stream buffer error";
                        receiving = false;
                        return null;
                    }

                    readBuffer = new byte[dataLength];
                    System.arraycopy(dataBuffer, 0, readBuffer, 0, dataLength);
                    // Keep appending chunks until the frame's length field is satisfied or the timeout passes.
                    while (true) {
                        if (isCompleteFrame(readBuffer)) {

                            readBuffer = new byte[dataLength];
                            System.arraycopy(dataBuffer, 0, readBuffer, 0, dataLength);
                            break;

                        } else {
                            Logger2.log("bluetoothRecv:" + HexUtil.toHex(dataBuffer), "", Thread.currentThread().getStackTrace());
                            Logger2.log("not complete", "", Thread.currentThread().getStackTrace());
                            try {
                                // Polls every 50 ms for the next bytes, against the same start
                                // time as the outer loop.
                                while (inputStream.available() == 0) {
                                    if (System.currentTimeMillis() - startMillis >= timeout) {
                                        errorMessage = "read timeout";
                                        receiving = false;
                                        return null;
                                    }
                                    Thread.sleep(50);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorMessage = "read error";
                                receiving = false;
                                return null;
                            }
                            // readChunk takes at most 1024 bytes; its own failure message is
                            // replaced by the incomplete message below.
                            byte[] chunk = readChunk();
                            if (chunk == null) {
                                errorMessage = "bluetooth received data imcomplete";
                                receiving = false;
                                return null;
                            }
                            // Capacity check: with 4000 bytes held, a 100-byte chunk exceeds the
                            // remaining 96 and fails here instead of overrunning the buffer in
                            // arraycopy.
                            if (chunk.length > dataBuffer.length - dataLength) {
                                Logger2.log("received data too long", "", Thread.currentThread().getStackTrace());
                                errorMessage = "bluetooth received data too long";
                                receiving = false;
                                return null;
                            }
                            System.arraycopy(chunk, 0, dataBuffer, dataLength, chunk.length);
                            dataLength += chunk.length;

                            // readBuffer is rebuilt to exactly dataLength bytes because
                            // isCompleteFrame compares against the array length.
                            readBuffer = new byte[dataLength];
                            System.arraycopy(dataBuffer, 0, readBuffer, 0, dataLength);

                        }
                    }

                    break;
                } else {
                    // No data yet: sleep 50 ms before checking the timeout again; an interrupt
                    // only shortens the wait.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                break;
            }
        }

        if (socket != null && inputStream != null) {
            errorMessage = "";
            try {
                // decodeFrame throws StatusException for frames it rejects; receivedData is
                // replaced only on success.
                receivedData = FrameCodec.decodeFrame(readBuffer);
            } catch (StatusException e) {
                e.printStackTrace();
                errorMessage = "parse receive data fail";
                receiving = false;
                return null;
            }
            // receiving is still set from the start of this call, so a decoded frame sets
            // responseReady.
            if (receiving) {
                responseReady = true;
            }
            receiving = false;
            Logger2.log("bluetooth recv:" + HexUtil.toHex(receivedData), "", Thread.currentThread().getStackTrace());
            return receivedData;
        } else {
            errorMessage = "device is not connected";
            receiving = false;
            return null;
        }
    }

    /**
     * Reads whatever one read() returns, up to 1024 bytes, into a new array of exactly that size;
     * returns null with errorMessage set on an IOException or end of stream.
     */
    private byte[] readChunk() {
        int readLength;
        byte[] readBuffer = new byte[1024];
        try {
            readLength = inputStream.read(readBuffer, 0, readBuffer.length);
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = "read fail";
            return null;
        }
        if (readLength == -1) {
            errorMessage = "input stream buffer error";
            return null;
        }

        byte[] chunk = new byte[readLength];
        System.arraycopy(readBuffer, 0, chunk, 0, readLength);
        return chunk;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    // Bytes 2 and 3 hold the payload length; the frame adds 6 bytes around it.
    public boolean isCompleteFrame(byte[] resp) {
        int dataLen = 0;
        // Fewer than 6 bytes cannot hold the length field and framing, so such a buffer is never
        // complete.
        if (resp == null || resp.length < 6) {
            return false;
        }
        // combineBytes gets byte 3 then byte 2. A buffer whose value is 10 is complete only at
        // exactly 16 bytes: 15 or 17 bytes both return false, so extra trailing bytes keep
        // receive() reading.
        dataLen = HexUtil.combineBytes(resp[3], resp[2]);
        if (dataLen == (resp.length - 6)) {
            Log.i("receive", "receive complete");
            return true;
        } else {
            Log.i("receive", "need receive again");
            return false;
        }
    }

    public boolean isConnected() {
        // Reflects the flag set by connect and cleared by closes and disconnect broadcasts; it is
        // not checked against the socket.
        return this.connected;
    }
}
