package devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

// Stand-in for the Fino Bluetooth PIN-pad/printer that com.ralvario.finosdk drives: one long-lived thread reading the
// raw commands the SDK writes to the socket and answering them: serial number (8A CD 99 04 -> 8A CD len serial xor),
// printer mode detect (8A C9 92 04 5F -> FF, the newer mode) and reset (8A C8 04, no answer).
public class FinoPinPad extends Thread {
    private final InputStream fromApp;
    private final OutputStream toApp;
    private final String serial;

    public FinoPinPad(InputStream fromApp, OutputStream toApp, String serial) {
        this.fromApp = fromApp;
        this.toApp = toApp;
        this.serial = serial;
        setDaemon(true);
    }

    @Override
    public void run() {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        try {
            for (int n; (n = fromApp.read(buf)) > 0; ) {
                pending.write(buf, 0, n);
                pending = answer(pending.toByteArray());
            }
        } catch (IOException closed) {
            // the SDK closed the socket
        }
    }

    // answers each whole command at the head of the bytes; returns what is left unanswered
    private ByteArrayOutputStream answer(byte[] in) throws IOException {
        int i = 0;
        while (i < in.length) {
            if (starts(in, i, 0x8A, 0xCD, 0x99, 0x04)) {
                byte[] text = serial.getBytes(StandardCharsets.US_ASCII);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(new byte[] {(byte) 0x8A, (byte) 0xCD, (byte) text.length});
                out.write(text);
                byte xor = 0;
                for (byte b : out.toByteArray()) xor ^= b;
                out.write(xor);
                toApp.write(out.toByteArray());
                i += 4;
            } else if (starts(in, i, 0x8A, 0xC9, 0x92, 0x04, 0x5F)) {
                toApp.write(0xFF);
                i += 5;
            } else if (starts(in, i, 0x8A, 0xC8, 0x04)) {
                i += 3;
            } else if (in.length - i >= 5) {
                i++; // not a command: skip the byte
            } else {
                break;
            }
            toApp.flush();
        }
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        rest.write(in, i, in.length - i);
        return rest;
    }

    private static boolean starts(byte[] in, int at, int... cmd) {
        if (in.length - at < cmd.length) return false;
        for (int k = 0; k < cmd.length; k++) {
            if ((in[at + k] & 0xFF) != cmd[k]) return false;
        }
        return true;
    }
}
