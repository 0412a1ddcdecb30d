// Stand-in for the Newland audio driver (vendor, not on any registry): the wave settings and the decoded recording.
package com.newland.driver.audio.wave;

public final class WaveCodec {

    private WaveCodec() {
    }

    public enum WaveType {
        NOT_USED
    }

    public enum WaveType2 {
        NOT_USED
    }

    public enum WaveUsage {
        USED
    }

    /** the frames heard in one recording; errorCode is the decoder's status when none was */
    public static class DecodeResult extends com.newland.audio.protocol.frame.result.DecodeResult {

        public int errorCode;

        public DecodeResult(com.newland.audio.protocol.frame.result.DecodeResult decoded) {
            super(decoded.getStatus());
            for (int i = 0; i < decoded.getCount(); i++) {
                setData(decoded.getData(i));
            }
            errorCode = decoded.getStatus();
        }

        public int getResultCode() {
            return getStatus();
        }

        public int getFrameCount() {
            return getCount();
        }

        public byte[] getFrame(int index) {
            return getData(index);
        }
    }
}
