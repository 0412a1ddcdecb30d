/*
 * Drives the money-transfer screens end to end under Robolectric, with FakeBackend's in-memory
 * tables answering their requests and holding the records the tests check. Each test logs in,
 * builds an activity, types into its fields and clicks, then waits on toasts, view text or table
 * rows. OTP steps read the code back from the "sms" table. Money moves are checked against the
 * member row's balances and the last "transfers" row. The member's two balances are saved before
 * each test and written back after it, and rows a test adds are removed in a finally block.
 */
package com.BellaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.BellaVo.Activity.AepsActivity;
import com.BellaVo.Activity.AepsWallet;
import com.BellaVo.Activity.DMR;
import com.BellaVo.Activity.DMRReport;
import com.BellaVo.Activity.ExpressDMR;
import com.BellaVo.Activity.ExpressDmrReport;
import com.BellaVo.Activity.ExpressPayout;
import com.BellaVo.Activity.Home;
import com.BellaVo.Activity.Payout;
import com.BellaVo.server.FakeBackend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// DMR remitters and beneficiaries, express DMR, express payout, payout, their reports, and the AEPS wallet
public class MoneyTransferTest extends AppTest {
    /**
     * Mobile number of the member most tests log in as, with password "pass123"; balance() and the
     * before/after hooks read its member row.
     */
    private static final String RAVI = "9876543210";
    /**
     * Index 0 holds the main "Balance" and index 1 the "aepsbal" wallet, both kept as the strings
     * stored in the member row.
     */
    private String[] balances;

    @Before
    public void keepBalances() {
        // Taken before every test so that the transfers, payouts and settlements it makes can be
        // undone in putBalancesBack.
        balances = new String[] {FakeBackend.member(RAVI).get("Balance"), FakeBackend.member(RAVI).get("aepsbal")};
    }

    @After
    public void putBalancesBack() { // the server lives as long as the JVM: other tests read the seeded balances
        // Lets queued work finish first; a request still in flight could otherwise change a
        // balance after it has been restored.
        settle();
        FakeBackend.member(RAVI).put("Balance", balances[0]);
        FakeBackend.member(RAVI).put("aepsbal", balances[1]);
    }

    @Test
    public void remitterRegistersWithOtpAndAddsABeneficiary() {
        login(RAVI, "pass123");
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the first type call.
        DMR dmr = Robolectric.buildActivity(DMR.class).setup().get();
        type(dmr, R.id.mob_nmbr, "9812300011");
        click(dmr, R.id.btn_submit);
        // An unknown mobile brings up the registration form; the test waits for its register
        // button before filling it in.
        await(() -> dmr.findViewById(R.id.register) != null);

        type(dmr, R.id.name, "Asha");
        type(dmr, R.id.surname, "Patel");
        type(dmr, R.id.mob_nmbr, "9812300011");
        type(dmr, R.id.pin_code, "400001");
        click(dmr, R.id.register);
        // awaitOtpDialog(null) accepts any showing dialog with an OTP field; the code from the
        // last message to the new remitter is altered in one digit so that the server refuses it.
        submitOtp(awaitOtpDialog(null), wrong(lastSms("9812300011")));
        // The refused attempt registers nothing, so the form is filled again below and a fresh OTP
        // is sent.
        await(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));

        type(dmr, R.id.name, "Asha");
        type(dmr, R.id.surname, "Patel");
        type(dmr, R.id.mob_nmbr, "9812300011");
        type(dmr, R.id.pin_code, "400001");
        click(dmr, R.id.register);
        Dialog otp = awaitOtpDialog(null);
        // lastSms now returns the code of the second message, so the earlier code can't be used by
        // mistake.
        submitOtp(otp, lastSms("9812300011"));
        await(() -> "Remitter registered successfully".equals(ShadowToast.getTextOfLatestToast()));

        DMR again = Robolectric.buildActivity(DMR.class).setup().get(); // the remitter is known now: its profile opens
        type(again, R.id.mob_nmbr, "9812300011");
        click(again, R.id.btn_submit);
        await(() -> again.findViewById(R.id.mobile_nmbr) != null && "Asha Patel".equals(text(again, R.id.name)));
        // A freshly registered remitter has its whole monthly limit left.
        assertEquals("25000.00", text(again, R.id.remainig_limit));
        await(() -> ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter() != null); // no beneficiary yet

        click(again, R.id.btn_add_ben);
        await(() -> again.findViewById(R.id.et_bank) != null);
        // Submitting the empty add-beneficiary form checks the name first and sets an error on
        // that field instead of calling the server.
        click(again, R.id.btn_submit);
        assertEquals("please enter beneficiary name", ((EditText) again.findViewById(R.id.name)).getError().toString());
        type(again, R.id.name, "Meena Iyer");
        type(again, R.id.et_acc, "50100234567891");
        type(again, R.id.et_ifsc, "HDFC0001234");
        type(again, R.id.et_bank, "HDFC Bank");
        click(again, R.id.btn_submit);
        await(() -> "Beneficiary added successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The profile reloads its list after the add, so the test waits for the list and its
        // adapter again rather than reusing an earlier reference.
        await(() -> again.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView list = again.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        // The first card is built and bound straight through the adapter, so the check does not
        // depend on the RecyclerView having laid out its children.
        RecyclerView.ViewHolder card = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(card, 0);
        assertEquals("Meena Iyer", text(card.itemView, R.id.ben_name));
        // The new beneficiary shows as verified right after being added.
        assertEquals("Verified", text(card.itemView, R.id.ben_verified));
    }

    @Test
    public void remitterSendsMoneyToABeneficiaryWithinItsMonthlyLimit() {
        login(RAVI, "pass123");
        DMR dmr = Robolectric.buildActivity(DMR.class).setup().get();
        type(dmr, R.id.mob_nmbr, "9812300022"); // seeded: 24000 of the 25000 limit used, beneficiary Rahul Verma
        click(dmr, R.id.btn_submit);
        await(() -> dmr.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) dmr.findViewById(R.id.recyclerView)).getAdapter() != null);
        // An amount of zero is refused inside the transfer dialog; sendMoney returns that dialog
        // so its field error can be read.
        Dialog zero = sendMoney(dmr, "0");
        assertEquals("please enter amount", ((EditText) zero.findViewById(R.id.et_amt)).getError().toString());

        // Read straight from the member row, so the checks below show what the server actually
        // debited.
        double before = balance();
        sendMoney(dmr, "600");
        await(() -> toast().startsWith("Rs 600.00 sent to Rahul Verma"));
        // With 24000 of the 25000 limit used, sending 600 brings the used total to 24600 and
        // leaves 25000 − 24600 = 400 shown as the remaining limit.
        await(() -> "400.00".equals(text(dmr, R.id.remainig_limit)));
        // The consumed total is shown without decimals, unlike the remaining limit.
        assertEquals("24600", text(dmr, R.id.total_consumedlimit));
        assertEquals(before - 600, balance(), 0.001);
        // Kept so the report row below can be matched to this transfer.
        String txn = lastTransfer().get("TxnID");
        sendMoney(dmr, "500");
        // 500 is more than the 400 left, so the server refuses it and the member balance stays at
        // before − 600.
        await(() -> "Amount exceeds the remitter's remaining monthly limit".equals(toast()));
        assertEquals(before - 600, balance(), 0.001);

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The report is reached through Home's menu, and the Intent Home started is used to build
        // it, so the navigation is checked as well.
        shadowOf(home).clickMenuItem(R.id.dmr_report);
        DMRReport report = Robolectric.buildActivity(DMRReport.class, nextStarted(home)).setup().get();
        ListView list = report.findViewById(R.id.list_view);
        await(() -> list.getAdapter() != null);
        // Row 0 must be the transfer just made, so the report lists it first.
        assertEquals(txn, text(row(list, 0), R.id.txn_id));
        assertEquals("9812300022", text(row(list, 0), R.id.sender_mobile));
        assertEquals("Rahul Verma", text(row(list, 0), R.id.bene_name));
    }

    @Test
    public void leavingTheRemittersProfileBeforeItsDetailsComeIsNoCrash() {
        login(RAVI, "pass123");
        DMR dmr = Robolectric.buildActivity(DMR.class).setup().get();
        type(dmr, R.id.mob_nmbr, "9812300022");
        click(dmr, R.id.btn_submit);
        // Waits only for the button, not for the remitter details the profile is still fetching.
        await(() -> dmr.findViewById(R.id.btn_add_ben) != null);
        click(dmr, R.id.btn_add_ben); // at once, while the profile still waits for the remitter's details
        await(() -> "R1001".equals(prefs().getString("remiterid", ""))); // which the add-beneficiary form sends
    }

    @Test
    public void expressDmrMovesTheAmountOnlyWithTheRightOtp() {
        login(RAVI, "pass123");
        ExpressDMR x = Robolectric.buildActivity(ExpressDMR.class).setup().get();
        type(x, R.id.et_acc, "50100234567891");
        type(x, R.id.et_ifsc, "HDFC0001234");
        // Validation looks the account up on the server and, on a match, fills the name field and
        // relabels the button.
        click(x, R.id.btn_validate_account);
        await(() -> "Already Verified".equals(text(x, R.id.btn_validate_account)));
        assertEquals("Meena Iyer", text(x, R.id.et_name));

        type(x, R.id.et_amt, "750");
        double before = balance();
        click(x, R.id.btn_submit);
        Dialog otp = awaitOtpDialog(null);
        // The altered code is rejected without moving any money.
        submitOtp(otp, wrong(lastSms(RAVI)));
        assertEquals("Invalid OTP Number", ShadowToast.getTextOfLatestToast());
        type(x, R.id.et_amt, "900"); // the OTP was given for 750: the server refuses another amount
        submitOtp(otp, lastSms(RAVI));
        // The dialog closes even though the server refused the 900, and the balance check below
        // shows nothing was debited.
        await(() -> !otp.isShowing());
        assertEquals(before, balance(), 0.001);

        type(x, R.id.et_amt, "750");
        click(x, R.id.btn_submit);
        // Passing the old dialog makes the wait skip it and return the new one this submit opens.
        submitOtp(awaitOtpDialog(otp), lastSms(RAVI));
        await(() -> text(x, R.id.et_amt).isEmpty()); // the form is reset once the server has answered
        assertEquals("", text(x, R.id.et_name)); // and free for the next account
        assertTrue(x.findViewById(R.id.btn_validate_account).isEnabled());
        // Only this second, matching submit debits the 750, which the transfer row records with
        // two decimals.
        assertEquals(before - 750, balance(), 0.001);
        Map<String, String> t = lastTransfer();
        assertEquals("50100234567891", t.get("BeneAC"));
        assertEquals("750.00", t.get("Amount"));
    }

    @Test
    public void payoutGoesToTheMembersBankWithTheRightOtp() {
        login(RAVI, "pass123");
        Payout payout = Robolectric.buildActivity(Payout.class).setup().get();
        // Payout fills account and IFSC from the member's bank details on the server, so the test
        // waits for them before typing an amount.
        await(() -> "123405006789".equals(text(payout, R.id.et_acc)));
        assertEquals("ICIC0000321", text(payout, R.id.et_ifsc));
        type(payout, R.id.et_amt, "1200");
        double before = balance();
        click(payout, R.id.btn_submit);
        Dialog otp = awaitOtpDialog(null);
        submitOtp(otp, wrong(lastSms(RAVI)));
        assertEquals("Invalid OTP Number", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the balance untouched and the same dialog open for the right code.
        assertEquals(before, balance(), 0.001);
        submitOtp(otp, lastSms(RAVI));
        await(() -> toast().startsWith("Rs 1200.00 sent to A/c 123405006789"));
        assertEquals(before - 1200, balance(), 0.001);
        // Payouts go into the same transfers table and are told apart by the kind field.
        assertEquals("payoutdmr", lastTransfer().get("kind"));
    }

    @Test
    public void expressPayoutIsListedByBothReports() {
        login(RAVI, "pass123");
        ExpressPayout x = Robolectric.buildActivity(ExpressPayout.class).setup().get();
        type(x, R.id.et_name, "Rahul Verma");
        type(x, R.id.et_acc, "30987654321");
        type(x, R.id.et_ifsc, "SBIN0004567");
        type(x, R.id.et_amt, "640");
        click(x, R.id.btn_submit);
        submitOtp(awaitOtpDialog(null), lastSms(RAVI));
        await(() -> toast().startsWith("Rs 640.00 sent to A/c 30987654321"));
        // Kept so both reports can be matched to this transfer.
        String txn = lastTransfer().get("TxnID");

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.dmr_report);
        DMRReport report = Robolectric.buildActivity(DMRReport.class, nextStarted(home)).setup().get();
        ListView dmrList = report.findViewById(R.id.list_view);
        await(() -> dmrList.getAdapter() != null);
        assertEquals(txn, text(row(dmrList, 0), R.id.txn_id));
        assertEquals("Rahul Verma", text(row(dmrList, 0), R.id.bene_name));
        click(report, R.id.txt_filter); // a day with no transfers, then all again
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A long-past day on which no transfer exists.
        picker.updateDate(2001, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued work from the dialog's click so the filter has been applied before the
        // rows are counted.
        settle();
        assertEquals(0, dmrList.getAdapter().getCount());
        assertEquals(View.VISIBLE, report.findViewById(R.id.norecord).getVisibility());
        click(report, R.id.imv_cancel);
        // Cancelling the filter brings the full list back.
        assertTrue(dmrList.getAdapter().getCount() > 0);

        shadowOf(home).clickMenuItem(R.id.express_dmr_report);
        ExpressDmrReport express = Robolectric.buildActivity(ExpressDmrReport.class, nextStarted(home)).setup().get();
        ListView xList = express.findViewById(R.id.listView);
        await(() -> xList.getAdapter() != null);
        assertEquals("30987654321", text(row(xList, 0), R.id.acc_no));
        // The express report shows the amount as a plain number, not with two decimals as the
        // toast does.
        assertEquals("640.0", text(row(xList, 0), R.id.amount));
    }

    @Test
    public void aSecondExpressPayoutGoesOutInItsOwnBeneficiarysName() {
        login(RAVI, "pass123");
        ExpressPayout x = Robolectric.buildActivity(ExpressPayout.class).setup().get();
        // Holds the previous round's OTP dialog, so that the wait in the next round looks for a
        // new one.
        Dialog otp = null;
        for (String[] to : new String[][] {{"50100234567891", "HDFC0001234", "Meena Iyer"}, {"30987654321", "SBIN0004567", "Rahul Verma"}}) {
            // Checked in both rounds, so the first payout must leave the form ready for another
            // account.
            assertTrue(x.findViewById(R.id.btn_validate_account).isEnabled());
            type(x, R.id.et_acc, to[0]);
            type(x, R.id.et_ifsc, to[1]);
            click(x, R.id.btn_validate_account);
            await(() -> to[2].equals(text(x, R.id.et_name)));
            type(x, R.id.et_amt, "100");
            click(x, R.id.btn_submit);
            // The assignment keeps this round's dialog for the next round's wait.
            submitOtp(otp = awaitOtpDialog(otp), lastSms(RAVI));
            await(() -> toast().startsWith("Rs 100.00 sent to A/c " + to[0]));
            // Each transfer row carries its own round's beneficiary name, not the one validated
            // first.
            assertEquals(to[2], lastTransfer().get("Name"));
        }
    }

    @Test
    public void aepsWalletSettlesToTheMainWalletAndTheBank() {
        login(RAVI, "pass123");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        click(home, R.id.iv_aeps);
        // The same Intent is used twice: here, and again below to open a fresh copy of the wallet
        // screen.
        Intent wallet = nextStarted(home);
        AepsActivity aeps = Robolectric.buildActivity(AepsActivity.class, wallet).setup().get();
        String aepsBal = FakeBackend.member(RAVI).get("aepsbal");
        // The screen shows the wallet balance in two fields; both must match the member row's
        // aepsbal before the test goes on.
        await(() -> aepsBal.equals(text(aeps, R.id.aepsWalletBalance)) && aepsBal.equals(text(aeps, R.id.total_transactionAmount)));
        await(() -> "ICIC0000321".equals(text(aeps, R.id.ifscCode))); // asked for only after the balances came

        double main = balance();
        // Mode 1 settles to the main wallet, so the member's main balance rises by the 200 moved.
        select(aeps, R.id.spinner_mode, 1);
        type(aeps, R.id.transactionAmount, "200");
        click(aeps, R.id.transferAmount);
        await(() -> toast().startsWith("Rs 200.00 settled"));
        // The amount field is cleared after a settlement, ready for the next one.
        await(() -> text(aeps, R.id.transactionAmount).isEmpty());
        assertEquals(main + 200, balance(), 0.001);
        // Mode 2 settles to the bank account on file, which is recorded as a withdraw request.
        select(aeps, R.id.spinner_mode, 2);
        type(aeps, R.id.transactionAmount, "300");
        click(aeps, R.id.transferAmount);
        await(() -> toast().startsWith("Rs 300.00 settled"));
        // Both settlements come out of the AEPS wallet: it ends 200 + 300 = 500 lower than at the
        // start.
        assertEquals(Double.parseDouble(aepsBal) - 500, Double.parseDouble(FakeBackend.member(RAVI).get("aepsbal")), 0.001);

        // A new instance loads the ledger and the requests from the server again instead of
        // keeping the first screen's lists.
        AepsActivity again = Robolectric.buildActivity(AepsActivity.class, wallet).setup().get();
        ((ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Both lists sit on the page selected just above.
        ListView ledger = again.findViewById(R.id.walletTransaction_List);
        ListView requests = again.findViewById(R.id.withdrawRequest_List);
        await(() -> ledger.getAdapter() != null && requests.getAdapter() != null);
        // The newest ledger entry comes first: the bank settlement at row 0, then at row 1 the one
        // to the main wallet.
        assertTrue(text(row(ledger, 0), R.id.narration_walletTransaction).startsWith("Settlement to bank A/c 123405006789"));
        assertEquals("Debited", text(row(ledger, 0), R.id.factor_walletTransaction));
        assertTrue(text(row(ledger, 1), R.id.narration_walletTransaction).startsWith("Settlement to main wallet"));
        // The bank settlement stays open as a pending request of 300.
        assertEquals("300.0", text(row(requests, 0), R.id.amount_withdrawRequest));
        assertEquals("Pending", text(row(requests, 0), R.id.status_withdrawRequest));
    }

    @Test
    public void validationToastsAndRefusals() {
        login(RAVI, "pass123");
        AepsActivity aeps = Robolectric.buildActivity(AepsActivity.class).setup().get();
        // Waits for the balance to load so the amount checks below compare against it.
        await(() -> !text(aeps, R.id.total_transactionAmount).isEmpty());
        // With no amount typed the click is refused locally, so the toast is there at once.
        click(aeps, R.id.transferAmount);
        assertEquals("please enter amount", ShadowToast.getTextOfLatestToast());
        // An amount far above the wallet balance gets the same message as one that can't be read.
        type(aeps, R.id.transactionAmount, "99999");
        click(aeps, R.id.transferAmount);
        assertEquals("please fill correct amount", ShadowToast.getTextOfLatestToast());
        // A valid amount without a chosen mode is still refused.
        type(aeps, R.id.transactionAmount, "10");
        click(aeps, R.id.transferAmount);
        assertEquals("please select transaction mode", ShadowToast.getTextOfLatestToast());

        ExpressPayout x = Robolectric.buildActivity(ExpressPayout.class).setup().get();
        click(x, R.id.btn_submit);
        // The empty express-payout form flags the name field first.
        assertEquals("please enter beneficiary name", ((EditText) x.findViewById(R.id.et_name)).getError().toString());
        type(x, R.id.et_acc, "30987654321");
        type(x, R.id.et_ifsc, "HDFC0001234");
        // The account belongs with a different IFSC, so validation fails with a toast and fills in
        // no name.
        click(x, R.id.btn_validate_account);
        await(() -> "Account number and IFSC code do not match".equals(ShadowToast.getTextOfLatestToast()));
        type(x, R.id.et_name, "Rahul Verma");
        // The name is typed by hand, so submitting doesn't need validation first; the server then
        // refuses an amount beyond the balance.
        type(x, R.id.et_amt, "9999999");
        click(x, R.id.btn_submit);
        await(() -> "Wallet balance is insufficent for this transcation !".equals(ShadowToast.getTextOfLatestToast()));
        type(x, R.id.et_amt, "10");
        click(x, R.id.btn_submit);
        Dialog otp = awaitOtpDialog(null);
        // An empty code is refused before any request is sent.
        submitOtp(otp, "");
        assertEquals(x.getString(R.string.please_enter_otp), ShadowToast.getTextOfLatestToast());

        // no bank details on file: Payout sends the member to the AEPS wallet
        login("9000000001", FakeBackend.member("9000000001").get("Password"));
        Payout payout = Robolectric.buildActivity(Payout.class).setup().get();
        await(() -> "Please update your bank details".equals(ShadowToast.getTextOfLatestToast()));
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the Intent it found; nextStarted returns null
        // until Payout has started the next screen.
        await(() -> (next[0] = nextStarted(payout)) != null);
        assertEquals(AepsWallet.class.getName(), next[0].getComponent().getClassName());
        // The form also checks the account and then the IFSC itself before sending anything.
        click(payout, R.id.btn_submit);
        assertEquals("please update your bank details", ShadowToast.getTextOfLatestToast());
        type(payout, R.id.et_acc, "30987654321");
        click(payout, R.id.btn_submit);
        assertEquals("lease update your bank details IFSC code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSettlementAmountThatIsNoNumberIsRefused() {
        login(RAVI, "pass123");
        AepsActivity aeps = Robolectric.buildActivity(AepsActivity.class).setup().get();
        // A lone dot is text but not a number, and it is refused with the same message as an
        // out-of-range amount.
        type(aeps, R.id.transactionAmount, ".");
        click(aeps, R.id.transferAmount);
        assertEquals("please fill correct amount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAepsWalletPagesCloseTheirDialogsWhenTheServerFails() {
        login(RAVI, "pass123");
        // rows the server can't read: the balance and both wallet lists answer with a server error
        Map<String, String> unreadable = new HashMap<>(Map.of("Memberid", FakeBackend.member(RAVI).get("Memberid"),
                "amount", "x", "Stattus", "Pending"));
        // A row with no fields at all, so it belongs to no member and carries no values.
        Map<String, String> noMember = new HashMap<>();
        // The rows are added only for this test, and the finally block takes them out again so
        // later tests see the tables as they were.
        FakeBackend.table("withdrawrequests").addAll(List.of(unreadable, noMember));
        FakeBackend.table("aepsledger").add(noMember);
        try {
            AepsActivity aeps = Robolectric.buildActivity(AepsActivity.class).setup().get();
            ((ViewPager) aeps.findViewById(R.id.viewPager)).setCurrentItem(3);
            // Passes once no progress dialog is still showing, so each failing request must
            // dismiss the dialog it opened.
            await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        } finally {
            FakeBackend.table("withdrawrequests").removeAll(List.of(unreadable, noMember));
            FakeBackend.table("aepsledger").remove(noMember);
        }
    }

    @Test
    public void bankDetailsAreUpdatedWithThePassbook() {
        login(RAVI, "pass123");
        AepsActivity aeps = Robolectric.buildActivity(AepsActivity.class).setup().get();
        // The branch field is filled from the stored bank details; waiting for it means loading
        // has finished before editing starts.
        await(() -> "Andheri East".equals(text(aeps, R.id.branchName)));
        click(aeps, R.id.UpdateBankDetails);
        // The first click only reveals the editable bank form; later clicks validate and submit
        // it.
        assertEquals(View.VISIBLE, aeps.findViewById(R.id.ll_bankDetailsEditable).getVisibility());
        // Index 0 of the bank spinner counts as no bank chosen.
        select(aeps, R.id.spinner_bankName, 0);
        click(aeps, R.id.UpdateBankDetails);
        assertEquals("please select bank name", ShadowToast.getTextOfLatestToast());
        // Each further check empties one field to reach the next message in order: IFSC, then
        // account number, then the passbook image.
        select(aeps, R.id.spinner_bankName, 3);
        type(aeps, R.id.ifscCode_editable, "");
        click(aeps, R.id.UpdateBankDetails);
        assertEquals("please fill IFSC Code", ShadowToast.getTextOfLatestToast());
        type(aeps, R.id.ifscCode_editable, "ICIC0000321");
        type(aeps, R.id.accountNumber_editable, "");
        click(aeps, R.id.UpdateBankDetails);
        assertEquals("please fill Account Number", ShadowToast.getTextOfLatestToast());
        type(aeps, R.id.accountNumber_editable, "123405006789");
        click(aeps, R.id.UpdateBankDetails);
        assertEquals("Please upload passbook image", ShadowToast.getTextOfLatestToast());

        // The upload button starts an image picker, whose Intent is read back below to deliver the
        // result.
        click(aeps, R.id.upload3);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 4×4 bitmap compressed to JPEG gives real image bytes for the screen to read.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Registers those bytes under the picked Uri so the screen's content resolver can open it.
        shadowOf(aeps.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        // Answers the picker as if that image had been chosen.
        shadowOf(aeps).receiveResult(shadowOf(aeps).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        type(aeps, R.id.branchName_editable, "Andheri West");
        click(aeps, R.id.UpdateBankDetails);
        // A successful update shows a toast and closes the screen.
        await(() -> "Bank details updated successfully".equals(ShadowToast.getTextOfLatestToast()) && aeps.isFinishing());
        // get() fails the test if the backend holds no bank row for BV1002.
        Map<String, String> bank = FakeBackend.table("bankdetails").stream()
                .filter(b -> "BV1002".equals(b.get("Memberid"))).findFirst().get();
        assertEquals("Andheri West", bank.get("branchname"));
        // The passbook image is stored with the row, so the value is non-empty.
        assertTrue(bank.get("bankpassbook").length() > 0);
    }

    // ---- helpers ----

    private static double balance() {
        // Parsed on each call, so it reflects the member row at that moment.
        return Double.parseDouble(FakeBackend.member(RAVI).get("Balance"));
    }

    private static String toast() {
        // A missing toast becomes an empty string, so startsWith and equals in the waits don't
        // fail on null.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Passing null as the recycled view makes the adapter create a fresh row for the position.
        return list.getAdapter().getView(position, null, list);
    }

    // types the amount into the transfer dialog of the profile's first beneficiary card and submits it
    private static Dialog sendMoney(Activity a, String amount) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Builds and binds the card for position 0 directly, then clicks its transfer button,
        // which opens the amount dialog.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(card, 0);
        card.itemView.findViewById(R.id.btn_transfer).performClick();
        // The newest dialog is taken to be the one the button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_amt)).setText(amount);
        dialog.findViewById(R.id.btn_submit).performClick();
        // Returned so callers can read the amount field's error.
        return dialog;
    }

    private static Dialog awaitOtpDialog(Dialog old) {
        // Waits for a showing dialog with an OTP field that is not old, so neither a progress
        // dialog nor an earlier OTP dialog is returned.
        await(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edittext_otp) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void submitOtp(Dialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.edittext_otp)).setText(otp);
        dialog.findViewById(R.id.btn_submitOtp).performClick();
        // Runs queued work so the server's answer and its toast are in place when the caller
        // checks them.
        settle();
    }

    // the OTP in the last text message to a mobile
    private static String lastSms(String mobile) {
        List<Map<String, String>> sms = FakeBackend.table("sms");
        // Scans from the end so the newest message to that mobile wins.
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (mobile.equals(sms.get(i).get("Mobile"))) {
                String text = sms.get(i).get("Text");
                // The code is the last six characters of the message text.
                return text.substring(text.length() - 6);
            }
        }
        // Fails the test if no message was sent to that mobile.
        throw new AssertionError("no sms to " + mobile);
    }

    private static String wrong(String otp) {
        // Changes only the first digit: a leading 1 becomes 2 and anything else becomes 1, so
        // "482913" gives "182913" and "123456" gives "223456"; the result always differs from the
        // input.
        return (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1);
    }

    private static Map<String, String> lastTransfer() {
        List<Map<String, String>> t = FakeBackend.table("transfers");
        // The newest row is last; on an empty table get throws.
        return t.get(t.size() - 1);
    }
}
