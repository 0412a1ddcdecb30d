// Stand-in for the Newland audio SDK (vendor, not on any registry): the frames a decoder got out of one recording.
package com.newland.audio.protocol.frame.result;

import java.util.ArrayList;
import java.util.List;

public class DecodeResult {

    /** 0: frames decoded; negative: why not (-3 parity/checksum, -4 header/too short, -5 length/trailer) */
    public int status;
    /** the bit-rate class the first frame was found at */
    public int mode;
    private final List<byte[]> frames = new ArrayList<byte[]>();

    public DecodeResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** adds a decoded frame */
    public void setData(byte[] frame) {
        frames.add(frame);
        status = 0;
    }

    public int getCount() {
        return frames.size();
    }

    public byte[] getData(int index) {
        return frames.get(index);
    }
}
