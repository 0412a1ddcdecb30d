/*
 * Frequency-shift cells for WaveEncoder: each bit is one square period of rate/frequency samples,
 * rounded, written as half the samples at one level and the rest at the other.
 */
package com.newland.decoder;

/**
 * 频移编码：每位一个完整周期，0 为 f0，1 为 f1（48kHz 下 2400Hz 为 20 个采样，3400Hz 为 14 个采样）
 */
public final class ToneEncoder extends WaveEncoder {
    private final int cell0;
    private final int cell1;

    public ToneEncoder(int rate, int f0, int f1, byte high, byte low, boolean lsbFirst) {
        super(high, low, lsbFirst, true);
        this.cell0 = Math.round((float) rate / f0);
        this.cell1 = Math.round((float) rate / f1);
    }

    @Override
    protected int cellSamples(int bit) {
        return bit == 1 ? cell1 : cell0;
    }

    @Override
    protected int writeCell(int bit, byte[] out, int offset, boolean inverted) {
        int n = cellSamples(bit);
        // For an odd n the second half is one sample longer, e.g. 15 samples are written as 7 then
        // 8.
        offset = level(out, offset, n / 2, inverted);
        return level(out, offset, n - n / 2, !inverted);
    }
}
