// Stand-in for the Newland audio driver (vendor, not on any registry): the audio-jack line to a reader.
package com.newland.driver.audio.api;

public interface AudioDevice {

    /** plays a frame; answers how many bytes of sound it took (0: nothing played) */
    int send(byte[] frame, boolean wait);

    /** plays a frame after marking it as checked: flag bits into frame[cmdIndex], check byte at frame[checkIndex] */
    int send(byte[] frame, int cmdIndex, int checkIndex, boolean check);

    void open(boolean play);

    void close();
}
