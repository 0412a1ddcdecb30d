// Stand-in for the Newland audio driver's WaveAudioDevice and the ME11 reader on the phone's audio jack (vendor,
// not on any registry). What the app plays is encoded with the project's own com.newland.decoder.AudioSender and
// recorded in `sent`; what the reader says (deliver) is modulated as the reader does (Manchester, 4800 baud, 9 bits a
// byte with even parity) and handed to the app through the project's own DecoderBase.decodeByMode.
package com.newland.driver.audio.wave;

import android.content.Context;

import com.newland.audioport.config.wave.mode.WaveType;
import com.newland.audioport.config.wave.mode.WaveType2;
import com.newland.audioport.config.wave.mode.WaveUsage;
import com.newland.decoder.AudioSender;
import com.newland.decoder.DecoderBase;
import com.newland.decoder.PulseEncoderA;
import com.newland.decoder.WaveEncoder;
import com.newland.driver.audio.api.AudioDevice;
import com.newland.driver.audio.api.AudioDeviceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaveAudioDevice implements AudioDevice {

    /** the reader on the jack, as the last app that made a driver sees it */
    public static volatile WaveAudioDevice current;

    /** every frame the app played to the reader, in order */
    public final List<byte[]> sent = Collections.synchronizedList(new ArrayList<byte[]>());

    private final AudioDeviceListener listener;
    private final AudioSender sender;
    private final byte[] initFrame;
    private volatile boolean open;

    public WaveAudioDevice(Context context, AudioDeviceListener listener, boolean writeInit, byte[] initFrame,
            WaveCodec.WaveType firstWave, WaveCodec.WaveType2 secondWave, WaveCodec.WaveUsage thirdWave,
            boolean check, boolean legacy, int modelFlag) {
        this.listener = listener;
        this.initFrame = initFrame;
        this.sender = new AudioSender(context, writeInit, initFrame, WaveType.valueOf(firstWave.name()),
                WaveType2.valueOf(secondWave.name()), WaveUsage.valueOf(thirdWave.name()), check, false, 0);
        current = this;
    }

    /** opens the line; the init (wake) frame plays as it opens */
    @Override
    public void open(boolean play) {
        open = true;
        sent.add(initFrame.clone());
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public synchronized int send(byte[] frame, boolean wait) {
        if (!open) {
            return 0;
        }
        sent.add(frame.clone());
        return sender.sendAudio(frame);
    }

    @Override
    public synchronized int send(byte[] frame, int cmdIndex, int checkIndex, boolean check) {
        if (!open) {
            return 0;
        }
        int n = sender.buildCommand(frame, cmdIndex, checkIndex, check);
        sent.add(frame.clone());
        return n;
    }

    /** the reader answers: each frame is played into the microphone and decoded as the driver does */
    public void deliver(byte[]... frames) {
        for (byte[] frame : frames) {
            short[] pcm = modulate(frame);
            listener.onResponse(new WaveCodec.DecodeResult(DecoderBase.decodeByMode(0, pcm, pcm.length)));
        }
    }

    // 32 zero bits of lead-in, the frame, silence; the two channels' difference as 16-bit mono
    static short[] modulate(byte[] frame) {
        WaveEncoder lead = new PulseEncoderA(48000, 4800, (byte) 255, (byte) 0, false, false);
        WaveEncoder data = new PulseEncoderA(48000, 4800, (byte) 255, (byte) 0, false, true);
        byte[] zeros = new byte[4];
        byte[] wave = new byte[lead.getEncodedLength(zeros) + data.getEncodedLength(frame) + 200];
        int off = lead.encode(zeros, wave, 0, true);
        data.encode(frame, wave, off, true);
        short[] pcm = new short[wave.length / 2];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (((wave[2 * i] & 0xff) - (wave[2 * i + 1] & 0xff)) * 100);
        }
        return pcm;
    }
}
