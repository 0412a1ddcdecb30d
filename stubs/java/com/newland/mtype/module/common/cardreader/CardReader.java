// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the reader's card slot and stripe head.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public interface CardReader {

    /** waits for a card of one of the types; the listener gets the outcome */
    void openCardReader(OpenCardType[] types, long timeout, TimeUnit unit, String message, CardRule rule,
            DeviceEventListener<OpenCardReaderEvent> listener);

    void cancelCardRead();
}
