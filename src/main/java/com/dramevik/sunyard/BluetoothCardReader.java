/*
 * Drives a Bluetooth card reader from an Android activity. It connects to a device by address and
 * secret, reads a card, encrypts a block and fetches the reader's serial number. Read, encrypt,
 * serial and connect each run on a new worker thread; the three device operations check the link,
 * send commands through the shared BleCardReader with a timeout, and map link and card exceptions
 * to numeric codes with messages. Results are posted to the UI thread through listeners held in
 * fields, so each operation reports to the listener passed most recently. When the adapter is off,
 * connect enables it and a broadcast receiver finishes the connection once the adapter is on.
 */
package com.dramevik.sunyard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.a.callbacks.Callbacks;
import com.bluetooth.codec.BleCardReader;
import com.bluetooth.codec.CardInfoCommand;
import com.bluetooth.codec.CryptoCommand;
import com.bluetooth.codec.ReadCardCommand;
import com.bluetooth.codec.SerialNumberCommand;
import com.bluetooth.codec.error.CardErrorException;
import com.bluetooth.codec.error.PartialResponseException;
import com.bluetooth.link.BluetoothClient;
import com.bluetooth.link.error.GenericException;
import com.bluetooth.link.error.StatusException;
import com.bluetooth.link.settings.HexConverter;
import com.lorrerex.manager.ReaderManager;
import com.a.reader.logging.HexUtil;
import com.dramevik.sunyard.callback.CardReadListener;
import com.dramevik.sunyard.callback.CryptoListener;
import com.dramevik.sunyard.callback.SerialListener;
import com.dramevik.sunyard.callback.StatusCallback;
import com.dramevik.sunyard.magcard.CryptoUtil;
import com.dramevik.sunyard.magcard.MagCardParser;
import com.dramevik.sunyard.magcard.ReaderStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An instance is bound to the activity it was built with; that activity posts every result and
 * owns the state receiver's registration, so it must outlive any pending operation.
 */
public class BluetoothCardReader {

    /**
     * Executes every device command in this class; each execute call blocks the worker thread
     * until a response, an exception or the given timeout.
     */
    private BleCardReader transport;
    private ReaderManager protocolHandler;
    private Activity activity;
    private StatusCallback statusListener;
    private CryptoListener cryptoListener;
    private SerialListener serialListener;
    private CardReadListener cardReadListener;
    /**
     * This field and the next are set by connect before its thread starts, so the state receiver
     * can later call connectDevice with the same secret and address.
     */
    private String deviceSecret;
    private String deviceAddress;
    /**
     * Guards registration so the receiver is added and removed at most once per cycle; Android
     * throws IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as ERROR and falls to the default branch, as do turning on,
            // turning off and off; only STATE_ON starts a connection.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    connectDevice();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only wires the transport into a ReaderManager; nothing connects here, and device operations
     * report status 2 until the BluetoothClient link is up.
     */
    public BluetoothCardReader(Activity activity) {
        this.activity = activity;
        transport = new BleCardReader(activity);
        protocolHandler = new ReaderManager();
        protocolHandler.setReader(transport);
    }

    /**
     * Unregistering before calling statusListener ends any wait for the adapter on every connect
     * or disconnect outcome; statusListener is set by connect or disconnectDevice and must be set
     * before this runs.
     */
    private void notifyEvent(final int status, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unregisterStateReceiver();
                statusListener.onStatus(status, message);
            }
        });
    }

    /**
     * Delivers serial-number results on the UI thread; the listener is read when the runnable
     * runs, not when it is posted.
     */
    private void notifyResult(final int status, final String message, final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serialListener.onResult(status, message, data);
            }
        });
    }

    /**
     * Returns {code, message, track data} with code 200 on a non-empty response; any exception
     * returns a two-element {code, message}; a null or empty response leaves all three entries
     * empty.
     */
    private String[] readCardData(int cardType, int timeout) {
        String[] isoData = {"", "", ""};
        final byte defaultCardType = 0;
        String transactionTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        // Digits are concatenated and later hex-converted; with timeout 30 the request starts
        // "30000000000005", then the 12-digit yyMMddHHmmss time from substring(2), then eight
        // zeros.
        String readCardRequest = timeout + "000000000005" + transactionTime.substring(2) + "00000000";

        // build the read mode flags for the requested card type
        ReaderStatus.readMode = 0;
        // readMode is a static field, so concurrent reads from several instances share and
        // overwrite the same flags; bit 0x01 is set for every card type.
        ReaderStatus.readMode |= 0x01;
        // Example: cardType 2 gives 0x01 | 0x80 | 0x40 = 0xC1; cardType 1 or any value outside 0
        // to 3 leaves only 0x01.
        switch (cardType) {
            case 0:
                ReaderStatus.readMode |= (byte) 0x80;
                break;

            case 1:
                break;

            case 2:
                ReaderStatus.readMode |= (byte) 0x80;
                ReaderStatus.readMode |= 0x40;
                break;

            case 3:
                ReaderStatus.readMode |= 0x40;
                break;
        }

        ReadCardCommand cmd = new ReadCardCommand(ReaderStatus.readMode, defaultCardType, HexConverter.toBytes(readCardRequest));
        String str = null;
        byte[] response;

        // The loop exits only on a full response (break) or on a returned error; a partial
        // response makes it send the same command again.
        while (true) {
            try {
                response = transport.execute(cmd, timeout);
                break;
            } catch (GenericException g) {
                // GenericException carries no code, so it always maps to 300.
                return new String[]{"300", "Unknown Exception"};
            } catch (StatusException se) {
                int error = se.getCode();
                int errorCode = 500;
                String errorMessage = "Unknown Exception";
                // map link error codes to result codes
                switch (error) {
                    case -201:
                        errorMessage = "Device busy";
                        errorCode = 201;
                        break;

                    case -601:
                        errorMessage = "Parsing data timeout";
                        errorCode = 601;
                        break;

                    case -701:
                        errorMessage = "Bluetooth disconnected";
                        errorCode = 701;
                        break;

                    // Unlike the other link codes this one is positive and is passed through
                    // unchanged.
                    case 65535:
                        errorCode = 65535;
                        errorMessage = "Data parsing failed";
                        break;

                    // These two codes give the same result as an unlisted code and are listed only
                    // to make that explicit.
                    case -301:
                    case -101:
                        errorCode = 500;
                        break;
                }

                return new String[]{String.valueOf(errorCode), errorMessage};
            } catch (PartialResponseException p) {
                // Each partial chunk is hex-encoded into str, which is not returned, then the
                // command is reissued.
                str = str + HexConverter.toHexString(p.getData()) + "\n";
                continue;
            } catch (CardErrorException c) {
                // Card errors pass three known codes through with their own message; every other
                // card error becomes 400.
                String errorMessage = "Unknown Exception";
                int cardErrorCode = 400;
                switch (c.getErrorCode()) {
                    case 37632:
                        cardErrorCode = 37632;
                        errorMessage = "Read Card fail";
                        break;
                    case 37376:
                        cardErrorCode = 37376;
                        errorMessage = "Read card timeout";
                        break;
                    case 25856:
                        cardErrorCode = 25856;
                        errorMessage = "Read card invalid";
                        break;
                }

                return new String[]{String.valueOf(cardErrorCode), errorMessage};
            }
        }

        if (response != null && response.length != 0) {
            // Appending to the empty third slot makes the parsed track the start of the data
            // string that fetchCardInfo extends.
            isoData[2] = isoData[2] + MagCardParser.parseTrack(response);

            // Success is set only after a non-empty response, so a null or empty reply returns the
            // three empty strings unchanged.
            isoData[0] = "200";
            isoData[1] = "Success";
        }
        return isoData;
    }

    /**
     * Takes readCardData's successful array and returns that same array extended with card info,
     * or a fresh two-element {code, message} on failure with the track data dropped.
     */
    private String[] fetchCardInfo(String[] isoData, int timeout) {
        final byte defaultCardType = 0;
        // Uses the same card-type byte 0 that readCardData sent with its read command.
        CardInfoCommand cmd = new CardInfoCommand(defaultCardType);
        String str = null;
        byte[] response;

        while (true) {
            try {
                response = transport.execute(cmd, timeout);
                break;
            } catch (GenericException g) {
                return new String[]{"300", "Unknown Exception"};
            } catch (StatusException se) {
                int error = se.getCode();
                int errorCode = 500;
                String errorMessage = "Unknown Exception";
                switch (error) {
                    case -201:
                        errorMessage = "Device busy";
                        errorCode = 201;
                        break;

                    case -601:
                        errorMessage = "Parsing data timeout";
                        errorCode = 601;
                        break;

                    case -701:
                        errorMessage = "Bluetooth disconnected";
                        errorCode = 701;
                        break;

                    case 65535:
                        errorCode = 65535;
                        errorMessage = "Data parsing failed";
                        break;

                    case -301:
                    case -101:
                        errorCode = 500;
                        break;
                }

                return new String[]{String.valueOf(errorCode), errorMessage};
            } catch (PartialResponseException p) {
                str = str + HexConverter.toHexString(p.getData()) + "\n";
                continue;
            } catch (CardErrorException c) {
                String errorMessage = "Unknown Exception";
                int cardErrorCode = 400;
                switch (c.getErrorCode()) {
                    case 37632:
                        cardErrorCode = 37632;
                        errorMessage = "Read Card fail";
                        break;
                    case 37376:
                        cardErrorCode = 37376;
                        errorMessage = "Read card timeout";
                        break;
                    case 25856:
                        cardErrorCode = 25856;
                        errorMessage = "Read card invalid";
                        break;
                }

                return new String[]{String.valueOf(cardErrorCode), errorMessage};
            }
        }

        if (response != null && response.length != 0) {
            // The raw info response is hex-encoded and appended right after the parsed track, with
            // no separator between the two.
            isoData[2] = isoData[2] + MagCardParser.toHex(response);

            // An empty or null info response still returns 200, because readCardData already set
            // that code in the same array.
            isoData[0] = "200";
            isoData[1] = "Success";
        }

        return isoData;
    }

    /**
     * Crypto results go to cryptoListener on the UI thread; only a status and message are sent, no
     * output data.
     */
    private void notifyStatus(final int status, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cryptoListener.onResult(status, message);
            }
        });
    }

    /**
     * Card-read results go to cardReadListener on the UI thread, carrying the combined track and
     * info string on success.
     */
    private void notifyMessage(final int status, final String message, final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cardReadListener.onResult(status, message, data);
            }
        });
    }

    /**
     * Asks the BluetoothClient singleton for the link state each time, so it reflects connections
     * made or closed elsewhere.
     */
    private boolean isDeviceConnected() {
        return BluetoothClient.getInstance(activity).isConnected();
    }

    private void connectDevice() {
        BluetoothClient bluetoothClient = BluetoothClient.getInstance(activity);

        // Both outcomes go through notifyEvent: 1 on success, 2 with the client's message on
        // failure, which also unregisters the state receiver.
        bluetoothClient.connect(deviceSecret, deviceAddress, new Callbacks.FullCallback() {
            @Override
            public void onDone() {
                notifyEvent(1, "Device connected successfully");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                notifyEvent(2, errorMessage);
            }
        });
    }

    /**
     * Listens only for adapter state changes; connect is the only caller, and only while the
     * adapter is disabled.
     */
    private void registerStateReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            activity.registerReceiver(stateReceiver, filter);
            receiverRegistered = true;
        }
    }

    private void unregisterStateReceiver() {
        if (receiverRegistered) {
            activity.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 1 means connected and 2 not connected, matching the status values notifyEvent sends after
     * connect and disconnect.
     */
    public int getDeviceStatus() {
        if (BluetoothClient.getInstance(activity).isConnected()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * timeout1 bounds the card read and timeout2 the info request that follows; listener is
     * replaced immediately, before the worker thread starts.
     */
    public void readCard(final int cardType, final int timeout1, final int timeout2, final CardReadListener listener) {
        cardReadListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isDeviceConnected()) {
                    String isoData[] = readCardData(cardType, timeout1);
                    if (isoData != null) {
                        // A failed read stops here, so the info request is sent only after a 200
                        // read.
                        if (isoData[0].equalsIgnoreCase("200") == false) {
                            notifyMessage(Integer.parseInt(isoData[0]), isoData[1], "");
                            return;
                        }
                        String[] result = fetchCardInfo(isoData, timeout2);
                        if (result != null) {
                            if (result[0].equalsIgnoreCase("200")) {
                                // result[2] holds the parsed track followed by the hex card info.
                                notifyMessage(200, "Success", result[2]);
                            } else {
                                notifyMessage(Integer.parseInt(result[0]), result[1], "");
                            }
                            return;
                        }
                    }
                    // Reached only if one of the helpers returned null, which the code above never
                    // does.
                    notifyMessage(600, "Unknown Exception", "");
                } else {
                    notifyMessage(2, "Device not connected", "");
                }
            }
        }).start();
    }

    /**
     * cardType selects sub-command 5, 6, 7 or 8 for types 0 to 3; block is copied into a 24-byte
     * buffer except for type 1.
     */
    public void encryptBlock(final int cardType, final byte block[], final CryptoListener listener) {
        cryptoListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String errorMessage = "Unknown Exception";

                if (isDeviceConnected()) {
                    // Fixed timeout used for every crypto command, independent of the caller's
                    // read timeouts.
                    final int timeout = 500;
                    // placeholder key material
                    byte[] key1 = new byte[16];

                    byte[] key2 = new byte[16];

                    final byte[] padding = new byte[8];
                    // dek is 16 key bytes followed by 8 padding bytes; types 0, 2 and 3 overwrite
                    // the first 16 with block, so block must hold at least 16 bytes.
                    byte[] dek = new byte[24];

                    System.arraycopy(key2, 0, dek, 0, 16);
                    System.arraycopy(padding, 0, dek, 16, 8);

                    byte[] inData = new byte[28];
                    byte[] mkcv = CryptoUtil.encrypt(key1, key2);
                    byte[] kcv = CryptoUtil.encrypt(key2, new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
                    System.arraycopy(mkcv, 0, inData, 0, 16);
                    System.arraycopy(padding, 0, inData, 16, 8);
                    System.arraycopy(kcv, 0, inData, 24, 4);

                    byte[] dukpt = new byte[20];
                    System.arraycopy(mkcv, 0, dukpt, 0, 16);
                    System.arraycopy(kcv, 0, dukpt, 16, 4);

                    String str = null;
                    CryptoCommand cmd = null;

                    switch (cardType) {
                        case 0:
                            System.arraycopy(block, 0, dek, 0, 16);
                            cmd = new CryptoCommand((byte) 5, HexUtil.CipherMode.ECB, dek);
                            break;

                        case 1:
                            // Type 1 sends block as given, so its length is whatever the caller
                            // passed, with no padding added.
                            cmd = new CryptoCommand((byte) 6, HexUtil.CipherMode.ECB, block);
                            break;

                        case 2:
                            System.arraycopy(block, 0, dek, 0, 16);
                            cmd = new CryptoCommand((byte) 7, HexUtil.CipherMode.ECB, dek);
                            break;

                        case 3:
                            System.arraycopy(block, 0, dek, 0, 16);
                            cmd = new CryptoCommand((byte) 8, HexUtil.CipherMode.ECB, dek);
                            break;
                    }

                    // Same retry and error mapping as the card read, but results go through
                    // notifyStatus and each failure returns before the success report.
                    while (true) {
                        try {
                            transport.execute(cmd, timeout);
                            break;
                        } catch (GenericException g) {
                            errorMessage = "Unknown Exception";
                            notifyStatus(300, errorMessage);

                            return;

                        } catch (StatusException se) {
                            int error = se.getCode();
                            int errorCode = 500;
                            switch (error) {
                                case 65535:
                                    errorCode = 65535;
                                    errorMessage = "Data parsing failed";
                                    break;

                                case -201:
                                    errorMessage = "Device busy";
                                    errorCode = 201;
                                    break;

                                case -601:
                                    errorMessage = "Parsing data timeout";
                                    errorCode = 601;
                                    break;

                                case -701:
                                    errorMessage = "Bluetooth disconnected";
                                    errorCode = 701;
                                    break;

                                case -301:
                                case -101:
                                    errorCode = 500;
                                    errorMessage = "Unknown Exception";
                                    break;
                            }
                            notifyStatus(errorCode, errorMessage);
                            return;

                        } catch (PartialResponseException p) {
                            str = str + HexConverter.toHexString(p.getData()) + "\n";
                            continue;
                        } catch (CardErrorException c) {
                            int cardErrorCode = 400;
                            switch (c.getErrorCode()) {
                                case 37632:
                                    cardErrorCode = 37632;
                                    errorMessage = "Read Card fail";
                                    break;
                                case 37376:
                                    cardErrorCode = 37376;
                                    errorMessage = "Read card timeout";
                                    break;
                                case 25856:
                                    cardErrorCode = 25856;
                                    errorMessage = "Read card invalid";
                                    break;
                            }
                            notifyStatus(cardErrorCode, errorMessage);
                            return;
                        }
                    }
                    // Success is reported without the device's response, which execute's return
                    // value would carry and is not kept.
                    notifyStatus(200, "Success");
                } else {
                    notifyStatus(2, "Device not connected");
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread; when connected, the close callback reports status 2, and when
     * not connected status 2 is reported at once, both via notifyEvent.
     */
    public void disconnectDevice(StatusCallback callback) {
        statusListener = callback;
        boolean isConnected = isDeviceConnected();
        if (isConnected) {
            BluetoothClient bluetoothClient = BluetoothClient.getInstance(activity);
            bluetoothClient.closeConnection(new Callbacks.Done() {
                @Override
                public void onDone() {
                    notifyEvent(2, "Device disconnect successfully");
                }
            });
        } else {
            notifyEvent(2, "Device not connected");
        }
    }

    /**
     * Result codes match the card read's mapping, with 700 added for a reply too short to strip
     * its leading bytes.
     */
    public void readSerialNumber(final SerialListener listener) {
        serialListener = listener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                String errorMessage = "Unknown Exception";
                String serialNumber = "";

                if (isDeviceConnected()) {
                    // A short fixed timeout of 100 is used since this command returns a small
                    // reply.
                    final int timeout = 100;
                    SerialNumberCommand cmd = null;
                    // If construction fails cmd stays null and is still passed to execute, so the
                    // failure surfaces from the transport.
                    try {
                        cmd = new SerialNumberCommand();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String str = "";
                    byte[] response;

                    while (true) {
                        try {
                            response = transport.execute(cmd, timeout);
                            break;
                        } catch (GenericException g) {
                            errorMessage = "Unknown Exception";
                            notifyResult(300, errorMessage, "");
                            return;

                        } catch (StatusException se) {
                            int error = se.getCode();
                            int errorCode = 500;
                            switch (error) {
                                case 65535:
                                    errorCode = 65535;
                                    errorMessage = "Data parsing failed";
                                    break;

                                case -201:
                                    errorMessage = "Device busy";
                                    errorCode = 201;
                                    break;

                                case -601:
                                    errorMessage = "Parsing data timeout";
                                    errorCode = 601;
                                    break;

                                case -701:
                                    errorMessage = "Bluetooth disconnected";
                                    errorCode = 701;
                                    break;

                                case -301:
                                case -101:
                                    errorCode = 500;
                                    errorMessage = "Unknown Exception";
                                    break;
                            }
                            notifyResult(errorCode, errorMessage, "");
                            return;

                        } catch (PartialResponseException p) {
                            // Unlike the other loops str starts empty here, but the accumulated
                            // chunks are still not used after the loop.
                            str += HexConverter.toHexString(p.getData()) + "\n";
                            continue;
                        } catch (CardErrorException c) {
                            int cardErrorCode = 400;
                            switch (c.getErrorCode()) {
                                case 37632:
                                    cardErrorCode = 37632;
                                    errorMessage = "Read Card fail";
                                    break;
                                case 37376:
                                    cardErrorCode = 37376;
                                    errorMessage = "Read card timeout";
                                    break;
                                case 25856:
                                    cardErrorCode = 25856;
                                    errorMessage = "Read card invalid";
                                    break;
                            }

                            notifyResult(cardErrorCode, errorMessage, "");
                            return;
                        }
                    }

                    // A null or empty reply skips parsing and reports success with an empty serial
                    // number.
                    if (response != null && response.length != 0) {
                        try {
                            serialNumber = HexUtil.toHex(response);
                            // The first two bytes (four hex characters) are dropped; a 6-byte
                            // reply gives 12 hex characters and an 8-character serial.
                            serialNumber = serialNumber.substring(4);
                        } catch (Exception e) {
                            // A reply under two bytes makes substring throw, reported as 700 with
                            // the default "Unknown Exception" message.
                            notifyResult(700, errorMessage, "");
                            return;
                        }
                    }
                    notifyResult(200, "Success", serialNumber);

                } else {
                    notifyResult(2, "Device not connected", "");
                }
            }
        }).start();
    }

    /**
     * Address, secret and callback are stored before the thread starts, so the state receiver and
     * connectDevice read them later.
     */
    public void connect(String address, String secret, StatusCallback callback) {
        deviceAddress = address;
        deviceSecret = secret;
        statusListener = callback;

        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Devices without Bluetooth return null here and get status 3 with no receiver
                // registered.
                if (bluetoothAdapter == null) {
                    notifyEvent(3, "Smartphone doesn't have bluetooth");
                    return;
                }
                if (bluetoothAdapter.isEnabled() == false) {
                    // connection continues once the adapter reports STATE_ON
                    registerStateReceiver();
                    // enable() only starts the change; the state receiver calls connectDevice when
                    // the broadcast arrives.
                    bluetoothAdapter.enable();
                } else if (isDeviceConnected() == false) {
                    connectDevice();
                } else {
                    // An existing link reports status 1 at once without reconnecting, even if it
                    // was made with another address.
                    notifyEvent(1, "Device connected successfully");
                }
            }
        }).start();
    }
}
