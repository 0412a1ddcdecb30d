// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): the customer of a sale.
package com.pnsol.sdk.vo;

import java.io.Serializable;

public class CustomerDetailsVO implements Serializable {

}
