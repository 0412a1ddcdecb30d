/*
 * Tracks the headset jack state from broadcasts and tells PosController's listener only when that
 * state changes. A state extra of 1 means plugged; any other value, or a missing extra, means
 * unplugged. plugged is updated after the callback, so a repeated broadcast with the same state
 * fires nothing.
 */
package garteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * 耳机口插拔（ACTION_HEADSET_PLUG）
 */
public final class HeadsetReceiver extends BroadcastReceiver {
    public final AudioManager audioManager;
    public boolean plugged = false;

    public HeadsetReceiver(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean nowPlugged = intent.getIntExtra("state", 0) == 1;
        String name = intent.getStringExtra("name");
        if (nowPlugged && !plugged) {
            PosController.deviceListener.onPluggedIn(name);
        } else if (!nowPlugged && plugged) {
            PosController.deviceListener.onUnplugged(name);
        }
        plugged = nowPlugged;
    }
}
