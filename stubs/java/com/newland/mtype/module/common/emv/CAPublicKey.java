// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): a certification authority public key for the EMV kernel.
package com.newland.mtype.module.common.emv;

public class CAPublicKey {

    private final int index;
    private final int hashAlgorithm;
    private final int pkAlgorithm;
    private final byte[] modulus;
    private final byte[] exponent;
    private final byte[] checkSum;
    private final String expirationDate;

    public CAPublicKey(int index, int hashAlgorithm, int pkAlgorithm, byte[] modulus, byte[] exponent, byte[] checkSum,
            String expirationDate) {
        this.index = index;
        this.hashAlgorithm = hashAlgorithm;
        this.pkAlgorithm = pkAlgorithm;
        this.modulus = modulus;
        this.exponent = exponent;
        this.checkSum = checkSum;
        this.expirationDate = expirationDate;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getModulus() {
        return modulus;
    }

    public byte[] getExponent() {
        return exponent;
    }

    public byte[] getCheckSum() {
        return checkSum;
    }
}
