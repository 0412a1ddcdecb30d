/*
 * Runs micro-ATM flows end to end. ICICIUserCheckActivity validates the customer mobile, the
 * spinner choice and the amount, then starts ICICIMatmActivity with merchant extras. Its proceed
 * button starts the SDK's MicroAtmLoginScreen, whose result is fed back to the screen; the screen
 * shows a result dialog and, for withdrawals and mini statements, records a row in matmtxns. Most
 * tests chain userCheck, build and transact in that order, and text reads the newest dialog that
 * shows a given view. Validation toasts on both screens, a failed withdrawal and a cancelled SDK
 * result are covered too.
 */
package com.BellaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BellaVo.Activity.ICICIMatmActivity;
import com.BellaVo.Activity.ICICIUserCheckActivity;
import com.BellaVo.server.FakeBackend;
import com.fingpay.microatmsdk.HistoryScreen;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// ICICI micro-ATM: user check -> ICICIMatmActivity -> Fingpay SDK (stand-in) -> result dialogs and the report
public class MatmTest extends AppTest {
    /**
     * Spinner positions passed to select for each transaction type.
     */
    private static final int BALANCE = 1, WITHDRAWAL = 2, MINI = 3;

    @Test
    public void withdrawalPaysOutAndIsReported() {
        login("9876543210", "pass123");
        Intent checked = userCheck("9811111111", WITHDRAWAL, "500");
        assertEquals(ICICIMatmActivity.class.getName(), checked.getComponent().getClassName());
        assertEquals("User verified", ShadowToast.getTextOfLatestToast());
        // The merchant id is the logged-in mobile with "FPM" in front, and a withdrawal maps to
        // the "balwithdraw" service type.
        assertEquals("FPM9876543210", checked.getStringExtra("merchId"));
        assertEquals("balwithdraw", checked.getStringExtra("ServiceType"));

        Intent result = transact(build(checked));
        assertTrue(text(R.id.txt_txn_status).contains("Trans Amount : 500.0"));
        // The report row is written after the dialog appears; this toast shows that it was stored.
        await(() -> "Transaction recorded".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> report = last("matmtxns");
        assertEquals("successful", report.get("transactionStatus"));
        assertEquals("500", report.get("txnamount"));
        assertEquals(result.getStringExtra("FP_TRANS_ID"), report.get("fpTransactionId"));
        assertEquals(result.getStringExtra("RRN"), report.get("bankRRN"));
    }

    @Test
    public void balanceEnquiryShowsTheBalanceAndHistoryListsIt() {
        login("9876543210", "pass123");
        ICICIMatmActivity matm = build(userCheck("9822222222", BALANCE, null));
        // Counted before the enquiry so the test can show that no row was added.
        int reports = FakeBackend.table("matmtxns").size();
        transact(matm);
        assertEquals("balinfo", text(R.id.txt_name));
        assertTrue(text(R.id.txt_txn_status).contains("Balance Amount : 10000.0"));
        settle();
        assertEquals(reports, FakeBackend.table("matmtxns").size()); // enquiries are not reported

        click(matm, R.id.btn_history);
        Intent history = nextStarted(matm);
        assertEquals(HistoryScreen.class.getName(), history.getComponent().getClassName());
        HistoryScreen screen = Robolectric.buildActivity(HistoryScreen.class, history).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The first line of the first TextView in the history scroll is the newest entry; the
        // assertion message prints it on failure.
        String newest = ((TextView) scroll.getChildAt(0)).getText().toString().split("\n")[0];
        assertTrue(newest, newest.contains(" BALANCE ENQUIRY 0.00 SUCCESS RRN "));
    }

    @Test
    public void miniStatementListsTheAccountRows() {
        login("9876543210", "pass123");
        transact(build(userCheck("9833333333", MINI, null)));
        // Each mini-statement column holds one line per row ending in a newline, and here there is
        // a single opening-balance row.
        assertEquals("Cr\n", text(R.id.txt_txnT));
        assertEquals("10000.00\n", text(R.id.txt_amount));
        assertEquals("OPENING BALANCE\n", text(R.id.txt_narrat));
        await(() -> "Transaction recorded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ministatement", last("matmtxns").get("ServiceType"));
    }

    @Test
    public void userCheckRefusals() {
        login("9876543210", "pass123");
        ICICIUserCheckActivity check = Robolectric.buildActivity(ICICIUserCheckActivity.class).setup().get();
        // Checks run in this order: empty mobile, short mobile, no type, no amount, then the 101
        // to 10000 range.
        click(check, R.id.btn);
        assertEquals("please enter a mobile number to proceed", ShadowToast.getTextOfLatestToast());
        type(check, R.id.et_mobile, "98111");
        click(check, R.id.btn);
        assertEquals("please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        type(check, R.id.et_mobile, "9811111111");
        click(check, R.id.btn);
        assertEquals("please select a transaction type", ShadowToast.getTextOfLatestToast());
        select(check, R.id.spinner, WITHDRAWAL);
        click(check, R.id.btn);
        assertEquals("please enter amount", ShadowToast.getTextOfLatestToast());
        type(check, R.id.et_amount, "100");
        click(check, R.id.btn);
        // Below the minimum, the error is set on the amount field, not shown as a toast.
        assertEquals("value below the maximum transaction limit which is 101 to 10000",
                ((TextView) check.findViewById(R.id.et_amount)).getError().toString());
        type(check, R.id.et_amount, "20000");
        click(check, R.id.btn);
        // Above the maximum, a toast appears only after waiting, unlike the earlier synchronous
        // toasts.
        await(() -> "Withdrawal amount must be between 101 and 10000".equals(ShadowToast.getTextOfLatestToast()));

        login("9000000001", FakeBackend.member("9000000001").get("Password")); // no micro-ATM merchant
        ICICIUserCheckActivity other = Robolectric.buildActivity(ICICIUserCheckActivity.class).setup().get();
        type(other, R.id.et_mobile, "9811111111");
        select(other, R.id.spinner, BALANCE);
        click(other, R.id.btn);
        await(() -> "Micro ATM is not activated for your ID".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(other));
    }

    @Test
    public void matmScreenRefusalsAndAFailedWithdrawal() {
        login("9876543210", "pass123");
        ICICIMatmActivity matm = build(userCheck("9844444444", WITHDRAWAL, "200"));
        type(matm, R.id.et_merch_pin, "");
        click(matm, R.id.btn_fingpay);
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        // With both fields empty, the merchant id message wins, so the id is checked before the
        // password.
        type(matm, R.id.et_merch_id, "");
        click(matm, R.id.btn_fingpay);
        assertEquals("Please enter the merchant id", ShadowToast.getTextOfLatestToast());

        type(matm, R.id.et_merch_id, "FPM9876543210");
        type(matm, R.id.et_merch_pin, "fp-secret");
        // Editing the amount here overrides the 200 passed through the user check.
        type(matm, R.id.et_amount, "20000"); // more than the customer's account holds
        transact(matm);
        assertTrue(text(R.id.txt_txn_status).startsWith("Status :false\nMessage : Insufficient funds"));
        await(() -> "Failed transaction recorded".equals(ShadowToast.getTextOfLatestToast()));
        // A failed withdrawal is recorded with "nofpid" and an all-zero RRN, because the SDK
        // returned neither value.
        assertEquals("nofpid", last("matmtxns").get("fpTransactionId"));
        assertEquals("000000000000", last("matmtxns").get("bankRRN"));

        click(matm, R.id.btn_fingpay);
        Intent sdk = nextStarted(matm);
        // A RESULT_CANCELED result with no data Intent only shows a "cancelled" toast.
        shadowOf(matm).receiveResult(sdk, Activity.RESULT_CANCELED, null);
        assertEquals("cancelled", ShadowToast.getTextOfLatestToast());
    }

    // the user check screen with a customer mobile, spinner entry and amount; the Intent it starts
    private static Intent userCheck(String mobile, int entry, String amount) {
        ICICIUserCheckActivity check = Robolectric.buildActivity(ICICIUserCheckActivity.class).setup().get();
        type(check, R.id.et_mobile, mobile);
        select(check, R.id.spinner, entry);
        // Balance and mini statement pass null, so the amount field stays empty.
        if (amount != null) type(check, R.id.et_amount, amount);
        click(check, R.id.btn);
        Intent[] next = new Intent[1];
        // The Intent is started only after validation, which may wait on the backend, so the
        // lookup polls.
        await(() -> (next[0] = nextStarted(check)) != null);
        return next[0];
    }

    private static ICICIMatmActivity build(Intent checked) {
        ICICIMatmActivity matm = Robolectric.buildActivity(ICICIMatmActivity.class, checked).setup().get();
        // Only the password is filled; the merchant id field already holds a value, which
        // matmScreenRefusalsAndAFailedWithdrawal has to clear.
        type(matm, R.id.et_merch_pin, "fp-secret");
        return matm;
    }

    // Proceed -> the Fingpay SDK screen runs on the started Intent -> its result goes back to the screen
    private static Intent transact(ICICIMatmActivity matm) {
        click(matm, R.id.btn_fingpay);
        Intent sdk = nextStarted(matm);
        assertEquals(MicroAtmLoginScreen.class.getName(), sdk.getComponent().getClassName());
        MicroAtmLoginScreen screen = Robolectric.buildActivity(MicroAtmLoginScreen.class, sdk).setup().get();
        // The SDK screen sets its result during setup, so its code and data can be read right away
        // and handed to receiveResult as if the screen had returned.
        Intent result = shadowOf(screen).getResultIntent();
        shadowOf(matm).receiveResult(sdk, shadowOf(screen).getResultCode(), result);
        return result;
    }

    private static String text(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the most recently shown dialog backward, so the newest result wins; an
        // AssertionError means no shown dialog contains the view.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView view = shown.get(i).findViewById(id);
            if (view != null) return view.getText().toString();
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /**
     * The newest row of the named table.
     */
    private static Map<String, String> last(String table) {
        List<Map<String, String>> rows = FakeBackend.table(table);
        return rows.get(rows.size() - 1);
    }
}
