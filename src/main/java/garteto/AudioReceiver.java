/*
 * Turns microphone audio into reply bytes. start() runs a thread that reads 16-bit mono samples
 * and feeds each one to demodulate(), which times the gaps between sign changes and hands bits to
 * bit(). bit() packs parity-checked bytes, validates the frame and appends its payload to
 * received. read(), available() and clearInput() drain that buffer from other threads under the
 * class lock. stop() ends the thread by clearing recordThread and joining it.
 */
package garteto;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * 音频口接收：从麦克风录音，按 AudioSender 的调制方式解调读卡器的应答（44.1 kHz，每位 10 个采样，
 * 每位开头电平翻转，位 1 在中间再翻转一次；字节低位在前 8 位 + 偶校验位），
 * 帧 0xAA, 长度高位(高两位为标志), 长度, 数据, 异或校验, 0xFF；数据交给 AudioTransport 读取
 */
public final class AudioReceiver {
    // 是否已收到读卡器应答的帧头；发送新帧时清零
    public static boolean recvHeaderData = false;

    private static final int SAMPLE_RATE = 44100;
    // 已收到、未读走的帧数据
    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * volatile because stop() clears it from another thread, and the recording loop must see that
     * change to exit.
     */
    private static volatile Thread recordThread;

    // 解调状态（只在录音线程里用）
    private static boolean level;
    private static int run;
    private static int halves;
    /**
     * True after the first short gap of a 1 bit; the next short gap completes the bit.
     */
    private static boolean half;
    private static int bits;
    private static int bitCount;
    private static ByteArrayOutputStream frame;

    /**
     * 发送帧长度字节高两位的标志：1 = 已收到上一应答的帧头
     */
    public static int getFrameFlag() {
        return recvHeaderData ? 1 : 0;
    }

    /**
     * If the thread is already running this returns true. It returns false only when the recorder
     * fails to initialise, and releases the recorder first.
     */
    static boolean start() {
        if (recordThread != null) {
            return true;
        }
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.w("AudioReceiver", "AudioRecord not initialized");
            record.release();
            return false;
        }
        record.startRecording();
        recordThread = new Thread(new Runnable() {
            public void run() {
                short[] samples = new short[1024];
                frame = null;
                while (recordThread == Thread.currentThread()) {
                    int n = record.read(samples, 0, samples.length);
                    for (int i = 0; i < n; i++) {
                        demodulate(samples[i]);
                    }
                }
                // These run on the recording thread, so stop()'s join returns only after the
                // microphone is released.
                record.stop();
                record.release();
            }
        });
        recordThread.start();
        return true;
    }

    // 断开：不再录音，也没有未应答的帧头
    static void stop() {
        Thread thread = recordThread;
        recordThread = null;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        recvHeaderData = false;
    }

    static synchronized int available() {
        return received.size();
    }

    /**
     * With 10 bytes buffered and length 4, this returns 4 and keeps the last 6 for the next call;
     * with nothing buffered it returns 0.
     */
    static synchronized int read(byte[] buffer, int offset, int length) {
        byte[] data = received.toByteArray();
        int n = Math.min(length, data.length);
        System.arraycopy(data, 0, buffer, offset, n);
        received.reset();
        received.write(data, n, data.length - n);
        return n;
    }

    static synchronized void clearInput() {
        received.reset();
    }

    // 两次电平翻转之间的采样数：约 5 = 半位（两个半位为 1），约 10 = 整位（0），更长 = 无信号
    private static void demodulate(short sample) {
        boolean high = sample >= 0;
        if (high == level) {
            run++;
            return;
        }
        level = high;
        int width = run;
        run = 1;
        if (width < 8) {
            if (frame == null) {
                halves++;
            } else if (!(half = !half)) {
                bit(1);
            }
        } else if (width <= 15 && frame != null && !half) {
            bit(0);
        } else if (width <= 15 && frame == null && halves >= 16) {
            // 前导的 1 之后第一个 0 是帧头 0xAA 的最低位
            frame = new ByteArrayOutputStream();
            half = false;
            bits = 0;
            bitCount = 0;
            bit(0);
        } else {
            resync();
        }
    }

    private static void bit(int b) {
        if (bitCount < 8) {
            bits |= b << bitCount++;
            return;
        }
        int value = bits;
        bits = 0;
        bitCount = 0;
        // Parity is even over nine bits: 0xAA has four ones, so its parity bit must be 0. Any byte
        // that fails parity, or a first byte other than 0xAA, drops the frame.
        if ((Integer.bitCount(value) + b) % 2 != 0 || (frame.size() == 0 && value != 0xAA)) {
            resync();
            return;
        }
        frame.write(value);
        byte[] f = frame.toByteArray();
        if (f.length < 3) {
            return;
        }
        recvHeaderData = true;
        // Uses the low six bits of byte 1 and all of byte 2: 0x41 then 0x05 gives 261, so the
        // frame is complete at 261 + 5 bytes.
        int length = ((f[1] & 0x3F) << 8) | (f[2] & 0xFF);
        if (f.length < length + 5) {
            return;
        }
        int checksum = 0;
        // XOR covers both length bytes and the payload; the header and trailer are left out.
        for (int i = 1; i < length + 3; i++) {
            checksum ^= f[i];
        }
        if ((byte) checksum == f[length + 3] && f[length + 4] == (byte) 0xFF) {
            synchronized (AudioReceiver.class) {
                received.write(f, 3, length);
            }
        }
        // Whether the frame was good or bad, it is closed here, and the next frame needs a fresh
        // preamble.
        resync();
    }

    // 丢弃当前帧，重新等前导
    private static void resync() {
        frame = null;
        halves = 0;
    }
}
