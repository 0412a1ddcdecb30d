/*
 * When the reader's link closes, onEvent drops the device through the controller and then posts
 * message 1008 with a text for the user to the handler given at construction; getUIHandler returns
 * null.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.event.DeviceEventListener;

/** Hears that the card reader's Bluetooth link dropped and tells the app. */
final class ConnectionListener implements DeviceEventListener<ConnectionCloseEvent> {

    private final Handler handler;

    ConnectionListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onEvent(ConnectionCloseEvent event, Handler uiHandler) {
        CardPaymentController.disconnectDevice();
        handler.sendMessage(Message.obtain(handler, 1008,
                "Card reader bluetooth not connected or not in range/switched off."));
    }

    @Override
    public Handler getUIHandler() {
        return null;
    }
}
