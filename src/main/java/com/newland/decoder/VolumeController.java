/*
 * Raises a stream's volume for sending and puts it back afterwards. The first setVolume since the
 * last reset records the volume it found, later calls leave that record alone, and reset restores
 * it and clears the record.
 */
package com.newland.decoder;

import android.media.AudioManager;

/**
 * 播放音量控制：发送时调整音量，结束后恢复原音量
 */
final class VolumeController {
    private final AudioManager audioManager;
    private final int stream;
    /**
     * -1 means nothing is recorded. E.g. at 5, setMaxVolume to 15 returns 5, setVolume(10) returns
     * 15, and reset goes back to 5.
     */
    private int original = -1;

    VolumeController(AudioManager audioManager, int stream) {
        this.audioManager = audioManager;
        this.stream = stream;
    }

    /** 设置音量，返回之前的音量 */
    int setVolume(int level) {
        int old = audioManager.getStreamVolume(stream);
        if (original < 0) {
            original = old;
        }
        // Flags 0 means no volume UI is shown.
        audioManager.setStreamVolume(stream, level, 0);
        return old;
    }

    int getMaxVolume() {
        return audioManager.getStreamMaxVolume(stream);
    }

    /** 设为最大音量，返回之前的音量 */
    int setMaxVolume() {
        return setVolume(getMaxVolume());
    }

    /** 恢复第一次调整前的音量 */
    void reset() {
        if (original >= 0) {
            audioManager.setStreamVolume(stream, original, 0);
            original = -1;
        }
    }
}
