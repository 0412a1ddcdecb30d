/*
 * Asks a Bluetooth-connected printer for its mode by sending one fixed command over a
 * BluetoothConnection and then checking at most one reply byte on AppConstants.inputStream. A
 * lazily created singleton holds the connection, so callers go through getInstance and share one
 * detector and one session. detectMode first drains pending input, then sends the query, then
 * reads only what is already buffered. It reports the result as a small integer code.
 */
package com.ralvario.finosdk.helpers.printer;

import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.Decoder;
import com.ralvario.finosdk.helpers.bluetooth.BluetoothConnection;

/**
 * Singleton holder: the constructor is private, so getInstance is the only way to obtain a
 * detector, and it parks the object in the public static instance field.
 */
public class PrinterModeDetector {
    private BluetoothConnection printerSession;
    /**
     * Public and mutable: getInstance builds a new detector only while this is null, so setting it
     * back to null makes the next call construct a fresh detector that fetches the connection
     * again.
     */
    public static PrinterModeDetector instance = null;
    /**
     * These string buffers start empty and, like the counter below, are static, so any value
     * written to them is shared by every detector rather than held per instance.
     */
    private static String bufferA = "";
    private static String bufferB = "";
    private static String bufferC = "";
    private static String bufferD = "";
    private static String bufferE = "";
    private static int counter = 0;
    /**
     * Fixed class-level byte tables in signed Java byte form, where values above 127 are written
     * as negatives, so (byte) -1 is the bit pattern 0xFF.
     */
    private static byte[] codeA = new byte[]{(byte) -118, (byte) -58, (byte) -108, (byte) -16, (byte) 12, (byte) 94, (byte) 48, (byte) 37, (byte) 1, (byte) 94, (byte) 18, (byte) 36, (byte) 2, (byte) -1, (byte) -64, (byte) 94, (byte) 28, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 3, (byte) 3, (byte) -1, (byte) -16, (byte) 94, (byte) 28, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 3, (byte) 7, (byte) -32, (byte) 16, (byte) 94, (byte) 3, (byte) 36, (byte) 4, (byte) 30, (byte) 0, (byte) 0, (byte) 120, (byte) 94, (byte) 21, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36,
            (byte) 2, (byte) 31, (byte) -128, (byte) 94, (byte) 4, (byte) 36, (byte) 4, (byte) 30, (byte) 0, (byte) 0, (byte) 120, (byte) 94, (byte) 21, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 1, (byte) 63, (byte) 94, (byte) 5, (byte) 36, (byte) 4, (byte) 30, (byte) 0, (byte) 0, (byte) 120, (byte) 94, (byte) 21, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 1, (byte) 62, (byte) 94, (byte) 5, (byte) 36, (byte) 4, (byte) 30, (byte) 0, (byte) 0, (byte) 120, (byte) 94, (byte) 21, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 12, (byte) 124, (byte) 7, (byte) -32, (byte) 0, (byte) 1, (byte) -128, (byte) 62, (byte) 0, (byte) 0, (byte) -8, (byte) 63, (byte) -128, (byte) 94, (byte) 19, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 12, (byte) -8, (byte) 31, (byte) -1, (byte) -32, (byte) -1, (byte) -1, (byte) -2, (byte) 120, (byte) 31, (byte) -1, (byte) -1,
            (byte) -64, (byte) 94, (byte) 19, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 12, (byte) -8, (byte) 63, (byte) -1, (byte) -32, (byte) -1, (byte) -1, (byte) -2, (byte) 120, (byte) 31, (byte) -1, (byte) -1, (byte) -32, (byte) 94, (byte) 19, (byte) 37, (byte) 1, (byte) 94, (byte) 16, (byte) 36, (byte) 13, (byte) 1, (byte) -16, (byte) 127, (byte) -1, (byte) -32, (byte) -1, (byte) -1, (byte) -66, (byte) 120, (byte) 31, (byte) -1, (byte) -1, (byte) -16, (byte) 94, (byte) 19, (byte) 37, (byte) 1, (byte) 94, (byte) 16, (byte) 36, (byte) 13, (byte) 1, (byte) -16, (byte) 124, (byte) 63, (byte) -16, (byte) -1, (byte) -97, (byte) -98, (byte) 120, (byte) 30, (byte) 121, (byte) -32, (byte) -16, (byte) 94, (byte) 19, (byte) 37,
            (byte) 1, (byte) 94, (byte) 16, (byte) 36, (byte) 13, (byte) 1, (byte) -16, (byte) 120, (byte) 30, (byte) -16, (byte) -2, (byte) 7, (byte) -98, (byte) 120, (byte) 30, (byte) 121, (byte) -32, (byte) -8, (byte) 94, (byte) 19, (byte) 37, (byte) 1, (byte) 94, (byte) 16, (byte) 36, (byte) 13, (byte) 3, (byte) -16, (byte) 120, (byte) 30, (byte) -15, (byte) -2, (byte) 7, (byte) -98, (byte) 120, (byte) 30, (byte) 123, (byte) -32, (byte) 120, (byte) 94, (byte) 19, (byte) 37, (byte) 4};
    private static byte[] codeB = new byte[]{(byte) -118, (byte) -58, (byte) -108, (byte) -9, (byte) 1, (byte) 94, (byte) 16, (byte) 36, (byte) 13, (byte) 3, (byte) -16, (byte) 3, (byte) -2, (byte) -15, (byte) -2, (byte) 7, (byte) -34, (byte) 120, (byte) 30, (byte) 123, (byte) -1, (byte) -8, (byte) 94, (byte) 19, (byte) 37, (byte) 1, (byte) 94, (byte) 16, (byte) 36, (byte) 13, (byte) 3, (byte) -16, (byte) 3, (byte) -2, (byte) 121, (byte) -2, (byte) 7, (byte) -34, (byte) 120, (byte) 30, (byte) 123, (byte) -1, (byte) -8, (byte) 94, (byte) 19, (byte) 37, (byte) 1, (byte) 94, (byte) 16, (byte) 36, (byte) 13, (byte) 3, (byte) -16, (byte) 3, (byte) -2, (byte) 123, (byte) -2, (byte) 7, (byte) -34, (byte) 120, (byte) 30, (byte) 123, (byte) -1, (byte) -8, (byte) 94, (byte) 19, (byte) 37, (byte) 1, (byte) 94, (byte) 16, (byte) 36, (byte) 12, (byte) 3, (byte) -16, (byte) 120, (byte) 0, (byte) 123, (byte) -34, (byte) 7,
            (byte) -34, (byte) 120, (byte) 30, (byte) 123, (byte) -32, (byte) 94, (byte) 20, (byte) 37, (byte) 1, (byte) 94, (byte) 16, (byte) 36, (byte) 12, (byte) 1, (byte) -16, (byte) 120, (byte) 0, (byte) 63, (byte) -98, (byte) 7, (byte) -98, (byte) 120, (byte) 30, (byte) 121, (byte) -32, (byte) 94, (byte) 20, (byte) 37, (byte) 1, (byte) 94, (byte) 16, (byte) 36, (byte) 15, (byte) 1, (byte) -16, (byte) 124, (byte) 62, (byte) 63, (byte) -97, (byte) 15, (byte) -98, (byte) 124, (byte) 62, (byte) 121, (byte) -16, (byte) -8, (byte) 2, (byte) 16, (byte) 94, (byte) 17, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 14, (byte) -8, (byte) 127, (byte) -4, (byte) 63, (byte) -97, (byte) -97, (byte) -97, (byte) -1, (byte) -2, (byte) 125, (byte) -1, (byte) -15, (byte) -26, (byte) 40, (byte) 94, (byte) 17, (byte) 37, (byte) 1, (byte) 94,
            (byte) 17, (byte) 36, (byte) 14, (byte) -8, (byte) 63, (byte) -4, (byte) 31, (byte) 15, (byte) -1, (byte) 31, (byte) -1, (byte) -2, (byte) 127, (byte) -1, (byte) -31, (byte) -21, (byte) 72, (byte) 94, (byte) 17, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 14, (byte) -4, (byte) 31, (byte) -8, (byte) 31, (byte) 7, (byte) -2, (byte) 15, (byte) -1, (byte) -2, (byte) 127, (byte) -1, (byte) -63, (byte) -17, (byte) 72, (byte) 94, (byte) 17, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 14, (byte) 124, (byte) 15, (byte) -32, (byte) 14, (byte) 3, (byte) -4, (byte) 7, (byte) -1, (byte) -98, (byte) 31, (byte) -1, (byte) -128, (byte) -26, (byte) 56, (byte) 94, (byte) 17, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 1, (byte) 63, (byte) 94, (byte) 12, (byte) 36,
            (byte) 1, (byte) 16, (byte) 94, (byte) 17, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 1, (byte) 63, (byte) 94, (byte) 30, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 2, (byte) 15, (byte) -64, (byte) 94, (byte) 29, (byte) 37, (byte) 4};
    private static byte[] codeC = new byte[]{(byte) -118, (byte) -58, (byte) -108, (byte) -120, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 3, (byte) 7, (byte) -8, (byte) 112, (byte) 94, (byte) 3, (byte) 36, (byte) 5, (byte) -128, (byte) 0, (byte) 16, (byte) 0, (byte) 24, (byte) 94, (byte) 20, (byte) 37, (byte) 1, (byte) 94, (byte) 17, (byte) 36, (byte) 3, (byte) 1, (byte) -1, (byte) -16, (byte) 94, (byte) 3, (byte) 36, (byte) 1, (byte) -64, (byte) 94, (byte) 3, (byte) 36, (byte) 2, (byte) 52, (byte) 3, (byte) 94, (byte) 19, (byte) 37, (byte) 1, (byte) 94, (byte) 18, (byte) 36, (byte) 13, (byte) 127, (byte) -64, (byte) 0, (byte) 0, (byte) 1, (byte) -13, (byte) -69, (byte) -105, (byte) 123, (byte) 27, (byte) 127, (byte) -17, (byte) -40, (byte) 94, (byte) 17, (byte) 37, (byte) 1, (byte) 94, (byte) 22, (byte) 36, (byte) 9, (byte) 1, (byte) -10, (byte) -5, (byte) -67,
            (byte) -5, (byte) 31, (byte) 94, (byte) -17, (byte) -72, (byte) 94, (byte) 17, (byte) 37, (byte) 1, (byte) 94, (byte) 22, (byte) 36, (byte) 9, (byte) 1, (byte) -9, (byte) -25, (byte) -81, (byte) 119, (byte) 45, (byte) -66, (byte) -49, (byte) -72, (byte) 94, (byte) 17, (byte) 37, (byte) 1, (byte) 94, (byte) 22, (byte) 36, (byte) 9, (byte) 1, (byte) 115, (byte) 53, (byte) -90, (byte) 118, (byte) 57, (byte) -78, (byte) 74, (byte) -80, (byte) 94, (byte) 17, (byte) 37, (byte) 1, (byte) 94, (byte) 23, (byte) 36, (byte) 1, (byte) 7, (byte) 94, (byte) 3, (byte) 36, (byte) 1, (byte) 3, (byte) 94, (byte) 20, (byte) 37, (byte) 13, (byte) 94, (byte) 48, (byte) 37, (byte) -2, (byte) 94, (byte) 48, (byte) 37, (byte) 4};

    private PrinterModeDetector() {
        this.printerSession = null;
        // Whatever BluetoothConnection.getInstance returns here is kept for the detector's
        // lifetime; detectMode never fetches the connection again.
        this.printerSession = BluetoothConnection.getInstance();
    }

    public static PrinterModeDetector getInstance() {
        // The first call creates the detector; later calls return that same object for as long as
        // instance stays non-null.
        if (instance == null) {
            instance = new PrinterModeDetector();
        }
        return instance;
    }

    // Returns 2 when the printer answers with 0xFF, 1 otherwise, 0 if reading the reply fails.
    public int detectMode() {
        // The no-reply outcome is the default; each branch below still assigns the code
        // explicitly.
        int result = 1;
        // Runs before sendCommand, so whatever drain clears from the session is cleared before the
        // query goes out, not after the reply arrives.
        this.printerSession.drain();
        // The command bytes come from Decoder.decode on a fixed string. The reply check below
        // reads AppConstants.inputStream, not printerSession, so that stream has to be the one
        // carrying the printer's answers.
        this.printerSession.sendCommand("Printer Mode", Decoder.decode("8ac992045f"), (byte) 0, false, false);
        try {
            // available() is tested first and the || short-circuits, so with nothing buffered the
            // method returns 1 without calling read(), and it never waits for a late reply.
            // Otherwise exactly one byte is consumed and narrowed to byte before comparing. A
            // received 255 becomes -1 and gives 2, while a received 0x41 stays 65 and gives 1.
            if (AppConstants.inputStream.available() <= 0 || ((byte) AppConstants.inputStream.read()) != (byte) -1) {
                result = 1;
            } else {
                result = 2;
            }
        } catch (Exception e) {
            // Any exception from available() or read() lands here and yields 0, including a
            // NullPointerException when AppConstants.inputStream is null.
            result = 0;
        }
        return result;
    }
}
