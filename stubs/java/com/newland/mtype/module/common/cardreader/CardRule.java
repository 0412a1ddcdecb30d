// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): card reading rules.
package com.newland.mtype.module.common.cardreader;

public enum CardRule {
    UN_ALLOW_LOWER
}
