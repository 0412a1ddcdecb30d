// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): the payment constants (constants for implementers).
package com.pnsol.sdk.interfaces;

public interface PaymentTransactionConstants {
}
