// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): what the EMV kernel knows of a transaction.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;

public class EmvTransInfo {

    public Integer executeRslt;
    public byte[] errorcode;
    public TLVPackage externalPackage;
    public String cardNo;
    public byte[] track2EqvData;
    public byte[] scriptExecuteRslt;
    public byte[] ksn;
    public byte[] onLinePin;
    public byte[] pboc55Data;

    public EmvTransInfo() {
    }

    public Integer getExecuteRslt() {
        return executeRslt;
    }

    public byte[] getErrorcode() {
        return errorcode;
    }

    public TLVPackage getExternalPackage() {
        return externalPackage;
    }

    public String getCardNo() {
        return cardNo;
    }

    public byte[] getTrack_2_eqv_data() {
        return track2EqvData;
    }

    public byte[] getScriptExecuteRslt() {
        return scriptExecuteRslt;
    }

    public byte[] getKsn() {
        return ksn;
    }

    public byte[] getOnLinePin() {
        return onLinePin;
    }

    public byte[] getPboc_55_DATA() {
        return pboc55Data;
    }
}
