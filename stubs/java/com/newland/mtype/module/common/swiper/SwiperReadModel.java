// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the tracks a stripe read returns.
package com.newland.mtype.module.common.swiper;

public enum SwiperReadModel {
    READ_FIRST_TRACK, READ_SECOND_TRACK, READ_THIRD_TRACK
}
