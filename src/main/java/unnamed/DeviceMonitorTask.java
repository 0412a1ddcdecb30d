package unnamed;

import android.os.Message;

import com.pnsol.sdk.exception.ServiceCallException;

/**
 * Runs once the card reader is connected: checks the merchant's session by fetching the server time, then starts the
 * transaction on the reader, or, for a controller made for key loading only (no amount), loads the reader's key (RKI).
 */
final class DeviceMonitorTask implements Runnable {

    private final CardPaymentController controller;

    DeviceMonitorTask(CardPaymentController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            controller.fetchServerTime();
        } catch (ServiceCallException e) {
            CardPaymentController.disconnectDevice();
            controller.handler.sendMessage(Message.obtain(controller.handler, -1, e.getMessage()));
            return;
        }
        if (controller.amount == null) {
            controller.performRkiCheck();
        } else {
            controller.startTransaction();
        }
    }
}
