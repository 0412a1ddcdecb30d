// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the reader's stripe head.
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.module.common.pin.WorkingKey;

public interface Swiper {

    /** the tracks of the card just swiped */
    SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String algorithm);
}
