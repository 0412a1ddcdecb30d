// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): the PIN-prompt question for a swiped card.
package com.pnsol.sdk.vo;

public class SwipePinAndSchemeVO extends BaseVO {

    private String maskedPan;
    private String serviceCode;
    private String terminalId;
    private boolean pinFlag;

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public boolean isPinFlag() {
        return pinFlag;
    }
}
