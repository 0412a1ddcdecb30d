// Stand-in for the Newland audio-port SDK (vendor, not on any registry): which polarities of a pulse wave are played.
package com.newland.audioport.config.wave.mode;

public enum WaveType {
    NOT_USED, SEND_N_WAVE, SEND_P_WAVE, SEND_NP_WAVE, SEND_PN_WAVE
}
