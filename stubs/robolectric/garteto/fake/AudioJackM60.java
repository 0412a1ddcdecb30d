package garteto.fake;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stand-in for the garteto M60 reader on the audio jack (a device). Plugged in, it hears what the app plays
 * (Robolectric's AudioTrack data listener; the {@link Track} shadow reports the short[] writes too), reads each
 * AudioSender frame (lead-in of 1s, 0xAA, flags and length, data, XOR, 0xFF; 10 samples a bit, a 1 changes level
 * halfway, bytes LSB first with an even parity bit) and hands its MF bytes to an {@link M60Reader}, which answers as
 * it does over Bluetooth. Each answer is played back into the microphone (Robolectric's AudioRecord source) in the
 * same scheme, the way the reader does; between answers the microphone hears silence.
 */
public final class AudioJackM60 implements ShadowAudioTrack.OnAudioDataWrittenListener, ShadowAudioRecord.AudioRecordSource {
    public final M60Reader reader;
    private final PipedOutputStream toReader = new PipedOutputStream();
    // what the microphone has still to hear
    private short[] mic = new short[0];
    private int micPos;

    public AudioJackM60(Context context) throws IOException {
        reader = new M60Reader(new PipedInputStream(toReader, 4096), new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                play(toByteArray());
                reset();
            }
        });
        ShadowAudioTrack.addAudioDataListener(this);
        ShadowAudioRecord.setSourceProvider(record -> this);
        reader.start();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("name", "M60"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onAudioDataWritten(AudioTrack track, byte[] audioData, AudioFormat format) {
        ShortBuffer samples = ByteBuffer.wrap(audioData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int bits = samples.remaining() / 10;
        int pos = 0;
        while (pos < bits && one(samples, pos)) {
            pos++;
        }
        // the power-on tone (0101...) has no lead-in
        if (pos < 8) {
            return;
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (; pos + 9 <= bits; pos += 9) {
            int value = 0;
            for (int b = 0; b < 8; b++) {
                value |= (one(samples, pos + b) ? 1 : 0) << b;
            }
            frame.write(value);
        }
        byte[] f = frame.toByteArray();
        try {
            toReader.write(f, 3, ((f[1] & 0x3F) << 8) | (f[2] & 0xFF));
            toReader.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean one(ShortBuffer samples, int bit) {
        return (samples.get(bit * 10) >= 0) != (samples.get(bit * 10 + 5) >= 0);
    }

    // an answer frame, modulated: lead-in of 300 1s, the frame's bytes with parity, 100 1s
    private synchronized void play(byte[] data) {
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) (data.length >> 8);
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        for (int i = 1; i < data.length + 3; i++) {
            frame[data.length + 3] ^= frame[i];
        }
        frame[data.length + 4] = (byte) 0xFF;
        StringBuilder bits = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            bits.append(1);
        }
        for (byte b : frame) {
            for (int i = 0; i < 8; i++) {
                bits.append(b >> i & 1);
            }
            bits.append(Integer.bitCount(b & 0xFF) % 2);
        }
        for (int i = 0; i < 100; i++) {
            bits.append(1);
        }
        short[] samples = Arrays.copyOfRange(mic, micPos, mic.length + bits.length() * 10);
        int at = mic.length - micPos;
        short level = Short.MAX_VALUE;
        for (int i = 0; i < bits.length(); i++) {
            level = (short) -level;
            for (int s = 0; s < 10; s++) {
                if (s == 5 && bits.charAt(i) == '1') {
                    level = (short) -level;
                }
                samples[at++] = level;
            }
        }
        mic = samples;
        micPos = 0;
    }

    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        int n;
        synchronized (this) {
            n = Math.min(sizeInShorts, mic.length - micPos);
            System.arraycopy(mic, micPos, audioData, offsetInShorts, n);
            micPos += n;
        }
        Arrays.fill(audioData, offsetInShorts + n, offsetInShorts + sizeInShorts, (short) 0);
        if (n == 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return sizeInShorts;
    }

    /** Robolectric's AudioTrack shadow, reporting the short[] writes (as PCM16 bytes) to the data listeners too. */
    @Implements(AudioTrack.class)
    public static class Track extends ShadowAudioTrack {
        @Implementation
        protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
            ByteBuffer bytes = ByteBuffer.allocate(sizeInShorts * 2).order(ByteOrder.LITTLE_ENDIAN);
            bytes.asShortBuffer().put(audioData, offsetInShorts, sizeInShorts);
            return native_write_byte(bytes.array(), 0, bytes.capacity(), format, isBlocking) / 2;
        }
    }
}
