/*
 * Adapts the static AudioSender and AudioReceiver to CommTransport. connect powers the sender and
 * starts microphone decoding, writes go out through the sender, and reads drain the receiver's
 * decoded payloads.
 */
package garteto;

import android.content.Context;

/**
 * 音频口通道：发送走 AudioSender 的 FSK，应答由 AudioReceiver 从麦克风解调
 */
public final class AudioTransport implements CommTransport {

    @Override
    public void init(Context context) {
        AudioSender.init(context);
    }

    @Override
    public boolean connect(String connectInfo) {
        // The receiver starts only if powering on succeeded.
        return AudioSender.powerOn() && AudioReceiver.start();
    }

    @Override
    public void disconnect() {
        AudioSender.powerOn = false;
        AudioReceiver.stop();
    }

    @Override
    public void close() {
        disconnect();
        AudioSender.release();
    }

    @Override
    public boolean isConnected() {
        // Needs power on and a registered headset receiver that reports the jack as plugged.
        return AudioSender.isPowerOn() && AudioSender.headsetReceiver != null && AudioSender.headsetReceiver.plugged;
    }

    @Override
    public int available() {
        return AudioReceiver.available();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        return AudioReceiver.read(buffer, offset, length);
    }

    @Override
    public void clearInput() {
        AudioReceiver.clearInput();
    }

    @Override
    public int write(byte[] buffer, int offset, int length) {
        // sendData takes a whole array, so the requested slice is copied first; the full length is
        // always returned.
        byte[] data = new byte[length];
        System.arraycopy(buffer, offset, data, 0, length);
        AudioSender.sendData(data);
        return length;
    }
}
