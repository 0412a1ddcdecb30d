/*
 * Drives the BBPS bill-payment screens under Robolectric against FakeBackend. These are the
 * fragment Recharge hosts, the category → biller → billing-info → BillFetch chain, the history
 * reached from Home's menu, the date-range report and the receipt. Before each test, logIn makes
 * sure a dedicated payer with one seeded past transaction exists, then logs in as that payer.
 * Tests check the server's effects through the payer's Balance and the bbpsbills and bbpstxns
 * rows. Each next screen is built from the Intent the previous one recorded, and list contents are
 * read by rendering adapter views and comparing their text.
 */
package com.BellaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BellaVo.Activity.AbbpActivitylist;
import com.BellaVo.Activity.BBPSService;
import com.BellaVo.Activity.BBPSTransactionHistory;
import com.BellaVo.Activity.BBPSTransactionReport;
import com.BellaVo.Activity.BbpsTransactionSuccess;
import com.BellaVo.Activity.BillFetch;
import com.BellaVo.Activity.Getbillinginfomation;
import com.BellaVo.Activity.Home;
import com.BellaVo.Activity.Recharge;
import com.BellaVo.Activity.TransactionSummary;
import com.BellaVo.server.FakeBackend;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// BBPS: the electricity/gas fragment, category -> biller -> bill, history, date-range report, receipt
public class BbpsTest extends AppTest {
    private static final String PAYER = "9811100044";

    @Before
    public void logIn() {
        // The payer and its seeded transaction are added only when the payer is absent, so running
        // logIn again adds no second member or transaction.
        if (FakeBackend.member(PAYER) == null) {
            // Copies an existing member's row and replaces its identity and balance while keeping
            // its password, which is why login uses pass123.
            Map<String, String> m = new java.util.HashMap<>(FakeBackend.member("9876543210"));
            m.putAll(Map.of("Msrno", "44", "Memberid", "BB1044", "MyCode", "MCBB1044", "Mobile", PAYER, "Balance", "9000.00",
                    "Email", "bbps@bellavo.example"));
            FakeBackend.table("members").add(m);
            // Adds the payer's single past Success transaction. The report test later finds it
            // inside one date range and filters it out with another.
            FakeBackend.table("bbpstxns").add(new java.util.HashMap<>(Map.of("Memberid", "BB1044", "agent_id", "BB0000000044",
                    "opr_id", "OP0000000044", "account_no", "100200777", "servicename", "BSES Rajdhani Power Limited",
                    "trans_amt", "530.00", "commission", "0.00", "Status", "Success", "paydate", "15 Mar 2025")));
        }
        login(PAYER, "pass123");
    }

    @Test
    public void electricityBillPaidFromTheBbpsFragment() {
        double before = balance();
        // Position 1 of the service spinner is the biller used for the electricity payment below.
        Recharge gas = fragment(1);
        type(gas, R.id.accountId, "100200300");
        type(gas, R.id.mobile, "9811100044");
        click(gas, R.id.btn_getBill);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.paybill_btn) != null);
        Dialog bill = ShadowDialog.getLatestDialog();
        // The three fields are joined into one string so that one assert reports all of them.
        assertEquals("1250.00 Ramesh Gupta Nov 2026", text(bill.findViewById(R.id.dueAmount)) + " "
                + text(bill.findViewById(R.id.customerName)) + " " + text(bill.findViewById(R.id.billPeriod)));
        bill.findViewById(R.id.paybill_btn).performClick();
        Intent receipt = awaitStarted(gas);
        assertEquals(BbpsTransactionSuccess.class.getName(), receipt.getComponent().getClassName());
        // The fragment's activity finishes once the receipt has been started.
        assertTrue(gas.isFinishing());
        // The payer is debited exactly the due amount of 1250.
        assertEquals(before - 1250, balance(), 0.001);
        assertEquals("Paid", bill("100200300").get("Status"));
        Map<String, String> txn = lastTxn();
        Activity shown = Robolectric.buildActivity(BbpsTransactionSuccess.class, receipt).setup().get();
        // opening_bal shows the balance before payment, formatted with Locale.ROOT so the decimal
        // separator is a dot whatever the default locale.
        assertEquals(txn.get("agent_id") + " 100200300 BRE 1250.00 SUCCESS " + String.format(java.util.Locale.ROOT, "%.2f", before),
                text(shown, R.id.agent_id) + " " + text(shown, R.id.account_no) + " " + text(shown, R.id.sp_key) + " "
                + text(shown, R.id.trans_amt) + " " + text(shown, R.id.status) + " " + text(shown, R.id.opening_bal));
    }

    @Test
    public void categoryBillerFetchAndPayThroughBillFetch() {
        double before = balance();
        Activity grid = Robolectric.buildActivity(BBPSService.class).setup().get();
        RecyclerView categories = grid.findViewById(R.id.bbpsRecyclerView);
        await(() -> categories.getAdapter() != null);
        // The category grid shows four categories once the reply has set its adapter.
        assertEquals(4, categories.getAdapter().getItemCount());
        Activity billers = start(clickRow(categories, R.id.bpsname, "Electricity"), AbbpActivitylist.class);
        ListView list = billers.findViewById(R.id.listBiller);
        await(() -> list.getAdapter() != null);
        Activity info = start(clickItem(billers, list, "BSES Rajdhani Power Limited"), Getbillinginfomation.class);
        RecyclerView fields = info.findViewById(R.id.getbil_info_rec);
        await(() -> fields.getAdapter() != null);
        Intent fetchIntent = clickRow(fields, R.id.bpbillinglist, "BSES Rajdhani Power Limited");
        // The biller's id, field name, bill-fetch flag and category are passed to BillFetch as
        // extras.
        assertEquals("BSES00000DEL01 CA Number true Electricity", fetchIntent.getStringExtra("billerid") + " "
                + fetchIntent.getStringExtra("displayname") + " " + fetchIntent.getStringExtra("isbillfetch") + " "
                + fetchIntent.getStringExtra("bill_type"));
        BillFetch fetch = (BillFetch) start(fetchIntent, BillFetch.class);
        // paybill stays disabled until a bill has been fetched.
        assertTrue(!fetch.findViewById(R.id.paybill).isEnabled());
        type(fetch, R.id.cmobile, "9811100044");
        type(fetch, R.id.accountno, "100200301");
        click(fetch, R.id.getbill);
        await(() -> fetch.findViewById(R.id.ll_biller_info).getVisibility() == View.VISIBLE);
        assertEquals("Kavita Sharma 780.50 22 Dec 2026", text(fetch, R.id.txt_biller_name) + " "
                + text(fetch, R.id.txt_biller_amount) + " " + text(fetch, R.id.txt_biller_due_date));
        click(fetch, R.id.paybill);
        Intent summary = awaitStarted(fetch);
        assertEquals(TransactionSummary.class.getName(), summary.getComponent().getClassName());
        assertEquals("100200301 Kavita Sharma 780.50", summary.getStringExtra("accountno") + " "
                + summary.getStringExtra("name") + " " + summary.getStringExtra("amount"));
        // The payer is debited 780.50, the bill becomes Paid and the newest transaction is
        // Success.
        assertEquals(before - 780.50, balance(), 0.001);
        assertEquals("Paid Success", bill("100200301").get("Status") + " " + lastTxn().get("Status"));
    }

    @Test
    public void theSummaryShowsTheAmountPaidNotTheBillersMaximum() {
        // Adds a bill whose amount of 310 is below its maxAmount of 5000. The summary's amount
        // extra must carry the 310 paid.
        FakeBackend.table("bbpsbills").add(new java.util.HashMap<>(Map.of("biller_id", "BSES00000DEL01", "account", "100200309",
                "Name", "Irfan Ali", "amount", "310.00", "minAmount", "310.00", "maxAmount", "5000.00", "duedate", "28 Dec 2026",
                "unit", "", "subdivision", "", "Status", "Unpaid")));
        BillFetch fetch = billFetch("BSES00000DEL01", "true");
        type(fetch, R.id.cmobile, "9811100044");
        type(fetch, R.id.accountno, "100200309");
        click(fetch, R.id.getbill);
        await(() -> fetch.findViewById(R.id.paybill).isEnabled());
        click(fetch, R.id.paybill);
        assertEquals("310.00", awaitStarted(fetch).getStringExtra("amount"));
    }

    @Test
    public void historyFromHomesMenuListsThePayment() {
        // With isbillfetch "false" no bill is fetched, so an amount is typed and paybill is
        // clicked directly.
        BillFetch fetch = billFetch("ATBB00000NAT01", "false");
        type(fetch, R.id.cmobile, "9811100044");
        type(fetch, R.id.accountno, "01123456789");
        type(fetch, R.id.et_amount, "1178.82");
        click(fetch, R.id.paybill);
        awaitStarted(fetch);
        String agent = lastTxn().get("agent_id");

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // History is opened from Home's menu, and the Intent Home recorded is checked to target
        // BBPSTransactionHistory.
        shadowOf(home).clickMenuItem(R.id.menu_bbps_history);
        Activity history = start(nextStarted(home), BBPSTransactionHistory.class);
        ListView list = history.findViewById(R.id.listTransaction);
        await(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 must be the payment just made, so the list puts the newest payment first.
        assertEquals("Airtel Broadband " + agent + " 01123456789 1178.82 Success", text(row.findViewById(R.id.operator_text)) + " "
                + text(row.findViewById(R.id.agentId_txt)) + " " + text(row.findViewById(R.id.accountNo_txt)) + " "
                + text(row.findViewById(R.id.transAmount_txt)) + " " + text(row.findViewById(R.id.status_txt)));
        // The list has one row for each of the payer's transactions, and that count includes the
        // seeded one.
        assertEquals(count("BB1044"), list.getAdapter().getCount());
    }

    @Test
    public void pendingPaymentOpensTheReportWhichFiltersByDate() {
        BillFetch fetch = billFetch("DJB000000DEL01", "true");
        type(fetch, R.id.cmobile, "9811100044");
        type(fetch, R.id.accountno, "3012004455");
        click(fetch, R.id.getbill);
        await(() -> fetch.findViewById(R.id.paybill).isEnabled());
        click(fetch, R.id.paybill);
        Intent next = awaitStarted(fetch);
        // This biller's payment stays Pending, so the screen started after paying is the report.
        BBPSTransactionReport report = (BBPSTransactionReport) start(next, BBPSTransactionReport.class);
        ListView list = report.findViewById(R.id.list_search);
        await(() -> list.getAdapter() != null);
        assertTrue(rows(list).contains("Delhi Jal Board 3012004455 640.00 Pending"));
        // Before any filter is applied, the report shows the pending payment and not the seeded
        // transaction's account.
        assertTrue(!rows(list).contains("100200777"));

        // DatePicker months count from zero, so 2 is the third month. The range covers that whole
        // month.
        pick(report, R.id.ll_date_from, 2025, 2, 1);
        pick(report, R.id.ll_date_to, 2025, 2, 31);
        assertEquals("01 Mar 2025 31 Mar 2025", text(report, R.id.txt_from_date) + " " + text(report, R.id.txt_to_date));
        click(report, R.id.btn_find);
                // Within that month the only row is the seeded transaction.
                await(() -> rows(list).equals("BSES Rajdhani Power Limited 100200777 530.00 Success\n"));

        // Moving the end date to the 14th puts the seeded transaction, on the 15th, outside the
        // range. The list empties, the no-record view shows and a toast appears.
        pick(report, R.id.ll_date_to, 2025, 2, 14);
        click(report, R.id.btn_find);
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, report.findViewById(R.id.norecord).getVisibility());
        assertEquals("No transaction found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fetchForAnUnknownAccountShowsTheServersMessage() {
        BillFetch fetch = billFetch("BSES00000DEL01", "true");
        type(fetch, R.id.cmobile, "9811100044");
        type(fetch, R.id.accountno, "999000111");
        click(fetch, R.id.getbill);
        // The server's refusal reaches the screen as a toast naming the account, and paybill stays
        // disabled.
        awaitToast("No bill found for consumer number 999000111");
        assertTrue(!fetch.findViewById(R.id.paybill).isEnabled());

        Recharge gas = fragment(1);
        type(gas, R.id.accountId, "999000111");
        type(gas, R.id.mobile, "9811100044");
        click(gas, R.id.btn_getBill);
        awaitToast("No bill found for this account");

        // At position 5 the biller does not answer, so the next-step section is hidden.
        select(gas, R.id.spinnerServiceName, 5); // a biller that is down
        await(() -> gas.findViewById(R.id.ll_next).getVisibility() == View.GONE);
    }

    @Test
    public void emptyFieldsAreRefused() {
        Recharge mde = fragment(2);
        // The biller at position 2 also needs billing units, so its row is shown.
        assertEquals(View.VISIBLE, mde.findViewById(R.id.ll_billingUnit).getVisibility());
        click(mde, R.id.btn_getBill);
        // The checks run in a fixed order: all fields, then mobile, then billing units, each with
        // its own toast.
        assertEquals("please fill all fields", ShadowToast.getTextOfLatestToast());
        type(mde, R.id.accountId, "170012345678");
        click(mde, R.id.btn_getBill);
        assertEquals("please fill Mobile Number", ShadowToast.getTextOfLatestToast());
        type(mde, R.id.mobile, "9811100044");
        click(mde, R.id.btn_getBill);
        assertEquals("please enter billing untits", ShadowToast.getTextOfLatestToast());
        Recharge jbe = fragment(3);
        type(jbe, R.id.accountId, "JB12345");
        type(jbe, R.id.mobile, "9811100044");
        click(jbe, R.id.btn_getBill);
        // Biller position 3 needs a subdivision, which is checked after account and mobile.
        assertEquals("please select Subdivision name", ShadowToast.getTextOfLatestToast());
        Recharge mge = fragment(4);
        // Biller position 4 offers a direct pay button, which refuses empty fields in the same
        // way.
        assertEquals(View.VISIBLE, mge.findViewById(R.id.btn_payBill).getVisibility());
        click(mge, R.id.btn_payBill);
        assertEquals("please fill all fields", ShadowToast.getTextOfLatestToast());

        BillFetch fetch = billFetch("BSES00000DEL01", "true");
        click(fetch, R.id.getbill);
        // BillFetch reports missing or short input as EditText errors, in the order empty mobile,
        // invalid mobile, missing account.
        assertEquals(fetch.getString(R.string.please_enter_number), error(fetch, R.id.cmobile));
        type(fetch, R.id.cmobile, "98111");
        click(fetch, R.id.getbill);
        assertEquals(fetch.getString(R.string.please_enter_valid_number), error(fetch, R.id.cmobile));
        type(fetch, R.id.cmobile, "9811100044");
        click(fetch, R.id.getbill);
        assertEquals(fetch.getString(R.string.please_enter_accountnumber), error(fetch, R.id.accountno));
        BillFetch plain = billFetch("ATBB00000NAT01", "false");
        type(plain, R.id.cmobile, "9811100044");
        type(plain, R.id.accountno, "01123456789");
        click(plain, R.id.paybill);
        // Without bill fetch, paying with no amount puts the error on the amount field.
        assertEquals("please enter billing amount", error(plain, R.id.et_amount));

        // This Intent has no component, so start skips its class check.
        Intent msedcl = new Intent().putExtra("billerid", "MAHA00000MAH01").putExtra("bill_type", "Electricity")
                .putExtra("biller_name", "Mahavitaran-Maharashtra State Electricity Distribution Company Ltd. (MSEDCL)");
        Activity info = start(msedcl, Getbillinginfomation.class);
        RecyclerView fields = info.findViewById(R.id.getbil_info_rec);
        // The subdivision row has to be visible before the click, so that selecting nothing causes
        // the refusal.
        await(() -> fields.getAdapter() != null && info.findViewById(R.id.ll_sub_div).getVisibility() == View.VISIBLE);
        // With no subdivision chosen, clicking the biller row starts no screen, so clickRow
        // returns null.
        assertNull(clickRow(fields, R.id.bpbillinglist, "Mahavitaran-Maharashtra State Electricity Distribution Company Ltd. (MSEDCL)"));
        assertEquals("Please Select Sub Division", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    // Recharge hosting the BBPS fragment, with the service at position picked and checked
    private static Recharge fragment(int position) {
        // The extra mobile="gas" makes Recharge host the BBPS fragment. The wait for more than
        // five spinner entries makes sure the biller list has loaded before one is picked.
        Recharge gas = Robolectric.buildActivity(Recharge.class, new Intent().putExtra("mobile", "gas")).setup().get();
        await(() -> ((android.widget.Spinner) gas.findViewById(R.id.spinnerServiceName)).getCount() > 5);
        select(gas, R.id.spinnerServiceName, position);
        // ll_next becomes visible only after the chosen biller has been checked, so await waits
        // for it.
        await(() -> gas.findViewById(R.id.ll_next).getVisibility() == View.VISIBLE);
        return gas;
    }

    private static BillFetch billFetch(String billerid, String isbillfetch) {
        // The subdivision value is empty and the bill type is "Bill", which is what the BillFetch
        // tests here use.
        return (BillFetch) start(new Intent().putExtra("billerid", billerid).putExtra("isbillfetch", isbillfetch)
                .putExtra("subdivvalue", "").putExtra("bill_type", "Bill"), BillFetch.class);
    }

    private static Activity start(Intent intent, Class<? extends Activity> screen) {
        // Compares the class only when the Intent names a component, since Intents built by the
        // tests have none.
        if (intent.getComponent() != null) assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent awaitStarted(Activity a) {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(a)) != null);
        return next[0];
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // clicks the row showing text; the activity that started, or null
    private static Intent clickRow(RecyclerView list, int textId, String text) {
        // A RecyclerView creates child rows only during layout, so it is measured and laid out at
        // 1080×4000 before its children are scanned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row.findViewById(textId)).equals(text)) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                // Returns the Intent of the screen the click started, or null when the click
                // started nothing.
                return nextStarted((Activity) list.getContext());
            }
        }
        // Throws when no laid-out row shows that text.
        throw new AssertionError("no row " + text);
    }

    private static Intent clickItem(Activity a, ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView renders a fresh row for each position, and the click goes through that row's
            // listener.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row.findViewById(R.id.bpsnamelist)).equals(text)) {
                row.performClick();
                return nextStarted(a);
            }
        }
        throw new AssertionError("no biller " + text);
    }

    // the report's rows: "service account amount status" lines
    private static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            b.append(text(row.findViewById(R.id.operator))).append(' ').append(text(row.findViewById(R.id.cutomerNumber)))
                    .append(' ').append(text(row.findViewById(R.id.baseAmount))).append(' ')
                    .append(text(row.findViewById(R.id.status))).append('\n');
        }
        return b.toString();
    }

    private static void pick(Activity a, int field, int year, int month, int day) {
        click(a, field);
        // Clicking the date field opens a DatePickerDialog, which is the newest dialog. Pressing
        // its positive button writes the date into the report.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // Returns null when the field has no error.
        return e == null ? null : e.toString();
    }

    private static double balance() {
        return Double.parseDouble(FakeBackend.member(PAYER).get("Balance"));
    }

    private static Map<String, String> bill(String account) {
        for (Map<String, String> b : FakeBackend.table("bbpsbills")) if (b.get("account").equals(account)) return b;
        // Returns null when no bill row matches the account.
        return null;
    }

    private static Map<String, String> lastTxn() {
        List<Map<String, String>> t = FakeBackend.table("bbpstxns");
        // The newest transaction is the last row. The list must not be empty, which logIn's seeded
        // row ensures for this test class.
        return t.get(t.size() - 1);
    }

    private static int count(String memberid) {
        int n = 0;
        // Counts only this member's rows, so transactions of other members do not change the
        // expected count.
        for (Map<String, String> t : FakeBackend.table("bbpstxns")) if (t.get("Memberid").equals(memberid)) n++;
        return n;
    }
}
