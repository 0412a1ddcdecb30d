/*
 * Turns command bytes into 8-bit stereo PCM audio and streams it through an AudioTrack at 48000
 * Hz. sendAudio and buildCommand build each buffer in the same order: a lead-in of square-wave
 * pulses, the command encoded by up to three WaveEncoders with short pulse gaps, padding to the
 * buffer's end, and then edge smoothing. The finished buffer is left in pendingData. playLoop
 * polls pendingData and, for each buffer, recreates the AudioTrack sized to it and writes it; when
 * nothing is pending it writes an idle pattern or just flushes. Buffer sizes come from
 * calcWaveLength and must match what fillWaves writes, so the two change together. stop clears the
 * playing flag and waits briefly, after which playLoop releases the track and effects and resets
 * the volume.
 */
package com.newland.decoder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.BassBoost;

import com.newland.audioport.config.wave.mode.WaveType;
import com.newland.audioport.config.wave.mode.WaveType2;
import com.newland.audioport.config.wave.mode.WaveUsage;
import com.newland.audioport.util.CryptoUtil;
import com.newland.audioport.util.DeviceUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class AudioSender {
    private static final Logger LOG = LoggerFactory.getLogger(AudioSender.class, false);
    private Thread playThread = null;
    /**
     * Set true only after playLoop's AudioTrack setup succeeds; stop clears it to end the loop.
     */
    private boolean playing = false;
    /**
     * Held by playLoop while it takes pendingData and writes to the track.
     */
    private Lock lock = new ReentrantLock();
    private String deviceId = "";
    private VolumeController volumeController = null;
    private AudioTrack audioTrack = null;
    private BassBoost bassBoost = null;
    /**
     * Volume value from the constructor; 0 makes playLoop set maximum volume, any other value sets
     * maximum minus this value.
     */
    private int savedVolume = 0;
    /**
     * Value returned when playLoop sets the volume; handed back to setVolume when playback ends.
     */
    private int savedVolumeLevel = 0;
    /**
     * Frame built from the constructor's init bytes; playLoop writes it once at setup if
     * writeInitData is set.
     */
    private byte[] initData = null;
    /**
     * Next buffer to play, set by sendAudio or buildCommand and cleared by playLoop once written;
     * a newer buffer replaces one not yet taken.
     */
    private byte[] pendingData = null;
    /**
     * 1000-pulse block of 40000 bytes that playLoop writes while idle when invertedPattern is set.
     */
    private byte[] silenceData = null;
    /**
     * Lower bound for generated buffer sizes; shorter buffers are enlarged past it and padded.
     */
    private int minBufferSize = 0;

    private WaveEncoder pulseEncoderA = null;
    private WaveEncoder pulseEncoderB = null;
    private WaveEncoder toneEncoder = null;

    private WaveType  firstWave = WaveType.NOT_USED;
    private WaveType2 secondWave = WaveType2.NOT_USED;
    private WaveUsage thirdWave = WaveUsage.USED;

    private boolean writeInitData = true;
    /**
     * From the constructor's check flag; switches end-of-buffer padding from the 8-bit midpoint to
     * a pulse pattern and keeps playLoop writing silenceData while idle.
     */
    private boolean invertedPattern = false;
    /**
     * True right after a command buffer was written, so the next poll skips its 40 ms sleeps.
     */
    private boolean wroteLast = false;
    private boolean useBassBoost = false;

    public AudioSender(Context context, boolean writeInit, byte[] initData,
                       WaveType firstWave, WaveType2 secondWave, WaveUsage thirdWave, boolean check, boolean enableBassBoost, int volume) {
        // Without a context there is no device id and volumeController stays null, so every volume
        // step is skipped.
        if (context != null) {
            this.deviceId = DeviceUtil.getDeviceId(context);
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            this.volumeController = new VolumeController(am, AudioManager.STREAM_MUSIC);
        }

        this.pulseEncoderA = new PulseEncoderA(48000, 4800, (byte)255, (byte)0, false, true);
        this.pulseEncoderB = new PulseEncoderB(48000, 4800, (byte)255, (byte)0, false);
        this.toneEncoder = new ToneEncoder(48000, 2400, 3400, (byte)255, (byte)0, false);

        this.invertedPattern = check;
        // Needs only fillWave and smoothSamples, so it can be built before minBufferSize; its
        // length is 1000 × 40 = 40000 bytes.
        this.silenceData = this.buildPreamble(1000);

        // Twice the platform minimum for 48000 Hz stereo 8-bit output; on the M10 model with check
        // set it is raised to at least twice silenceData, 80000 bytes.
        this.minBufferSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT) * 2;
        if (DeviceConfig.deviceModel == DeviceModel.M10 && check && this.minBufferSize < this.silenceData.length * 2) {
            this.minBufferSize = this.silenceData.length * 2;
        }

        this.writeInitData = writeInit;
        this.firstWave = firstWave;
        this.secondWave = secondWave;
        this.thirdWave = thirdWave;
        // Must follow the wave-type assignments and minBufferSize, since buildFrame sizes and
        // encodes with both.
        this.initData = this.buildFrame(initData);

        this.useBassBoost = enableBassBoost;
        this.savedVolume = volume;
    }

    /**
     * Writes pulses as square-wave cycles of 20 stereo frames of two bytes each, left then right:
     * 10 frames with the channels at opposite extremes, then 10 with them swapped. Each pulse is
     * therefore 40 bytes and repeats at 48000/20 = 2400 Hz. With inverted set, the first two
     * pulses use signed -64/64 (192/64 unsigned) instead of 255/0, half the swing around the 128
     * midpoint. Writing stops at the array's end, and the next free offset is returned.
     */
    private int fillWave(int pulses, byte[] adata, int offset, boolean inverted) {
        for(int i = 0; i < pulses && offset < adata.length; ++i) {
            int k;
            for(k = 0; k < 10 && offset < adata.length; ++k) {
                if (i < 2 && inverted) {
                    adata[offset++] = -64;
                    adata[offset++] = 64;
                } else {
                    adata[offset++] = -1;
                    adata[offset++] = 0;
                }
            }

            for(k = 0; k < 10 && offset < adata.length; ++k) {
                if (i < 2 && inverted) {
                    adata[offset++] = 64;
                    adata[offset++] = -64;
                } else {
                    adata[offset++] = 0;
                    adata[offset++] = -1;
                }
            }
        }

        return offset;
    }

    /**
     * Pads from offset to the end of the array and returns the final offset. With invertedPattern
     * set it repeats the full-swing pulse pattern; otherwise every byte is -128, which is 128
     * unsigned, the 8-bit PCM midpoint.
     */
    private int fillSilence(byte[] adata, int offset) {
        while(true) {
            while(offset < adata.length) {
                int k;
                if (this.invertedPattern) {
                    for(k = 0; k < 10 && offset < adata.length; ++k) {
                        adata[offset++] = -1;
                        adata[offset++] = 0;
                    }

                    for(k = 0; k < 10 && offset < adata.length; ++k) {
                        adata[offset++] = 0;
                        adata[offset++] = -1;
                    }
                } else {
                    adata[offset++] = -128;
                }
            }

            return offset;
        }
    }

    /**
     * Predicts the bytes fillWaves writes for the same choices: a single N or P wave counts the
     * encoder length plus a 10-pulse gap of 400 bytes, NP and PN count that twice, and the tone
     * wave adds its encoded length with no gap. For example, if encoder A reported 1000 bytes,
     * SEND_NP_WAVE would add 2 × (1000 + 400) = 2800.
     */
    private int calcWaveLength(byte[] adata, WaveType firstWave, WaveType2 secondWave, WaveUsage thirdWave) {
        int size = 0;
        if (firstWave != WaveType.SEND_N_WAVE && firstWave != WaveType.SEND_P_WAVE) {
            if (firstWave == WaveType.SEND_NP_WAVE || firstWave == WaveType.SEND_PN_WAVE) {
                size = this.pulseEncoderA.getEncodedLength(adata);
                size += this.calcPreambleLength(10);
                size *= 2;
            }
        } else {
            size = this.pulseEncoderA.getEncodedLength(adata);
            size += this.calcPreambleLength(10);
        }

        if (secondWave != WaveType2.SEND_N_WAVE && secondWave != WaveType2.SEND_P_WAVE) {
            if (secondWave == WaveType2.SEND_NP_WAVE || secondWave == WaveType2.SEND_PN_WAVE) {
                size += (this.pulseEncoderB.getEncodedLength(adata) + this.calcPreambleLength(10)) * 2;
            }
        } else {
            size += this.pulseEncoderB.getEncodedLength(adata);
            size += this.calcPreambleLength(10);
        }

        if (thirdWave == WaveUsage.USED) {
            size += this.toneEncoder.getEncodedLength(adata);
        }

        return size;
    }

    /**
     * Writes the command in a fixed order, encoder A then B then the tone encoder, with a 10-pulse
     * gap after each pulse encoding. The boolean passed to encode is true for the N half and false
     * for the P half. Returns the offset after the last write.
     */
    private int fillWaves(byte[] abytwave, byte[] outbuffer, int offset, WaveType firstWave, WaveType2 secondWave, WaveUsage thirdWave) {
        if (firstWave == WaveType.SEND_N_WAVE) {
            offset = this.pulseEncoderA.encode(abytwave, outbuffer, offset, true);
            offset = this.fillWave(10, outbuffer, offset, false);
        } else if (firstWave == WaveType.SEND_P_WAVE) {
            offset = this.pulseEncoderA.encode(abytwave, outbuffer, offset, false);
            offset = this.fillWave(10, outbuffer, offset, false);
        } else if (firstWave == WaveType.SEND_NP_WAVE) {
            offset = this.pulseEncoderA.encode(abytwave, outbuffer, offset, true);
            offset = this.fillWave(10, outbuffer, offset, false);
            offset = this.pulseEncoderA.encode(abytwave, outbuffer, offset, false);
            offset = this.fillWave(10, outbuffer, offset, false);
        } else if (firstWave == WaveType.SEND_PN_WAVE) {
            offset = this.pulseEncoderA.encode(abytwave, outbuffer, offset, false);
            offset = this.fillWave(10, outbuffer, offset, false);
            offset = this.pulseEncoderA.encode(abytwave, outbuffer, offset, true);
            offset = this.fillWave(10, outbuffer, offset, false);
        }

        if (secondWave == WaveType2.SEND_N_WAVE) {
            offset = this.pulseEncoderB.encode(abytwave, outbuffer, offset, true);
            offset = this.fillWave(10, outbuffer, offset, false);
        } else if (secondWave == WaveType2.SEND_P_WAVE) {
            offset = this.pulseEncoderB.encode(abytwave, outbuffer, offset, false);
            offset = this.fillWave(10, outbuffer, offset, false);
        } else if (secondWave == WaveType2.SEND_NP_WAVE) {
            offset = this.pulseEncoderB.encode(abytwave, outbuffer, offset, true);
            offset = this.fillWave(10, outbuffer, offset, false);
            offset = this.pulseEncoderB.encode(abytwave, outbuffer, offset, false);
            offset = this.fillWave(10, outbuffer, offset, false);
        } else if (secondWave == WaveType2.SEND_PN_WAVE) {
            offset = this.pulseEncoderB.encode(abytwave, outbuffer, offset, false);
            offset = this.fillWave(10, outbuffer, offset, false);
            offset = this.pulseEncoderB.encode(abytwave, outbuffer, offset, true);
            offset = this.fillWave(10, outbuffer, offset, false);
        }

        if (thirdWave == WaveUsage.USED) {
            offset = this.toneEncoder.encode(abytwave, outbuffer, offset, true);
        }

        return offset;
    }

    private byte[] buildPreamble(int pulses) {
        int len = this.calcPreambleLength(pulses);
        byte[] preamble = new byte[len];
        this.fillWave(pulses, preamble, 0, false);
        this.smoothSamples(preamble);
        return preamble;
    }

    /**
     * Each pulse takes 20 stereo frames of 2 bytes.
     */
    private int calcPreambleLength(int pulses) {
        return pulses * 40;
    }

    /**
     * Lays out a frame: a 300-pulse lead-in of 12000 bytes whose first two pulses are at half
     * swing, then the encoded waves, then padding to the end. When the computed size is below
     * minBufferSize, the frame grows to the next multiple of 20 strictly above it, e.g. 7056
     * becomes 7060 and 7060 becomes 7080.
     */
    private byte[] buildFrame(byte[] wave) {
        int len = this.calcPreambleLength(300) + this.calcWaveLength(wave, this.firstWave, this.secondWave, this.thirdWave);
        if (len < this.minBufferSize) {
            len = (this.minBufferSize / 20 + 1) * 20;
        }

        byte[] frame = new byte[len];
        int offset = this.fillWave(300, frame, 0, true);
        offset = this.fillWaves(wave, frame, offset, this.firstWave, this.secondWave, this.thirdWave);
        offset = this.fillSilence(frame, offset);
        this.smoothSamples(frame);
        return frame;
    }

    // Pulls the samples around each level change halfway toward the 8-bit midpoint (128) to soften the edges.
    private void smoothSamples(byte[] data) {
        for(int i = 0; i < data.length; i += 2) {
            if (i >= 2) {
                // A frame is softened only where its left byte differs from the previous frame's
                // left byte; then both frames move halfway toward 128, e.g. 255 becomes 191 and 0
                // becomes 64.
                if (data[i] == data[i - 2]) {
                    continue;
                }
                data[i - 2] = (byte)(((data[i - 2] & 255) + 128) / 2);
                data[i] = (byte)(((data[i] & 255) + 128) / 2);
                data[i - 1] = (byte)(((data[i - 1] & 255) + 128) / 2);
                // This increment, the one below and the loop step move i by 4, so the frame after
                // a softened edge is not compared.
                ++i;
                data[i] = (byte)(((data[i] & 255) + 128) / 2);
            } else {
                data[0] = (byte)(((data[0] & 255) + 128) / 2);
                data[1] = (byte)(((data[1] & 255) + 128) / 2);
                ++i;
            }
            ++i;
        }

    }

    /**
     * Runs one playback session until playing is cleared or a write reports an error. Setup
     * creates a streaming AudioTrack on stream type 3, the music stream, sized to initData. It
     * then sets the volume, may attach bass boost, starts playback and may write initData. Any
     * setup exception is logged and the method returns with playing still false.
     */
    final void playLoop() {
        try {
            // Releases a track left from an earlier session before creating a new one.
            if (this.audioTrack != null) {
                this.audioTrack.stop();
                this.audioTrack.release();
            }

            this.audioTrack = new AudioTrack(3, 48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT, this.initData.length, AudioTrack.MODE_STREAM);
            if (this.volumeController != null) {
                if (this.savedVolume != 0) {
                    // E.g. with a maximum of 15 and savedVolume 5, the volume is set to 10.
                    this.savedVolumeLevel = this.volumeController.setVolume(this.volumeController.getMaxVolume() - this.savedVolume);
                } else {
                    this.savedVolumeLevel = this.volumeController.setMaxVolume();
                }
            }

            if (this.useBassBoost) {
                // Bass boost is optional; if it cannot be created or enabled, playback continues
                // without it.
                try {
                    this.bassBoost = new BassBoost(0, this.audioTrack.getAudioSessionId());
                    this.bassBoost.setStrength((short)1000);
                    this.bassBoost.setEnabled(true);
                } catch (Exception ignored) {
                    ;
                }
            }

            this.audioTrack.play();
            if (this.writeInitData) {
                this.audioTrack.write(this.initData, 0, this.initData.length);
                this.audioTrack.flush();
            }
        } catch (Exception e) {
            LOG.error("AudioTrack init error!");
            return;
        }

        this.playing = true;

        try {
            while(this.playing) {
                try {
                    int result = -1;

                    int sleepCount;
                    // Polls up to five times with 40 ms sleeps, 200 ms in total, for a new buffer;
                    // right after a command write the sleeps are skipped and the idle branch runs
                    // at once.
                    for(sleepCount = 0; sleepCount < 5; ++sleepCount) {
                        if (!this.playing) {
                            return;
                        }

                        if (this.pendingData != null) {
                            break;
                        }

                        if (!this.wroteLast) {
                            Thread.sleep(40L);
                        }
                    }

                    this.lock.lock();

                    try {
                        // Idle pass: with invertedPattern the pulse block keeps the output busy
                        // between commands; otherwise the track is only flushed.
                        if (this.pendingData == null) {
                            if (this.invertedPattern) {
                                result = this.audioTrack.write(this.silenceData, 0, this.silenceData.length);
                            }

                            this.audioTrack.flush();
                            this.wroteLast = false;
                        } else {
                            // Each command gets a fresh AudioTrack with its buffer sized to that
                            // command, so bass boost on the old session is released first and
                            // reattached to the new one.
                            if (this.useBassBoost) {
                                if (this.bassBoost != null) {
                                    this.bassBoost.release();
                                    this.bassBoost = null;
                                }
                            }

                            this.audioTrack.release();
                            this.audioTrack = new AudioTrack(3, 48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT, this.pendingData.length, AudioTrack.MODE_STREAM);
                            if (this.useBassBoost) {
                                try {
                                    this.bassBoost = new BassBoost(0, this.audioTrack.getAudioSessionId());
                                    this.bassBoost.setStrength((short)1000);
                                    this.bassBoost.setEnabled(true);
                                } catch (Exception ignored) {
                                    ;
                                }
                            }

                            this.audioTrack.play();
                            result = this.audioTrack.write(this.pendingData, 0, this.pendingData.length);
                            this.audioTrack.flush();
                            // Cleared only after the write; if an earlier step throws, pendingData
                            // stays set and the next pass tries it again.
                            this.pendingData = null;
                            this.wroteLast = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached after the inner catch, so the lock is released even when a write
                    // throws.
                    this.lock.unlock();
                    // -2 and -3 are AudioTrack.ERROR_BAD_VALUE and ERROR_INVALID_OPERATION and end
                    // the loop; a byte count, or -1 when nothing was written, lets it continue.
                    if (result != -3 && result != -2) {
                        continue;
                    }

                    LOG.error("AudioTrack error!");
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            try {
                if (this.useBassBoost && this.bassBoost != null) {
                    this.bassBoost.release();
                    this.bassBoost = null;
                }

                // Play state 1 is PLAYSTATE_STOPPED; a track in any other state is paused before
                // release.
                if (this.audioTrack.getPlayState() != 1) {
                    this.audioTrack.pause();
                }

                this.audioTrack.release();
            } catch (Exception e) {
                LOG.error("unexcept audiotrack status!");
                e.printStackTrace();
            }

            // Cleared even if release threw, so the next session does not reuse it.
            this.audioTrack = null;
            if (this.volumeController != null) {
                this.volumeController.setVolume(this.savedVolumeLevel);
            }
        }

    }

    /**
     * Builds a command buffer with the instance's wave choices and queues it in pendingData,
     * replacing any buffer not yet played. The layout is the same as buildFrame but with a
     * 200-pulse lead-in of 8000 bytes. Returns the offset where fillSilence stopped, at the
     * buffer's end.
     */
    public int sendAudio(byte[] cmd) {
        int len = this.calcPreambleLength(200) + this.calcWaveLength(cmd, this.firstWave, this.secondWave, this.thirdWave);

        if (len < this.minBufferSize) {
            len = (this.minBufferSize / 20 + 1) * 20;
        }
        LOG.debug("send audio buffer memLen = " + len);

        byte[] buffer = new byte[len];

        int offset = this.fillWave(200, buffer, 0, true);

        offset = this.fillWaves(cmd, buffer, offset, this.firstWave, this.secondWave, this.thirdWave);

        offset = this.fillSilence(buffer, offset);

        this.smoothSamples(buffer);

        // The whole sample buffer goes to DeviceUtil.writeLog under this device id.
        DeviceUtil.writeLog(buffer, this.deviceId, "sendAudio.log");

        // Hex dump of the command, only with debug logging on and a non-empty device id.
        if (LOG.isDebugEnabled() && !"".equals(this.deviceId)) {
            System.out.println("Sending Cmd:");

            for(int i = 0; i < cmd.length; ++i) {
                System.out.printf("%02X", cmd[i]);
            }

            System.out.println();
        }

        this.pendingData = buffer;

        return offset;
    }

    /**
     * Builds and queues a buffer for cmd without using the instance's wave choices, rewriting cmd
     * in place. The flag byte at cmdIndex gets variant bits, and the byte at sIndex is recomputed
     * with CryptoUtil.checksum(cmd, 1, cmd.length - 2). On return, cmd holds the last variant
     * written.
     */
    public int buildCommand(byte[] cmd, int cmdIndex, int sIndex, boolean check) {
        int len = 0;
        byte orgType = cmd[cmdIndex];
        byte[] buffer;
        int offset;
        // One tone-only copy with bit 0x40 added, e.g. flag 0x05 becomes 0x45.
        if (check) {
            cmd[cmdIndex] = (byte)(orgType | 64);
            cmd[sIndex] = CryptoUtil.checksum(cmd, 1, cmd.length - 2);
            len = this.calcPreambleLength(200) + this.calcWaveLength(cmd, WaveType.NOT_USED, WaveType2.NOT_USED, WaveUsage.USED);
            if (len < this.minBufferSize) {
                len = (this.minBufferSize / 20 + 1) * 20;
            }

            buffer = new byte[len];
            offset = this.fillWave(200, buffer, 0, true);
            offset = this.fillWaves(cmd, buffer, offset, WaveType.NOT_USED, WaveType2.NOT_USED, WaveUsage.USED);
        } else {
            // Four copies, each with its own bits in 0x30 and its own checksum: B as a P wave with
            // |0x30, B as an N wave with |0x20, A as an N wave with 0x30 cleared (& -49), and A as
            // a P wave with |0x10. For flag 0x05 that gives 0x35, 0x25, 0x05 and 0x15.
            len = this.calcPreambleLength(200);
            cmd[cmdIndex] = (byte)(orgType | 48);
            cmd[sIndex] = CryptoUtil.checksum(cmd, 1, cmd.length - 2);
            // Each variant is measured with the same flag and checksum it is later encoded with,
            // since calcWaveLength runs on the changed bytes.
            len += this.calcWaveLength(cmd, WaveType.NOT_USED, WaveType2.SEND_P_WAVE, WaveUsage.NOT_USED);
            cmd[cmdIndex] = (byte)(orgType | 32);
            cmd[sIndex] = CryptoUtil.checksum(cmd, 1, cmd.length - 2);
            len += this.calcWaveLength(cmd, WaveType.NOT_USED, WaveType2.SEND_N_WAVE, WaveUsage.NOT_USED);
            cmd[cmdIndex] = (byte)(orgType & -49);
            cmd[sIndex] = CryptoUtil.checksum(cmd, 1, cmd.length - 2);
            len += this.calcWaveLength(cmd, WaveType.SEND_N_WAVE, WaveType2.NOT_USED, WaveUsage.NOT_USED);
            cmd[cmdIndex] = (byte)(orgType | 16);
            cmd[sIndex] = CryptoUtil.checksum(cmd, 1, cmd.length - 2);
            len += this.calcWaveLength(cmd, WaveType.SEND_P_WAVE, WaveType2.NOT_USED, WaveUsage.NOT_USED);
            if (len < this.minBufferSize) {
                len = (this.minBufferSize / 20 + 1) * 20;
            }

            buffer = new byte[len];
            offset = this.fillWave(200, buffer, 0, true);
            // The flag and checksum are set again in the same order as the sizing pass, so each
            // encoded copy matches the length counted for it.
            cmd[cmdIndex] = (byte)(orgType | 48);
            cmd[sIndex] = CryptoUtil.checksum(cmd, 1, cmd.length - 2);
            offset = this.fillWaves(cmd, buffer, offset, WaveType.NOT_USED, WaveType2.SEND_P_WAVE, WaveUsage.NOT_USED);
            cmd[cmdIndex] = (byte)(orgType | 32);
            cmd[sIndex] = CryptoUtil.checksum(cmd, 1, cmd.length - 2);
            offset = this.fillWaves(cmd, buffer, offset, WaveType.NOT_USED, WaveType2.SEND_N_WAVE, WaveUsage.NOT_USED);
            cmd[cmdIndex] = (byte)(orgType & -49);
            cmd[sIndex] = CryptoUtil.checksum(cmd, 1, cmd.length - 2);
            offset = this.fillWaves(cmd, buffer, offset, WaveType.SEND_N_WAVE, WaveType2.NOT_USED, WaveUsage.NOT_USED);
            cmd[cmdIndex] = (byte)(orgType | 16);
            cmd[sIndex] = CryptoUtil.checksum(cmd, 1, cmd.length - 2);
            offset = this.fillWaves(cmd, buffer, offset, WaveType.SEND_P_WAVE, WaveType2.NOT_USED, WaveUsage.NOT_USED);
        }

        offset = this.fillSilence(buffer, offset);
        this.smoothSamples(buffer);
        this.pendingData = buffer;
        return offset;
    }

    /**
     * Read only during playLoop setup, so a change takes effect at the next session.
     */
    public synchronized void setInitDataEnabled(boolean fg) {
        this.writeInitData = fg;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    /**
     * The check uses playing, which only playLoop sets true after its setup succeeds.
     */
    public void start() {
        if (!this.isPlaying()) {
            this.playThread = new Thread(new PlayTask(this));
            this.playThread.setPriority(Thread.MAX_PRIORITY);
            this.playThread.start();
        }
    }

    /**
     * Resets the volume controller, clears playing so playLoop exits at its next check, then waits
     * up to one second for the thread. If start was never called, playThread is null and the
     * resulting exception is swallowed by the catch.
     */
    public void stop() {
        synchronized(this) {
            if (this.playing) {
                if (this.volumeController != null) {
                    this.volumeController.reset();
                }
                this.playing = false;
            }

            try {
                if (this.playThread.isAlive()) {
                    this.playThread.join(1000L);
                }
            } catch (Exception ignored) {
                ;
            }

        }
    }
}
