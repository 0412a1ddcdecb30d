// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): how a card read ended.
package com.newland.mtype.module.common.cardreader;

public enum CardResultType {
    SWIPE_CARD_SUCCESS, SWIPE_CARD_FAILED, ICCARD_INSERTED
}
