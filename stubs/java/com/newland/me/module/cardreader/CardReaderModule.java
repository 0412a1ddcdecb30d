// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the card reader module and the kinds of
// card it takes.
package com.newland.me.module.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.cardreader.CardReader;

public interface CardReaderModule extends CardReader {

    ModuleType[] getSupportedModuleTypes();
}
