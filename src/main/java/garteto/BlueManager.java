/*
 * Singleton that owns the Bluetooth adapter, the discovery broadcast receiver and a SocketManager,
 * and exchanges framed commands with a connected device. getInstance builds the instance once,
 * registering BlueReceiver for system Bluetooth broadcasts, and installs the caller's callback on
 * every call. getESignatureData and cancelTransaction each advance the sequence, encode their
 * parameters as TLV hex, build a frame, store it in lastFrame and pass it to transceive, which
 * writes to the socket, waits for buffered bytes and checks the reply envelope. BlueReceiver and
 * ConnectTask reach private state through the static accessors.
 */
package garteto;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BlueManager {

    /**
     * Unregisters only if the flag says a receiver is registered, using the context it was
     * registered with. The flag is cleared either way, so a second call does nothing.
     */
    public final void unregisterReceiver2() {
        TlvUtils.logDebug("BlueManager", "unRegistReceive...isRegist::" + receiverRegistered);
        if (receiverRegistered) {
            receiverContext.unregisterReceiver(receiver);
            receiverContext = null;
        }
        receiverRegistered = false;
    }

    public static String buildTlv(String tag, String valueHex) {
        // The length byte is the hex length halved, and stringToBytes keeps only its low 8 bits.
        // Example: tag 01 with value 0102 gives 01020102.
        return tag + TlvUtils.bytesToHex(TlvUtils.stringToBytes("" + (char) (valueHex.length() / 2))) + valueHex;
    }

    public static String buildTlvWithLength(String tag, String valueHex) {
        StringBuilder builder = new StringBuilder();
        String ret = "";
        // length counts hex characters, so up to 254 characters (127 bytes) uses one plain length
        // byte, as buildTlv does.
        int length = valueHex.length();
        if (length <= 254) {
            ret = builder.append(tag).append(TlvUtils.bytesToHex(TlvUtils.stringToBytes("" + (char) (length / 2)))).append(valueHex).toString();
        } else if (256 <= length && length <= 510) {
            // From 256 to 510 hex characters the length byte is prefixed with 81. Example: 300
            // characters is 150 bytes, giving 81 96.
            ret = tag + "81" + TlvUtils.bytesToHex(TlvUtils.stringToBytes("" + (char) (length / 2))) + valueHex;
        } else {
            // Otherwise 82 is followed by two length bytes, high byte first. Example: 600 hex
            // characters is 300 bytes, giving 82 01 2C.
            ret = tag + "82" + TlvUtils.bytesToHex(TlvUtils.stringToBytes("" + (char) ((length / 2) >> 8)))
                    + TlvUtils.bytesToHex(TlvUtils.stringToBytes("" + (char) ((length / 2) & 255)))
                    + valueHex;
        }

        return ret;
    }

    /**
     * Held weakly so the singleton does not keep a caller's context alive. It is replaced on every
     * getInstance call.
     */
    private static WeakReference<Context> contextRef;
    /**
     * Receives the scan and connection state codes. getInstance replaces it on each call, so only
     * the latest caller is notified.
     */
    private ConnectionCallback callback;
    private boolean receiverRegistered;
    private Context receiverContext;

    // 过滤条件
    private List<String> uuidFilter = null;
    /**
     * Substrings that a discovered name must contain for the device to be listed. Null here, like
     * null in uuidFilter above, switches that filter off.
     */
    public List<String> nameFilter = null;

    private boolean bleMode = false;
    private BluetoothDeviceInfo connectedDevice;
    /**
     * BlueReceiver compares new addresses against this list case-insensitively and does not add an
     * address that is already present. The static accessor returns this same list object.
     */
    public List<BluetoothDeviceInfo> foundDevices = new ArrayList<BluetoothDeviceInfo>();
    public BluetoothAdapter bluetoothAdapter;
    public boolean discovering = false;
    // 包序号，每发一次加2，FF后从1开始
    public char sequence = 0;
    public byte[] lastFrame = null;

    private int maxLength = 256;
    private int modeFlag = 1;
    private int stateA = 0;
    private int stateB = 0;
    private int stateC = 0;
    private int stateD = 0;
    private Map<String, String> cache = new HashMap<String, String>();
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    public SocketManager connector;

    public BlueManager() {
        // 初始化变量
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static WeakReference getContextRef() {
        return contextRef;
    }

    /**
     * The context is stored weakly on every call. The receiver is registered only when the
     * instance is first created, with that first context.
     */
    public static BlueManager getInstance(Context context, ConnectionCallback callback) {
        contextRef = new WeakReference<>(context);

        if (instance == null) {
            TlvUtils.logDebug("BlueManager", "blueManager is null and new instance");
            instance = new BlueManager();
            instance.bleMode = false;
            StringBuilder builder = new StringBuilder();
            TlvUtils.logDebug("BlueManager", builder.append("isBLE::").append(false).toString());
            instance.connector = new SocketManager();
            if (instance.receiverRegistered) {
                instance.unregisterReceiver2();
            }
            TlvUtils.logDebug("BlueManager", "regisitBluetoothReceiver...");
            instance.receiverRegistered = true;
            // Eight actions are registered. BlueReceiver acts on found, discovery-finished and
            // ACL-disconnected, and only logs the others.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            instance.receiverContext = context;
            context.registerReceiver(instance.receiver, intentFilter);
        }
        instance.callback = callback;
        return instance;
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }

    public static BlueManager instance;
    /**
     * Created during field initialisation with this instance, so the receiver reports to the
     * manager that registered it.
     */
    private BroadcastReceiver receiver = new BlueReceiver(this);

    /**
     * 获取电子签名数据
     */
    public final Map<String, String> getESignatureData(int offset, int blockLength) {
        // Key 0000 of the result holds a status: 0000 when the device answers 30 30, 0002 on
        // timeout or 30 37, 0006 on 30 38, and 0001 otherwise, including a null or short reply. On
        // success the parsed TLV tags are merged in as further hex keys.
        final Map<String, String> resultMap = new HashMap<String, String>();
        TlvUtils.logDebug("BlueManager", "getESignatureData...");

        nextSequence();

        // offset and blockLength are sent as 2-byte big-endian values, so bits above 0xFFFF are
        // lost. Example: offset 300 becomes 012C and TLV 0102012C.
        byte[] offsetBytes = new byte[2];
        offsetBytes[0] = (byte) (offset >> 8);
        offsetBytes[1] = (byte) (offset);
        byte[] blockLengthBytes = new byte[2];
        blockLengthBytes[0] = (byte) (blockLength >> 8);
        blockLengthBytes[1] = (byte) (blockLength);

        String offsetHex = TlvUtils.bytesToHex(offsetBytes);
        String blockLengthHex = TlvUtils.bytesToHex(blockLengthBytes);
        String offsetTlv = buildTlvWithLength("01", offsetHex);
        String blockLengthTlv = buildTlvWithLength("02", blockLengthHex);
        byte[] temp = TlvUtils.hexToBytes(offsetTlv + blockLengthTlv);

        final char eCmdCode = 0x95;
        byte[] sendMsg = FrameBuilder.build(eCmdCode, (char) 0x02, sequence, temp);
        this.lastFrame = sendMsg;
        TlvUtils.logDebug("BlueManager", "sendMsg::" + TlvUtils.bytesToHex(sendMsg));
        byte[] receiveRes = transceive(sendMsg, 0);
        TlvUtils.logDebug("BlueManager", "receiveRes::" + TlvUtils.bytesToHex(receiveRes));

        if (receiveRes == null) {
            resultMap.put("0000", "0001");
            return resultMap;
        }

        if (receiveRes.length == 2 && receiveRes[0] == 0x30 && receiveRes[1] == 0x37) {
            resultMap.put("0000", "0002");
            return resultMap;
        }

        // Bytes 4 and 5 of the verified payload are the device status. Everything from index 6 on
        // is a TLV list.
        if (receiveRes.length > 5) {
            byte bbCmdIDR1 = receiveRes[4];
            byte bbCmdIDR2 = receiveRes[5];
            if (bbCmdIDR1 == 0x30 && bbCmdIDR2 == 0x30) {
                resultMap.put("0000", "0000");

                int length = receiveRes.length;
                byte[] esignature = new byte[length - 6];
                System.arraycopy(receiveRes, 6, esignature, 0, length - 6);
                ArrayList<TlvEntry> tlvList = TlvUtils.parseTlvList(esignature);
                // A malformed TLV list still yields the success status, just without any data
                // keys.
                if (tlvList == null) {
                    return resultMap;
                }

                Map<String, String> esignatureMap = TlvUtils.tlvListToMap(tlvList);
                if (esignatureMap == null) {
                    return resultMap;
                }

                resultMap.putAll(esignatureMap);
                return resultMap;
            } else if (bbCmdIDR1 == 0x30 && bbCmdIDR2 == 0x37) {
                resultMap.put("0000", "0002");
                return resultMap;
            } else if (bbCmdIDR1 == 0x30 && bbCmdIDR2 == 0x38) {
                resultMap.put("0000", "0006");
                return resultMap;
            } else {
                resultMap.put("0000", "0001");
                return resultMap;
            }
        } else {
            resultMap.put("0000", "0001");
            return resultMap;
        }
    }

    /**
     * 下一序号
     */
    public final void nextSequence() {
        // Starting from 0 this yields 2, 4, ... 254, then 1, 3, ... 255, then 1 again. After the
        // first wrap only odd values occur.
        if (sequence >= 254)
            sequence = 1;
        else
            sequence += 2;
    }

    /**
     * 执行发送命令
     */
    public final byte[] transceive(byte[] bytesSend, int outTime) {
        // Returns one of three results. The first is the reply payload, meaning the bytes after
        // the 2-byte length. The second is the 2-byte timeout marker, returned unchanged. The
        // third is null: when the socket is not connected, when send reports no bytes written, or
        // when the reply is short, truncated or fails the XOR check.
        byte[] receiveBytes = null;
        // A non-positive timeout falls back to 30 before it is handed to socket.send.
        if (outTime <= 0) {
            outTime = 30;
        }

        if (bytesSend != null) {
            TlvUtils.logDebug("BlueManager", "sendBytes::" + TlvUtils.bytesToHex(bytesSend));
        } else {
            TlvUtils.logError("BlueManager", "sendBytes is null...");
        }

        connector.busy = connector.socket.connected;
        if (connector.busy && bytesSend != null) {
            int sentLength = connector.socket.send(bytesSend, outTime);
            TlvUtils.logDebug("ConnectDevice", "l::" + sentLength);

            BlueSocket socket = connector.socket;
            byte[] response = null;
            if (socket.connected) {
                TlvUtils.logDebug("BlueSocket", "mbReceiveThread::" + socket.receiveThreadRunning);
                // The receive thread is started on first use, and only on SDK level 11 or later.
                // The 50 ms pause lets it begin before the buffer is polled.
                if (!socket.receiveThreadRunning) {
                    if (BlueSocket.sdkVersion >= 11) {
                        socket.receiveThread.start();
                    }
                    SystemClock.sleep(50L);
                }
                TlvUtils.logDebug("BlueSocket", "outTime* 1000::" + socket.outTime * 1000);
                socket.waitFlag = false;

                // 等待缓冲区有数据，超时则标记超时
                while (socket.bufDataSite <= 0) {
                    SystemClock.sleep(500L);
                    long curTime = System.currentTimeMillis();
                    TlvUtils.logDebug("BlueSocket", "curTime::" + curTime);
                    // Polls every 500 ms. Once more than socket.outTime seconds have passed since
                    // socket.sendTime, it sets isTimeOut and leaves the loop.
                    if (curTime - socket.sendTime > socket.outTime * 1000) {
                        TlvUtils.logDebug("BlueSocket", "超时(curTime - sendTime)>outTime * 1000::"
                                + (curTime - socket.sendTime) + ">" + socket.outTime * 1000);
                        TlvUtils.logDebug("BlueSocket", "curTime::" + curTime);
                        TlvUtils.logDebug("BlueSocket", "sendTime.in.while::" + socket.sendTime);
                        socket.isTimeOut = true;
                        break;
                    }
                }
                TlvUtils.logDebug("BlueSocket", "isTimeOut::" + socket.isTimeOut);

                if (socket.isTimeOut) {
                    // On timeout the caller gets the marker bytes 30 37 instead of data. A few
                    // lines below, that marker skips the envelope checks.
                    response = new byte[]{0x30, 0x37};
                } else {
                    while (socket.connected) {
                        if (socket.bufDataSite > 0) {
                            TlvUtils.logDebug("BlueSocket", "miBufDataSite::" + socket.bufDataSite);
                            // The bytes are copied between beginBufferAccess and endBufferAccess.
                            // The offsets are then reset and a fresh 3072-byte buffer is
                            // installed, so the next exchange starts empty.
                            socket.beginBufferAccess((byte) 1);
                            response = new byte[socket.bufDataSite];
                            for (int i = 0; i < socket.bufDataSite; i++) {
                                response[i] = socket.buffer[i];
                            }
                            socket.bufDataSite = 0;
                            socket.readOffset = 0;
                            socket.writeOffset = 0;
                            BlueSocket.bufferSize = 3072;
                            socket.buffer = new byte[3072];
                            socket.endBufferAccess((byte) 2);
                            TlvUtils.logDebug("BlueSocket", "set outTime = 0");
                            socket.outTime = 0;
                            break;
                        }
                        SystemClock.sleep(100L);
                    }
                }
            }
            connector.receivedBytes = response;

            // The reply is kept only if send reported bytes written; otherwise receiveBytes stays
            // null.
            if (sentLength > 0) {
                receiveBytes = connector.receivedBytes;
            }
        }

        if (receiveBytes == null) {
            return null;
        }

        if (receiveBytes.length == 2 && receiveBytes[0] == 0x30 && receiveBytes[1] == 0x37) {
            return receiveBytes;
        }

        TlvUtils.logDebug("BlueManager", "revBytes::" + receiveBytes.length);
        byte[] revBytes = null;
        if (receiveBytes.length < 4) {
            TlvUtils.logError("BlueManager", "revBytes too short::" + receiveBytes.length);
            return null;
        }
        if (receiveBytes != null) {
            // Bytes 2 and 3 give the payload length, high byte first, and the frame must hold at
            // least len + 6 bytes. Example: 01 02 means 258.
            char lenH = (char) (0x00FF & receiveBytes[2]);
            char lenL = (char) (0x00FF & receiveBytes[3]);
            TlvUtils.logDebug("BlueManager", "lenH::" + (int) lenH + ">>>lenL::" + (int) lenL);
            int len = (lenH << 8) + lenL;
            TlvUtils.logDebug("BlueManager", "dataLen::" + len);
            if (len + 6 > receiveBytes.length) {
                TlvUtils.logError("BlueManager", "dataLen::" + len + ">>>revBytes.length::" + receiveBytes.length);
                return null;
            }
            byte[] bytes = new byte[len + 4];
            // The checked stream starts at byte 2 and is len + 4 bytes long. verifyXorChecksum
            // XORs all but its last two chars and compares the result with the last one. Example:
            // with len 3, bytes 2 to 6 are XORed and compared with byte 8.
            System.arraycopy(receiveBytes, 2, bytes, 0, len + 4);
            String strStream = new String(TlvUtils.bytesToChars(bytes));
            boolean isEqual = TlvUtils.verifyXorChecksum(strStream);
            if (!isEqual) {
                TlvUtils.logDebug("BlueManager", "LRC 校验失败...");
                revBytes = null;
            } else {
                revBytes = new byte[len];
                System.arraycopy(receiveBytes, 4, revBytes, 0, len);
            }
        }

        TlvUtils.logDebug("BlueManager", "verifyReVXXX return::" + (revBytes == null ? 0 : revBytes.length));
        return revBytes;
    }

    /**
     * 停止扫描
     */
    public final void stopDiscovery() {
        TlvUtils.logDebug("BlueManager", "stopDiscovery...");
        if (discovering) {
            discovering = false;
            bluetoothAdapter.cancelDiscovery();
            callback.onScanStateChanged(0);
        }
    }

    /**
     * These static accessors give BlueReceiver and ConnectTask access to private state. The lists
     * come back as the manager's own objects, so additions show up in the manager.
     */
    public static SocketManager getConnector(BlueManager blueManager) {
        return blueManager.connector;
    }

    public static BluetoothDeviceInfo setConnectedDevice(BlueManager blueManager, BluetoothDeviceInfo info) {
        blueManager.connectedDevice = info;
        return info;
    }

    public static BluetoothDeviceInfo getConnectedDevice(BlueManager blueManager) {
        return blueManager.connectedDevice;
    }

    public static ConnectionCallback getCallback(BlueManager blueManager) {
        return blueManager.callback;
    }

    public static List getFoundDevices(BlueManager blueManager) {
        return blueManager.foundDevices;
    }

    public static List getUuidFilter(BlueManager blueManager) {
        return blueManager.uuidFilter;
    }

    public static List getNameFilter(BlueManager blueManager) {
        return blueManager.nameFilter;
    }

    public static boolean isBleReady() {
        return false;
    }

    /**
     * Sends command 0x1D/0x08 with a single 00 byte and a 10-second timeout. It returns true only
     * when isResponseOk accepts the reply for the same codes, so null or the timeout marker gives
     * false.
     */
    public final boolean cancelTransaction() {
        TlvUtils.logDebug("BlueManager", "cancleTrans()");
        nextSequence();
        byte[] temp = TlvUtils.hexToBytes("00");
        final char eCmdCode = 0x1d;
        byte[] sendMsg = FrameBuilder.build(eCmdCode, (char) 0x08, sequence, temp);
        this.lastFrame = sendMsg;
        byte[] receiveRes = transceive(sendMsg, 10);
        TlvUtils.logDebug("BlueManager", "receiveRes::" + TlvUtils.bytesToHex(receiveRes));
        return isResponseOk(receiveRes, (char) 0x1d, (char) 0x08);
    }

    /**
     * Needs at least 6 bytes. Bytes 1 and 2 must echo the command codes, and bytes 4 and 5 must
     * both be 0x30. Bytes are masked to 0..255 first, so codes above 0x7F such as 0x95 can match.
     */
    public static boolean isResponseOk(byte[] res, char cmdID1, char cmdID2) {
        if (res == null || res.length < 6) {
            return false;
        }

        byte cmdIDR1 = res[1];
        byte cmdIDR2 = res[2];
        TlvUtils.logDebug("BlueManager", "id::" + TlvUtils.bytesToHex(new byte[]{cmdIDR1, cmdIDR2}));
        if ((char) (0x00FF & cmdIDR1) != cmdID1 || (char) (0x00FF & cmdIDR2) != cmdID2) {
            return false;
        }

        byte bbCmdIDR1 = res[4];
        byte bbCmdIDR2 = res[5];
        TlvUtils.logDebug("BlueManager", "id::" + TlvUtils.bytesToHex(new byte[]{bbCmdIDR1, bbCmdIDR2}));
        if ((char) (0x00FF & bbCmdIDR1) != (char) 0x30 || (char) (0x00FF & bbCmdIDR2) != (char) 0x30) {
            return false;
        }

        return true;
    }
}
