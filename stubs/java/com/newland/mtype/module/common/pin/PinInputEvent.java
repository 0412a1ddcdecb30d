// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the outcome of a PIN entry.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class PinInputEvent extends AbstractProcessDeviceEvent {

    private final byte[] encrypPin;
    private final byte[] ksn;

    public PinInputEvent(boolean success, boolean userCanceled, Throwable exception, byte[] encrypPin, byte[] ksn) {
        super(success, userCanceled, exception);
        this.encrypPin = encrypPin;
        this.ksn = ksn;
    }

    /** the PIN block */
    public byte[] getEncrypPin() {
        return encrypPin;
    }

    public byte[] getKsn() {
        return ksn;
    }
}
