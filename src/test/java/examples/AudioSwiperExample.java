/*
 * Nothing is asserted: the console gets the reader's status before and after the power-on answer,
 * each listener call with the label in its own text, and every frame the reader played. Frames in
 * both directions use the A5, flags and length, payload, XOR, 5A layout that frame builds.
 */
package examples;

import android.app.Application;
import android.content.Intent;

import com.a.reader.DeviceReader;
import com.newland.driver.audio.wave.WaveAudioDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

// One audio-jack swiper session through com.a.reader.DeviceReader with the stand-in ME11 reader on the jack: headset
// plugged, power-on, KSN, one data exchange; prints the listener calls and the frames played to the reader.
@RunWith(RobolectricTestRunner.class)
public class AudioSwiperExample {

    /**
     * Same layout as SwiperSessionTest.frame but with int payloads, each cut to its low 8 bits, so
     * values such as 0xFF and 0x98 can be written without casts.
     */
    static byte[] frame(int flags, int... payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) 0xA5;
        f[1] = (byte) (flags | payload.length >> 8);
        f[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[3 + i] = (byte) payload[i];
        }
        for (int i = 1; i < f.length - 2; i++) {
            f[f.length - 2] ^= f[i];
        }
        f[f.length - 1] = 0x5A;
        return f;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            // For a Byte, %02X prints the unsigned value, so -112 becomes 90, always two digits.
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }

    @Test
    public void session() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        DeviceReader reader = new DeviceReader(app, new DeviceReader.ReaderListener() {
            public void onReady() { System.out.println("onReady (unplugged)"); }
            public void onError(int errorCode) { System.out.println("onError " + errorCode); }
            public void onErrorMessage(int code, String message) { System.out.println("onErrorMessage " + code + " " + message); }
            public void onBytes(byte[] data, int size) { System.out.println("onBytes " + hex(data)); }
            public void onData(String ksn) { System.out.println("onData (ready) KSN " + ksn); }
            public void onDecodeError(DeviceReader.DecodeError error) { System.out.println("onDecodeError " + error); }
            public void onTimeout() { System.out.println("onTimeout (headset plugged)"); }
            public void onCancel() { System.out.println("onCancel (waiting for the reader)"); }
            public void onComplete() { System.out.println("onComplete"); }
            public void onStart() { System.out.println("onStart (no power-on answer)"); }
        });
        System.out.println("headset plugged: " + reader.e());
        reader.c();
        WaveAudioDevice jack = WaveAudioDevice.current;
        System.out.println("status " + reader.b());
        // Twelve payload bytes; the ten after the first two are the KSN, which onData prints as
        // hex.
        jack.deliver(frame(0x60, 0x3A, 0x01, 0xFF, 0xFF, 0x98, 0x76, 0x54, 0x32, 0x10, 0xE0, 0x00, 0x01));
        System.out.println("status " + reader.b());
        System.out.println("send 00A4040007: " + reader.a(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00, 0x07}));
        // An acknowledgement frame with sequence byte 0x11, then a data frame with the same
        // sequence carrying 90 00.
        jack.deliver(frame(0x20, 0x11));
        jack.deliver(frame(0x40, 0x11, 0x90, 0x00));
        // In the order they were played, starting with the frame sent at reader.c().
        for (byte[] f : jack.sent) {
            System.out.println("played " + hex(f));
        }
        reader.a();
    }
}
