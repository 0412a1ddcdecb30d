/*
 * Drives the card-reader payment screens under Robolectric. Before each test a Bluetooth reader is
 * bonded and its driver is installed with a card and PIN. Most tests activate the account through
 * the SDK validator and then follow each flow from screen to screen by building the activity each
 * intent starts. Checks cover views and toasts as well as backend tables for sales, card balances,
 * uploads and keys. Tests change the reader's card, key and serial fields to steer outcomes.
 */
package com.BellaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.BellaVo.Activity.ActivationActivity;
import com.BellaVo.Activity.EmiPayment;
import com.BellaVo.Activity.Home;
import com.BellaVo.Activity.MposActivity;
import com.BellaVo.Activity.PaymentTransactionActivity;
import com.BellaVo.Activity.RKIProcessActivity;
import com.BellaVo.Activity.TransactionDetails;
import com.BellaVo.Activity.TransactionStatus;
import com.BellaVo.server.FakeBackend;
import com.newland.me.ME3xDriver;
import com.pnsol.sdk.auth.AccountValidator;
import com.pnsol.sdk.exception.ServiceCallException;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.SessionStore;

// the mPOS screens: MposActivity -> PaymentTransactionActivity -> TransactionDetails through the pnsol stand-in, the
// core (unnamed.CardPaymentController), the stand-in ME3x reader and the replacement payment server
public class MposTest extends AppTest {

    /**
     * Address of the bonded reader; payment intents must carry it as the macAddress extra.
     */
    static final String MAC = "00:11:22:33:44:66";
    static final String VISA = "4761739001010119";
    /**
     * Driver for the bonded reader; tests change its fields to control what the payment and key
     * flows see.
     */
    private ME3xDriver reader;

    @Before
    public void pairedReader() {
        // Both permissions are granted so the app may list bonded devices and connect to them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The reader is named and set as the only bonded device, so the provider spinner can offer
        // it.
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("C-ME30S-0001");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The driver is bound to the same address that the app will pick from the bonded devices.
        reader = ME3xDriver.install(MAC);
        reader.card = ME3xDriver.Card.swiped(VISA, "3012", "120", "ANITA SHARMA");
        // PIN the reader accepts for the card.
        reader.pin = "1234";
    }

    /**
     * Activates the account directly through the validator so tests skip the activation screen; a
     * refusal throws ServiceCallException.
     */
    private static void activate() throws ServiceCallException {
        new AccountValidator(RuntimeEnvironment.getApplication()).activateAccount("9876543210", "PN7731");
    }

    // MposActivity with the paired reader picked
    private static MposActivity mpos(String amount) {
        MposActivity a = Robolectric.buildActivity(MposActivity.class).setup().get();
        // Index 1 of the provider spinner picks the bonded reader.
        select(a, R.id.paired_provider, 1);
        type(a, R.id.amount, amount);
        return a;
    }

    private static Intent started(Activity a) {
        // The one-slot array lets the lambda hand the intent out once the start has happened.
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(a)) != null);
        return next[0];
    }

    // the payment on the reader, up to the receipt screen
    private static Intent pay(Intent payment) {
        assertEquals(PaymentTransactionActivity.class.getName(), payment.getComponent().getClassName());
        // Building the payment activity runs the sale on the reader; the intent it starts
        // afterwards leads to the receipt.
        return started(Robolectric.buildActivity(PaymentTransactionActivity.class, payment).setup().get());
    }

    private static Map<String, String> lastSale() {
        List<Map<String, String>> t = FakeBackend.table("mpostxns");
        return t.get(t.size() - 1);
    }

    // a sale from MposActivity to the receipt, which the app uploads
    private TransactionDetails sale(String amount, String ref) {
        MposActivity a = mpos(amount);
        type(a, R.id.referanceno, ref);
        click(a, R.id.sale);
        Intent payment = nextStarted(a);
        assertEquals(MAC, payment.getStringExtra("macAddress"));
        Intent receipt = pay(payment);
        // Clearing the toasts means the wait below can only match a toast from this receipt
        // screen.
        ShadowToast.reset();
        TransactionDetails d = Robolectric.buildActivity(TransactionDetails.class, receipt).setup().get();
        await(() -> "transaction successfull".equals(ShadowToast.getTextOfLatestToast()));
        return d;
    }

    @Test
    public void saleFromMposActivityToTheUploadedReceipt() throws Exception {
        activate();
        // Upload count taken before the sale, so exactly one new upload can be checked.
        int uploads = FakeBackend.table("mposuploads").size();
        TransactionDetails d = sale("250", "INV901");
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_success).getVisibility());
        Map<String, String> txn = lastSale();
        assertEquals("APPROVED", txn.get("status"));
        assertEquals("250.00", txn.get("amount"));
        assertEquals("INV901", txn.get("merchantRefInvoiceNo"));
        List<Map<String, String>> up = FakeBackend.table("mposuploads");
        assertEquals(uploads + 1, up.size());
        assertEquals(txn.get("transactionId"), up.get(up.size() - 1).get("transactionId"));
        assertEquals(txn.get("rrn"), up.get(up.size() - 1).get("rrn"));
        assertEquals("BV1002", up.get(up.size() - 1).get("Memberid"));
        click(d, R.id.sale_completion); // only a pre-auth is completed
        await(() -> "Only an approved pre-auth can be completed.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused completion leaves the sale approved.
        assertEquals("APPROVED", txn.get("status"));
    }

    @Test
    public void emiSalePicksABankAndATenure() throws Exception {
        activate();
        MposActivity a = mpos("3000");
        click(a, R.id.emi);
        Intent emi = nextStarted(a);
        EmiPayment e = Robolectric.buildActivity(EmiPayment.class, emi).setup().get();
        Spinner banks = e.findViewById(R.id.emi_banks_spinner);
        // The bank list arrives from the server, so the wait lasts until all three entries are
        // loaded.
        await(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 3);
        select(e, R.id.emi_banks_spinner, 2); // ICICI Bank: from 5000
        TextView min = e.findViewById(R.id.txtBankMinimum);
        // The minimum is shown with the rupee sign and the grouping separator.
        assertEquals("Minimum amount for ICICI Bank is \u20B9 5,000.00", min.getText().toString());
        select(e, R.id.emi_banks_spinner, 1); // HDFC Bank: from 2000
        ListView plans = e.findViewById(R.id.emi_listplans);
        // Choosing the second bank loads four tenures; the click below picks the second one.
        await(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 4);
        shadowOf(plans).performItemClick(1); // 6 months
        Intent payment = nextStarted(e);
        assertEquals("EMI", payment.getStringExtra("paymentType"));
        Intent receipt = pay(payment);
        assertEquals("EMI", receipt.getStringExtra("type"));
        Map<String, String> txn = lastSale();
        assertEquals("emisale", txn.get("operation"));
        assertEquals("11", txn.get("acquirerId"));
        // The stored tenure matches the plan clicked above.
        assertEquals("6", txn.get("tenure"));
        assertEquals("APPROVED", txn.get("status"));
    }

    @Test
    public void statusQueryShowsTheSale() throws Exception {
        activate();
        sale("99", "INV902");
        String id = lastSale().get("transactionId");
        MposActivity a = Robolectric.buildActivity(MposActivity.class).setup().get();
        click(a, R.id.trxn_status);
        TransactionStatus s = Robolectric.buildActivity(TransactionStatus.class, nextStarted(a)).setup().get();
        TextView result = s.findViewById(R.id.result);
        click(s, R.id.status);
        // Empty and non-numeric ids are refused with a toast before any request.
        assertEquals("Enter Transaction id", ShadowToast.getTextOfLatestToast());
        type(s, R.id.trxnid, "12ab");
        click(s, R.id.status);
        assertEquals("Enter numeric transaction id", ShadowToast.getTextOfLatestToast());
        type(s, R.id.trxnid, "1");
        click(s, R.id.status);
        // An id with no match is answered in the result view, not in a toast.
        await(() -> "No transaction found.".equals(result.getText().toString()));
        type(s, R.id.trxnid, id);
        click(s, R.id.status);
        // The found sale is listed as record 1 with its reference, status, approval flag and RRN.
        await(() -> result.getText().toString().startsWith("RECORD : 1"));
        assertTrue(result.getText().toString().contains("Merchant Reference No : INV902\nTransaction Status : APPROVED\n"
                + "Transaction Approved : true\nRRN : " + lastSale().get("rrn")));
    }

    @Test
    public void voidGivesTheCardItsAmountBackOnce() throws Exception {
        activate();
        TransactionDetails d = sale("120", "INV903");
        Map<String, String> txn = lastSale();
        Map<String, String> card = null;
        // Looks up the card row by PAN; if several rows matched, the last would win.
        for (Map<String, String> c : FakeBackend.table("mposcards")) if (VISA.equals(c.get("pan"))) card = c;
        double before = Double.parseDouble(card.get("available"));
        type(d, R.id.void_ref_no, "VOID1");
        click(d, R.id.void_bt);
        // Waits on the sale map itself, which the backend changes in place when the void is done.
        await(() -> "VOIDED".equals(txn.get("status")) && "VOID1".equals(txn.get("voidReference")));
        // The void returns exactly the sale amount: available goes up by 120.
        assertEquals(before + 120, Double.parseDouble(card.get("available")), 0.001);
        // A second void is refused with the current status, and the receipt screen finishes.
        click(d, R.id.void_bt);
        await(() -> "Transaction cannot be voided: VOIDED".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isFinishing());
    }

    @Test
    public void aPairedDeviceWithoutANameIsPassedOver() throws Exception {
        activate();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        // The LinkedHashSet keeps the nameless device ahead of the reader in the bonded set.
        bonded.add(adapter.getRemoteDevice("00:11:22:33:44:77")); // no name
        bonded.addAll(adapter.getBondedDevices());
        shadowOf(adapter).setBondedDevices(bonded);
        MposActivity a = mpos("250");
        click(a, R.id.sale);
        // The sale still goes to the named reader's address.
        assertEquals(MAC, nextStarted(a).getStringExtra("macAddress"));
    }

    @Test
    public void paymentGoesOnOnceTheUserTurnsBluetoothOn() throws Exception {
        activate();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        Intent payment = new Intent(RuntimeEnvironment.getApplication(), PaymentTransactionActivity.class)
                .putExtra("macAddress", MAC).putExtra("transactionmode", 1).putExtra("paymentType", "Sale")
                .putExtra("amount", "120.00").putExtra("referanceno", "INV904");
        // setup() runs the activity up to resumed, and with Bluetooth off it asks to enable it.
        ActivityController<PaymentTransactionActivity> c = Robolectric.buildActivity(PaymentTransactionActivity.class, payment).setup();
        Intent enable = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Pausing before the result and resuming after it follows the order a real return from the
        // enable dialog takes.
        c.pause();
        shadowOf(adapter).setEnabled(true);
        shadowOf(c.get()).receiveResult(enable, Activity.RESULT_OK, null);
        c.resume();
        // Once Bluetooth is on, the payment completes and starts the receipt screen.
        assertEquals(TransactionDetails.class.getName(), started(c.get()).getComponent().getClassName());
    }

    @Test
    public void amountValidations() throws Exception {
        activate();
        // An empty amount is refused with an error on the amount field.
        MposActivity a = mpos("");
        click(a, R.id.sale);
        EditText amount = a.findViewById(R.id.amount);
        assertEquals("Please Enter The Amount", amount.getError().toString());
        type(a, R.id.amount, "10");
        // 10 passes the empty check but is too small for EMI.
        click(a, R.id.emi);
        assertEquals("Amount should be greater than 11/-", amount.getError().toString());
        // Neither refusal started another screen.
        assertNull(nextStarted(a));
    }

    // RKIProcessActivity from MposActivity's "rki" button, until its message is the expected one
    private static void rki(String expected) {
        // The key load needs no amount, so the amount field is left empty.
        MposActivity a = mpos("");
        click(a, R.id.rki);
        Intent intent = nextStarted(a);
        assertEquals(MAC, intent.getStringExtra("macAddress"));
        TextView m = Robolectric.buildActivity(RKIProcessActivity.class, intent).setup().get()
                .findViewById(R.id.mpos_message);
        // Waits until the activity's message matches the expected one.
        await(() -> expected.equals(m.getText().toString()));
    }

    @Test
    public void rkiLoadsAKeyIntoAReaderWithoutOne() throws Exception {
        activate();
        // With no key loaded on the reader, the activity has a key to load.
        reader.dukptLoaded = false;
        List<Map<String, String>> keys = FakeBackend.table("mposkeys");
        int sent = keys.size();
        // One key record is added to the backend and the reader is marked as loaded.
        rki("Card reader key loaded.");
        assertTrue(reader.dukptLoaded);
        assertEquals(sent + 1, keys.size());
        assertEquals("N3MS0001", keys.get(sent).get("terminalID"));
        // The load also leaves three CA keys on the reader.
        assertEquals(3, reader.caKeys.size());
    }

    @Test
    public void rkiRefusedByTheKeyHostOrForAnUnknownSession() throws Exception {
        activate();
        reader.dukptLoaded = false;
        reader.sn = "N3MS0999"; // not the merchant's reader
        rki("Temporarily service not avaliable");
        assertFalse(reader.dukptLoaded);
        reader.sn = "N3MS0001";
        // A stale token is written under the session preference key, so the next request goes out
        // with an unknown session.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionStore.PREFS, Context.MODE_PRIVATE).edit()
                .putString("PNM1002token", "stale").commit();
        // The unknown session is reported as expired and no key is loaded.
        rki("Session expired. Please login again.");
        assertFalse(reader.dukptLoaded);
    }

    @Test
    public void unactivatedAppOpensActivationActivityFromHomesMenu() {
        login("9876543210", "pass123");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_mpos);
        MposActivity a = Robolectric.buildActivity(MposActivity.class, nextStarted(home)).setup().get();
        // Without activation, MposActivity starts the activation screen and finishes itself.
        assertEquals(ActivationActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        try {
            // A wrong code must throw; reaching the next line fails the test.
            new AccountValidator(a).activateAccount("9876543210", "WRONG");
            throw new AssertionError("activated with a wrong code");
        } catch (ServiceCallException e) {
            assertEquals("Invalid activation code.", e.getMessage());
        }
        // The failed attempt leaves the account unactivated.
        assertTrue(!new AccountValidator(a).isAccountActivated());
    }
}
