// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the steps of an EMV transaction reported to the app.
package com.newland.mtype.module.common.emv;

public interface EmvControllerListener {

    void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestOnline(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestPinEntry(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onError(EmvTransController controller, Exception e);

    void onEmvFinished(boolean approved, EmvTransInfo info) throws Exception;

    void onFallback(EmvTransInfo info) throws Exception;
}
