package unnamed;

import android.os.Message;

import com.pnsol.sdk.exception.ServiceCallException;

/** Sends a swiped card's sale (with its PIN block when one was keyed in) and hands the result to the app. */
final class PlainSwipeTask implements Runnable {

    private final CardPaymentController controller;

    PlainSwipeTask(CardPaymentController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        CardPaymentController c = controller;
        c.hostRequest.setSwipeTransaction(true);
        c.hostResponse = null;
        try {
            c.sendHostRequest(c.hostRequest);
        } catch (ServiceCallException e) {
            CardPaymentController.disconnectDevice();
            c.handler.sendMessage(Message.obtain(c.handler, 1034, e.getMessage()));
            return;
        }
        if (c.hostResponse != null) {
            OnlineFlowTask.finish(c, false);
        }
    }
}
