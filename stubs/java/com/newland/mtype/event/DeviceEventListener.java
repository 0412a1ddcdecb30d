// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the listener a reader calls back.
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T> {

    /** called by the reader when the event happens (on the reader's thread when getUIHandler() is null) */
    void onEvent(T event, Handler handler);

    Handler getUIHandler();
}
