/*
 * Supplies WaveEncoder with fixed-width bit cells held at one level.
 */
package com.newland.decoder;

/**
 * 不归零编码：每位 rate/baud 个采样，整位保持一个电平
 */
public final class PulseEncoderB extends WaveEncoder {
    private final int cell;

    public PulseEncoderB(int rate, int baud, byte high, byte low, boolean lsbFirst) {
        // The parity flag is always passed as true here.
        super(high, low, lsbFirst, true);
        this.cell = rate / baud;
    }

    @Override
    protected int cellSamples(int bit) {
        return cell;
    }

    @Override
    protected int writeCell(int bit, byte[] out, int offset, boolean inverted) {
        // One run of cell samples, e.g. rate 8000 and baud 1000 give 8 samples at one level per
        // bit.
        return level(out, offset, cell, (bit == 1) == inverted);
    }
}
