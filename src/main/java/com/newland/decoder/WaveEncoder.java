/*
 * Turns bytes into a bit list and hands each bit to the subclass's writeCell, which sizes the bit
 * through cellSamples and fills it through level. The bit list holds the data bits, an optional
 * parity bit per byte, then TAIL_BITS zeros. getEncodedLength walks the same bit list, so the size
 * it reports and what encode writes agree.
 */
package com.newland.decoder;

/**
 * 波形编码器：把字节编码成 8 位双声道采样（左右声道反相）。
 * 每字节 8 个数据位（默认高位在前）加 1 个偶校验位，末尾追加 8 个 0 位，供解码端判定帧尾。
 * inverted 为 true 时为 N 波，否则为 P 波：两者电平互换（N 波的 1 位与频移波的每一位均以高电平开始）。
 */
public abstract class WaveEncoder {
    protected static final int TAIL_BITS = 8;

    protected final byte high;
    protected final byte low;
    private final boolean lsbFirst;
    private final boolean parity;

    protected WaveEncoder(byte high, byte low, boolean lsbFirst, boolean parity) {
        this.high = high;
        this.low = low;
        this.lsbFirst = lsbFirst;
        this.parity = parity;
    }

    /** 一位所占的采样点数 */
    protected abstract int cellSamples(int bit);

    /** 写出一位，返回新的偏移 */
    protected abstract int writeCell(int bit, byte[] out, int offset, boolean inverted);

    private int[] bits(byte[] data) {
        int per = parity ? 9 : 8;
        // The TAIL_BITS entries are never assigned; they stay 0 from array initialisation.
        int[] bits = new int[data.length * per + TAIL_BITS];
        int n = 0;
        for (byte b : data) {
            int ones = 0;
            for (int i = 0; i < 8; i++) {
                int bit = (b >> (lsbFirst ? i : 7 - i)) & 1;
                ones += bit;
                bits[n++] = bit;
            }
            if (parity) {
                // ones & 1 is 1 for an odd count of ones, e.g. 0x07 sent high bit first is
                // 00000111 and gets parity 1.
                bits[n++] = ones & 1;
            }
        }
        return bits;
    }

    /** 编码后的字节数（双声道，每个采样 2 字节） */
    public int getEncodedLength(byte[] data) {
        int len = 0;
        for (int bit : bits(data)) {
            // With ToneEncoder at 48 kHz, the byte 0x07 gives 13 zero bits of 20 samples and 4 one
            // bits of 14 samples, so 316 samples and 632 bytes.
            len += cellSamples(bit) * 2;
        }
        return len;
    }

    /** 编码到 out 的 offset 处，返回新的偏移 */
    public int encode(byte[] data, byte[] out, int offset, boolean inverted) {
        for (int bit : bits(data)) {
            offset = writeCell(bit, out, offset, inverted);
        }
        return offset;
    }

    /** 写出 n 个采样的同一电平 */
    protected int level(byte[] out, int offset, int n, boolean up) {
        // Stops once a whole left/right pair no longer fits. A short out therefore leaves the rest
        // unwritten, and encode returns an offset below offset plus getEncodedLength.
        for (int k = 0; k < n && offset + 1 < out.length; ++k) {
            out[offset++] = up ? high : low;
            out[offset++] = up ? low : high;
        }
        return offset;
    }
}
