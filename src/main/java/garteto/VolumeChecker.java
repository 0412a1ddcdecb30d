/*
 * Reports true only when the music stream is at its maximum volume; if there is no app context
 * yet, it reports false.
 */
package garteto;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频口通讯需要媒体音量开到最大
 */
public final class VolumeChecker {
    public static boolean check() {
        if (MessageComm.appContext == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) MessageComm.appContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
