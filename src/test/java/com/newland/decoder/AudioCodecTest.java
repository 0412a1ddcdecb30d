package com.newland.decoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.newland.audio.protocol.frame.result.DecodeResult;
import com.newland.audioport.config.wave.mode.WaveType;
import com.newland.audioport.config.wave.mode.WaveType2;
import com.newland.audioport.config.wave.mode.WaveUsage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

// The audio-jack codec: a recorded reader answer (Manchester, 9 bits a byte with even parity) decoded back into its
// frame, and a command encoded as the tone wave that AudioSender queues for playing.
@RunWith(RobolectricTestRunner.class)
public class AudioCodecTest {

    // A5, flags 0x40 | length 4, command 0x11 + 3 bytes, XOR of bytes 1..6, 5A
    private static byte[] frame(int flags, byte... payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) 0xA5;
        // The length's high bits share the flags byte; below 256 this byte is just the flags.
        f[1] = (byte) (flags | payload.length >> 8);
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        // The check byte starts at 0 and XORs flags, length and payload, i.e. bytes 1 to length-3.
        for (int i = 1; i < f.length - 2; i++) {
            f[f.length - 2] ^= f[i];
        }
        f[f.length - 1] = 0x5A;
        return f;
    }

    // 40 zero bits of lead-in, the frame's bits (parity bit number flip inverted), 6 zero bits, silence;
    // a bit is 10 samples, its first half's sign is its value
    private static short[] manchester(byte[] frame, int flip, int amplitude) {
        List<Integer> bits = new ArrayList<Integer>();
        for (int i = 0; i < 40; i++) {
            bits.add(0);
        }
        for (int n = 0; n < frame.length; n++) {
            int ones = 0;
            for (int i = 7; i >= 0; i--) {
                int b = frame[n] >> i & 1;
                ones += b;
                bits.add(b);
            }
            // Even parity: the bit makes the count of ones even. flip = -1 matches no byte, so no
            // parity is spoiled.
            bits.add((ones & 1) ^ (n == flip ? 1 : 0));
        }
        for (int i = 0; i < 6; i++) {
            bits.add(0);
        }
        // 100 extra zero samples are the trailing silence, ten bit-times long.
        short[] pcm = new short[bits.size() * 10 + 100];
        int k = 0;
        for (int b : bits) {
            for (int i = 0; i < 10; i++) {
                // A 1 is +amplitude then -amplitude, a 0 the reverse; a negative amplitude swaps
                // every bit's halves.
                pcm[k++] = (short) ((b == 1) == (i < 5) ? amplitude : -amplitude);
            }
        }
        return pcm;
    }

    @Test
    public void decodesARecordedFrame() {
        byte[] f = frame(0x40, (byte) 0x11, (byte) 0x01, (byte) 0x02, (byte) 0xF3);
        DecodeResult r = DecoderBase.decodeByMode(0, manchester(f, -1, 12000), manchester(f, -1, 12000).length);
        assertEquals(0, r.getStatus());
        assertEquals(1, r.getCount());
        assertArrayEquals(f, r.getData(0));
        // the same recording with the line's polarity reversed: recognised by its first byte 5A
        r = DecoderBase.decodeByMode(0, manchester(f, -1, -12000), manchester(f, -1, 12000).length);
        assertEquals(0, r.getStatus());
        assertArrayEquals(f, r.getData(0));
    }

    @Test
    public void badParityOrChecksumOrHeaderGivesItsStatus() {
        byte[] f = frame(0x40, (byte) 0x11, (byte) 0x01, (byte) 0x02, (byte) 0xF3);
        // Byte 4 (payload 0x01) gets the wrong parity; the decoder reports -3, the same status as
        // a bad check byte.
        short[] badParity = manchester(f, 4, 12000);
        assertEquals(-3, DecoderBase.decodeByMode(0, badParity, badParity.length).getStatus());
        f[f.length - 2] ^= 0x01;
        short[] badSum = manchester(f, -1, 12000);
        assertEquals(-3, DecoderBase.decodeByMode(0, badSum, badSum.length).getStatus());
        f[f.length - 2] ^= 0x01;
        // Only the header is changed; the check byte is restored above so -4 is the header's own
        // status.
        f[0] = (byte) 0xA4;
        short[] badHead = manchester(f, -1, 12000);
        assertEquals(-4, DecoderBase.decodeByMode(0, badHead, badHead.length).getStatus());
    }

    @Test
    public void buildCommandQueuesTheToneWave() throws Exception {
        byte[] wake = frame(0x60, (byte) 0xF1, (byte) 0x00);
        AudioSender sender = new AudioSender(RuntimeEnvironment.getApplication(), true, wake, WaveType.NOT_USED,
                WaveType2.NOT_USED, WaveUsage.USED, false, false, 0);
        byte[] cmd = frame(0x20, (byte) 0x11, (byte) 0x05);
        int n = sender.buildCommand(cmd, 1, cmd.length - 2, true);
        // buildCommand only queues the wave, so the private buffer is read directly.
        Field f = AudioSender.class.getDeclaredField("pendingData");
        f.setAccessible(true);
        byte[] queued = (byte[]) f.get(sender);
        assertEquals(queued.length, n);
        // what the reader hears: the two channels' difference; the flags got the check bit 0x40 and a new check byte
        short[] pcm = new short[queued.length / 2];
        for (int i = 0; i < pcm.length; i++) {
            // Samples are unsigned bytes; their difference lies in -255..255, and ×100 keeps it
            // within a short (25500 < 32767).
            pcm[i] = (short) (((queued[2 * i] & 0xff) - (queued[2 * i + 1] & 0xff)) * 100);
        }
        DecodeResult r = DecoderBase.decodeByMode(1, pcm, pcm.length);
        assertEquals(0, r.getStatus());
        assertArrayEquals(frame(0x60, (byte) 0x11, (byte) 0x05), r.getData(0));
    }
}
