// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): one EMV transaction on the card in the slot.
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

public interface EmvTransController {

    void startEmv(int processMode, int transType, BigDecimal amount, BigDecimal otherAmount, boolean forceOnline);

    void startEmv(int processMode, int transType, BigDecimal amount, boolean forceOnline);

    void startEmv(BigDecimal amount, BigDecimal otherAmount, boolean forceOnline);

    /** hands the issuer's answer to the card */
    EmvTransInfo secondIssuance(SecondIssuanceRequest request);

    void cancelEmv();

    void cancelEmv(boolean isForce);

    void selectApplication(byte[] aid);

    void sendPinInputResult(int result, byte[] pin);

    void transferConfirm(boolean confirm);
}
