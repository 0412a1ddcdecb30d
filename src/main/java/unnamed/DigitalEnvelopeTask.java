/*
 * Loads the hex envelope into a PIN input module, using the controller's own module when it has
 * one and otherwise the connected device's module. On success the terminal is marked SUCCESS and
 * the controller goes on to EMV and key setup. On failure the reader is dropped, FAIL is saved and
 * message -1 with a text for the user goes to the app.
 */
package unnamed;

import android.os.Message;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.PinInput;
import com.pnsol.sdk.miura.emv.tlv.ISOUtil;

/** Loads the key host's digital envelope (the reader's DUKPT key) into the card reader, then its EMV profiles. */
final class DigitalEnvelopeTask implements Runnable {

    private final CardPaymentController controller;
    private final String envelope;

    DigitalEnvelopeTask(CardPaymentController controller, String envelope) {
        this.controller = controller;
        this.envelope = envelope;
    }

    @Override
    public void run() {
        PinInput pinInput = controller.pinInput != null ? controller.pinInput
                : (PinInput) CardPaymentController.deviceManager.getDevice().getStandardModule(
                        ModuleType.COMMON_PININPUT);
        // hex2byte turns the text into bytes at two characters a byte, so "0A1B" becomes the two
        // bytes 0x0A and 0x1B.
        if (pinInput.loadDigitalEnvelope(ISOUtil.hex2byte(envelope))) {
            // saveStatus only stages the value in an editor and save() commits it, so each branch
            // needs both calls.
            controller.session.saveStatus(controller.terminalId, "SUCCESS");
            controller.session.save();
            controller.configureEmvAndKeys();
        } else {
            CardPaymentController.disconnectDevice();
            controller.session.saveStatus(controller.terminalId, "FAIL");
            controller.session.save();
            controller.handler.sendMessage(Message.obtain(controller.handler, -1,
                    "Software update failed. please contact support team."));
        }
    }
}
