/*
 * On a successful PIN entry, the encrypted PIN block and its KSN go into the host request as hex
 * and the swipe sale is sent. Otherwise the reader is dropped and -1 goes to the app with a cancel
 * text or the error's message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.util.ISOUtils;

/** Takes the PIN block of a swiped card from the reader's PIN pad and sends the sale with it. */
final class PinEntryListener implements DeviceEventListener<PinInputEvent> {

    private final CardPaymentController controller;

    PinEntryListener(CardPaymentController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(PinInputEvent event, Handler uiHandler) {
        CardPaymentController c = controller;
        if (event.isSuccess()) {
            c.hostRequest.setPinData(ISOUtils.hexString(event.getEncrypPin()));
            c.hostRequest.setPinKsn(ISOUtils.hexString(event.getKsn()));
            // run() is called directly rather than on a new thread, so the network call blocks
            // this callback until the sale is done.
            new PlainSwipeTask(c).run();
        } else {
            CardPaymentController.disconnectDevice();
            c.handler.sendMessage(Message.obtain(c.handler, -1, event.isUserCanceled()
                    ? "Transaction cancelled by Merchant/Customer." : event.getException().getMessage()));
        }
    }

    @Override
    public Handler getUIHandler() {
        return null;
    }
}
