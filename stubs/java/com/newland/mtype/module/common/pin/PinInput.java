// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the reader's PIN pad and key store.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public interface PinInput {

    /** asks the cardholder for the PIN of the account; the listener gets the PIN block */
    void startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType inputType, String account,
            int maxLength, byte[] padding, boolean enterEnabled, String message, long timeout, TimeUnit unit,
            DeviceEventListener<PinInputEvent> listener);

    PublicKey getPublicKey(LoadPKType type, int index);

    /** opens a key envelope made with getPublicKey's key and loads the DUKPT key in it; false if it can't */
    boolean loadDigitalEnvelope(byte[] envelope);
}
