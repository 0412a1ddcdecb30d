// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the card types a read accepts.
package com.newland.mtype.module.common.cardreader;

public enum OpenCardType {
    SWIPER, ICCARD
}
