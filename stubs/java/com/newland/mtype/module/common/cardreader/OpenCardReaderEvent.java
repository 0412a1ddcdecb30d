// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the outcome of a card read.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {

    private final ModuleType[] openedCardReaders;
    private final CardResultType cardResultType;

    public OpenCardReaderEvent(boolean success, boolean userCanceled, Throwable exception,
            ModuleType[] openedCardReaders, CardResultType cardResultType) {
        super(success, userCanceled, exception);
        this.openedCardReaders = openedCardReaders;
        this.cardResultType = cardResultType;
    }

    public ModuleType[] getOpenedCardReaders() {
        return openedCardReaders;
    }

    public CardResultType getCardResultType() {
        return cardResultType;
    }
}
