// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): a stripe read.
package com.newland.mtype.module.common.swiper;

/**
 * A stripe read whose fields are set once by the constructor, as given; the getters and the nested
 * Account hand them back unchanged.
 */
public class SwipResult {

    private final SwipResultType rsltType;
    private final byte[] firstTrackData;
    private final byte[] secondTrackData;
    private final byte[] ksn;
    private final String serviceCode;
    private final String validDate;
    private final Account account;

    public SwipResult(SwipResultType rsltType, byte[] firstTrackData, byte[] secondTrackData, byte[] ksn,
            String serviceCode, String validDate, Account account) {
        this.rsltType = rsltType;
        this.firstTrackData = firstTrackData;
        this.secondTrackData = secondTrackData;
        this.ksn = ksn;
        this.serviceCode = serviceCode;
        this.validDate = validDate;
        this.account = account;
    }

    public SwipResultType getRsltType() {
        return rsltType;
    }

    public byte[] getFirstTrackData() {
        return firstTrackData;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getKsn() {
        return ksn;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getValidDate() {
        return validDate;
    }

    public Account getAccount() {
        return account;
    }

    /** the card account: masked number and the hash the PIN pad knows it by */
    public static class Account {

        private final String acctNo;
        private final String acctHashId;

        public Account(String acctNo, String acctHashId) {
            this.acctNo = acctNo;
            this.acctHashId = acctHashId;
        }

        public String getAcctNo() {
            return acctNo;
        }

        public String getAcctHashId() {
            return acctHashId;
        }
    }
}
