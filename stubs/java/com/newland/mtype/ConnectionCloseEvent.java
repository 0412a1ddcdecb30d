// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the event sent when the reader's link drops.
package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {

    public ConnectionCloseEvent(Throwable cause) {
        super(false, false, cause);
    }
}
