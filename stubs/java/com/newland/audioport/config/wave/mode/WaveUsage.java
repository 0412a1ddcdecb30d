// Stand-in for the Newland audio-port SDK (vendor, not on any registry): whether the tone wave is played.
package com.newland.audioport.config.wave.mode;

public enum WaveUsage {
    USED, NOT_USED
}
