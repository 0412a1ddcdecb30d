/*
 * Starts FakeBackend, seeds the merchant session in SharedPreferences, gives the ME3xDriver a chip
 * card and PIN, and creates a CardPaymentController for 120.50. Results come only as Handler
 * messages on the main looper, which the test pumps until a message that ends the wait arrives or
 * 15 seconds pass, then prints what the reader displayed.
 */
package examples;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.BellaVo.server.FakeBackend;
import com.newland.me.ME3xDriver;
import com.pnsol.sdk.vo.TransactionVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CardPaymentController;
import unnamed.SessionStore;

// One chip sale through unnamed.CardPaymentController on the stand-in ME3x reader, against the replacement payment
// server; prints the handler messages as they come.
@RunWith(RobolectricTestRunner.class)
public class CardPaymentExample {

    @Test
    public void chipSale() throws Exception {
        FakeBackend.start();
        // the merchant's session, as the SDK's account activation keeps it
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionStore.PREFS, Context.MODE_PRIVATE).edit()
                .putString("userKey", "9876543210").putString("9876543210", "PNM1002")
                .putString("PNM1002token", "5e1541d3a79a82ac").commit();
        ME3xDriver reader = ME3xDriver.install("00:11:22:33:44:55");
        reader.card = ME3xDriver.Card.chip("4761739001010119", "3012", "201", "ANITA SHARMA", "A0000000031010");
        reader.pin = "1234";
        final boolean[] done = new boolean[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object o = msg.obj;
                if (o instanceof TransactionVO) {
                    TransactionVO vo = (TransactionVO) o;
                    // A TransactionVO is reduced to its status and host response fields before
                    // printing.
                    o = vo.getStatus() + ", RRN " + vo.getHostResponse().getRRN() + ", auth code "
                            + vo.getHostResponse().getAuthCode() + ", " + vo.getHostResponse().getCardHolderName();
                }
                System.out.println(msg.what + ": " + o);
                // -2 and 1021 are the only codes that do not end the wait; any other message, a
                // failure included, stops the loop.
                done[0] = msg.what != -2 && msg.what != 1021;
            }
        };
        new CardPaymentController(RuntimeEnvironment.getApplication(), reader.mac, handler, "120.50", "Sale",
                "INV-1001", null, "9000000000", null);
        long end = System.currentTimeMillis() + 15000;
        // Idles the main looper every 20 ms so handleMessage runs.
        while (!done[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Newlines in each screen entry are flattened so every screen prints on one line, entries
        // joined with a slash.
        System.out.println("reader screen: " + String.join(" / ", reader.screen).replace("\n", " "));
    }
}
