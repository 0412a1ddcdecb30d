package garteto.fake;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the garteto M60 card reader (a device) on Bluetooth SPP, or on the audio jack behind AudioJackM60.
 * It answers the "MF" frames on the socket's streams: 'M' 'F' BCD length(2) '/' command(2) sequence payload ETX
 * checksum; the reply echoes the command with sequence + 1 and a two-digit ASCII status ("00" ok, "01" bad
 * parameters, "02" unknown command). Audio tuning (taken as is), time sync, POS info, amount entry, transaction,
 * wait for card, key load (3DES check value), MAC, EMV parameters, ready check, raw APDU and secure commands.
 * Before a transaction's answer it sends one unsolicited log line. A wait for card with no card held stays open
 * until a card is presented, a ready check (1D08) ends it as cancelled, or its timeout passes. One long-lived thread.
 */
public final class M60Reader extends Thread {
    private static final Charset GBK = Charset.forName("GBK");
    private static final String AID = "A0000005241010";

    private final InputStream fromApp;
    private final OutputStream toApp;
    private volatile boolean running = true;

    public String serial = "M60A0001234";
    public String version = "M60M-READER-V2.60";
    // the reader's clock as set by the time sync
    public String clock;
    // the card held to the reader; mode 1 swipe, 2 insert, 3 tap
    private String pan;
    private String expiry;
    private int mode;
    // amount keyed in on the reader's keypad, in paise; null = the holder pressed cancel
    public String keypadAmount;
    public final Map<Integer, byte[]> keys = new HashMap<>();
    public final Map<String, byte[]> emvParams = new LinkedHashMap<>();
    public final List<Integer> commands = Collections.synchronizedList(new ArrayList<>());
    // the transaction request as the reader read it: name, amount, transCode, tags
    public final Map<String, String> lastTransaction = new HashMap<>();
    private int trace = 0;
    // the wait for card in progress: its reply sequence and deadline
    private byte waitSeq;
    private long waitUntil;

    public M60Reader(InputStream fromApp, OutputStream toApp) {
        super("M60Reader");
        this.fromApp = fromApp;
        this.toApp = toApp;
        setDaemon(true);
    }

    public synchronized void present(String pan, String expiry, int mode) throws IOException {
        this.pan = pan;
        this.expiry = expiry;
        this.mode = mode;
        if (waitUntil > 0) {
            endWait(0);
        }
    }

    private void endWait(int result) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(result);
        if (result == 0) {
            out.write(mode);
            out.write(Arrays.copyOf(AfReader.hex(pad(pan, 16)), 8));
            out.write(Arrays.copyOf(AfReader.hex(pad(expiry + "201", 20)), 10));
        }
        waitUntil = 0;
        send(0x1A21, waitSeq, "00", out.toByteArray());
    }

    public void shutdown() {
        running = false;
    }

    @Override
    public void run() {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        while (running) {
            try {
                int n = fromApp.available();
                synchronized (this) {
                    if (waitUntil > 0 && System.currentTimeMillis() > waitUntil) {
                        endWait(2);
                    }
                }
                if (n <= 0) {
                    Thread.sleep(5);
                    continue;
                }
                byte[] chunk = new byte[n];
                in.write(chunk, 0, fromApp.read(chunk, 0, n));
                byte[] buf = in.toByteArray();
                int start = 0;
                while (buf.length - start >= 4) {
                    if (buf[start] != 'M' || buf[start + 1] != 'F') {
                        start++;
                        continue;
                    }
                    int total = fromBcd(buf[start + 2]) * 100 + fromBcd(buf[start + 3]) + 6;
                    if (buf.length - start < total) {
                        break;
                    }
                    onFrame(Arrays.copyOfRange(buf, start, start + total));
                    start += total;
                }
                in.reset();
                in.write(buf, start, buf.length - start);
            } catch (IOException | InterruptedException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private synchronized void onFrame(byte[] frame) throws IOException {
        int command = ((frame[5] & 0xFF) << 8) | (frame[6] & 0xFF);
        byte seq = frame[7];
        Cursor req = new Cursor(Arrays.copyOfRange(frame, 8, frame.length - 2));
        commands.add(command);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String status = "00";
        switch (command) {
            case 0x1D04: {
                String time = new String(req.bytes(14), GBK);
                boolean ok = time.matches("\\d{14}");
                if (ok) {
                    clock = time;
                }
                out.write(ok ? 0 : 1);
                break;
            }
            case 0x8008: {
                byte[] main = keys.get(1);
                lv(out, serial.getBytes(GBK));
                out.write(main == null ? 0xFF : 0x01);
                int state = 0;
                for (int type : keys.keySet()) {
                    state |= 1 << (type - 1);
                }
                out.write(state);
                lv(out, version.getBytes(GBK));
                lv(out, "M60".getBytes(GBK));
                lv(out, "APP01".getBytes(GBK));
                break;
            }
            case 0x1DAA:
                break;
            case 0x800D: {
                if (keypadAmount == null) {
                    out.write(1);
                } else {
                    out.write(0);
                    out.write(String.format("%012d", Long.parseLong(keypadAmount)).getBytes(GBK));
                }
                break;
            }
            case 0x8009:
                transaction(req, out, seq);
                break;
            case 0x1A21:
                req.u8();
                waitSeq = (byte) (seq == 127 ? 0 : seq + 1);
                waitUntil = System.currentTimeMillis() + req.u8() * 1000L;
                if (pan != null) {
                    endWait(0);
                }
                return;
            case 0x9040: {
                req.u8();
                int type = req.u8();
                byte[] rest = req.rest();
                int keyLength = rest.length >= 16 ? 16 : 8;
                byte[] key = Arrays.copyOf(rest, keyLength);
                byte[] kcv = Arrays.copyOf(des(Cipher.ENCRYPT_MODE, key, new byte[8]), 4);
                boolean ok = rest.length == keyLength
                        || Arrays.equals(kcv, Arrays.copyOfRange(rest, keyLength, rest.length));
                if (ok) {
                    keys.put(type, key);
                }
                out.write(ok ? 0 : 1);
                out.write(kcv);
                break;
            }
            case 0x3A22: {
                req.u8();
                int type = req.u8();
                out.write(keys.containsKey(type) ? 0 : 1);
                break;
            }
            case 0x1C03: {
                Map<String, byte[]> params = tlv(req.lv());
                if (params == null) {
                    status = "01";
                } else {
                    emvParams.putAll(params);
                }
                break;
            }
            case 0x1D08:
                if (waitUntil > 0) {
                    endWait(6);
                }
                out.write(0);
                break;
            case 0x1C01: {
                req.u8();
                byte[] apdu = req.lv();
                if (pan == null || mode == 1) {
                    status = "01";
                } else if (apdu.length > 5 && apdu[1] == (byte) 0xA4) {
                    lv(out, AID.equals(AfReader.toHex(Arrays.copyOfRange(apdu, 5, apdu.length))) ? new byte[]{(byte) 0x90, 0} : new byte[]{0x6A, (byte) 0x82});
                } else {
                    lv(out, new byte[]{0x6D, 0});
                }
                break;
            }
            case 0x1C02: {
                int code = req.u8();
                byte[] data = req.lv();
                byte[] key = keys.get(4);
                if (key == null) {
                    status = "01";
                } else {
                    lv(out, des(code == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, (data.length + 7) / 8 * 8)));
                }
                break;
            }
            default:
                status = "02";
        }
        send(command, (byte) (seq == 127 ? 0 : seq + 1), status, out.toByteArray());
    }

    private void transaction(Cursor req, ByteArrayOutputStream out, byte seq) throws IOException {
        req.u8();
        req.u8();
        req.u8();
        String name = new String(req.lv(), GBK);
        req.lv();
        req.u8();
        String amount = AfReader.toHex(req.bytes(6));
        req.bytes(6);
        int transCode = req.u8();
        byte[] tags = req.lv();
        lastTransaction.put("name", name);
        lastTransaction.put("amount", amount);
        lastTransaction.put("transCode", String.valueOf(transCode));
        lastTransaction.put("tags", AfReader.toHex(tags));
        // a log line the app only prints
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        lv(log, ("trans " + name + " " + amount).getBytes(GBK));
        send(0x1DAB, seq, "00", log.toByteArray());

        ByteArrayOutputStream block = new ByteArrayOutputStream();
        if (pan == null) {
            item(block, 1, new byte[]{5});
        } else {
            trace++;
            String track2 = pan + "=" + expiry + "2010000000000";
            item(block, 1, new byte[]{(byte) mode});
            item(block, 2, AfReader.hex(pad(pan, pan.length() + pan.length() % 2)));
            item(block, 3, AfReader.hex(expiry));
            item(block, 4, AfReader.hex("0201"));
            item(block, 5, new byte[]{(byte) track2.length()});
            item(block, 7, track2.getBytes(GBK));
            item(block, 20, new byte[]{1});
            if (mode != 1) {
                item(block, 11, AfReader.toHex(icData(tags, amount, transCode)).getBytes(GBK));
                item(block, 15, "001".getBytes(GBK));
            }
        }
        lv(out, block.toByteArray());
        pan = null;
    }

    // the EMV data the request's tag list asks for, computed from the request and the card
    private byte[] icData(byte[] tags, String amount, int transCode) throws IOException {
        Map<String, byte[]> card = new HashMap<>();
        String date = clock == null ? new SimpleDateFormat("yyMMdd").format(new java.util.Date()) : clock.substring(2, 8);
        card.put("9A", AfReader.hex(date));
        card.put("9C", new byte[]{(byte) transCode});
        card.put("9F02", AfReader.hex(amount));
        card.put("9F03", new byte[6]);
        card.put("9F36", new byte[]{0, (byte) trace});
        card.put("9F37", Arrays.copyOf(digest(AfReader.hex(amount), card.get("9A"), new byte[]{(byte) trace}), 4));
        card.put("9F26", Arrays.copyOf(digest(card.get("9F02"), card.get("9A"), card.get("9F36"), pan.getBytes(GBK)), 8));
        card.put("9F27", new byte[]{(byte) 0x80});
        card.put("9F10", AfReader.hex("07010103A0A802010A010000000000"));
        card.put("95", new byte[5]);
        card.put("5F2A", AfReader.hex("0356"));
        card.put("9F1A", AfReader.hex("0356"));
        card.put("82", AfReader.hex("7C00"));
        card.put("84", AfReader.hex(AID));
        card.put("9F33", AfReader.hex("E0F8C8"));
        card.put("9F34", AfReader.hex("1F0302"));
        card.put("9F35", AfReader.hex("22"));
        card.put("9F09", AfReader.hex("0002"));
        card.put("9F41", new byte[]{0, 0, 0, (byte) trace});
        card.put("9F1E", serial.substring(serial.length() - 8).getBytes(GBK));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int pos = 0; pos < tags.length; ) {
            int len = (tags[pos] & 0x1F) == 0x1F ? 2 : 1;
            String tag = AfReader.toHex(Arrays.copyOfRange(tags, pos, pos + len));
            pos += len;
            byte[] value = card.get(tag);
            if (value != null) {
                out.write(AfReader.hex(tag));
                out.write(value.length);
                out.write(value);
            }
        }
        return out.toByteArray();
    }

    private void send(int command, byte seq, String status, byte[] payload) throws IOException {
        int n = payload.length + 6;
        byte[] frame = new byte[n + 6];
        frame[0] = 'M';
        frame[1] = 'F';
        frame[2] = toBcd(n / 100);
        frame[3] = toBcd(n % 100);
        frame[4] = '/';
        frame[5] = (byte) (command >> 8);
        frame[6] = (byte) command;
        frame[7] = seq;
        frame[8] = (byte) status.charAt(0);
        frame[9] = (byte) status.charAt(1);
        System.arraycopy(payload, 0, frame, 10, payload.length);
        frame[n + 4] = 0x03;
        byte chk = 0;
        for (int i = 2; i < n + 5; i++) {
            chk ^= frame[i];
        }
        frame[n + 5] = chk;
        toApp.write(frame);
        toApp.flush();
    }

    // BER-TLV list, null when malformed
    private static Map<String, byte[]> tlv(byte[] data) {
        Map<String, byte[]> map = new LinkedHashMap<>();
        int pos = 0;
        while (pos < data.length) {
            int tagLen = (data[pos] & 0x1F) == 0x1F ? 2 : 1;
            if (pos + tagLen >= data.length) {
                return null;
            }
            String tag = AfReader.toHex(Arrays.copyOfRange(data, pos, pos + tagLen));
            pos += tagLen;
            int len = data[pos++] & 0xFF;
            if (len == 0x81 && pos < data.length) {
                len = data[pos++] & 0xFF;
            }
            if (len > 0x80 || pos + len > data.length) {
                return null;
            }
            map.put(tag, Arrays.copyOfRange(data, pos, pos + len));
            pos += len;
        }
        return map;
    }

    private static void item(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        out.write(value.length >> 8);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    // length as 4 BCD digits, then the bytes
    private static void lv(ByteArrayOutputStream out, byte[] value) {
        out.write(toBcd(value.length / 100));
        out.write(toBcd(value.length % 100));
        out.write(value, 0, value.length);
    }

    private static byte[] des(int mode, byte[] key, byte[] data) {
        try {
            byte[] k = key.length == 8 ? key : Arrays.copyOf(key, 24);
            if (key.length == 16) {
                System.arraycopy(key, 0, k, 16, 8);
            }
            Cipher cipher = Cipher.getInstance(key.length == 8 ? "DES/ECB/NoPadding" : "DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(k, key.length == 8 ? "DES" : "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(byte[]... parts) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                sha.update(part);
            }
            return sha.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String pad(String digits, int length) {
        StringBuilder sb = new StringBuilder(digits);
        while (sb.length() < length) {
            sb.append('F');
        }
        return sb.substring(0, length);
    }

    private static byte toBcd(int v) {
        return (byte) (((v / 10) << 4) | (v % 10));
    }

    private static int fromBcd(byte b) {
        return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
    }

    private static final class Cursor {
        final byte[] data;
        int pos;

        Cursor(byte[] data) {
            this.data = data;
        }

        int u8() {
            return data[pos++] & 0xFF;
        }

        byte[] bytes(int n) {
            byte[] b = Arrays.copyOfRange(data, pos, pos + n);
            pos += n;
            return b;
        }

        byte[] lv() {
            return bytes(fromBcd(data[pos++]) * 100 + fromBcd(data[pos++]));
        }

        byte[] rest() {
            return bytes(data.length - pos);
        }
    }
}
