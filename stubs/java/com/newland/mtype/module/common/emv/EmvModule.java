// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the reader's EMV kernel.
package com.newland.mtype.module.common.emv;

public interface EmvModule {

    void setOnlinePinConfig(OnlinePinConfig config);

    void setPBOCEncryConfig(PBOCEncryConfig config);

    EmvTransController getEmvTransController(EmvControllerListener listener);

    boolean addAID(AIDConfig config);

    boolean addCAPublicKey(byte[] rid, CAPublicKey key);
}
