/*
 * Supplies WaveEncoder with fixed-width bit cells split into two opposite levels.
 */
package com.newland.decoder;

/**
 * 曼彻斯特编码：每位 rate/baud 个采样，前后两半电平相反，位值由前半的电平表示
 */
public final class PulseEncoderA extends WaveEncoder {
    private final int cell;

    public PulseEncoderA(int rate, int baud, byte high, byte low, boolean lsbFirst, boolean parity) {
        super(high, low, lsbFirst, parity);
        // Integer division: rate 44100 and baud 1200 give 36 samples per bit, the remainder
        // dropped.
        this.cell = rate / baud;
    }

    @Override
    protected int cellSamples(int bit) {
        return cell;
    }

    @Override
    protected int writeCell(int bit, byte[] out, int offset, boolean inverted) {
        // Inversion flips the first-half level: bit 1 uninverted gives false, bit 0 gives true.
        boolean first = (bit == 1) == inverted;
        // Halves of cell/2 and the rest, so an odd cell of 37 splits into 18 and 19 and keeps its
        // full width.
        offset = level(out, offset, cell / 2, first);
        return level(out, offset, cell - cell / 2, !first);
    }
}
