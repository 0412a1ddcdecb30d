/*
 * Manages a single Bluetooth RFCOMM link to a device and exchanges byte commands with it over the
 * connection's input and output streams. A connect method opens the socket and publishes its
 * streams in the shared AppConstants fields. It may then reset the device through
 * PrinterModeDetector and sendCommand. sendCommand and transact optionally wrap a payload in a
 * header, toggle, length and XOR-checksum frame before writing it, then read either a fixed byte
 * count or one length-prefixed frame. AppConstants.connectionState is set to 0 on a successful
 * connect and to 1 whenever the link is torn down or a transaction fails.
 */
package com.ralvario.finosdk.helpers.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.ByteBuilder;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.Decoder;
import com.ralvario.finosdk.helpers.HexUtils;
import com.ralvario.finosdk.helpers.SdkConfig;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.helpers.printer.PrinterModeDetector;
import com.ralvario.finosdk.models.prefs.PrefsManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.Vector;

public class BluetoothConnection {

    public static BluetoothConnection instance;
    public BluetoothSocket socket = null;
    private static BluetoothDevice remoteDevice;

    public static byte sequence = 1;


    public static int retries = 0;
    public static Vector<String> history = new Vector<String>(1);
    public static int timeout = 0;

    // 16-bit lookup table
    static int[] crcTable = {0, 8464, 16928, 25392, 33856, 42320, 50784, 59248, 2177, 10641, 19105, 27569, 36033, 44497, 52961,
            61425, 12562, 4098, 29490, 21026, 46418, 37954, 63346, 54882, 14739, 6275, 31667, 23203, 48595, 40131,
            65523, 57059, 25124, 17204, 8196, 276, 58980, 51060, 42052, 34132, 27301, 19381, 10373, 2453, 61157, 53237,
            44229, 36309, 21302, 29222, 4374, 12294, 55158, 63078, 38230, 46150, 23479, 31399, 6551, 14471, 57335,
            65255, 40407, 48327, 50248, 58712, 34408, 42872, 16392, 24856, 552, 9016, 52425, 60889, 36585, 45049, 18569,
            27033, 2729, 11193, 62810, 54346, 46970, 38506, 28954, 20490, 13114, 4650, 64987, 56523, 49147, 40683,
            31131, 22667, 15291, 6827, 42604, 34684, 58444, 50524, 8748, 828, 24588, 16668, 44781, 36861, 60621, 52701,
            10925, 3005, 26765, 18845, 38782, 46702, 54622, 62542, 4926, 12846, 20766, 28686, 40959, 48879, 56799,
            64719, 7103, 15023, 22943, 30863, 34961, 43393, 51889, 60321, 3281, 11713, 20209, 28641, 32784, 41216,
            49712, 58144, 1104, 9536, 18032, 26464, 47491, 39059, 64419, 55987, 15811, 7379, 32739, 24307, 45314, 36882,
            62242, 53810, 13634, 5202, 30562, 22130, 60085, 52133, 43157, 35205, 28405, 20453, 11477, 3525, 57908,
            49956, 40980, 33028, 26228, 18276, 9300, 1348, 56231, 64183, 39303, 47255, 24551, 32503, 7623, 15575, 54054,
            62006, 37126, 45078, 22374, 30326, 5446, 13398, 19673, 28105, 3833, 12265, 51353, 59785, 35513, 43945,
            17496, 25928, 1656, 10088, 49176, 57608, 33336, 41768, 32203, 23771, 16363, 7931, 63883, 55451, 48043,
            39611, 30026, 21594, 14186, 5754, 61706, 53274, 45866, 37434, 12029, 4077, 27869, 19917, 43709, 35757,
            59549, 51597, 9852, 1900, 25692, 17740, 41532, 33580, 57372, 49420, 8175, 16127, 24015, 31967, 39855, 47807,
            55695, 63647, 5998, 13950, 21838, 29790, 37678, 45630, 53518, 61470};

    private BluetoothDevice device = null;
    byte[] buffer = new byte[256];
    public byte toggleSeqA = 0x00;
    byte headerA = (byte) 0x42;
    public byte toggleSeqB = 0x00;
    byte headerB = (byte) 0x42;
    byte[] response = null;
    public static boolean busy = false;
    public byte[] serialNumber = null;
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    private int maxRetries = 2;
    public static int lastStatus = 0x00;
    public static int lastError = 0x00;

    /**
     * Lazily creates the shared instance on the first call; later calls return that same object,
     * so the frame toggles and buffer below are shared by all callers.
     */
    public static BluetoothConnection getInstance() {
        if (instance == null) {
            instance = new BluetoothConnection();
        }
        return instance;
    }

    private void resetLastStatus() {
        AppConstants.lastStatus = -1;
    }

    /**
     * Closes the input stream, the output stream and the socket in that order, clearing each
     * shared reference. Each close failure is ignored so the later steps still run.
     */
    private void closeSocket() {
        try {
            if (socket.getInputStream() != null) {
                try {
                    socket.getInputStream().close();
                } catch (Exception ignored) {
                }
                AppConstants.inputStream = null;
            }
            if (socket.getOutputStream() != null) {
                try {
                    socket.getOutputStream().close();
                } catch (Exception ignored) {
                }
                AppConstants.outputStream = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when connected or already connected, and 1 when there is no adapter or the
     * connection fails. It returns AppConstants.invalidAddressCode for a bad address and
     * AppConstants.bluetoothDisabledCode when the adapter is off. The address is the text after
     * the first '-'. With no dash, indexOf gives -1, so the whole string is used; for example,
     * "Printer-AA:BB:CC:DD:EE:FF" yields "AA:BB:CC:DD:EE:FF".
     */
    public int connectByAddress(Context context, String str) {
        setBluetoothEnabled(true);

        // Waits one second so an adapter that was just switched on has time to start before its
        // state is checked.
        delay(1000);
        try {
            int dashIndex = str.indexOf('-');
            String address = str.substring(dashIndex + 1).trim();
            if (address.length() == 0 || address.length() < 12 || address.equals("00000000000")) {
                return AppConstants.invalidAddressCode;
            }
        } catch (Exception ex) {
            return AppConstants.invalidAddressCode;
        }

        // An existing socket counts as connected only while connectionState is 0; otherwise a new
        // socket is opened.
        if (socket != null) {
            if (AppConstants.connectionState == 0) {
                return 0;
            }
        }
        if (Utils.mBluetoothAdapter == null) {
            return 1;
        } else if (!Utils.mBluetoothAdapter.isEnabled()) {
            return AppConstants.bluetoothDisabledCode;
        } else if (Utils.mBluetoothAdapter.isEnabled()) {
            boolean connected = false;
            try {
                device = Utils.mBluetoothAdapter.getRemoteDevice(str.substring(str.indexOf('-') + 1).trim());
                remoteDevice = device;
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

                try {
                    // An insecure socket is tried first on API level GINGERBREAD_MR1 and above;
                    // older levels go straight to the secure variant.
                    socket = sdkVersion >= Build.VERSION_CODES.GINGERBREAD_MR1 ? remoteDevice.createInsecureRfcommSocketToServiceRecord(uuid) : remoteDevice.createRfcommSocketToServiceRecord(uuid);

                } catch (Exception ignored) {
                }
                try {
                    socket.connect();
                } catch (Exception connectError) {
                    // After a failed connect, it waits two seconds and retries once with a secure
                    // socket. If the retry fails, the exception reaches the outer catch, which
                    // marks the attempt as not connected.
                    getInstance().delay(2000);

                    // retry once with a secure socket
                    try {
                        socket.close();
                        socket = remoteDevice.createRfcommSocketToServiceRecord(uuid);
                        socket.connect();
                    } catch (Exception retryError) {
                        throw retryError;
                    }
                }

                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                    connected = true;
                } catch (IOException e) {
                    connected = false;
                }
                AppConstants.inputStream = inputStream;
                AppConstants.outputStream = outputStream;
            } catch (Exception e) {
                connected = false;
            }

            if (connected) {
                // The device reset and the ten-second wait run only while the BT_RESET_FLAG
                // preference is false. Because the flag is then set to true, later connections on
                // the same preferences skip them.
                if (!PrefsManager.getInstance(context).getBoolean(PrefsManager.PrefKey.BT_RESET_FLAG, false)) {
                    int mode = PrinterModeDetector.getInstance().detectMode();
                    if (mode == 1) {
                        BluetoothConnection.getInstance().reset();
                    }
                    BluetoothConnection.getInstance().delay(10000);

                    PrefsManager.getInstance(context).setBoolean(PrefsManager.PrefKey.BT_RESET_FLAG, true);
                }
                AppConstants.connectionState = 0;
                return 0;
            } else {
                AppConstants.connectionState = 1;
                return 1;
            }
        } else {
            AppConstants.connectionState = 1;
            return 1;
        }
    }

    /**
     * If any close throws, the remaining steps are skipped, including setting connectionState and
     * turning the adapter off. On success the adapter is disabled as well, unlike closeStreams.
     */
    public void disconnect() {
        try {
            if (AppConstants.outputStream != null) {
                AppConstants.outputStream.close();
                AppConstants.outputStream = null;
            }
            if (AppConstants.inputStream != null) {
                AppConstants.inputStream.close();
                AppConstants.inputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            AppConstants.connectionState = 1;
            setBluetoothEnabled(false);
        } catch (Exception ignored) {
        }
    }

    /**
     * An interrupt ends the sleep early; the exception is printed and not rethrown.
     */
    public void delay(int t) {
        try {
            Thread.sleep(t);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects to the given device with the same insecure-then-secure retry as connectByAddress,
     * and returns false at any failed step. Unlike connectByAddress, it always runs mode detection
     * and the ten-second wait, with no preference flag.
     */
    public boolean connectDevice(BluetoothDevice device) {
        this.device = device;
        remoteDevice = this.device;
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        try {
            this.socket = sdkVersion >= Build.VERSION_CODES.GINGERBREAD_MR1 ? remoteDevice.createInsecureRfcommSocketToServiceRecord(uuid) : remoteDevice.createRfcommSocketToServiceRecord(uuid);
        } catch (Exception e) {
            return false;
        }
        try {
            this.socket.connect();
        } catch (Exception connectError) {
            // closeSocket sets socket to null, so the null check before the retry skips a second
            // close.
            closeSocket();
            getInstance().delay(2000);
            try {
                if (this.socket != null) {
                    this.socket.close();
                }
                this.socket = remoteDevice.createRfcommSocketToServiceRecord(uuid);
                this.socket.connect();
            } catch (Exception e) {
                return false;
            }
        }

        InputStream inputStream;
        OutputStream outputStream;
        try {
            inputStream = this.socket.getInputStream();
            outputStream = this.socket.getOutputStream();
        } catch (IOException e) {
            return false;
        }

        AppConstants.inputStream = inputStream;
        AppConstants.outputStream = outputStream;

        // frameType is reset to -1 before mode detection, so transact picks buildFrameAlt until
        // something sets it to 1.
        SdkConfig.frameType = -1;

        int mode = PrinterModeDetector.getInstance().detectMode();
        if (mode == 1) {
            BluetoothConnection.getInstance().reset();
        }
        BluetoothConnection.getInstance().delay(10000);

        return true;
    }

    /**
     * Acts only when the adapter's state differs from the request, returning the result of
     * enable() or disable(); otherwise it returns true. Those calls only request the change, which
     * is why connectByAddress waits afterwards.
     */
    public boolean setBluetoothEnabled(boolean enable) {
        BluetoothAdapter mBluetoothAdapter = null;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled = mBluetoothAdapter.isEnabled();
        if ((enable) && (!isEnabled)) {
            return mBluetoothAdapter.enable();
        }
        if ((!enable) && (isEnabled)) {
            return mBluetoothAdapter.disable();
        }
        return true;

    }

    /**
     * Wraps transact and turns any exception into a null result.
     */
    public byte[] sendCommand(String cmd, byte[] command, byte maxExpectedResponseLength, boolean wrapFrame,
                              boolean readFrameResponse) {
        byte[] result = null;
        try {
            result = transact(cmd, command, maxExpectedResponseLength, wrapFrame, readFrameResponse, false, false);
        } catch (Exception ignored) {

        }
        return result;
    }

    /**
     * Waits 200 ms, frames the command if either flag is set, writes it, waits 100 ms, then reads.
     * With maxExpectedResponseLength between 1 and 127 it reads exactly that many bytes. With 0 or
     * less it reads one frame if readFrameResponse is set, and otherwise returns null. An I/O
     * failure closes every stream and returns null.
     */
    public byte[] transact(String cmd, byte[] command, byte maxExpectedResponseLength, boolean wrapFrame, boolean readFrameResponse,
                           boolean reservedFlag, boolean reservedOption) {

        delay(200);

        byte[] inputData = null;
        if ((wrapFrame) || (readFrameResponse)) {
            // Only frameType 1 selects the A header and toggle; every other value, including -1,
            // selects B.
            if (SdkConfig.frameType == 1) {
                command = buildFrame(command);
            } else {
                command = buildFrameAlt(command);
            }
        }

        ByteBuilder builder = new ByteBuilder();
        try {
            AppConstants.outputStream.write(command);
            AppConstants.outputStream.flush();
            instance.delay(100);
            if (maxExpectedResponseLength > 0) {
                // The counter is a byte to match the byte-typed length, and read() blocks until
                // each byte arrives.
                for (byte i = 0; i < maxExpectedResponseLength; i = (byte) (i + (byte) 1)) {
                    byte value = (byte) AppConstants.inputStream.read();
                    builder.append(value);
                }
                byte[] received = builder.toByteArray();
                inputData = received;
            } else {
                if (readFrameResponse) {
                    inputData = readFrame();
                }
            }
        } catch (Exception e) {
            closeAllStreams();
        }
        return inputData;
    }

    /**
     * Sets the static sequence back to 1; reset calls this.
     */
    public void resetSequence() {
        sequence = (byte) 0x01;
    }

    /**
     * Builds header, toggle, length, payload and the XOR of all of these into the shared 256-byte
     * buffer, then returns a copy of length payload+4. The toggle flips between 0x00 and 0x40
     * after each frame. For example, payload {01, 02} with toggleSeqA 0 gives 42 00 02 01 02 43,
     * where 43 = 42^00^02^01^02, and leaves the toggle at 0x40.
     */
    public byte[] buildFrame(byte[] payload) {
        // Converting through hex yields the unsigned value of the length byte, which is the
        // payload length itself for payloads of up to 255 bytes.
        int len1 = Integer.valueOf(HexUtils.byteToHex((byte) payload.length), 16);
        int len2 = payload.length;
        this.buffer[0] = this.headerA;
        this.buffer[1] = this.toggleSeqA;
        this.buffer[2] = ((byte) len2);
        int i = 0;
        while (i < len1) {
            this.buffer[(i + 3)] = payload[i];
            i += 1;
        }
        payload = appendLrc(this.buffer, len1 + 3);
        this.buffer = payload;
        if (this.toggleSeqA == 0) {
            this.toggleSeqA = ((byte) 64);
        } else {
            this.toggleSeqA = ((byte) 0);
        }
        payload = new byte[len1 + 4];
        System.arraycopy(this.buffer, 0, payload, 0, payload.length);
        return payload;
    }

    // Writes the XOR of the first len bytes at buffer[len]
    private static byte[] appendLrc(byte[] buffer, int len) {
        byte lrc = 0;
        for (int i = 0; i < len; i++) {
            lrc = (byte) (lrc ^ buffer[i]);
        }
        buffer[len] = lrc;

        return buffer;
    }

    /**
     * Same framing as buildFrame, but with headerB and its own toggleSeqB, so the two frame types
     * alternate independently.
     */
    public byte[] buildFrameAlt(byte[] payload) {
        int len1 = Integer.valueOf(HexUtils.byteToHex((byte) payload.length), 16);
        int len2 = payload.length;
        this.buffer[0] = this.headerB;
        this.buffer[1] = this.toggleSeqB;
        this.buffer[2] = ((byte) len2);
        int i = 0;
        while (i < len1) {
            this.buffer[(i + 3)] = payload[i];
            i += 1;
        }
        payload = appendLrc(this.buffer, len1 + 3);
        this.buffer = payload;
        if (this.toggleSeqB == 0) {
            this.toggleSeqB = ((byte) 64);
        } else {
            this.toggleSeqB = ((byte) 0);
        }
        payload = new byte[len1 + 4];
        System.arraycopy(this.buffer, 0, payload, 0, payload.length);
        return payload;
    }


    public void resetSeqA() {
        this.toggleSeqA = 0;
    }

    public void resetSeqB() {
        this.toggleSeqB = 0;
    }


    /**
     * Sends the reset command unframed with no response read, then skips any bytes already waiting
     * so they are not mistaken for a later reply. Both frame toggles are cleared only if that skip
     * does not throw. The sequence and AppConstants.lastStatus are reset in either case.
     */
    public void reset() {
        delay(200);
        this.response = sendCommand("Reset", Decoder.hexToBytes("8AC804"), (byte) 0, false, false);
        try {
            int available = AppConstants.inputStream.available();
            if (available > 0) {
                AppConstants.inputStream.skip(available);
            }
            resetSeqA();
            resetSeqB();
        } catch (Exception ignored) {
        }
        resetSequence();
        resetLastStatus();
    }


    /**
     * Whether the closes succeed or throw part way, it ends with connectionState 1 and the socket
     * and both shared stream references cleared.
     */
    public void closeAllStreams() {
        try {
            AppConstants.connectionState = 1;
            socket.close();
            socket = null;
            AppConstants.inputStream.close();
            AppConstants.inputStream = null;
            AppConstants.outputStream.close();
            AppConstants.outputStream = null;
        } catch (Exception e) {
            AppConstants.connectionState = 1;
            socket = null;
            AppConstants.inputStream = null;
            AppConstants.outputStream = null;
        }
    }

    // Reads a three-byte header whose last byte is the payload length, then the payload and checksum
    public byte[] readFrame()
            throws IOException {
        ByteBuilder builder = new ByteBuilder();
        boolean lengthPending = true;
        // When the third header byte arrives, remaining becomes 1 + length + 1 and then loses one,
        // so length + 1 more bytes are read. For example, header 42 00 02 leads to 3 more reads (2
        // payload bytes and the checksum), 6 bytes in total.
        for (int remaining = 3; remaining > 0; remaining--) {
            byte data = (byte) AppConstants.inputStream.read();
            builder.append(data);
            if (remaining == 1 && lengthPending) {
                remaining = remaining + (data & 0xFF) + 1;
                lengthPending = false;
            }
        }
        return builder.toByteArray();
    }

    /**
     * Reads chunks until readAvailable returns null, that is, until no bytes are reported or a
     * read fails.
     */
    public void drain() {

        while (readAvailable() != null) {
        }
    }

    /**
     * Returns null if no bytes are waiting at the start or if a read throws; otherwise it returns
     * the bytes read in this pass.
     */
    public byte[] readAvailable() {
        ByteBuilder builder = new ByteBuilder();
        try {
            if (AppConstants.inputStream.available() == 0) {
                return null;
            }
            int available;
            // stops after reading the byte that was last reported as available
            do {
                available = AppConstants.inputStream.available();
                if (available == 0) {
                    break;
                }
                builder.append((byte) AppConstants.inputStream.read());
            } while (available > 1);
            return builder.toByteArray();
        } catch (Exception ignored) {
        }
        return null;
    }


    /**
     * Sends the serial-number command unframed, waits 300 ms, and reads batches until available()
     * reports 0. The hex text then loses its first 6 characters (three leading bytes) and last 2
     * (the final byte), and the rest is decoded to text. Exceptions are logged and the string
     * built so far is returned trimmed, starting from an empty string.
     */
    public String readSerialNumber() {
        delay(200);
        String str = "";

        this.response = sendCommand("Serial Number", Decoder.hexToBytes("8ACD9904"), (byte) 0, false, false);
        try {
            instance.delay(300);
            ByteBuilder builder = new ByteBuilder();
            InputStream stream = AppConstants.inputStream;
            for (int i = stream.available(); i > 0; i = stream.available()) {
                for (byte j = 0; j < i; j = (byte) (j + (byte) 1)) {
                    byte value = (byte) AppConstants.inputStream.read();
                    builder.append(value);
                }
                stream = AppConstants.inputStream;
            }
            str = HexUtils.bytesToHex(builder.toByteArray());
            str = str.substring(6, str.length() - 2);
            str = Decoder.hexToText(str);

        } catch (Exception exp) {
            DebugLog.log("Serial Number Exception-" + exp.toString());
        }

        return str.trim();
    }

    /**
     * Same teardown as disconnect, but it leaves the Bluetooth adapter on.
     */
    public void closeStreams() {
        try {
            if (AppConstants.outputStream != null) {
                AppConstants.outputStream.close();
                AppConstants.outputStream = null;
            }
            if (AppConstants.inputStream != null) {
                AppConstants.inputStream.close();
                AppConstants.inputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            AppConstants.connectionState = 1;
        } catch (Exception ignored) {
        }
    }
}
