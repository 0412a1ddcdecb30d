package garteto;

import android.content.Context;

/**
 * 音频口通道：发送走 AudioSender 的 FSK；没有解调器，读不到应答
 */
public final class AudioTransport implements CommTransport {

    @Override
    public void init(Context context) {
        AudioSender.init(context);
    }

    @Override
    public boolean connect(String connectInfo) {
        return AudioSender.powerOn();
    }

    @Override
    public void disconnect() {
        AudioSender.powerOn = false;
    }

    @Override
    public void close() {
        disconnect();
        AudioSender.release();
    }

    @Override
    public boolean isConnected() {
        return AudioSender.isPowerOn() && AudioSender.headsetReceiver != null && AudioSender.headsetReceiver.plugged;
    }

    @Override
    public int available() {
        return 0;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        return 0;
    }

    @Override
    public void clearInput() {
    }

    @Override
    public int write(byte[] buffer, int offset, int length) {
        byte[] data = new byte[length];
        System.arraycopy(buffer, offset, data, 0, length);
        AudioSender.sendData(data);
        return length;
    }
}
