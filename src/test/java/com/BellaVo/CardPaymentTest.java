/*
 * Runs card sales through CardPaymentController with an ME3xDriver installed at a fixed Bluetooth
 * address, checking the messages the controller posts and the mpostxns rows FakeBackend records.
 * Before each test the SessionStore prefs get a user, that user's merchant id and the merchant's
 * token. Each test sets the reader's card, PIN, key state, battery or power, then calls pay. pay
 * waits for a final message whose what is neither -2 nor 1021. Card balances are read from
 * mposcards before and after, and the connector and amount formatting are tested directly at the
 * end.
 */
package com.BellaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.BellaVo.server.FakeBackend;
import com.newland.me.ME3xDriver;
import com.pnsol.sdk.exception.DeviceException;
import com.pnsol.sdk.vo.TransactionVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.BluetoothConnector;
import unnamed.CardPaymentController;
import unnamed.SessionStore;
import unnamed.TransactionAmounts;

// unnamed.CardPaymentController on the stand-in ME3x reader against the replacement payment server
public class CardPaymentTest extends AppTest {

    static final String MAC = "00:11:22:33:44:55";
    static final String VISA = "4761739001010119";
    /**
     * Collects every message the controller sends; it is shared across pay calls, so tests clear
     * it between sales.
     */
    private final List<Message> messages = new ArrayList<>();
    private ME3xDriver reader;

    @Before
    public void merchantAndReader() {
        // The entries chain: userKey gives the mobile, the mobile gives the merchant id, and the
        // merchant id plus "token" gives the token; a later test swaps that token to expire the
        // session.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionStore.PREFS, Context.MODE_PRIVATE).edit()
                .putString("userKey", "9876543210").putString("9876543210", "PNM1002")
                .putString("PNM1002token", "5e1541d3a79a82ac").commit();
        reader = ME3xDriver.install(MAC);
    }

    // runs a sale of that amount and waits for its last message
    private Message pay(String amount, String type) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the original is recycled once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        // The constructor starts the sale itself; no further call is needed.
        new CardPaymentController(RuntimeEnvironment.getApplication(), MAC, handler, amount, type, "REF77", null,
                "9000000000", null);
        // Messages with what -2 or 1021 come before the end of a sale, so waiting goes on past
        // them.
        await(() -> !messages.isEmpty() && messages.get(messages.size() - 1).what != -2
                && messages.get(messages.size() - 1).what != 1021);
        return messages.get(messages.size() - 1);
    }

    private static Map<String, String> lastSale() {
        List<Map<String, String>> t = FakeBackend.table("mpostxns");
        return t.get(t.size() - 1);
    }

    private static String available(String pan) {
        for (Map<String, String> c : FakeBackend.table("mposcards")) if (pan.equals(c.get("pan"))) return c.get("available");
        return null;
    }

    @Test
    public void swipedSaleWithPinIsApproved() {
        reader.card = ME3xDriver.Card.swiped(VISA, "3012", "120", "ANITA SHARMA");
        reader.pin = "1234";
        // The card's available amount is read first; 250 less must remain after the sale.
        double before = Double.parseDouble(available(VISA));
        Message m = pay("250.00", "Sale");
        assertEquals(1001, m.what);
        TransactionVO vo = (TransactionVO) m.obj;
        assertTrue(vo.isApproved());
        assertTrue(vo.getHostRequest().isPinVerifiedFlag());
        assertEquals("REF77", vo.getMerchantRefInvoiceNo());
        assertTrue(vo.getHostResponse().getRRN().matches("\\d{12}"));
        // The first message reports the Bluetooth connection.
        assertEquals("Bluetooth Connected.", messages.get(0).obj);
        // The reader's screen shows the PIN prompt second, at index 1.
        assertEquals("Please enter the PIN", reader.screen.get(1));
        assertEquals("APPROVED", lastSale().get("status"));
        assertEquals(before - 250, Double.parseDouble(available(VISA)), 0.001);
    }

    @Test
    public void chipSaleIsApprovedAndCompleted() {
        reader.card = ME3xDriver.Card.chip(VISA, "3012", "201", "ANITA SHARMA", "A0000000031010");
        reader.pin = "1234";
        Message m = pay("120.50", "Sale");
        assertEquals(1001, m.what);
        assertEquals("APPROVED", ((TransactionVO) m.obj).getStatus());
        assertEquals(1021, messages.get(messages.size() - 2).what); // the issuer verified the online PIN
        assertEquals("COMPLETED", lastSale().get("status"));
        // The stored amount is the one passed to pay, kept with its two decimals.
        assertEquals("120.50", lastSale().get("amount"));
        messages.clear();
        assertEquals(1001, pay("80.00", "Sale with cash back").what); // no cash back amount given
        assertEquals("80.00", lastSale().get("amount"));
    }

    @Test
    public void chipSaleOverTheCardsAmountIsDeclined() {
        reader.card = ME3xDriver.Card.chip("5413330089010434", "2911", "201", "VIKRAM RAO", "A0000000041010");
        reader.pin = "4321";
        Message m = pay("500.00", "Sale");
        assertEquals(1002, m.what);
        TransactionVO vo = (TransactionVO) m.obj;
        assertFalse(vo.isApproved());
        assertEquals("DECLINED: Insufficient funds", vo.getStatus());
        assertEquals("DECLINED", lastSale().get("status"));
        // The 300.00 available is less than the 500.00 asked, and a decline leaves it unchanged.
        assertEquals("300.00", available("5413330089010434"));
    }

    // a reader without a key gets one from the key host (RKI), with its AID profiles and CA keys, then sells
    @Test
    public void readerWithoutKeyLoadsOneThenSells() {
        reader.dukptLoaded = false;
        reader.card = ME3xDriver.Card.swiped(VISA, "3012", "101", "ANITA SHARMA");
        Message m = pay("75.00", "Sale");
        assertEquals(1003, m.what); // approved without a PIN: the cardholder signs
        assertTrue(reader.dukptLoaded);
        assertEquals(16, reader.aids.size()); // 18 profiles, two AIDs loaded twice
        assertEquals(3, reader.caKeys.size());
        // The newest mposkeys row records the terminal ID the reader was loaded for.
        assertEquals("N3MS0001", FakeBackend.table("mposkeys").get(FakeBackend.table("mposkeys").size() - 1)
                .get("terminalID"));
    }

    @Test
    public void lowBatteryIsRefused() {
        reader.battery = "4";
        // A battery reading of "4" counts as low, and the sale stops with this warning as the
        // final message.
        assertEquals("Warning! Card reader battery is low.", pay("10.00", "Sale").obj);
    }

    @Test
    public void noCardPresentedTimesOut() {
        reader.msPerSecond = 5;
        assertEquals("No Card is Swiped / Inserted. Please try again.", pay("10.00", "Sale").obj);
    }

    @Test
    public void readerOutOfRangeAndExpiredSessionAreRefused() {
        // A powered-off reader cannot be reached, and the sale ends with code 1008.
        reader.poweredOn = false;
        Message m = pay("10.00", "Sale");
        assertEquals(1008, m.what);
        messages.clear();
        reader.poweredOn = true;
        // A token that no longer matches the server's ends the sale with a session-expired
        // message.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionStore.PREFS, Context.MODE_PRIVATE).edit()
                .putString("PNM1002token", "stale").commit();
        assertEquals("Session expired. Please login again.", pay("10.00", "Sale").obj);
    }

    /**
     * Builds a connector, sets the bond state of its private device field by reflection, and
     * returns "connected", "no socket" or the exception's message.
     */
    private static String openSocketError(int bondState) {
        try {
            BluetoothConnector c = new BluetoothConnector(RuntimeEnvironment.getApplication(), MAC, true);
            BluetoothDevice device = ReflectionHelpers.getField(c, "device");
            shadowOf(device).setBondState(bondState);
            return c.openSocket() == null ? "no socket" : "connected";
        } catch (DeviceException e) {
            return e.getMessage();
        }
    }

    @Test
    public void bluetoothConnectorNeedsABondedReader() {
        assertEquals("connected", openSocketError(BluetoothDevice.BOND_BONDED));
        assertEquals("CARD_READER_STATE_BOND_BONDING_EXCEPTION", openSocketError(BluetoothDevice.BOND_BONDING));
        assertEquals("CARD_READER_STATE_BOND_NONE_EXCEPTION", openSocketError(BluetoothDevice.BOND_NONE));
        try {
            // The address is checked in the constructor, so a malformed one fails before any
            // socket is opened.
            new BluetoothConnector(RuntimeEnvironment.getApplication(), "not-a-mac", true);
            throw new AssertionError("accepted a bad address");
        } catch (DeviceException e) {
            assertEquals("BLUETOOTH_MAC_ADDRESS_INVALID_EXCEPTION", e.getMessage());
        }
    }

    @Test
    public void amountsArePaddedToTwelveDigits() {
        // The decimal point and any commas are dropped and the digits are left-padded with zeros
        // to twelve: "10.50" becomes 1050, then 000000001050, and "2,500.00" becomes 250000, then
        // 000000250000.
        assertEquals("000000001050", TransactionAmounts.padAmount("10.50"));
        assertEquals("000000250000", TransactionAmounts.padAmount("2,500.00"));
    }
}
