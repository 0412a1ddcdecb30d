// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the PIN pad's RSA public key.
package com.newland.mtype.module.common.pin;

public class PublicKey {

    private final byte[] pkModule;

    public PublicKey(byte[] pkModule) {
        this.pkModule = pkModule;
    }

    public byte[] getPkModule() {
        return pkModule;
    }
}
