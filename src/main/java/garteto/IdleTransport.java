package garteto;

import android.content.Context;

/**
 * 不被选用的通道（BLE、HID）：只为连接方式的选择而存在，始终未连接
 * Stand-in for the BLE and HID links: no first-commit code describes either link (no service, characteristic or
 * report), so both stay this plain, never connected stand-in.
 */
abstract class IdleTransport implements CommTransport {

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean connect(String connectInfo) {
        return false;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public int available() {
        return 0;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        return -1;
    }

    @Override
    public void clearInput() {
    }

    @Override
    public int write(byte[] buffer, int offset, int length) {
        return 0;
    }
}
