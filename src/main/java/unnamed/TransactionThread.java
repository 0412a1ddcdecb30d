package unnamed;

import android.os.Message;

import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.util.ISOUtils;

/**
 * Loads the CA public keys into the card reader after its AID profiles; then starts the transaction, or, while the
 * reader has no DUKPT key, loads one from the key host first. Key loading only (no amount) ends there: -2 with the result.
 */
final class TransactionThread implements Runnable {

    private final CardPaymentController controller;

    TransactionThread(CardPaymentController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            Device device = CardPaymentController.deviceManager.getDevice();
            EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
            for (String[] key : AidData.CA_KEYS) {
                CardPaymentController.addCaPublicKey(emvModule, Integer.parseInt(key[1], 16),
                        ISOUtils.hex2byte(key[2]), ISOUtils.hex2byte(key[3]), ISOUtils.hex2byte(key[4]), key[5],
                        ISOUtils.hex2byte(key[0]));
            }
            if (controller.amount == null && device.getDeviceInfo().isDUKPTkeyLoaded()) {
                CardPaymentController.disconnectDevice();
                controller.handler.sendMessage(Message.obtain(controller.handler, -2, "Card reader key loaded."));
            } else if (device.getDeviceInfo().isDUKPTkeyLoaded()) {
                controller.startTransaction();
            } else {
                controller.performRkiCheck();
            }
        } catch (Exception e) {
            CardPaymentController.disconnectDevice();
            controller.session.saveStatus(controller.terminalId, "FAIL");
            controller.session.save();
            controller.handler.sendMessage(Message.obtain(controller.handler, -1, e.getMessage()));
        }
    }
}
