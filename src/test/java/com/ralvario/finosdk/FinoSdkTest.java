/*
 * Runs the Fino micro-ATM controllers and the Bluetooth connection code in Robolectric against
 * FakeBackend and a FinoPinPad on a shadow socket. Each controller is an AsyncTask that reports
 * through a Handler message, and run turns that message into a return value: success shows as arg1
 * 1 with a model in obj, a refusal as a message string in obj. The log-on, balance and withdrawal
 * tests first call validate to open a merchant session, whose amount is the one later debited or
 * reported. Static SDK fields are set per test and restored afterwards.
 */
package com.ralvario.finosdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.BellaVo.AppTest;
import com.BellaVo.server.FakeBackend;
import com.ralvario.finosdk.controller.ClientValidationController;
import com.ralvario.finosdk.controller.LogOnController;
import com.ralvario.finosdk.controller.MAtmBalanceEnquiryController;
import com.ralvario.finosdk.controller.MicroAtmCreditDebitTask;
import com.ralvario.finosdk.controller.MicroAtmStatusTask;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.helpers.bluetooth.BluetoothConnection;
import com.ralvario.finosdk.helpers.printer.PrinterModeDetector;
import com.ralvario.finosdk.models.KeyData;
import com.ralvario.finosdk.models.MerchantDetails;
import com.ralvario.finosdk.models.MicroAtmBean;
import com.ralvario.finosdk.models.prefs.PrefsManager;

import devices.FinoPinPad;

import java.io.IOException;
import java.util.function.BiFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

// The Fino micro-ATM library against the replacement bank server and the stand-in PIN-pad
public class FinoSdkTest extends AppTest {
    static final String CARD = "6073849700004567";
    /**
     * The card number, an = separator and fixed trailing digits, as card puts them into every
     * MicroAtmBean.
     */
    static final String TRACK2 = CARD + "=25122010000000000000";
    /**
     * Sent as the PIN data the server accepts; card("0000") is expected to give Incorrect PIN.
     */
    static final String PIN = "0412AC89ABCDEF67";

    /**
     * JUnit makes a new test instance per test method, so each test builds its own activity.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void adapterOfThisTest() {
        // A static field outlives a single test, so each test points it at the default adapter of
        // its own Robolectric environment.
        Utils.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @After
    public void plainPayloads() {
        // Static as well: the sealed round trip turns it on, and this puts it back so later tests
        // send plain payloads.
        AppConstants.PAYLOAD_ENCRYPTION = false;
    }

    // starts one controller with a main-looper Handler and returns the message it sends
    static Message run(BiFunction<Activity, Handler, AsyncTask<?, ?, ?>> controller, Activity activity) {
        // A one-slot array, since the lambda cannot assign a local; each message that reaches the
        // handler overwrites it.
        Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            // Copied because the Looper recycles the original once dispatch returns; returning
            // true marks the message handled here.
            got[0] = Message.obtain(msg);
            return true;
        });
        controller.apply(activity, handler);
        // Blocks in await until a message has been captured.
        await(() -> got[0] != null);
        return got[0];
    }

    static Message validate(Activity activity, String merchant, String amount) {
        // System.nanoTime in ClientRefID gives each call its own reference, even in tests that
        // validate twice.
        String clientReq = "{\"MerchantId\":\"" + merchant + "\",\"SERVICEID\":\"151\",\"RETURNURL\":\"\",\"Version\":\"1000\","
                + "\"Amount\":\"" + amount + "\",\"ClientRefID\":\"REF" + System.nanoTime() + "\"}";
        return run((a, h) -> new ClientValidationController(a, h, clientReq).execute(), activity);
    }

    static MicroAtmBean card(String pin) {
        MicroAtmBean bean = new MicroAtmBean();
        bean.setCardNumber(CARD);
        bean.setTrack2Data(TRACK2);
        bean.setPinData(pin);
        return bean;
    }

    @Test
    public void clientValidationStartsASessionForAKnownMerchant() {
        Message ok = validate(activity, "FINO1001", "500");
        assertEquals(1, ok.arg1);
        assertEquals("500", ((MerchantDetails) ok.obj).getAmount());
        assertEquals("BVFINO1001", ((MerchantDetails) ok.obj).getClientInitiatorId());
        // A successful validation is also expected to have stored MasterVersion 2 in the
        // MasterData preferences.
        assertEquals(2, activity.getSharedPreferences("MasterData", 0).getInt("MasterVersion", 0));

        Message refused = validate(activity, "NOBODY", "500");
        assertEquals(0, refused.arg1);
        // A refusal carries arg1 0 and the server's message as a plain String in obj.
        assertEquals("Invalid merchant", refused.obj);
    }

    @Test
    public void sealedClientValidationRoundTrip() {
        // Same merchant and outcomes as the plain test, with PAYLOAD_ENCRYPTION on.
        AppConstants.PAYLOAD_ENCRYPTION = true;
        Message ok = validate(activity, "FINO1001", "250");
        assertEquals(1, ok.arg1);
        assertEquals("250", ((MerchantDetails) ok.obj).getAmount());
        assertEquals("Invalid merchant", validate(activity, "NOBODY", "1").obj);
    }

    @Test
    public void connectsThePinPadAndReadsItsSerial() {
        PrefsManager.getInstance(activity).setBoolean(PrefsManager.PrefKey.BT_RESET_FLAG, true);
        BluetoothConnection bt = BluetoothConnection.getInstance();
        // A name with no MAC address at its end is refused with invalidAddressCode, while one
        // ending in a MAC connects and returns 0.
        assertEquals(AppConstants.invalidAddressCode, bt.connectByAddress(activity, "FinoPad-1234"));
        assertEquals(0, bt.connectByAddress(activity, "FinoPad-00:11:22:33:44:55"));
        ShadowBluetoothSocket socket = shadowOf(bt.socket);
        // The pad reads what the SDK writes into the socket and answers through the input feeder,
        // giving this serial.
        new FinoPinPad(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), "FPP2024000123").start();
        assertEquals("FPP2024000123", bt.readSerialNumber());
        assertEquals(2, PrinterModeDetector.getInstance().detectMode());
        bt.closeStreams();
    }

    // a pad that is switched off or out of range: the insecure connect and the secure retry both fail
    @Implements(BluetoothSocket.class)
    public static class SilentPadSocket extends ShadowBluetoothSocket {
        @Implementation
        protected void connect() throws IOException {
            throw new IOException("read failed, socket might closed or timeout");
        }
    }

    @Test
    @Config(shadows = SilentPadSocket.class)
    public void aPadThatDoesNotAnswerIsNotConnected() {
        BluetoothConnection bt = BluetoothConnection.getInstance();
        bt.closeAllStreams();
        // With SilentPadSocket every connect throws, so the result is 1 instead of 0.
        assertEquals(1, bt.connectByAddress(activity, "FinoPad-00:11:22:33:44:77"));
    }

    @Test
    public void connectWithTheAdapterTurnedOffIsRefused() throws Exception {
        int[] code = new int[1];
        // connectByAddress blocks, so it runs on its own thread and the test can switch the
        // adapter off while it waits; the array carries the result out.
        Thread connect = new Thread(() -> code[0] = BluetoothConnection.getInstance().connectByAddress(activity, "00:11:22:33:44:66"));
        connect.start();
        Thread.sleep(400); // the SDK turns the adapter on, then waits a second before it looks
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // join also makes code[0], written by the other thread, visible here.
        connect.join();
        assertEquals(AppConstants.bluetoothDisabledCode, code[0]);
    }

    @Test
    public void logOnFetchesTheTerminalKeys() {
        validate(activity, "FINO1001", "500");
        // Log-on relies on the session that validate opened just before.
        Message ok = run((a, h) -> new LogOnController(a, h, "FPP2024000123").execute(), activity);
        assertEquals(1, ok.arg1);
        // The TPK comes back as 32 characters.
        assertEquals(32, ((KeyData) ok.obj).getTpk().length());
        assertEquals("Device not registered", run((a, h) -> new LogOnController(a, h, "UNKNOWN").execute(), activity).obj);
    }

    @Test
    public void balanceEnquiryReadsTheCardAccount() {
        validate(activity, "FINO1001", "0");
        Message ok = run((a, h) -> new MAtmBalanceEnquiryController(a, h, card(PIN)).execute(), activity);
        assertEquals(1, ok.arg1);
        // Compared with the first row of the server's finocards table.
        assertEquals(FakeBackend.table("finocards").get(0).get("Balance"), ((MicroAtmBean) ok.obj).getAvalaibleBal());
        assertEquals("Incorrect PIN", run((a, h) -> new MAtmBalanceEnquiryController(a, h, card("0000")).execute(), activity).obj);
    }

    @Test
    public void withdrawalDebitsTheCardAndItsStatusIsFound() {
        // Read before the debit; the amount withdrawn is the 500 of the validate call that
        // follows.
        double before = Double.parseDouble(FakeBackend.table("finocards").get(0).get("Balance"));
        validate(activity, "FINO1001", "500");
        Message ok = run((a, h) -> new MicroAtmCreditDebitTask(a, h, card(PIN)).execute(), activity);
        assertEquals(1, ok.arg1);
        // Balance drops by the validated 500, with 0.001 room for double rounding.
        assertEquals(before - 500, Double.parseDouble(((MicroAtmBean) ok.obj).getAvalaibleBal()), 0.001);

        Message status = run((a, h) -> new MicroAtmStatusTask(a, h).execute(), activity);
        assertEquals(1, status.arg1);
        // The status lookup finds the last debit, its amount formatted as 500.00 and its reference
        // equal to the debit's.
        assertEquals("500.00", ((MicroAtmBean) status.obj).getAmount());
        assertEquals(((MicroAtmBean) ok.obj).getTransactionRefID(), ((MicroAtmBean) status.obj).getTransactionRefID());

        // An amount far above the balance gives Insufficient funds, and the failed debit leaves no
        // transaction for the status lookup to find.
        validate(activity, "FINO1001", "99999999");
        assertEquals("Insufficient funds", run((a, h) -> new MicroAtmCreditDebitTask(a, h, card(PIN)).execute(), activity).obj);
        assertEquals("Transaction not found", run((a, h) -> new MicroAtmStatusTask(a, h).execute(), activity).obj);
    }
}
