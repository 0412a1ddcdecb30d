// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): how the PIN pad gets the account.
package com.newland.mtype.module.common.pin;

public enum AccountInputType {
    USE_ACCT_HASH
}
