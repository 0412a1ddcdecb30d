package garteto.fake;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a garteto "AF" Bluetooth card reader (a device). It answers the AF frames that arrive on the
 * SPP socket's streams: 'A' 'F' len(2) DATA ETX LRC, DATA = direction, command(2), sequence, payload; the reply
 * DATA carries the command, the sequence, a two-digit ASCII status and a TLV list. One long-lived thread.
 * D1 22 magstripe read, 1C 05 / 1C 08 contact / contactless EMV read, 95 02 e-signature block, 1D 08 cancel.
 * A read waits until a card is presented (present) or a cancel arrives (then it is answered with status "07").
 */
public final class AfReader extends Thread {
    private final InputStream fromApp;
    private final OutputStream toApp;
    private volatile boolean running = true;

    // the card held to the reader
    private String pan;
    private String expiry;
    private String serviceCode = "201";
    private boolean hasTrack2 = true;
    private int atc = 0;
    // whether the chip carries the issuer identification number (42)
    public boolean issuerIdOnCard = true;
    // amounts above this (in paise) need an online PIN
    public long cvmLimit = 200000;
    // the e-signature image the reader captured
    public byte[] signature = new byte[0];
    // commands received, e.g. "D122"
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());

    private byte[] pending;

    public AfReader(InputStream fromApp, OutputStream toApp) {
        super("AfReader");
        this.fromApp = fromApp;
        this.toApp = toApp;
        setDaemon(true);
    }

    public synchronized void present(String pan, String expiry, boolean hasTrack2) {
        this.pan = pan;
        this.expiry = expiry;
        this.hasTrack2 = hasTrack2;
        if (pending != null) {
            byte[] request = pending;
            pending = null;
            answer(request);
        }
    }

    public void shutdown() {
        running = false;
    }

    @Override
    public void run() {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        while (running) {
            try {
                // poll: the app's writer threads are short-lived and a piped read fails once they are gone
                int n = fromApp.available();
                if (n <= 0) {
                    Thread.sleep(5);
                    continue;
                }
                byte[] chunk = new byte[n];
                int read = fromApp.read(chunk, 0, n);
                in.write(chunk, 0, read);
                byte[] buf = in.toByteArray();
                while (buf.length >= 4) {
                    int len = ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
                    if (buf.length < len + 6) {
                        break;
                    }
                    byte[] frame = new byte[len + 6];
                    System.arraycopy(buf, 0, frame, 0, frame.length);
                    onFrame(frame);
                    byte[] rest = new byte[buf.length - frame.length];
                    System.arraycopy(buf, frame.length, rest, 0, rest.length);
                    buf = rest;
                }
                in.reset();
                in.write(buf, 0, buf.length);
            } catch (IOException | InterruptedException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private synchronized void onFrame(byte[] frame) throws IOException {
        int len = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        byte lrc = 0;
        for (int i = 2; i < len + 4; i++) {
            lrc ^= frame[i];
        }
        if (frame[0] != 'A' || frame[1] != 'F' || lrc != frame[len + 5]) {
            return;
        }
        byte[] data = new byte[len];
        System.arraycopy(frame, 4, data, 0, len);
        String command = String.format("%02X%02X", data[1], data[2]);
        commands.add(command);
        if (command.equals("1D08")) {
            if (pending != null) {
                // the read in progress ends as cancelled; the cancel itself needs no answer
                reply(pending, "07", new byte[0]);
                pending = null;
            } else {
                reply(data, "00", new byte[0]);
            }
        } else if (command.equals("9502")) {
            Map<String, byte[]> tlv = parse(data, 4);
            int offset = ((tlv.get("01")[0] & 0xFF) << 8) | (tlv.get("01")[1] & 0xFF);
            int count = ((tlv.get("02")[0] & 0xFF) << 8) | (tlv.get("02")[1] & 0xFF);
            int end = Math.min(signature.length, offset + count);
            byte[] block = new byte[Math.max(0, end - offset)];
            System.arraycopy(signature, Math.min(offset, signature.length), block, 0, block.length);
            reply(data, block.length > 0 ? "00" : "09", tlv("01", block));
        } else if (command.equals("D122") || command.equals("1C05") || command.equals("1C08")) {
            if (pan == null) {
                pending = data;
            } else {
                answer(data);
            }
        } else {
            reply(data, "01", new byte[0]);
        }
    }

    private void answer(byte[] data) {
        try {
            String command = String.format("%02X%02X", data[1], data[2]);
            if (command.equals("D122")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                String track2 = pan + "D" + expiry + serviceCode + "0000000000";
                out.write(tlv("01", new byte[]{0}));
                out.write(tlv("05", hex(padF(pan))));
                out.write(tlv("06", hex(expiry)));
                out.write(tlv("08", new byte[]{(byte) (hasTrack2 ? 0x06 : 0x00)}));
                if (hasTrack2) {
                    out.write(tlv("0A", hex(padF(track2))));
                }
                reply(data, "00", out.toByteArray());
            } else {
                reply(data, "00", tlv("01", emvData(parse(parse(data, 4).get("01"), 0))));
            }
            pan = null;
        } catch (IOException e) {
            running = false;
        }
    }

    // the card's EMV data for the tags the request lists in DF35, computed from the request
    private byte[] emvData(Map<String, byte[]> request) throws IOException {
        atc++;
        long amount = request.get("9F02") == null ? 0 : Long.parseLong(toHex(request.get("9F02")));
        Map<String, byte[]> card = new LinkedHashMap<>();
        card.put("5A", hex(padF(pan)));
        card.put("57", hex(padF(pan + "D" + expiry + serviceCode + "0000000000")));
        card.put("5F24", hex(expiry + "31"));
        card.put("5F34", new byte[]{1});
        card.put("42", issuerIdOnCard ? hex(pan.substring(0, 6)) : null);
        card.put("82", hex("7C00"));
        card.put("84", hex("A0000005241010"));
        card.put("9F06", hex("A0000005241010"));
        card.put("95", new byte[5]);
        card.put("9A", request.get("9A"));
        card.put("9C", request.get("9C"));
        card.put("9F02", request.get("9F02"));
        card.put("9F03", request.get("9F03"));
        card.put("5F2A", hex("0356"));
        card.put("9F1A", hex("0356"));
        card.put("9F33", hex("E0F8C8"));
        card.put("9F35", hex("22"));
        card.put("9F36", new byte[]{(byte) (atc >> 8), (byte) atc});
        card.put("9F37", Arrays.copyOf(digest(request.get("9F21"), request.get("9A")), 4));
        card.put("9F10", hex("07010103A0A802010A010000000000"));
        card.put("9F26", Arrays.copyOf(digest(card.get("9F02"), card.get("9A"), card.get("9F36"), card.get("5A")), 8));
        card.put("9F27", new byte[]{(byte) 0x80});
        card.put("9F34", hex(amount > cvmLimit ? "420300" : "1F0302"));
        card.put("9F41", new byte[]{0, 0, 0, (byte) atc});
        card.put("9F07", hex("FF00"));
        card.put("9F08", hex("0002"));
        card.put("9F09", hex("0002"));
        card.put("DF75", new byte[]{(byte) (amount > cvmLimit ? 0x09 : 0x03)});
        String wanted = toHex(request.get("DF35"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> e : card.entrySet()) {
            if (wanted.contains(e.getKey()) && e.getValue() != null) {
                out.write(tlv(e.getKey(), e.getValue()));
            }
        }
        return out.toByteArray();
    }

    private void reply(byte[] request, String status, byte[] tlvs) throws IOException {
        int len = 6 + tlvs.length;
        byte[] frame = new byte[len + 6];
        frame[0] = 'A';
        frame[1] = 'F';
        frame[2] = (byte) (len >> 8);
        frame[3] = (byte) len;
        frame[4] = 0x01;
        frame[5] = request[1];
        frame[6] = request[2];
        frame[7] = request[3];
        frame[8] = (byte) status.charAt(0);
        frame[9] = (byte) status.charAt(1);
        System.arraycopy(tlvs, 0, frame, 10, tlvs.length);
        frame[len + 4] = 0x03;
        byte lrc = 0;
        for (int i = 2; i < len + 4; i++) {
            lrc ^= frame[i];
        }
        frame[len + 5] = lrc;
        toApp.write(frame);
        toApp.flush();
    }

    // TLV list: tag 1 byte (2 when the first is 5F/9F/DF), length 1 byte or 81 xx / 82 xx xx
    private static Map<String, byte[]> parse(byte[] data, int pos) {
        Map<String, byte[]> map = new LinkedHashMap<>();
        while (pos < data.length) {
            int first = data[pos] & 0xFF;
            int tagLen = first == 0x5F || first == 0x9F || first == 0xDF ? 2 : 1;
            String tag = toHex(Arrays.copyOfRange(data, pos, pos + tagLen));
            pos += tagLen;
            int len = data[pos++] & 0xFF;
            if (len == 0x81) {
                len = data[pos++] & 0xFF;
            } else if (len == 0x82) {
                len = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
                pos += 2;
            }
            map.put(tag, Arrays.copyOfRange(data, pos, pos + len));
            pos += len;
        }
        return map;
    }

    private static byte[] tlv(String tag, byte[] value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(hex(tag));
        if (value.length > 255) {
            out.write(new byte[]{(byte) 0x82, (byte) (value.length >> 8), (byte) value.length});
        } else if (value.length > 127) {
            out.write(new byte[]{(byte) 0x81, (byte) value.length});
        } else {
            out.write(value.length);
        }
        out.write(value);
        return out.toByteArray();
    }

    private static byte[] digest(byte[]... parts) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                if (part != null) {
                    sha.update(part);
                }
            }
            return sha.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String padF(String digits) {
        return digits.length() % 2 == 0 ? digits : digits + "F";
    }

    static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        if (b != null) {
            for (byte x : b) {
                sb.append(String.format("%02X", x));
            }
        }
        return sb.toString();
    }
}
