package com.dramevik.sunyard;

import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.dramevik.sunyard.device.FakeCardReader;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

// Robolectric's Bluetooth socket with the fake reader at its other end: the reader reads what the app writes from
// the socket's output sink, and the app reads the reader's replies. (ShadowBluetoothSocket's own input pipe refuses
// writes once the thread that last read it has ended, and BluetoothCardReader reads on a new thread per call.)
@Implements(BluetoothSocket.class)
public class ReaderSocket extends ShadowBluetoothSocket {

    public static FakeCardReader reader;
    public static volatile boolean connectedOnMainThread; // where the last connect() ran: it blocks until the link is up

    @Implementation
    protected void connect() throws IOException {
        connectedOnMainThread = Looper.getMainLooper().isCurrentThread();
        super.connect();
    }

    @Implementation
    protected InputStream getInputStream() {
        reader.attach(getOutputStreamSink());
        return reader.replies();
    }
}
