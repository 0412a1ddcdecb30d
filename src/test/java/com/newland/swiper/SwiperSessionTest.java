/*
 * Sends a sticky headset-plug broadcast, builds a com.a.reader.DeviceReader, and talks to it
 * through WaveAudioDevice.current, whose sent list holds the frames the reader played and whose
 * deliver feeds frames back. frame builds both directions with one layout, so expected outgoing
 * frames are compared byte for byte. Each listener callback is logged as a string in calls, and
 * startAndPowerOn brings every test to the point after the power-on answer.
 */
package com.newland.swiper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.a.reader.DeviceReader;
import com.newland.driver.audio.wave.WaveAudioDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// An audio-jack swiper session through com.a.reader.DeviceReader against the stand-in reader on the jack.
@RunWith(RobolectricTestRunner.class)
public class SwiperSessionTest {

    /**
     * Twenty hex digits, so ten bytes in the power-on answer; onData is expected to give it back
     * as this same string.
     */
    static final String KSN = "FFFF9876543210E00001";
    /**
     * Synchronized so that callbacks on any thread and reads from the test do not interleave on
     * the list.
     */
    final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    DeviceReader reader;

    // A5, flags | length, payload, XOR of bytes 1..end-2, 5A
    static byte[] frame(int flags, byte... payload) {
        // For frame(0x60, 0xF1, 0x00): length 2, so seven bytes A5 60 02 F1 00 93 5A, where 93 is
        // 60 ^ 02 ^ F1 ^ 00. Lengths above 255 put their high bits into the flags byte.
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) 0xA5;
        f[1] = (byte) (flags | payload.length >> 8);
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        for (int i = 1; i < f.length - 2; i++) {
            f[f.length - 2] ^= f[i];
        }
        f[f.length - 1] = 0x5A;
        return f;
    }

    static byte[] hex(String s) {
        // Reads two hex digits per byte; an odd trailing digit is dropped and a non-hex pair
        // throws NumberFormatException.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Before
    public void plugIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so the plug state of 1 reaches a receiver registered later, and reader.e() is
        // then expected to return true.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        reader = new DeviceReader(app, new DeviceReader.ReaderListener() {
            public void onReady() { calls.add("onReady"); }
            public void onError(int errorCode) { calls.add("onError " + errorCode); }
            public void onErrorMessage(int code, String message) { calls.add("onErrorMessage " + code + " " + message); }
            public void onBytes(byte[] data, int size) { calls.add("onBytes " + Arrays.toString(data)); }
            public void onData(String data) { calls.add("onData " + data); }
            public void onDecodeError(DeviceReader.DecodeError error) { calls.add("onDecodeError " + error); }
            public void onTimeout() { calls.add("onTimeout"); }
            public void onCancel() { calls.add("onCancel"); }
            public void onComplete() { calls.add("onComplete"); }
            public void onStart() { calls.add("onStart"); }
        });
    }

    @After
    public void release() {
        reader.a();
    }

    private WaveAudioDevice startAndPowerOn() {
        assertTrue(reader.e());
        reader.c();
        // Read after reader.c(); its sent list is expected to start with the frame built from F1
        // 00.
        WaveAudioDevice dev = WaveAudioDevice.current;
        assertEquals(DeviceReader.ReaderStatus.STATUS_DETECTING, reader.b());
        assertArrayEquals(frame(0x60, (byte) 0xF1, (byte) 0x00), dev.sent.get(0));
        // the reader powers on and answers its version and KSN
        byte[] version = new byte[12];
        version[0] = 0x3A;
        version[1] = 0x01;
        // Bytes 2 to 11 of the twelve carry the KSN.
        System.arraycopy(hex(KSN), 0, version, 2, 10);
        dev.deliver(frame(0x60, version));
        return dev;
    }

    @Test
    public void sessionReachesReadyAndExchangesData() {
        WaveAudioDevice dev = startAndPowerOn();
        assertEquals(DeviceReader.ReaderStatus.STATUS_READY, reader.b());
        assertTrue(calls.contains("onData " + KSN));
        assertTrue(reader.a(new byte[] {1, 2, 3}));
        assertArrayEquals(frame(0x60, (byte) 0x11, (byte) 1, (byte) 2, (byte) 3), dev.sent.get(dev.sent.size() - 1));
        // Expected to be refused while the three-byte segment is outstanding; the same call
        // succeeds at the end, after the acknowledgement and the answer frame.
        assertFalse(reader.a(new byte[] {4}));
        // 0x20 frames are acknowledgements; both sides echo the sequence byte 0x11 of the frame
        // sent above.
        dev.deliver(frame(0x20, (byte) 0x11));
        // the reader's answer comes as one data frame: the app acknowledges it and hands on its data
        dev.deliver(frame(0x40, (byte) 0x11, (byte) 0x90, (byte) 0x00));
        assertArrayEquals(frame(0x20, (byte) 0x11), dev.sent.get(dev.sent.size() - 1));
        // 0x90 prints as -112 because Java bytes are signed: 144 - 256.
        assertEquals("onBytes [-112, 0]", calls.get(calls.size() - 1));
        assertTrue(reader.a(new byte[] {4}));
    }

    @Test
    public void missingAnswersReportTheirErrors() {
        WaveAudioDevice dev = startAndPowerOn();
        // a segment that the reader never acknowledges is played twice more, then reported
        reader.a(new byte[] {1, 2, 3});
        int played = dev.sent.size();
        // Ten simulated seconds on the main looper let the resend timers fire without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(played + 2, dev.sent.size());
        assertEquals("onError 2", calls.get(calls.size() - 1));
        // a reader that never answers the wake frame: woken twice more, then the session fails
        reader.d();
        calls.clear();
        dev.sent.clear();
        reader.c();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Three frames: the first wake frame and its two repeats, and nothing after the session
        // has failed.
        assertEquals(3, dev.sent.size());
        assertEquals(Arrays.asList("onCancel", "onStart"), calls);
        assertEquals(DeviceReader.ReaderStatus.STATUS_IDLE, reader.b());
    }
}
