/*
 * Wraps the card reader link held by MessageComm in static calls. initialize must come first: it
 * starts the transport, fixes manufacturerId and reads the display locale. connect opens the link,
 * then runs an optional audio handshake and a clock sync that must succeed, or it disconnects
 * again. Every other call builds one MessageSend with a command code, waits on
 * MessageComm.sendAndReceive and reads the MessageRecv fields in the device's order. Most response
 * objects get fields beyond status only when status is NOERROR. Shared static state includes
 * manufacturerId, which changes the clock sync payload and the waitForCard reply layout, plus
 * lastPosInfo and transactionListener.
 */
package garteto;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Controller
 */
public final class PosController {

    /**
     * Log tag passed to every Log call in this class.
     */
    private static String tag = "Controler";

    /**
     * Defaults to Locale.CHINA until initialize replaces it with the first locale of the app's
     * resource configuration.
     */
    public static Locale locale = Locale.CHINA;

    /**
     * 制造商id
     */
    public static byte manufacturerId = 0;
    public static boolean ready = true;

    /**
     * Reports the transport chosen when MessageComm was initialized; connect uses the same call to
     * decide whether to run the audio-only steps.
     */
    public static CommStatus.ConnectWay getConnectionType() {
        return MessageComm.currentTransportType();
    }

    /**
     * Cached device description. readPosInfo sets it on a valid reply, and connect clears it after
     * a successful clock sync so data from an earlier link is not reused.
     */
    static PosInfo lastPosInfo = null;
    static Transport transport = new Transport();

    /**
     * Default listener that only logs plug and unplug events with the reported model string.
     */
    public static PosController.DeviceListener deviceListener = new PosController.DeviceListener() {
        @Override
        public void onPluggedIn(String model) {
            Log.i(tag, "listener device_Plugin " + model);
        }

        @Override
        public void onUnplugged(String model) {
            Log.i(tag, "listener device_Plugout " + model);
        }
    };
    /**
     * Holds trans.callback while executeTransaction runs, and is reset to null after the main
     * 0x8009 exchange.
     */
    public static Transaction.TransactionListener transactionListener = null;
    public static PosEventListener posEventListener = null;
    public static PosStateListener posStateListener = null;

    /**
     * Accepts only strings containing "M60M-READER-V", then reads the four characters at index 13,
     * which is right after that 13-character prefix when it starts the string. It drops the dots
     * and compares the rest as a number: "M60M-READER-V2.60" gives "2.60", then 260, which is
     * greater than 251, so true. "...V2.51" gives 251, so false. Only NumberFormatException is
     * caught here.
     */
    private static boolean isSupportedVersion(String supportedVersion) {
        try {
            Log.d(tag, "Controller version:" + supportedVersion);
            if ((supportedVersion != null) && (supportedVersion.contains("M60M-READER-V"))) {
                String str = supportedVersion.substring(13, 17);

                Log.d(tag, "Controller versionCode:" + Integer.parseInt(str.replace(".", "")));
                if (Integer.parseInt(str.replace(".", "")) > 251) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /**
     * Sets manufacturerId to 6, so later time syncs send 6 and waitForCard uses the 8+10 byte card
     * layout rather than the 16 byte one. MessageComm.init must run before connect. On API 24 and
     * up, the locale comes from getLocales().get(0); below that, from the older
     * configuration.locale field.
     */
    public static void initialize(Context context, CommStatus.ConnectWay connectionType) {
        Log.w(tag, "sampleco_mpos_sdk_v2.0.200227");
        Log.w(tag, "MODEL:" + Build.MODEL);
        Log.w(tag, "ModelConnectInfo:" + ModelParams.describeTables());
        Log.w(tag, "ManufacturerID:6");
        manufacturerId = 6;
        Log.w(tag, "SetManufacturerID:6");
        MessageComm.init(context, connectionType);
        Configuration configuration = context.getResources().getConfiguration();
        locale = Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0) : configuration.locale;
        Log.d(tag, "Controller locale:" + locale);
        Log.d(tag, "Controller >>>:" + Locale.CHINA);
    }

    /**
     * 连接设备
     *
     * @param connectionInfo 连接信息
     * @return connectResult
     */
    public static ConnectResult connect(String connectionInfo) {
        // Start time, used for the elapsed-time log just before returning.
        long l = System.currentTimeMillis();
        Log.i(tag, "connectPos  start ticks=" + l);
        // The formatted string is used both to open the link and, for audio, as the source of the
        // handshake parameters.
        String str = ModelParams.formatConnectInfo(connectionInfo);

        ConnectResult connectResult = new ConnectResult();

        // Preset failure text; only the audio branch below replaces it.
        connectResult.message = "Connection failed";
        connectResult.connected = MessageComm.connect(str);

        if (connectResult.connected) {
            boolean cancelled = false;
            // Audio-only handshake, command 7594. It sends leadingnumber as a short, or
            // ModelParams.defaultParams[3] when missing, then npacklen as a short and nfudu and
            // termtype as one byte each, with 0 for missing keys. Casts truncate: npacklen=70000
            // is sent as 4464, and termtype=300 as 44. A non-numeric value makes Integer.parseInt
            // throw.
            if (MessageComm.currentTransportType() == CommStatus.ConnectWay.AUDIO) {
                Map<String, String> connectionInfoMap = ModelParams.parseParams(str);
                MessageSend message1 = new MessageSend(7594);

                message1.appendShort((short) (connectionInfoMap.containsKey("leadingnumber")
                        ? Integer.parseInt(connectionInfoMap.get("leadingnumber"))
                        : ModelParams.defaultParams[3]));
                int i = 0;
                if (connectionInfoMap.containsKey("npacklen")) {
                    i = Integer.parseInt(connectionInfoMap.get("npacklen"));
                }
                message1.appendShort((short) i);
                i = 0;
                if (connectionInfoMap.containsKey("nfudu")) {
                    i = Integer.parseInt(connectionInfoMap.get("nfudu"));
                }
                message1.appendByte((byte) i);
                i = 0;
                if (connectionInfoMap.containsKey("termtype")) {
                    i = Integer.parseInt(connectionInfoMap.get("termtype"));
                }
                message1.appendByte((byte) i);

                MessageRecv commResult = MessageComm.sendAndReceive(message1, 1000);

                // Only a CANCEL status stops the connect here; any other handshake status still
                // goes on to the clock sync.
                if (commResult.getStatus() == CommStatus.CommStatusCode.CANCEL) {
                    cancelled = true;
                }
            }

            if (!cancelled) {
                // 同步设备时间
                Date date = new Date();
                String timeStr = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
                MessageSend timeMessage = new MessageSend(7428);
                timeMessage.appendString(timeStr);
                timeMessage.appendByte(manufacturerId);
                MessageRecv timeResult = MessageComm.sendAndReceive(timeMessage, 5000);

                TimeSyncResponse timeResponse = new TimeSyncResponse();
                timeResponse.status = timeResult.getStatus();
                if (timeResponse.status == CommStatus.CommStatusCode.NOERROR) {
                    // With two or fewer unread bytes there is no result byte, so the reply counts
                    // as success (0); otherwise the next byte is the device's result.
                    if (timeResult.readPos >= timeResult.length - 2) {
                        timeResponse.result = 0;
                    } else {
                        timeResponse.result = timeResult.readByte();
                    }
                }
                // The link stays up only if the sync exchange was NOERROR and the device returned
                // 0.
                if (timeResponse.status == CommStatus.CommStatusCode.NOERROR) {
                    connectResult.connected = timeResponse.result == 0;
                    lastPosInfo = null;
                } else {
                    connectResult.connected = false;
                }
            } else {
                connectResult.connected = false;
            }

            // Any failed step after the transport opened closes the link again, so callers never
            // get an open link with connected=false.
            if (!connectResult.connected) {
                disconnect();
            }
        }
        // For audio, volumeOk is filled even on success. On failure, the message says initialize
        // was not called when headsetReceiver is null, unplugged when the headset is out, and
        // otherwise gives the volume and recording hint.
        if (MessageComm.currentTransportType() == CommStatus.ConnectWay.AUDIO) {
            connectResult.volumeOk = VolumeChecker.check();

            if (!connectResult.connected) {
                connectResult.message = "Make sure the sound is turned off, the volume is the highest, and recording is allowed";

                if (AudioSender.headsetReceiver == null) {
                    connectResult.message = "Controler.Init() Not called";
                } else if (!AudioSender.headsetReceiver.plugged) {
                    connectResult.message = "Audio device is not plugged in";
                }
            }
        }
        Log.i(tag, "connectPos  " + connectResult.connected + " ticks=" + (System.currentTimeMillis() - l));
        return connectResult;
    }

    /**
     * Also called by connect when the handshake or clock sync fails.
     */
    public static void disconnect() {
        MessageComm.disconnect();
        Log.i(tag, "disconnectPos  ");
    }

    public static boolean isConnected() {
        return MessageComm.isConnected();
    }


    public static void shutdown() {
        MessageComm.destroy();
    }

    /**
     * Sends command 32776 with no body. The reply is accepted only when the status is NOERROR and
     * the reply carries the same command code. Any other case, including a transport timeout, is
     * reported as PARAMSERR. The fields are read in device order: serial (trimmed), key type byte,
     * key state byte, version, model and app code.
     */
    public static PosInfo readPosInfo() {
        MessageRecv commResult = MessageComm.sendAndReceive(new MessageSend(32776));
        PosInfo result = new PosInfo();
        result.status = commResult.getStatus();

        Log.d(tag, "readPosInfo getCmd:" + commResult.getCommandCode());
        Log.d(tag, "readPosInfo commResult:" + result.status);
        if ((result.status == CommStatus.CommStatusCode.NOERROR)
                && (commResult.getCommandCode() == 32776)) {
            result.serial = commResult.readString();
            result.serial = result.serial.trim();
            byte keyType = commResult.readByte();
            CommStatus.KeyLoadType keyLoadType = CommStatus.KeyLoadType.DEFAULT;
            // 0x00 maps to WORKKEYLOAD, 0x01 to MAINKEYLOAD and 0x02 to KEKLOAD; 0xFF and any
            // other value leave DEFAULT.
            if (keyType != (byte) 0xFF) {
                if (keyType == 0x00) {
                    keyLoadType = CommStatus.KeyLoadType.WORKKEYLOAD;
                } else if (keyType == 0x01) {
                    keyLoadType = CommStatus.KeyLoadType.MAINKEYLOAD;
                } else if (keyType == 0x02) {
                    keyLoadType = CommStatus.KeyLoadType.KEKLOAD;
                }
            }
            result.keyLoadType = keyLoadType;
            result.keyState = commResult.readByte();
            result.version = commResult.readString();
            result.model = commResult.readString();
            result.appCode = commResult.readString();
            // versionOk comes from isSupportedVersion on the version string just read; the whole
            // result then becomes lastPosInfo.
            result.versionOk = isSupportedVersion(result.version);
            lastPosInfo = result;
        } else {
            result.status = CommStatus.CommStatusCode.PARAMSERR;
        }
        return result;
    }

    /**
     * Callback type of the deviceListener field, given the model string on plug and unplug.
     */
    public interface DeviceListener
    {
        void onPluggedIn(String model);

        void onUnplugged(String model);
    }

    public interface PosEventListener {
    }

    public interface PosStateListener {
    }

    /**
     * Command 7169: one byte with the raw command's code, then the APDU bytes, using MessageComm's
     * default wait. payloadLength is 0 when readBlock returns null.
     */
    public static BlockResponse sendRawCommand(CommStatus.RawCommand rawCommand, byte[] apdu) {
        MessageSend message = new MessageSend(7169);
        message.appendByte((byte) rawCommand.code);
        message.appendBytes(apdu);
        MessageRecv commResult = MessageComm.sendAndReceive(message);

        BlockResponse result = new BlockResponse();
        result.status = commResult.getStatus();
        if (result.status == CommStatus.CommStatusCode.NOERROR) {
            result.payload = commResult.readBlock();
            result.payloadLength = (result.payload != null ? result.payload.length : 0);
        }

        return result;
    }

    /**
     * Same frame and parsing as sendRawCommand, but with command 7170 and the secure command's
     * code byte.
     */
    public static PayloadResponse sendSecureCommand(CommStatus.SecureCommand secureCommand, byte[] data) {
        MessageSend message = new MessageSend(7170);
        message.appendByte((byte) secureCommand.code);
        message.appendBytes(data);
        MessageRecv commResult = MessageComm.sendAndReceive(message);

        PayloadResponse result = new PayloadResponse();
        result.status = commResult.getStatus();
        if (result.status == CommStatus.CommStatusCode.NOERROR) {
            result.payload = commResult.readBlock();
            result.payloadLength = (result.payload != null ? result.payload.length : 0);
        }

        return result;
    }

    /**
     * Command 0x1a21 with bytes 6 and 30, then byteStr as BCD, waiting up to 100000 ms. Result
     * byte 0 means OK, 2 TIMEOUT and 6 CANCEL. Any other value returns at once with waitResult
     * left at the response's default. On OK, it reads a key code byte, then 16 bytes of card data
     * when manufacturerId is 13, or otherwise 8 bytes of card data followed by 10 extra bytes.
     */
    public static KeyPressResponse waitForCard(String byteStr) {
        byte i;
        MessageSend send = new MessageSend(0x1a21);
        send.appendByte((byte) 6);
        send.appendByte((byte) 30);
        send.appendBcdString(byteStr);
        MessageRecv commResult = MessageComm.sendAndReceive(send, 100000);
        KeyPressResponse result = new KeyPressResponse();
        result.status = commResult.getStatus();
        if (result.status == CommStatus.CommStatusCode.NOERROR) {
            i = commResult.readByte();
            if (i == (byte) 0) {
                result.waitResult = CommStatus.WaitResult.OK;
            } else if (i == (byte) 2) {
                result.waitResult = CommStatus.WaitResult.TIMEOUT;
            } else if (i == (byte) 6) {
                result.waitResult = CommStatus.WaitResult.CANCEL;
            } else {
                return result;
            }
            if (result.waitResult.equals(CommStatus.WaitResult.OK)) {
                result.keyCode = commResult.readByte();
                if (manufacturerId == 13) {
                    result.cardData = commResult.readBytes(16);

                } else {
                    result.cardData = commResult.readBytes(8);

                    result.extraData = commResult.readBytes(10);

                }

            }
        }

        return result;
    }

    /**
     * Command 0x9040: byte 4 and the key type code, then the key and check value added with
     * addPayload. The device's 4-byte check value is read whether or not the result byte was 0.
     */
    public static KeyLoadResponse loadKey(CommStatus.KeyType keyType, byte[] key, byte[] checkValue) {
        MessageSend message = new MessageSend(0x9040);
        message.appendByte((byte) 4);
        message.appendByte((byte) keyType.code);
        message.addPayload(key);
        message.addPayload(checkValue);
        MessageRecv commResult = MessageComm.sendAndReceive(message);

        KeyLoadResponse result = new KeyLoadResponse();
        CommStatus.CommStatusCode commStatusCode = commResult.getStatus();
        result.status = commStatusCode;
        if (commStatusCode == CommStatus.CommStatusCode.NOERROR) {
            result.loaded = (commResult.readByte() == 0x00);
            result.checkValue = commResult.readBytes(4);
        }

        return result;
    }

    /**
     * Command 0x3a22 with mode, key type and key index bytes, then the three data arrays in that
     * order. Only the result byte is parsed; macOk is true when it is 0.
     */
    public static MacResponse calculateMac(CommStatus.MacMode macMode, CommStatus.KeyType keyType, CommStatus.KeyIndex keyIndex, byte[] pData, byte[] paramSend1, byte[] elseData) {
        MessageSend message = new MessageSend(0x3a22); // 0x3A22
        message.appendByte((byte) macMode.code);
        message.appendByte((byte) keyType.code);
        message.appendByte((byte) keyIndex.code);
        message.addPayload(pData);
        message.addPayload(paramSend1);
        message.addPayload(elseData);
        MessageRecv commResult = MessageComm.sendAndReceive(message);

        MacResponse result = new MacResponse();
        result.status = commResult.getStatus();
        if (result.status == CommStatus.CommStatusCode.NOERROR) {
            result.macOk = commResult.readByte() == 0x00;
        }

        return result;
    }

    /**
     * A sale with amount 0 first asks the device for an amount (0x800D), waiting queryTimeout+10
     * seconds; for example, 30 gives 40000 ms. On code 0, twelve bytes such as "000000001250" are
     * parsed into trans.amount as 1250. On a non-zero code, it returns with status NOERROR and
     * cardType 0. On a transport error, it returns that status.
     */
    public static CardReadResult executeTransaction(Transaction trans) {
        CardReadResult result = new CardReadResult();
        transactionListener = trans.callback;

        if ((trans.amount == 0) && (trans.type == CommStatus.FuncType.FUNC_SALE)) {
            int queryTimeout = trans.queryTimeout;
            String customMessage = trans.getDisplayName();

            AmountResponse response = new AmountResponse();
            MessageSend message = new MessageSend(0x800D); // 0x800D
            message.appendByte((byte) queryTimeout);
            message.appendBcdString(customMessage);
            // -1 keeps a failed exchange from looking like the device's success code 0.
            response.code = -1;
            MessageRecv commResult = MessageComm.sendAndReceive(message, (queryTimeout + 10) * 1000);

            response.status = commResult.getStatus();
            if (response.status == CommStatus.CommStatusCode.NOERROR) {
                response.code = commResult.readByte();
                if (response.code == 0x00) {
                    byte[] data = commResult.readBytes(12);
                    // Decoded with the platform default charset; Long.parseLong below throws if
                    // the device sent non-digits.
                    response.value = new String(data);
                }
            }

            result.status = response.status;
            if (response.status == CommStatus.CommStatusCode.NOERROR) {
                if (response.code == 0x00) {
                    trans.amount = Long.parseLong(response.value);
                } else {
                    result.cardType = (byte) 0x00;
                    return result;
                }
            } else {
                return result;
            }
        }

        // The main request is filled by trans.buildRequest. The wait is timeout+responseTimeout+10
        // seconds; for example, 60 and 30 give 100000 ms. result.parse and the timestamp happen
        // only on NOERROR.
        MessageSend send = new MessageSend(0x8009); // 0x8009
        trans.buildRequest(send);
        MessageRecv commResult = MessageComm.sendAndReceive(send, (trans.timeout + trans.responseTimeout + 10) * 1000);

        result.status = commResult.getStatus();
        if (result.status == CommStatus.CommStatusCode.NOERROR) {
            result.parse(commResult);
            result.timestamp = System.currentTimeMillis();
        }
        transactionListener = null;

        return result;
    }

    /**
     * The hex string is converted to raw bytes and sent as command 7171. True means only that the
     * exchange status was NOERROR; the reply body is not examined.
     */
    public static boolean setEmvParam(String tlv) {
        Log.d(tag, "SetEmvParam:" + tlv);
        MessageSend send = new MessageSend(7171);
        send.appendBytes(ByteUtils.hexToBytes(tlv));
        MessageRecv commResult = MessageComm.sendAndReceive(send);

        return (commResult.getStatus() == CommStatus.CommStatusCode.NOERROR);
    }

    /**
     * Command 7432 with a short 1500 ms wait; ready is true when the first reply byte is 0.
     */
    public static CheckReadyResponse checkDeviceReady() {
        MessageSend message = new MessageSend(7432);
        MessageRecv commResult = MessageComm.sendAndReceive(message, 1500);

        CheckReadyResponse result = new CheckReadyResponse();
        result.status = commResult.getStatus();
        if (result.status == CommStatus.CommStatusCode.NOERROR) {
            result.ready = (commResult.readByte() == 0x00);
        }
        return result;
    }

    /**
     * Calls MessageComm.cancel rather than disconnect.
     */
    public static void closeDevice() {
        MessageComm.cancel();
    }

    /**
     * Returns a new list holding the EmvTags arrays themselves, so changing an entry's bytes
     * changes the shared constant. Purchase-type functions get TLV_DEFAULT_1 to 21 in order.
     * FUNC_TC gets the same list without 18. FUNC_EMV_SCRIPE gets eleven tags and FUNC_REVERSAL
     * five, in their own orders and including 22. Any other type gets an empty list.
     */
    public static List<byte[]> getFunctionTags(CommStatus.FuncType functionType) {
        List<byte[]> tags = new ArrayList();
        switch (functionType) {
            case FUNC_BALANCE:
            case FUNC_SALE:
            case FUNC_PREAUTH:
            case FUNC_EC_PURCHASE:
            case FUNC_EC_LOAD_CASH:
            case FUNC_EC_NOT_BIND_IN:
            case FUNC_EC_VOID_LOAD_CASH:
            case FUNC_BONUS_ALLIANCE:
            case FUNC_BONUS_IIS_SALE:
            case FUNC_INSTALMENT:
            case FUNC_EC_LOAD:
            case FUNC_QPBOC: {
                tags.add(EmvTags.TLV_DEFAULT_1);
                tags.add(EmvTags.TLV_DEFAULT_2);
                tags.add(EmvTags.TLV_DEFAULT_3);
                tags.add(EmvTags.TLV_DEFAULT_4);
                tags.add(EmvTags.TLV_DEFAULT_5);
                tags.add(EmvTags.TLV_DEFAULT_6);
                tags.add(EmvTags.TLV_DEFAULT_7);
                tags.add(EmvTags.TLV_DEFAULT_8);
                tags.add(EmvTags.TLV_DEFAULT_9);
                tags.add(EmvTags.TLV_DEFAULT_10);
                tags.add(EmvTags.TLV_DEFAULT_11);
                tags.add(EmvTags.TLV_DEFAULT_12);
                tags.add(EmvTags.TLV_DEFAULT_13);
                tags.add(EmvTags.TLV_DEFAULT_14);
                tags.add(EmvTags.TLV_DEFAULT_15);
                tags.add(EmvTags.TLV_DEFAULT_16);
                tags.add(EmvTags.TLV_DEFAULT_17);
                tags.add(EmvTags.TLV_DEFAULT_18);
                tags.add(EmvTags.TLV_DEFAULT_19);
                tags.add(EmvTags.TLV_DEFAULT_20);
                tags.add(EmvTags.TLV_DEFAULT_21);
                break;
            }
            case FUNC_EMV_SCRIPE: {
                tags.add(EmvTags.TLV_DEFAULT_14);
                tags.add(EmvTags.TLV_DEFAULT_6);
                tags.add(EmvTags.TLV_DEFAULT_4);
                tags.add(EmvTags.TLV_DEFAULT_20);
                tags.add(EmvTags.TLV_DEFAULT_3);
                tags.add(EmvTags.TLV_DEFAULT_1);
                tags.add(EmvTags.TLV_DEFAULT_5);
                tags.add(EmvTags.TLV_DEFAULT_11);
                tags.add(EmvTags.TLV_DEFAULT_22);
                tags.add(EmvTags.TLV_DEFAULT_12);
                tags.add(EmvTags.TLV_DEFAULT_7);
                break;
            }
            case FUNC_TC: {
                tags.add(EmvTags.TLV_DEFAULT_1);
                tags.add(EmvTags.TLV_DEFAULT_2);
                tags.add(EmvTags.TLV_DEFAULT_3);
                tags.add(EmvTags.TLV_DEFAULT_4);
                tags.add(EmvTags.TLV_DEFAULT_5);
                tags.add(EmvTags.TLV_DEFAULT_6);
                tags.add(EmvTags.TLV_DEFAULT_7);
                tags.add(EmvTags.TLV_DEFAULT_8);
                tags.add(EmvTags.TLV_DEFAULT_9);
                tags.add(EmvTags.TLV_DEFAULT_10);
                tags.add(EmvTags.TLV_DEFAULT_11);
                tags.add(EmvTags.TLV_DEFAULT_12);
                tags.add(EmvTags.TLV_DEFAULT_13);
                tags.add(EmvTags.TLV_DEFAULT_14);
                tags.add(EmvTags.TLV_DEFAULT_15);
                tags.add(EmvTags.TLV_DEFAULT_16);
                tags.add(EmvTags.TLV_DEFAULT_17);
                tags.add(EmvTags.TLV_DEFAULT_19);
                tags.add(EmvTags.TLV_DEFAULT_20);
                tags.add(EmvTags.TLV_DEFAULT_21);
                break;
            }
            case FUNC_REVERSAL: {
                tags.add(EmvTags.TLV_DEFAULT_6);
                tags.add(EmvTags.TLV_DEFAULT_20);
                tags.add(EmvTags.TLV_DEFAULT_3);
                tags.add(EmvTags.TLV_DEFAULT_5);
                tags.add(EmvTags.TLV_DEFAULT_22);
                break;
            }
            default:
                break;
        }
        return tags;
    }

}
