// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the outcome kinds of a stripe read.
package com.newland.mtype.module.common.swiper;

public enum SwipResultType {
    SUCCESS, READ_FAILED
}
