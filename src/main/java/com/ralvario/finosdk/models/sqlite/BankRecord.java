/*
 * Immutable row of the bank master table. Its eleven package-private fields are read directly by
 * MasterDb, one per column of the same name and in the constructor's order.
 */
package com.ralvario.finosdk.models.sqlite;

// one bank of the master list the client validation delivers
public class BankRecord {
    final String ifsc, bankName, defaultIfscCode;
    final int impsStatus, defaultIfscStatus, verifyStatus, nbin, impsNbin;
    /**
     * MasterDb stores these booleans in INTEGER columns as 1 or 0.
     */
    final boolean isActive, aepsStatus, nbinStatus;

    public BankRecord(String IFSC, int ImpsStatus, int DefaultIFSCStatus, String BankName, boolean IsActive, int VerifyStatus,
                      String DefaultIIFSCCode, boolean AEPSStatus, int NBIN, boolean NBINStatus, int IMPSNBIN) {
        this.ifsc = IFSC;
        this.impsStatus = ImpsStatus;
        this.defaultIfscStatus = DefaultIFSCStatus;
        this.bankName = BankName;
        this.isActive = IsActive;
        this.verifyStatus = VerifyStatus;
        this.defaultIfscCode = DefaultIIFSCCode;
        this.aepsStatus = AEPSStatus;
        this.nbin = NBIN;
        this.nbinStatus = NBINStatus;
        this.impsNbin = IMPSNBIN;
    }
}
