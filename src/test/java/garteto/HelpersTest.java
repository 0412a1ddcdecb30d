/*
 * Each test builds its input by hand and compares the exact hex or values, so any change to an
 * encoding shows up as a differing string. Robolectric is needed because AudioSender takes an
 * Application, listens for a sticky broadcast and writes to an AudioTrack. In the audio tests,
 * AudioSender.audioTrack is replaced by an AudioTrack subclass whose write records the samples
 * instead of playing them.
 */
package garteto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

// the TLV, LV/BCD, frame and checksum helpers on their edge cases, and the audio FSK frame
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Concatenates s n times; an n of 0 or less gives the empty string.
     */
    static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(s);
        return sb.toString();
    }

    @Test
    public void tlvListHandlesTwoByteTagsLongLengthsAndTruncation() {
        String longValue = repeat("AB", 200);
        // DF35 carries 200 bytes (400 hex characters), so its length takes the long form 81 C8.
        // The 300-byte value under tag 01 needs 82 01 2C, which the next assertion checks.
        String hex = "5A0862284800123456789F0206000000001234" + BlueManager.buildTlvWithLength("DF35", longValue)
                + BlueManager.buildTlvWithLength("01", repeat("CD", 300));
        assertTrue(hex.contains("DF3581C8") && hex.contains("0182012C"));
        Map<String, String> map = TlvUtils.tlvListToMap(TlvUtils.parseTlvList(TlvUtils.hexToBytes(hex)));
        assertEquals("6228480012345678", map.get("5A"));
        assertEquals("000000001234", map.get("9F02"));
        assertEquals(longValue, map.get("DF35"));
        // 300 bytes come back as 600 hex characters.
        assertEquals(600, map.get("01").length());
        assertEquals("9C0101", BlueManager.buildTlv("9C", "01"));
        // a value cut short, a tag without its length
        assertNull(TlvUtils.parseTlvList(TlvUtils.hexToBytes("9F020600000000")));
        assertNull(TlvUtils.parseTlvList(TlvUtils.hexToBytes("9F02")));
        // An odd count of hex digits cannot form whole bytes, so the result is null.
        assertNull(TlvUtils.hexToBytes("ABC"));
    }

    @Test
    public void amountsArePaddedToTwelveDigitsWithTwoDecimals() {
        // "12.3" becomes 1230 at two decimals and is then zero-filled on the left to 12 digits.
        // "12.345" keeps only two decimals, giving 1234, so extra digits are cut off, not rounded.
        assertEquals("000000001230", TlvUtils.padDottedNumber("12.3"));
        assertEquals("000000001200", TlvUtils.padDottedNumber("12"));
        assertEquals("000000001234", TlvUtils.padDottedNumber("12.345"));
        assertEquals("000000000005", TlvUtils.padDottedNumber("0.05"));
    }

    @Test
    public void afFramesCarryTheirLengthAndAnLrcTheReceiverAccepts() {
        byte[] frame = FrameBuilder.build((char) 0xD1, (char) 0x22, (char) 3, TlvUtils.hexToBytes("010106"));
        // The bytes are 'A' 'F', a two-byte length of 7 covering 00 D1 22 03 and the payload 01 01
        // 06, then 03. The last byte, dropped before the comparison, is the checksum.
        assertEquals("4146000700D1220301010603", TlvUtils.bytesToHex(Arrays.copyOf(frame, frame.length - 1)));
        // The checksum is checked over everything after the two header bytes. Flipping one bit of
        // byte 5 must make it fail, and a two-character string is rejected.
        byte[] checked = Arrays.copyOfRange(frame, 2, frame.length);
        assertTrue(TlvUtils.verifyXorChecksum(new String(TlvUtils.bytesToChars(checked))));
        checked[5] ^= 1;
        assertFalse(TlvUtils.verifyXorChecksum(new String(TlvUtils.bytesToChars(checked))));
        assertFalse(TlvUtils.verifyXorChecksum("AB"));
        // Passes only when the echoed 1D 08 is followed by 30 30. It fails with 30 37, or when
        // those status bytes are missing.
        assertTrue(BlueManager.isResponseOk(TlvUtils.hexToBytes("011D0801303000"), (char) 0x1D, (char) 0x08));
        assertFalse(BlueManager.isResponseOk(TlvUtils.hexToBytes("011D0801303700"), (char) 0x1D, (char) 0x08));
        assertFalse(BlueManager.isResponseOk(TlvUtils.hexToBytes("011D0801"), (char) 0x1D, (char) 0x08));
    }

    @Test
    public void lvAndBcdEncodingsRoundTrip() {
        // The two leading bytes are the length, 00 03; an empty string is only the two zero length
        // bytes.
        assertArrayEquals(new byte[]{0, 3, 'M', '6', '0'}, ByteUtils.encodeLvString("M60"));
        assertArrayEquals(new byte[]{0, 0}, ByteUtils.encodeLvString(""));
        byte[] data = new byte[120];
        data[119] = 7;
        byte[] lv = ByteUtils.encodeLvBytes(data, 120);
        // A length of 120 is written as 01 20, the decimal digits in BCD, not as binary 00 78.
        assertEquals(0x01, lv[0]);
        assertEquals(0x20, lv[1]);
        assertArrayEquals(data, ByteUtils.parseLvBytes(lv, 0));
        // A single byte, too short to hold both length bytes, parses to an empty array.
        assertEquals(0, ByteUtils.parseLvBytes(new byte[]{0}, 0).length);
        assertEquals("000000001234", ByteUtils.bytesToHex(ByteUtils.subHexToBytes(ByteUtils.padWithPrefix("1234", "0"), 0, 12)));
        // Each decimal digit becomes one nibble, so 99 becomes 0x99.
        assertEquals(0x99, FrameUtils.toBcd(99) & 0xFF);
        // Reads two bytes from offset 1 big-endian, skipping the leading 9: 01 02 gives 0x0102,
        // which is 258.
        assertEquals(0x0102, TlvBase.parseLength(new byte[]{9, 1, 2}, 1, 2));

        MessageSend send = new MessageSend(0x8008);
        send.addPayload(new byte[100]);
        byte[] frame = new byte[200];
        // A 100-byte payload makes a 110-byte frame: 4D 46 01 04 2F, the command 80 08, the
        // sequence byte, the payload, one more byte, and a checksum computed over bytes 2 to 108.
        int length = send.build(frame);
        assertEquals(110, length);
        assertEquals("4D4601042F8008", TlvUtils.bytesToHex(Arrays.copyOf(frame, 7)));
        // MessageSend.sequence is static, so the expected byte is read from it rather than written
        // as a constant.
        assertEquals(MessageSend.sequence, frame[7]);
        assertEquals(FrameUtils.checksum(Arrays.copyOfRange(frame, 2, 109), 107), frame[109]);
    }

    @Test
    public void connectionInfoIsParsedAndMergedOverTheDefaults() {
        // The token "bad" has no '=' and is dropped, leaving two entries.
        Map<String, String> params = ModelParams.parseParams("mac=00:11:22:33:44:55 leadingnumber=300 bad");
        assertEquals("00:11:22:33:44:55", params.get("mac"));
        assertEquals(2, params.size());
        // Given values go to fixed array slots: sendleading to index 1 and leadingnumber to index
        // 3. Index 2 is not given and keeps its default of 100.
        int[] merged = ModelParams.mergeParams("sendleading=500 leadingnumber=300");
        assertEquals(500, merged[1]);
        assertEquals(300, merged[3]);
        assertEquals(100, merged[2]);
    }

    // the samples AudioSender writes, read back bit by bit: bit 1 changes level mid-bit, bit 0 does not
    @Test
    public void audioFrameIsSentAsParityCheckedFskBits() {
        Application app = RuntimeEnvironment.getApplication();
        AudioSender.init(app);
        // powerOn fails until a HEADSET_PLUG broadcast with state 1 has been delivered on the main
        // looper and has set headsetReceiver.plugged.
        assertFalse(AudioSender.powerOn());
        app.sendStickyBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
        ShadowLooper.idleMainLooper();
        assertTrue(AudioSender.headsetReceiver.plugged);
        final List<Short> samples = new ArrayList<>();
        AudioSender.audioTrack = new AudioTrack(3, 44100, 4, 2, 4096, 1) {
            @Override
            public int write(short[] data, int offset, int size) {
                for (int i = offset; i < offset + size; i++) samples.add(data[i]);
                return size;
            }
        };
        assertTrue(AudioSender.powerOn());
        // The samples written by powerOn are cleared, so only sendData's output is decoded.
        samples.clear();
        AudioSender.sendData(new byte[]{0x12, (byte) 0xF0});

        StringBuilder bits = new StringBuilder();
        // Each bit takes 10 samples; comparing sample 0 with sample 5 of each bit shows whether
        // the level changed halfway through.
        for (int i = 0; i + 10 <= samples.size(); i += 10) {
            bits.append(samples.get(i).equals(samples.get(i + 5)) ? '0' : '1');
        }
        // 300 leading bits, 7 frame bytes of 9 bits each, then 100 trailing bits: 300 + 63 + 100 =
        // 463.
        assertEquals(300 + 7 * 9 + 100, bits.length());
        assertEquals(repeat("1", 300), bits.substring(0, 300));
        assertEquals(repeat("1", 100), bits.substring(bits.length() - 100));
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (int pos = 300; pos < bits.length() - 100; pos += 9) {
            int value = 0;
            int ones = 0;
            for (int b = 0; b < 8; b++) {
                int bit = bits.charAt(pos + b) - '0';
                // Data bits arrive least significant first.
                value |= bit << b;
                ones += bit;
            }
            // The ninth bit makes the count of ones even.
            assertEquals(ones % 2, bits.charAt(pos + 8) - '0');
            frame.write(value);
        }
        // 0xAA, flags and length, data, XOR of length and data, 0xFF
        assertEquals("AA000212F0E0FF", TlvUtils.bytesToHex(frame.toByteArray()));
        AudioSender.release();
    }

    // a frame longer than the 135000-sample play buffer holds (about 1450 bytes) is sent whole
    @Test
    public void aLongAudioFrameIsSentWhole() {
        AudioSender.init(RuntimeEnvironment.getApplication());
        final int[] written = new int[1];
        AudioSender.audioTrack = new AudioTrack(3, 44100, 4, 2, 4096, 1) {
            @Override
            public int write(short[] data, int offset, int size) {
                written[0] += size;
                return size;
            }
        };
        AudioSender.sendData(new byte[2000]);
        // 2000 data bytes plus 5 framing bytes give 2005 bytes of 9 bits. Adding 400 lead bits and
        // multiplying by 10 samples gives 184450 samples, and all of them must reach write.
        assertEquals((300 + 9 * 2005 + 100) * 10, written[0]);
        AudioSender.release();
    }
}
