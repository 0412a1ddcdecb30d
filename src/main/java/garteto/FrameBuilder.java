/*
 * Builds one request frame from a two-character command, a sequence character and an optional
 * payload.
 */
package garteto;

/**
 * AF 帧：'A' 'F' 长度高 长度低 数据 ETX LRC；数据 = 方向 命令高 命令低 序号 + 内容；
 * LRC 为长度与数据的异或（不含 ETX）
 */
public final class FrameBuilder {
    public static final byte DIRECTION_REQUEST = 0x00;
    public static final byte ETX = 0x03;

    public static byte[] build(char cmdHi, char cmdLo, char sequence, byte[] payload) {
        int payloadLength = payload == null ? 0 : payload.length;
        // len counts direction, command and sequence (4 bytes) plus the payload. Six more bytes
        // hold 'A', 'F', the two length bytes, ETX and LRC.
        int len = payloadLength + 4;
        byte[] frame = new byte[len + 6];
        frame[0] = 0x41;
        frame[1] = 0x46;
        frame[2] = (byte) (len >> 8);
        frame[3] = (byte) len;
        frame[4] = DIRECTION_REQUEST;
        frame[5] = (byte) cmdHi;
        frame[6] = (byte) cmdLo;
        frame[7] = (byte) sequence;
        if (payloadLength > 0) {
            System.arraycopy(payload, 0, frame, 8, payloadLength);
        }
        frame[len + 4] = ETX;
        byte lrc = 0;
        // With an empty payload, len is 4, the frame is 10 bytes, and the LRC covers indices 2 to
        // 7.
        for (int i = 2; i < len + 4; i++) {
            lrc ^= frame[i];
        }
        frame[len + 5] = lrc;
        return frame;
    }
}
