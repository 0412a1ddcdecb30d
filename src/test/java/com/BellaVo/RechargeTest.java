/*
 * Drives the recharge screens end to end against FakeBackend, whose rows the assertions read back.
 * An order is built by filling a Mobile form or a Recharge host, picking an operator on the picker
 * it starts, and capturing the Intent meant for OrderPage. pay then builds OrderPage from that
 * Intent, clicks pay and waits for Home to start. The Mobile picker answers by starting a fresh
 * Mobile, so pickOperator returns a new activity that later steps must use. The static fields
 * DTH.operatorCode and LandLine.operatorlist are shared between screens and between tests.
 */
package com.BellaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BellaVo.Activity.Home;
import com.BellaVo.Activity.Mobile;
import com.BellaVo.Activity.OrderPage;
import com.BellaVo.Activity.PrepaidRechargePlanActivity;
import com.BellaVo.Activity.Recharge;
import com.BellaVo.Fragments.DTH;
import com.BellaVo.Fragments.LandLine;
import com.BellaVo.server.FakeBackend;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Mobile, DTH, data-card and landline recharges through OrderPage; operator and plan picks; validations and refusals
public class RechargeTest extends AppTest {
    /**
     * The seeded member every test logs in as; balance() and the Active toggle read and change
     * this member's backend row.
     */
    private static final String RETAILER = "9876543210";

    @Before
    public void logIn() {
        // Runs before each test, so every screen below starts with this member logged in.
        login(RETAILER, "pass123");
    }

    @Test
    public void prepaidRechargeDebitsTheWalletAndIsRecorded() {
        // Captured before the order so the debit can be checked exactly: a balance of 5000.00 must
        // read 4761.00 after the 239 recharge.
        double before = balance();
        Intent order = order("9812345678", "Jio", "239");
        // A prepaid mobile order carries category mob and service type 1; the postpaid test
        // expects service type 2.
        assertEquals("mob", order.getStringExtra("cat"));
        assertEquals("1", order.getStringExtra("servicetype"));
        Map<String, String> row = pay(order, before);
        assertEquals(before - 239, balance(), 0.001);
        // The balance cached in preferences must equal the backend's after payment, so the app's
        // stored balance is refreshed by the payment.
        assertEquals(FakeBackend.member(RETAILER).get("Balance"), prefs().getString("Balance", ""));
        // Fields are joined into one string so a single assertion shows every mismatch at once; JO
        // and DL are the codes the row must hold for Jio and Delhi NCR.
        assertEquals("9812345678 JO DL 1 239.00", row.get("Number") + " " + row.get("OperatorCode") + " "
                + row.get("Circle") + " " + row.get("ServiceType") + " " + row.get("Amount"));
        List<Map<String, String>> ledger = FakeBackend.table("ledger");
        // The newest ledger row is the last one, so this relies on the recharge being the latest
        // ledger write.
        Map<String, String> entry = ledger.get(ledger.size() - 1);
        assertEquals("BV1002 Dr 239.00 Recharge Jio 9812345678", entry.get("Memberid") + " " + entry.get("Factor")
                + " " + entry.get("amount") + " " + entry.get("narration"));
    }

    @Test
    public void pickingAnOperatorAndAPlanFillsTheForm() {
        // setup() creates, starts, resumes and shows the activity, so typing and clicks act on a
        // laid-out form.
        Mobile mobile = Robolectric.buildActivity(Mobile.class).setup().get();
        type(mobile, R.id.mobileNumber, "9812345678");
        type(mobile, R.id.amount, "10");
        // The amount typed before the pick must survive it, even though the picker answers by
        // starting a new Mobile that the test continues with.
        Mobile again = pickOperator(mobile, "Airtel", "Delhi NCR");
        assertEquals("Airtel-Delhi NCR", text(again, R.id.operator_text));
        assertEquals("10", text(again, R.id.amount));
        assertEquals(View.VISIBLE, again.findViewById(R.id.browse).getVisibility());

        click(again, R.id.browse);
        // Browse starts the plan list for a result, so the request is captured both to build the
        // plan screen from its Intent and to route the reply back.
        ShadowActivity.IntentForResult browse = shadowOf(again).getNextStartedActivityForResult();
        Activity plans = Robolectric.buildActivity(PrepaidRechargePlanActivity.class, browse.intent).setup().get();
        RecyclerView list = plans.findViewById(R.id.recycler_view);
        // Plans arrive asynchronously, so the test polls until the adapter is set before looking
        // for rows.
        await(() -> list.getAdapter() != null);
        // Rows are matched on the full amount label, which has a prefix and a space before the
        // number.
        clickRow(list, R.id.txt_amount, "\u20B9 479");
        assertTrue(plans.isFinishing());
        // Robolectric does not pass results between separately built activities, so the plan
        // screen's result code and data are replayed into Mobile by hand; the amount field then
        // holds 479.
        shadowOf(again).receiveResult(browse.intent, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        assertEquals("479", text(again, R.id.amount));
    }

    @Test
    public void postpaidStaysChosenAfterTheOperatorPick() {
        Mobile mobile = Robolectric.buildActivity(Mobile.class).setup().get();
        type(mobile, R.id.mobileNumber, "9820012345");
        // Choosing postpaid before the operator pick checks that the choice is carried into the
        // new Mobile the picker starts.
        click(mobile, R.id.radioPost);
        Mobile again = pickOperator(mobile, "Vi Postpaid", "Maharashtra");
        assertTrue(((RadioButton) again.findViewById(R.id.radioPost)).isChecked());
        type(again, R.id.amount, "300");
        click(again, R.id.btn_recharge);
        Intent order = nextStarted(again);
        // The postpaid order must carry service type 2, the Postpaid-Mobile service name and the
        // picked codes, VIP and MH.
        assertEquals("2 Postpaid-Mobile VIP MH", order.getStringExtra("servicetype") + " "
                + order.getStringExtra("service_name") + " " + order.getStringExtra("op_code") + " " + order.getStringExtra("cir_code"));
    }

    @Test
    public void dthDataCardAndLandlineReachOrderPageAndPay() {
        // Each call runs a whole order and payment, debiting 150 in turn; the expected string
        // lists cat, servicetype and op_code, and landline uses a different button id for its
        // recharge.
        fragmentRecharge("dth", R.id.DTHNumber, "3012345678", "Tata Play", R.id.btn_recharge, "dth 5 TS");
        fragmentRecharge("data", R.id.dataCardNumber, "9812300000", "JioFi", R.id.btn_recharge, "datacard 3 JDC");
        fragmentRecharge("landline", R.id.landlinenumber, "2345678", "BSNL Landline", R.id.datarecharge, "landline 6 BL");
        List<Map<String, String>> recharges = FakeBackend.table("recharges");
        Map<String, String> landline = recharges.get(recharges.size() - 1);
        // The landline number is stored with the STD code joined by a hyphen (011 and 2345678 give
        // 011-2345678), with the account number alongside.
        assertEquals("011-2345678 LL4455", landline.get("Number") + " " + landline.get("Account"));
    }

    @Test
    public void validationsShowTheirToasts() {
        Mobile mobile = Robolectric.buildActivity(Mobile.class).setup().get();
        // One toast covers an empty number, a five-digit number and opening the picker without a
        // valid number; the steps run in this order so each branch is reached.
        click(mobile, R.id.btn_recharge);
        assertEquals("Enter valid Mobile Number", ShadowToast.getTextOfLatestToast());
        type(mobile, R.id.mobileNumber, "98123");
        click(mobile, R.id.btn_recharge);
        assertEquals("Enter valid Mobile Number", ShadowToast.getTextOfLatestToast());
        click(mobile, R.id.ll_operator);
        assertEquals("Enter valid Mobile Number", ShadowToast.getTextOfLatestToast());
        type(mobile, R.id.mobileNumber, "9812345678");
        click(mobile, R.id.btn_recharge);
        // Only once the number is valid is the next gap reported: first operator and circle, then
        // the amount.
        assertEquals("Please Select Operator and Circle", ShadowToast.getTextOfLatestToast());
        Mobile picked = pickOperator(mobile, "Airtel", "Delhi NCR");
        click(picked, R.id.btn_recharge);
        assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast());
        // None of these refusals may have started OrderPage.
        assertNull(nextStarted(picked));

        // DTH.operatorCode is static and outlives activities and tests, so it is cleared to reach
        // the Select Operator branch and later set directly instead of using the picker.
        DTH.operatorCode = null;
        Recharge dth = recharge("dth").get();
        click(dth, R.id.btn_recharge);
        assertEquals("Enter DTH Number", ShadowToast.getTextOfLatestToast());
        type(dth, R.id.DTHNumber, "3012345678");
        click(dth, R.id.btn_recharge);
        assertEquals("Select Operator", ShadowToast.getTextOfLatestToast());
        DTH.operatorCode = "TS";
        click(dth, R.id.btn_recharge);
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(dth));

        // This operator is expected to have no plans, so the plan screen must answer with the No
        // Data Plans toast once its lookup returns.
        Intent noPlans = new Intent(mobile, PrepaidRechargePlanActivity.class).putExtra("operator", "BSNL")
                .putExtra("tel", "9812345678");
        Robolectric.buildActivity(PrepaidRechargePlanActivity.class, noPlans).setup();
        await(() -> "No Data Plans".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serverRefusesARechargeAboveTheBalance() {
        double before = balance();
        // The cast drops any fraction before one is added, so 5000.75 becomes 5001, which is still
        // above the balance; the server must refuse it.
        Intent order = order("9812345678", "Airtel", String.valueOf((int) before + 1));
        OrderPage page = Robolectric.buildActivity(OrderPage.class, order).setup().get();
        click(page, R.id.makepaymant_btn);
        await(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal must neither open Home nor move money.
        assertNull(nextStarted(page));
        assertEquals(before, balance(), 0.001);

        // Marking the member inactive makes the server reject the member outright; finally
        // restores the flag so a failed await cannot leave the member inactive.
        FakeBackend.member(RETAILER).put("Active", "false");
        try {
            OrderPage again = Robolectric.buildActivity(OrderPage.class, order("9812345678", "Airtel", "10")).setup().get();
            click(again, R.id.makepaymant_btn);
            await(() -> "Invalid member".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            FakeBackend.member(RETAILER).put("Active", "true");
        }
        assertEquals(before, balance(), 0.001);
    }

    // ---- steps ----

    private static double balance() {
        // Reads the live backend balance, stored as a string, so checks compare against the
        // server's figure rather than the screen.
        return Double.parseDouble(FakeBackend.member(RETAILER).get("Balance"));
    }

    private static String text(Activity a, int id) {
        // Returns the shown text of the view with this id; a view that is not a TextView fails
        // with a ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Mobile's order for a prepaid recharge in Delhi NCR
    private static Intent order(String number, String operator, String amount) {
        // A fresh Mobile is built for each order. The amount is typed on the Mobile the pick
        // returns, and the result is the Intent it started, or null if validation refused.
        Mobile first = Robolectric.buildActivity(Mobile.class).setup().get();
        type(first, R.id.mobileNumber, number);
        Mobile mobile = pickOperator(first, operator, "Delhi NCR");
        type(mobile, R.id.amount, amount);
        click(mobile, R.id.btn_recharge);
        return nextStarted(mobile);
    }

    // pays the order on OrderPage, which returns to Home; the transaction the server recorded
    private static Map<String, String> pay(Intent order, double before) {
        OrderPage page = Robolectric.buildActivity(OrderPage.class, order).setup().get();
        // OrderPage must show the balance from before payment with two decimals; Locale.ROOT keeps
        // a dot as the separator, so 5000.0 reads as 5000.00 after the prefix.
        assertEquals(String.format(Locale.ROOT, "\u20B9 %.2f", before), text(page, R.id.mybal));
        click(page, R.id.makepaymant_btn);
        // A one-element array lets the polling lambda store the Intent it finds, since a lambda
        // may only capture effectively final locals.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(page)) != null);
        assertEquals(Home.class.getName(), next[0].getComponent().getClassName());
        // The success toast is matched loosely, by substring, once Home has started.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("successful"));
        List<Map<String, String>> recharges = FakeBackend.table("recharges");
        // The newest recharges row is taken to be the one this payment created.
        return recharges.get(recharges.size() - 1);
    }

    private static Mobile pickOperator(Mobile mobile, String operator, String circle) {
        click(mobile, R.id.ll_operator);
        // The picker is built from the Intent Mobile started. Two rows are clicked on the same
        // list, operator first and then circle.
        Activity pick = start(nextStarted(mobile));
        clickRow(pick.findViewById(R.id.recycler_view), R.id.textView, operator);
        clickRow(pick.findViewById(R.id.recycler_view), R.id.textView, circle);
        // After the circle, the picker must finish and start a new Mobile, which is built and
        // returned in place of the original.
        assertTrue(pick.isFinishing());
        return Robolectric.buildActivity(Mobile.class, nextStarted(pick)).setup().get();
    }

    private static ActivityController<Recharge> recharge(String kind) {
        // The mobile extra chooses which fragment Recharge hosts: dth, data or landline.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Recharge.class).putExtra("mobile", kind);
        return Robolectric.buildActivity(Recharge.class, intent).setup();
    }

    // what expected holds: cat, servicetype and operator code of the order
    private static void fragmentRecharge(String kind, int numberId, String number, String operator, int button, String expected) {
        double before = balance();
        ActivityController<Recharge> controller = recharge(kind);
        Recharge host = controller.get();
        type(host, numberId, number);
        // Landline orders also need an STD code and an account number. The operator list fills
        // asynchronously into the static LandLine.operatorlist, so the test waits for it before
        // opening the picker.
        if (kind.equals("landline")) {
            type(host, R.id.std_code, "011");
            type(host, R.id.acnumber, "LL4455");
            await(() -> !LandLine.operatorlist.isEmpty());
        }
        click(host, R.id.ll_operator);
        Activity pick = start(nextStarted(host));
        clickRow(pick.findViewById(R.id.recycler_view), R.id.textView, operator);
        assertTrue(pick.isFinishing());
        // Here the picker only finishes and does not start a new screen, so pausing and resuming
        // the host lets the fragment show the picked operator.
        controller.pause().resume();
        assertEquals(operator, text(host, R.id.operator_text));
        type(host, R.id.amount, "150");
        click(host, button);
        Intent order = nextStarted(host);
        assertEquals(expected, order.getStringExtra("cat") + " " + order.getStringExtra("servicetype") + " "
                + order.getStringExtra("op_code"));
        Map<String, String> row = pay(order, before);
        assertEquals(before - 150, balance(), 0.001);
        // The recorded row must carry the same operator code and service type as the order Intent.
        assertEquals(order.getStringExtra("op_code") + " " + order.getStringExtra("servicetype"),
                row.get("OperatorCode") + " " + row.get("ServiceType"));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The started component's name is resolved to a class so any target activity can be
            // built generically; an unknown class becomes a test failure.
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // lays the list out and clicks the row whose view textId shows text
    private static void clickRow(RecyclerView list, int textId, String text) {
        // A RecyclerView creates child views only after measure and layout, so it is given a fixed
        // 1080 by 4000 size; rows past that height are never created and cannot be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
                row.performClick();
                // Idling the main looper runs what the click posted, such as the picker finishing.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when no laid-out row shows the text, including when the adapter is empty.
        throw new AssertionError("no row " + text);
    }
}
