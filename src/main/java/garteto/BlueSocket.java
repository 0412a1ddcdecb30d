/*
 * Holds one Bluetooth RFCOMM link to the reader, plus the receive bookkeeping shared with
 * SocketWatchdog and SocketReceiver. open() connects to the stored address, starting a watchdog
 * thread before the blocking connect, then sets up the streams and the receiver. write() sends a
 * frame and stamps the timing fields for the reply wait. Static accessors that take the instance
 * read and change its buffer, offsets, counts and flags. close() drops connected and the running
 * flag before closing the socket and clearing references.
 */
package garteto;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * AF 读卡器的蓝牙 SPP 连接：连接（SocketWatchdog 限时）、发送，SocketReceiver 把一帧应答收进 buffer，
 * bufDataSite 为已收到的字节数（0 = 可以接收下一帧）
 */
public final class BlueSocket {
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Shared by all instances: each new instance and each clearBuffer call allocates this many
     * bytes, so setMaxLength affects only buffers made afterwards.
     */
    public static int bufferSize = 3072;
    /**
     * Read once, when the class loads.
     */
    public static int sdkVersion = Build.VERSION.SDK_INT;

    public boolean errorTag = false;
    public boolean connected = false;
    public BluetoothDevice device;
    public boolean receiveThreadRunning = false;
    public Thread receiveThread;
    public int outTime = 0;
    public boolean waitFlag = false;
    public int bufDataSite = 0;
    public long sendTime = 0L;
    public boolean isTimeOut = false;
    public byte[] buffer = new byte[bufferSize];
    public int readOffset = 0;
    public int writeOffset = 0;

    private String address;
    private BluetoothSocket socketRef;
    private InputStream inputStream;
    private OutputStream outputStream;
    private int bufferLen;
    private int dataLen;
    private int readCount;
    private boolean headerOk;
    private long lastCheck;
    private long startTime;
    private byte bufferState;

    /**
     * Leaves address null; calling open() on such an instance sets errorTag and returns false.
     */
    public BlueSocket() {
    }

    public BlueSocket(String address) {
        this.address = address;
    }

    /**
     * 连接设备，超过 timeoutMs 未连上则关闭
     */
    public boolean open(long timeoutMs) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null) {
            errorTag = true;
            return false;
        }
        try {
            device = adapter.getRemoteDevice(address);
            socketRef = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Started before connect(), because connect() blocks until the link is up or fails.
            new Thread(new SocketWatchdog(this, timeoutMs)).start();
            socketRef.connect();
            inputStream = socketRef.getInputStream();
            outputStream = socketRef.getOutputStream();
            receiveThread = new SocketReceiver(this);
            connected = true;
        } catch (Exception e) {
            TlvUtils.logError("BlueSocket", "open " + address + ": " + e);
            // Any failure sets errorTag and leaves connected false, so open returns false.
            errorTag = true;
            connected = false;
        }
        return connected;
    }

    public void close() {
        connected = false;
        receiveThreadRunning = false;
        try {
            if (socketRef != null) {
                socketRef.close();
            }
        } catch (IOException e) {
            TlvUtils.logError("BlueSocket", "close: " + e);
        }
        releaseResources(this);
        errorTag = false;
    }

    /**
     * 发送一帧并开始等待应答（timeoutS 秒）
     */
    public int send(byte[] data, int timeoutS) {
        return write(data, timeoutS);
    }

    /**
     * The timing fields are reset before the connection check, so even a send that returns 0
     * restarts the reply wait. Returns the bytes written, or 0 when not connected, when data is
     * null, or when writing fails.
     */
    public int write(byte[] data, int timeoutS) {
        outTime = timeoutS;
        sendTime = System.currentTimeMillis();
        isTimeOut = false;
        // The local copy guards against close() nulling the field in the middle of the call.
        OutputStream out = outputStream;
        if (!connected || out == null || data == null) {
            return 0;
        }
        try {
            out.write(data);
            out.flush();
            return data.length;
        } catch (IOException e) {
            TlvUtils.logError("BlueSocket", "write: " + e);
            errorTag = true;
            return 0;
        }
    }

    public void beginBufferAccess(byte state) {
        bufferState = state;
    }

    public void endBufferAccess(byte state) {
        bufferState = state;
    }

    /**
     * Makes a new array of the current bufferSize and resets bufferLen and dataLen; readOffset and
     * writeOffset keep their values.
     */
    public static void clearBuffer(BlueSocket s) {
        s.buffer = new byte[bufferSize];
        s.bufferLen = 0;
        s.dataLen = 0;
    }

    public static void clearConnection(BlueSocket s) {
        s.connected = false;
    }

    /**
     * The header flag and the byte count restart together with bufDataSite.
     */
    public static void clearRecvState(BlueSocket s) {
        s.bufDataSite = 0;
        s.readCount = 0;
        s.headerOk = false;
    }

    public static byte[] getBuffer(BlueSocket s) {
        return s.buffer;
    }

    public static void setBuffer(BlueSocket s, byte[] buffer) {
        s.buffer = buffer;
    }

    public static int getBufferLen(BlueSocket s) {
        return s.bufferLen;
    }

    public static void setBufferLen(BlueSocket s, int len) {
        s.bufferLen = len;
    }

    public static int getDataLen(BlueSocket s) {
        return s.dataLen;
    }

    public static void setDataLen(BlueSocket s, int len) {
        s.dataLen = len;
    }

    public static int getDataSite(BlueSocket s) {
        return s.bufDataSite;
    }

    public static InputStream getInputStream(BlueSocket s) {
        return s.inputStream;
    }

    public static OutputStream getOutputStream(BlueSocket s) {
        return s.outputStream;
    }

    public static BluetoothSocket getSocketRef(BlueSocket s) {
        return s.socketRef;
    }

    public static Thread getReceiver(BlueSocket s) {
        return s.receiveThread;
    }

    public static long getLastCheck(BlueSocket s) {
        return s.lastCheck;
    }

    public static void setLastCheck(BlueSocket s, long time) {
        s.lastCheck = time;
    }

    public static long getStartTime(BlueSocket s) {
        return s.startTime;
    }

    public static void setStartTime(BlueSocket s, long time) {
        s.startTime = time;
    }

    public static int getMaxLength() {
        return bufferSize;
    }

    public static void setMaxLength(int length) {
        bufferSize = length;
    }

    /**
     * 当前帧在 buffer 中的起点
     */
    public static int getTotal(BlueSocket s) {
        return s.readOffset;
    }

    public static boolean hasError(BlueSocket s) {
        return s.errorTag;
    }

    public static boolean isConnected(BlueSocket s) {
        return s.connected;
    }

    public static boolean isHeaderDone(BlueSocket s) {
        return s.headerOk;
    }

    public static void setHeaderOk(BlueSocket s, boolean ok) {
        s.headerOk = ok;
    }

    public static boolean isReceiverStopped(BlueSocket s) {
        return !s.receiveThreadRunning;
    }

    public static boolean isRunning(BlueSocket s) {
        return s.receiveThreadRunning;
    }

    public static void setRunning(BlueSocket s, boolean running) {
        s.receiveThreadRunning = running;
    }

    /**
     * 连接超时
     */
    public static void markTimeout(BlueSocket s) {
        s.isTimeOut = true;
    }

    /**
     * 一帧收齐：交给 transceive
     */
    public static void notifyReceived(BlueSocket s) {
        // Publishes readCount as the received size; bufDataSite stays zero if readCount is zero.
        s.bufDataSite = s.readCount;
    }

    /**
     * 一帧收齐：记下帧尾
     */
    public static void processFrame(BlueSocket s) {
        // Example: a frame starting at readOffset 100 with bufferLen 24 ends at writeOffset 124.
        s.writeOffset = s.readOffset + s.bufferLen;
    }

    /**
     * Drops references only; close() closes the socket itself before calling this.
     */
    public static void releaseResources(BlueSocket s) {
        s.inputStream = null;
        s.outputStream = null;
        s.socketRef = null;
    }

    /**
     * 开始计时（连接）
     */
    public static void reset(BlueSocket s) {
        // Both timestamps start equal, so time since start and time since last check begin
        // together.
        s.startTime = System.currentTimeMillis();
        s.lastCheck = s.startTime;
    }

    public static void setReadCount(BlueSocket s, int count) {
        s.readCount = count;
    }
}
