// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): what the EMV kernel knows of a transaction.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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

    /** the EMV tags the kernel reports back into this class: the card's data and what field 55 carries */
    public static List<Integer> getRelativeTags(Class<?> c) {
        if (c != EmvTransInfo.class) {
            return Collections.emptyList();
        }
        return Arrays.asList(0x5a, 0x57, 0x5f24, 0x5f34, 0x9f26, 0x9f27, 0x9f10, 0x9f37, 0x9f36, 0x95, 0x9a, 0x9c,
                0x9f02, 0x5f2a, 0x82, 0x9f1a, 0x9f03, 0x9f33);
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
