/*
 * Wraps one RFCOMM socket as a CommTransport. connect() tears down any earlier link, reads the MAC
 * from the connection string and opens the streams. Reads and writes pass straight through,
 * working on a local copy of each field, so a concurrent disconnect() yields an IOException or a
 * zero rather than a NullPointerException.
 */
package garteto;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙 SPP 通道；连接信息 "mac=AA:BB:CC:DD:EE:FF ..."
 */
public final class BluetoothTransport implements CommTransport {
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;
    private InputStream input;
    private OutputStream output;
    private volatile boolean connected;

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean connect(String connectInfo) {
        // A second connect closes the earlier socket first.
        disconnect();
        String mac = ModelParams.parseParams(connectInfo).get("mac");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or no mac key in the string, this fails without opening anything.
        if (adapter == null || mac == null) {
            return false;
        }
        try {
            socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            input = socket.getInputStream();
            output = socket.getOutputStream();
            connected = true;
        } catch (Exception e) {
            Log.w("BluetoothTransport", "connect " + mac + " failed: " + e);
            // Closes a half-open socket and clears the streams, so connected stays false.
            disconnect();
        }
        return connected;
    }

    @Override
    public void disconnect() {
        connected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w("BluetoothTransport", "close: " + e);
            }
        }
        socket = null;
        input = null;
        output = null;
    }

    @Override
    public void close() {
        disconnect();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public int available() throws IOException {
        InputStream in = input;
        return in == null ? 0 : in.available();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        InputStream in = input;
        if (in == null) {
            throw new IOException("not connected");
        }
        // Returns the stream's result, which is -1 once the stream ends.
        return in.read(buffer, offset, length);
    }

    @Override
    public void clearInput() throws IOException {
        InputStream in = input;
        if (in != null && in.available() > 0) {
            // Discards only bytes already buffered; data that arrives after this is kept.
            in.skip(in.available());
        }
    }

    @Override
    public int write(byte[] buffer, int offset, int length) throws IOException {
        OutputStream out = output;
        if (out == null) {
            throw new IOException("not connected");
        }
        out.write(buffer, offset, length);
        // Flushed on every call, so each frame leaves at once.
        out.flush();
        return length;
    }
}
