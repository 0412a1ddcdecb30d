/*
 * Byte-stream contract shared by the Bluetooth, audio and idle links. Callers init once, connect
 * with a link-specific string, then use available, read, write and clearInput until disconnect or
 * close.
 */
package garteto;

import android.content.Context;

import java.io.IOException;

/**
 * M60 读卡器的通讯通道
 */
public interface CommTransport {
    void init(Context context);

    boolean connect(String connectInfo);

    void disconnect();

    void close();

    boolean isConnected();

    int available() throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;

    void clearInput() throws IOException;

    int write(byte[] buffer, int offset, int length) throws IOException;
}
