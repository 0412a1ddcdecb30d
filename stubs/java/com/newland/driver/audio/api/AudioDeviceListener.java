// Stand-in for the Newland audio driver (vendor, not on any registry): what the driver hears from the reader.
package com.newland.driver.audio.api;

import com.newland.driver.audio.wave.WaveCodec;

public interface AudioDeviceListener {

    void onResponse(WaveCodec.DecodeResult result);

    void onError(int code, String message);
}
