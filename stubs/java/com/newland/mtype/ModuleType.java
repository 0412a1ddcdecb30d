// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the reader's module kinds.
package com.newland.mtype;

public enum ModuleType {
    COMMON_CARDREADER, COMMON_SWIPER, COMMON_ICCARD, COMMON_NCCARD, COMMON_EMV, COMMON_LCD, COMMON_PININPUT
}
