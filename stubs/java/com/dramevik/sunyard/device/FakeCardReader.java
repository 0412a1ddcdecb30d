package com.dramevik.sunyard.device;

// Stand-in for the Bluetooth magstripe/PIN reader device that com.dramevik.sunyard.BluetoothCardReader drives
// (the hardware can't be had). One long-lived thread reads the app's AA55 frames from the socket's output and
// answers each APDU with one frame: wake 80 00, serial 80 10, read card 80 20 (P1 = read mode), PIN block 80 22,
// key load 80 15. A card is swiped with swipe(); answerNext() makes the reader refuse the next command with a
// status word (61xx answers part of the data, and the repeated command gets all of it). interrupt() switches it off;
// dropOutMidFrame() makes it send only the head of each reply frame from then on.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FakeCardReader extends Thread {

    private final String serial;
    private volatile InputStream fromApp;
    private final Replies toApp = new Replies();
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private volatile byte[] key = new byte[16];
    private volatile String[] card;
    private volatile String[] last;
    private volatile int nextStatus;
    private volatile boolean dropOut;

    // serial: the hex digits the reader reports as its serial number
    public FakeCardReader(String serial) {
        this.serial = serial;
        setDaemon(true);
        start();
    }

    // the app's side of the link: what it writes reaches the reader through this stream
    public void attach(InputStream fromApp) {
        this.fromApp = fromApp;
    }

    // what the reader sends; the app reads it as the socket's input stream
    public InputStream replies() {
        return toApp;
    }

    // the next card read finds this card; the PIN is what the holder types on the reader's keypad
    public void swipe(String serviceCode, String track2, String name, String cardNumber, String expiry, String pin) {
        card = new String[]{serviceCode, track2, name, cardNumber, expiry, pin};
    }

    public void answerNext(int statusWord) {
        nextStatus = statusWord;
    }

    public void dropOutMidFrame() {
        dropOut = true;
    }

    // the APDUs received so far, in hex
    public List<String> commands() {
        return commands;
    }

    public byte[] key() {
        return key;
    }

    @Override
    public void run() {
        while (true) {
            try {
                byte[] head = read(4);
                int length = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
                byte[] rest = read(length + 2);
                byte[] apdu = new byte[length];
                System.arraycopy(rest, 0, apdu, 0, length);
                if ((head[0] & 0xFF) != 0xAA || (head[1] & 0xFF) != 0x55) {
                    continue;
                }
                byte[] reply = frame(answer(apdu));
                toApp.add(dropOut ? Arrays.copyOf(reply, 5) : reply);
            } catch (IOException e) {
                fromApp = null;
            } catch (InterruptedException e) {
                return; // switched off
            }
        }
    }

    // reads n bytes, polling: a blocking read on a pipe fails once the app thread that wrote has ended
    private byte[] read(int n) throws IOException, InterruptedException {
        byte[] buffer = new byte[n];
        int got = 0;
        while (got < n) {
            InputStream in = fromApp;
            int available = in == null ? 0 : in.available();
            if (available == 0) {
                Thread.sleep(5);
                continue;
            }
            got += in.read(buffer, got, Math.min(n - got, available));
        }
        return buffer;
    }

    private byte[] answer(byte[] apdu) throws IOException {
        commands.add(hex(apdu));
        if (apdu.length < 6 || (apdu[0] & 0xFF) != 0x80) {
            return sw(new byte[0], 0x6E00);
        }
        int ins = apdu[1] & 0xFF;
        if (ins == 0x00) {
            return sw(new byte[0], 0x9000);
        }
        byte[] data = new byte[0];
        if (apdu.length > 6) {
            int lc = ((apdu[4] & 0xFF) << 8) | (apdu[5] & 0xFF);
            data = new byte[lc];
            System.arraycopy(apdu, 6, data, 0, lc);
        }
        byte[] reply;
        switch (ins) {
            case 0x10:
                byte[] number = unhex(serial);
                reply = new byte[number.length + 2];
                reply[0] = (byte) (number.length >> 8);
                reply[1] = (byte) number.length;
                System.arraycopy(number, 0, reply, 2, number.length);
                break;
            case 0x20:
                if (data.length != 17) {
                    return sw(new byte[0], 0x6700);
                }
                if (card == null) {
                    return sw(new byte[0], 0x9200);
                }
                reply = track(card, apdu[2]);
                break;
            case 0x22:
                if (last == null) {
                    return sw(new byte[0], 0x6985);
                }
                reply = pinBlock(last);
                break;
            case 0x15:
                // [mode, length, key…]: the key the reader encrypts tracks and PIN blocks with
                if (data.length < 18) {
                    return sw(new byte[0], 0x6700);
                }
                byte[] loaded = new byte[16];
                System.arraycopy(data, 2, loaded, 0, 16);
                key = loaded;
                reply = new byte[0];
                break;
            default:
                return sw(new byte[0], 0x6D00);
        }
        int status = nextStatus;
        nextStatus = 0;
        if (status >> 8 == 0x61) {
            byte[] part = new byte[reply.length / 2];
            System.arraycopy(reply, 0, part, 0, part.length);
            return sw(part, 0x6100 | (reply.length - part.length));
        }
        if (status != 0) {
            return sw(new byte[0], status);
        }
        if (ins == 0x20) {
            // the swipe is used up; the PIN block stays until the next card is read
            last = card;
            card = null;
        }
        return sw(reply, 0x9000);
    }

    // 00 | service code | L | track2 | name length | name | number length | number | expiry YYMM
    private byte[] track(String[] card, byte mode) throws IOException {
        byte[] track2 = card[1].getBytes(StandardCharsets.US_ASCII);
        int length = track2.length;
        if ((mode & 0x80) != 0) {
            track2 = des(track2);
        }
        if ((mode & 0x40) != 0) {
            length *= 2;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(card[0].getBytes(StandardCharsets.US_ASCII));
        out.write(length);
        out.write(track2);
        out.write(card[2].length());
        out.write(card[2].getBytes(StandardCharsets.US_ASCII));
        out.write(card[3].length());
        out.write(card[3].getBytes(StandardCharsets.US_ASCII));
        out.write(card[4].getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    // ISO 9564 format 0: PIN field XOR the 12 rightmost digits of the card number before the check digit
    private byte[] pinBlock(String[] card) throws IOException {
        String pin = card[5];
        String pinField = String.format("0%d%s", pin.length(), pin) + "FFFFFFFFFFFFFF".substring(0, 14 - pin.length());
        String number = card[3];
        byte[] pan = unhex("0000" + number.substring(number.length() - 13, number.length() - 1));
        byte[] block = unhex(pinField);
        for (int i = 0; i < 8; i++) {
            block[i] ^= pan[i];
        }
        return des(block);
    }

    private byte[] des(byte[] data) throws IOException {
        try {
            byte[] padded = new byte[(data.length + 7) / 8 * 8];
            System.arraycopy(data, 0, padded, 0, data.length);
            byte[] tripleKey = new byte[24];
            System.arraycopy(key, 0, tripleKey, 0, 16);
            System.arraycopy(key, 0, tripleKey, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(tripleKey, "DESede"));
            return cipher.doFinal(padded);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] sw(byte[] data, int statusWord) {
        byte[] reply = new byte[data.length + 2];
        System.arraycopy(data, 0, reply, 0, data.length);
        reply[data.length] = (byte) (statusWord >> 8);
        reply[data.length + 1] = (byte) statusWord;
        return reply;
    }

    // AA 55 | length (big-endian) | payload | CRC-16/MCRF4XX of the payload, low byte first
    private static byte[] frame(byte[] payload) {
        int crc = 0xFFFF;
        for (byte b : payload) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
        byte[] frame = new byte[payload.length + 6];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = (byte) (payload.length >> 8);
        frame[3] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // the reader's transmit side: each reply frame becomes readable at once, by whichever thread reads
    private static class Replies extends InputStream {
        private byte[] buffer = new byte[0];

        synchronized void add(byte[] frame) {
            byte[] joined = new byte[buffer.length + frame.length];
            System.arraycopy(buffer, 0, joined, 0, buffer.length);
            System.arraycopy(frame, 0, joined, buffer.length, frame.length);
            buffer = joined;
            notifyAll();
        }

        @Override
        public synchronized int available() {
            return buffer.length;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            try {
                while (buffer.length == 0) {
                    wait();
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            int n = Math.min(len, buffer.length);
            System.arraycopy(buffer, 0, b, off, n);
            byte[] rest = new byte[buffer.length - n];
            System.arraycopy(buffer, n, rest, 0, rest.length);
            buffer = rest;
            return n;
        }
    }
}
