// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the reader's screen.
package com.newland.mtype.module.common.lcd;

public interface LCD {

    void clearScreen();

    /** shows the text for that many seconds */
    void drawWithinTime(String text, int seconds);
}
