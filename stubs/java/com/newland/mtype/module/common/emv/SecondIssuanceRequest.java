// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the issuer's answer handed to the card.
package com.newland.mtype.module.common.emv;

/**
 * Stores the issuer's answer fields unchecked; only the response code can be read back.
 */
public class SecondIssuanceRequest {

    private byte[] authorisationCode;
    private byte[] issuerAuthenticationData;
    private String authorisationResponseCode;
    private byte[] issuerScriptTemplate1;
    private byte[] issuerScriptTemplate2;

    public void setAuthorisationCode(byte[] authorisationCode) {
        this.authorisationCode = authorisationCode;
    }

    public void setIssuerAuthenticationData(byte[] issuerAuthenticationData) {
        this.issuerAuthenticationData = issuerAuthenticationData;
    }

    public void setAuthorisationResponseCode(String authorisationResponseCode) {
        this.authorisationResponseCode = authorisationResponseCode;
    }

    public void setIssuerScriptTemplate1(byte[] issuerScriptTemplate1) {
        this.issuerScriptTemplate1 = issuerScriptTemplate1;
    }

    public void setIssuerScriptTemplate2(byte[] issuerScriptTemplate2) {
        this.issuerScriptTemplate2 = issuerScriptTemplate2;
    }

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }
}
