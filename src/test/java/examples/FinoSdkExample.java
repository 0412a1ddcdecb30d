/*
 * Runs the micro-ATM controllers one after another inside a Robolectric activity. Each step passes
 * a Handler to one controller, waits until that handler has received a message, and prints it.
 * Between validation and log-on a Bluetooth connection is opened and a FinoPinPad is attached to
 * the far ends of its shadow socket, so reads from that socket get the pad's answers. The serial
 * read back from the pad is the one value a step hands to a later step: it goes into log-on.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.BellaVo.server.FakeBackend;
import com.ralvario.finosdk.controller.ClientValidationController;
import com.ralvario.finosdk.controller.LogOnController;
import com.ralvario.finosdk.controller.MAtmBalanceEnquiryController;
import com.ralvario.finosdk.controller.MicroAtmCreditDebitTask;
import com.ralvario.finosdk.controller.MicroAtmStatusTask;
import com.ralvario.finosdk.helpers.bluetooth.BluetoothConnection;
import com.ralvario.finosdk.models.KeyData;
import com.ralvario.finosdk.models.MerchantDetails;
import com.ralvario.finosdk.models.MicroAtmBean;
import com.ralvario.finosdk.models.prefs.PrefsManager;

import devices.FinoPinPad;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

// The Fino micro-ATM library end to end: client validation -> PIN-pad connect and serial -> log-on -> balance
// enquiry -> cash withdrawal -> transaction status, against the replacement bank server and the stand-in PIN-pad.
@RunWith(RobolectricTestRunner.class)
public class FinoSdkExample {

    @Test
    public void run() throws Exception {
        FakeBackend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ClientRefID ends in the current time in milliseconds, so each run sends a different
        // reference.
        String clientReq = "{\"MerchantId\":\"FINO1001\",\"SERVICEID\":\"151\",\"Amount\":\"300\",\"ClientRefID\":\"EX" + System.currentTimeMillis() + "\"}";
        print("validation", call(h -> new ClientValidationController(activity, h, clientReq).execute()));

        PrefsManager.getInstance(activity).setBoolean(PrefsManager.PrefKey.BT_RESET_FLAG, true);
        BluetoothConnection bt = BluetoothConnection.getInstance();
        System.out.println("connect: " + bt.connectByAddress(activity, "FinoPad-00:11:22:33:44:55"));
        // The shadow is taken from the socket that connectByAddress left in bt.socket. The pad
        // reads what the library writes through the output sink and answers through the input
        // feeder.
        ShadowBluetoothSocket socket = shadowOf(bt.socket);
        // Started before readSerialNumber, so the serial request has something on the far end to
        // answer it.
        new FinoPinPad(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), "FPP2024000123").start();
        String serial = bt.readSerialNumber();
        System.out.println("serial: " + serial);
        print("log-on", call(h -> new LogOnController(activity, h, serial).execute()));

        print("balance", call(h -> new MAtmBalanceEnquiryController(activity, h, card()).execute()));
        print("withdrawal", call(h -> new MicroAtmCreditDebitTask(activity, h, card()).execute()));
        print("status", call(h -> new MicroAtmStatusTask(activity, h).execute()));
    }

    // the card data a card read gives (the bank's answer replaces the number with a masked one)
    private static MicroAtmBean card() {
        MicroAtmBean card = new MicroAtmBean();
        card.setCardNumber("6073849700004567");
        card.setTrack2Data("6073849700004567=25122010000000000000");
        card.setPinData("0412AC89ABCDEF67");
        return card;
    }

    /**
     * Applies the controller to a main-looper Handler and returns a copy of the first message that
     * handler gets. Message.obtain(msg) is used because the looper recycles the original after
     * dispatch, and returning true marks the message handled. The loop idles the main looper so
     * posted messages are delivered, sleeping 20 ms between passes; there is no timeout, so a
     * controller that never posts hangs the test.
     */
    private static Message call(Function<Handler, ?> controller) throws InterruptedException {
        Message[] got = new Message[1];
        controller.apply(new Handler(Looper.getMainLooper(), msg -> {
            got[0] = Message.obtain(msg);
            return true;
        }));
        while (got[0] == null) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return got[0];
    }

    /**
     * Picks the fields to show by the runtime type of obj; any other type, or null, goes through
     * String.valueOf, which gives "null" for null. An arg1 of 1 is shown as ok and any other value
     * as failed.
     */
    private static void print(String step, Message msg) {
        String result = msg.obj instanceof MicroAtmBean
                ? "status=" + ((MicroAtmBean) msg.obj).getStatus() + " amount=" + ((MicroAtmBean) msg.obj).getAmount()
                + " balance=" + ((MicroAtmBean) msg.obj).getAvalaibleBal() + " rrn=" + ((MicroAtmBean) msg.obj).getTransactionRefID()
                : msg.obj instanceof MerchantDetails ? "merchant=" + ((MerchantDetails) msg.obj).getMerchantId() + " amount=" + ((MerchantDetails) msg.obj).getAmount()
                : msg.obj instanceof KeyData ? "TLK=" + ((KeyData) msg.obj).getTlk() + " TPK=" + ((KeyData) msg.obj).getTpk()
                : String.valueOf(msg.obj);
        System.out.println(step + ": " + (msg.arg1 == 1 ? "ok " : "failed ") + result);
    }
}
