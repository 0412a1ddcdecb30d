/*
 * Exercises Home's wallet, account and network screens under Robolectric. Each test creates
 * members with newMember, logs in as one of them, opens a screen from Home's buttons or menu, and
 * checks toasts, list rows and the member rows FakeBackend keeps. fromMenu and nextStarted follow
 * the Intent a screen starts and build the next activity from it, so the navigation is checked
 * along with the content. Balances are read back from the maps newMember returns, which show the
 * server's changes.
 */
package com.BellaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.BellaVo.Activity.ChangeMpin;
import com.BellaVo.Activity.ContactUs;
import com.BellaVo.Activity.GiveTopUp;
import com.BellaVo.Activity.Help;
import com.BellaVo.Activity.Helpsupport;
import com.BellaVo.Activity.Home;
import com.BellaVo.Activity.MPinActivity;
import com.BellaVo.Activity.MemberList;
import com.BellaVo.Activity.MyCommission;
import com.BellaVo.Activity.Profile;
import com.BellaVo.Activity.PurchasePlan;
import com.BellaVo.Activity.QrCodeScanner;
import com.BellaVo.Activity.WalletHistory;
import com.BellaVo.Beans.PlanBean;
import com.BellaVo.server.FakeBackend;
import com.google.zxing.client.android.Intents;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Home's wallet, account and network screens against the replacement server
public class WalletTest extends AppTest {

    /**
     * Logs in with the member's own mobile and password, then builds Home through its full setup.
     */
    private static Home home(Map<String, String> m) {
        login(m.get("Mobile"), m.get("Password"));
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    // the screen Home's toolbar item starts
    private static <T extends Activity> T fromMenu(Home home, int item, Class<T> screen) {
        // Presses the toolbar item, checks that the started Intent targets the expected screen,
        // and builds that screen from it.
        shadowOf(home).clickMenuItem(item);
        Intent next = nextStarted(home);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void awaitToast(String text) {
        // Waits until the latest toast matches the text exactly.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Map<String, String> lastRow(String table) {
        // Newest row of a backend table; on an empty table get throws.
        List<Map<String, String>> rows = FakeBackend.table(table);
        return rows.get(rows.size() - 1);
    }

    @Test
    public void addMoneyRaisesAFundRequest() {
        // The first argument is the member type ("5" shows as Retailer below), the second the
        // starting balance, and the third an upline member or null.
        Map<String, String> me = newMember("5", "100.00", null);
        Home home = home(me);
        click(home, R.id.iv_add);
        // Spinner index 2 picks the bank stored as FromBank, and index 1 the receiving bank.
        select(home, R.id.frombank, 2);
        select(home, R.id.tobank, 1);
        select(home, R.id.paymode, 1); // Cash: no cheque number
        type(home, R.id.amount, "1500");
        type(home, R.id.remark, "cash deposit");
        click(home, R.id.submit);
        awaitToast("Fund Request raised successfully");
        Map<String, String> request = lastRow("fundrequests");
        assertEquals(me.get("Memberid"), request.get("Memberid"));
        // The amount is stored with two decimals.
        assertEquals("1500.00", request.get("Amount"));
        assertEquals("HDFC Bank", request.get("FromBank"));
        assertEquals("Pending", request.get("Status"));
        assertEquals("100.00", me.get("Balance")); // paid in only when approved
        Intent[] next = new Intent[1]; // AddMoney starts Home after the Toast, on its worker thread
        await(() -> (next[0] = nextStarted(home)) != null);
        assertEquals(Home.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void refusedFundRequestIsNotReportedAsRaised() {
        Map<String, String> me = newMember("5", "100.00", null);
        Home home = home(me);
        click(home, R.id.iv_add);
        select(home, R.id.frombank, 2);
        select(home, R.id.tobank, 1);
        select(home, R.id.paymode, 1);
        type(home, R.id.amount, "99.50");
        type(home, R.id.remark, "cash deposit");
        click(home, R.id.submit);
        // 99.50 is under the 100 minimum, so the server refuses the request.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Enter amount of Rs 100 or more"));
        // showedToast checks every toast shown so far, not only the latest.
        assertFalse(ShadowToast.showedToast("Fund Request raised successfully"));
        // No screen is started after a refusal.
        assertNull(nextStarted(home));
    }

    // transfers the amount to mobile through Home's Transfer Money form
    private static void transfer(Home home, String mobile, String amount) {
        shadowOf(home).clickMenuItem(R.id.menu_transfer_money);
        // Runs the main looper so the transfer form is showing before its fields are typed into.
        ShadowLooper.idleMainLooper();
        type(home, R.id.mobile, mobile);
        type(home, R.id.amount, amount);
        click(home, R.id.send);
    }

    @Test
    public void transferMovesMoneyToTheMember() {
        Map<String, String> me = newMember("5", "1000.00", null);
        Map<String, String> to = newMember("5", "10.00", null);
        Home home = home(me);
        transfer(home, to.get("Mobile"), "250");
        // 1000 − 250 leaves 750 in the message, and the receiver's 10 becomes 260.
        awaitToast("Rs 250.00 transferred to Test " + to.get("lastname") + ". Balance Rs 750.00");
        assertEquals("260.00", to.get("Balance"));
        // After the transfer the app starts Home again.
        assertEquals(Home.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void transferAboveTheBalanceIsRefused() {
        Map<String, String> me = newMember("5", "100.00", null);
        Map<String, String> to = newMember("5", "0.00", null);
        Home home = home(me);
        transfer(home, to.get("Mobile"), "500");
        // 500 exceeds the 100 held; the form clears the amount and neither balance moves.
        awaitToast("Insufficient balance");
        assertEquals("", ((TextView) home.findViewById(R.id.amount)).getText().toString());
        assertEquals("100.00", me.get("Balance"));
        assertEquals("0.00", to.get("Balance"));
    }

    @Test
    public void giveTopUpPaysAChosenDownlineMember() {
        Map<String, String> me = newMember("2", "5000.00", null);
        Map<String, String> retailer = newMember("5", "0.00", me);
        Home home = home(me);
        click(home, R.id.iv_give_topUp);
        Intent next = nextStarted(home);
        assertEquals(GiveTopUp.class.getName(), next.getComponent().getClassName());
        GiveTopUp topUp = Robolectric.buildActivity(GiveTopUp.class, next).setup().get();
        // Waits for the member types to load, then settles so the member spinner's own load can
        // run.
        await(() -> ((Spinner) topUp.findViewById(R.id.member_type)).getCount() == 4);
        settle();
        select(topUp, R.id.member_type, 3); // Retailer
        // Index 1 picks the only retailer under me, and selecting it fills in the mobile field.
        select(topUp, R.id.member, 1);
        assertEquals(retailer.get("Mobile"), ((TextView) topUp.findViewById(R.id.mobile)).getText().toString());
        type(topUp, R.id.amount, "300");
        click(topUp, R.id.send);
        // A completed top-up starts the next screen, so waiting for that means the server has
        // answered.
        await(() -> nextStarted(topUp) != null);
        assertEquals("300.00", retailer.get("Balance"));
        // 5000 − 300 = 4700 for the giver, and 0 + 300 for the retailer.
        assertEquals("4700.00", me.get("Balance"));
    }

    @Test
    public void walletHistoryListsTheLedgerAndFiltersByDate() {
        Map<String, String> me = newMember("5", "1000.00", null);
        Map<String, String> to = newMember("5", "0.00", null);
        Home home = home(me);
        transfer(home, to.get("Mobile"), "120");
        // Waiting for 1000 − 120 = 880 makes sure the ledger row exists before the history loads.
        await(() -> "880.00".equals(me.get("Balance")));
        WalletHistory history = fromMenu(home, R.id.menu_wallet_history, WalletHistory.class);
        ListView list = history.findViewById(R.id.trans_list);
        await(() -> list.getAdapter() != null);
        // The only entry is the debit just made.
        assertEquals("Total Records : 1", ((TextView) history.findViewById(R.id.totalrecord)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Dr", ((TextView) row.findViewById(R.id.crdr)).getText().toString());
        assertEquals("120.00", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        // Each row carries the balance left after it.
        assertEquals("Remaining Balance : 880.00", ((TextView) row.findViewById(R.id.txt_bal)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.narration)).getText().toString().contains(to.get("Mobile")));

        // A past day with no entries empties the list and shows the no-record view.
        pickDate(history, 2020, 0, 1);
        assertEquals("01 Jan 2020", ((TextView) history.findViewById(R.id.txt_filter)).getText().toString());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.norecord).getVisibility());
        Calendar now = Calendar.getInstance();
        // Today's date finds the transfer again.
        pickDate(history, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, list.getAdapter().getCount());
        // Clearing the filter resets the label and keeps all rows.
        click(history, R.id.imv_cancel);
        assertEquals("Select Date", ((TextView) history.findViewById(R.id.txt_filter)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
    }

    private static void pickDate(WalletHistory history, int year, int month, int day) {
        // Opens the picker, sets the date, confirms with the positive button and idles the main
        // looper, so the filter is applied before the caller reads the list.
        click(history, R.id.txt_filter);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void myCommissionListsTheSlabsOfTheMemberType() {
        Home home = home(newMember("5", "0.00", null));
        MyCommission comm = fromMenu(home, R.id.menu_my_commission, MyCommission.class);
        ListView list = comm.findViewById(R.id.listfund);
        await(() -> list.getAdapter() != null);
        // A type-5 member has three commission slabs; row 0 is a 2.50 % prepaid slab.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Airtel", ((TextView) row.findViewById(R.id.opname)).getText().toString());
        assertEquals("2.50 %", ((TextView) row.findViewById(R.id.mycomm)).getText().toString());
        assertEquals("Prepaid", ((TextView) row.findViewById(R.id.sertyp)).getText().toString());
    }

    @Test
    public void memberListShowsTheDownline() {
        Map<String, String> me = newMember("2", "0.00", null);
        Map<String, String> off = newMember("5", "0.00", me);
        // Marking one downline member inactive shows in its row's status.
        off.put("Active", "false");
        newMember("5", "0.00", me);
        MemberList list = fromMenu(home(me), R.id.menu_member_list, MemberList.class);
        ListView members = list.findViewById(R.id.memberList);
        await(() -> members.getAdapter() != null);
        // Both members under me are listed, and the first one created is row 0.
        assertEquals(2, members.getAdapter().getCount());
        View row = members.getAdapter().getView(0, null, members);
        assertEquals(off.get("Mobile"), ((TextView) row.findViewById(R.id.mobile)).getText().toString());
        assertEquals("Inactive", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("Retailer", ((TextView) row.findViewById(R.id.memberType)).getText().toString());

        // A member with no downline gets an empty list and the no-record view.
        MemberList none = fromMenu(home(newMember("5", "0.00", null)), R.id.menu_member_list, MemberList.class);
        await(() -> ((ListView) none.findViewById(R.id.memberList)).getAdapter() != null);
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_record).getVisibility());
    }

    @Test
    public void purchasePlanBuysIdPacksFromTheWallet() {
        Map<String, String> me = newMember("2", "3000.00", null);
        PurchasePlan plan = fromMenu(home(me), R.id.menu_purchase_plan, PurchasePlan.class);
        Spinner type = plan.findViewById(R.id.member_type);
        // Three member types are offered to this type-2 member; index 2 is Retailer.
        await(() -> type.getCount() == 3);
        select(plan, R.id.member_type, 2);
        assertEquals("Retailer", type.getSelectedItem());
        // The per-ID fee comes from the server after the type is chosen.
        await(() -> "500".equals(((TextView) plan.findViewById(R.id.per_id_fees)).getText().toString()));
        type(plan, R.id.no_of_id, "4");
        // The total is fee times count: 500 × 4 = 2000.
        assertEquals("2000", ((TextView) plan.findViewById(R.id.total_amount)).getText().toString());
        click(plan, R.id.apply);
        awaitToast("SUCCESS: 4 Retailer IDs added, 4 remaining");
        // 3000 − 2000 = 1000 is left after the purchase.
        assertEquals("1000.00", me.get("Balance"));

        click(plan, R.id.all_purchase_plan);
        // The list of bought plans opens in an AlertDialog; the wait checks that it is showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView plans = ShadowDialog.getLatestDialog().findViewById(R.id.planList);
        assertEquals(1, plans.getAdapter().getCount());
        // One plan entry, holding the four IDs just bought.
        assertEquals(4, ((PlanBean) plans.getAdapter().getItem(0)).getIdpurchase());
    }

    @Test
    public void profileSavesNameAndEmail() {
        Map<String, String> me = newMember("5", "0.00", null);
        Profile profile = fromMenu(home(me), R.id.menu_profile, Profile.class);
        // newMember gives each member the first name "Test" plus its own last name.
        assertEquals("Test " + me.get("lastname"), ((TextView) profile.findViewById(R.id.nameProfile)).getText().toString());
        // The first press makes the fields editable, and the second saves them.
        profile.findViewById(R.id.edit_Profile).performClick();
        type(profile, R.id.nameProfile, "Asha Verma");
        type(profile, R.id.emailProfile, "asha@mail.example");
        profile.findViewById(R.id.edit_Profile).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the screen is not held while the server answers
        // The full name is split at the space into first and last name, and the field then shows
        // only the first.
        await(() -> "Asha".equals(((TextView) profile.findViewById(R.id.nameProfile)).getText().toString()));
        assertEquals("Asha", me.get("firstname"));
        assertEquals("Verma", me.get("lastname"));
        assertEquals("asha@mail.example", me.get("Email"));
        // The saved email is also copied into shared preferences.
        assertEquals("asha@mail.example", prefs().getString("Email", ""));
        assertEquals("Asha", ((TextView) profile.findViewById(R.id.nameProfile)).getText().toString());
    }

    @Test
    public void changedMpinUnlocksNextTime() {
        Map<String, String> me = newMember("5", "0.00", null);
        ChangeMpin change = fromMenu(home(me), R.id.menu_change_mpin, ChangeMpin.class);
        // 1111 is the mPIN newMember gives every member.
        type(change, R.id.old_pin, "1111");
        type(change, R.id.new_pin, "2468");
        type(change, R.id.confirm_mPin, "2468");
        click(change, R.id.change);
        awaitToast("Pin Changed Successfully");
        // A successful change closes the screen and writes the new mPIN to the member row.
        assertTrue(change.isFinishing());
        assertEquals("2468", me.get("Mpin"));

        // A fresh unlock screen checks the PIN as it is typed, so the old one is refused at once.
        MPinActivity mpin = Robolectric.buildActivity(MPinActivity.class).setup().get();
        type(mpin, R.id.et_pin, "1111");
        assertEquals("mPin is wrong", ShadowToast.getTextOfLatestToast());
        // The new PIN opens Home.
        type(mpin, R.id.et_pin, "2468");
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(mpin)) != null);
        assertEquals(Home.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void contactUsShowsCompanyAndDistributor() {
        Map<String, String> dist = newMember("2", "0.00", null);
        ContactUs contact = fromMenu(home(newMember("5", "0.00", dist)), R.id.menu_contact_us, ContactUs.class);
        TextView distName = contact.findViewById(R.id.dist_name);
        // Waits for the distributor's name to arrive before checking the other fields.
        await(() -> distName.getText().length() > 0);
        // The company contact comes from the first row of the company table.
        Map<String, String> company = FakeBackend.table("company").get(0);
        assertEquals(company.get("Phone"), ((TextView) contact.findViewById(R.id.tv_mob1)).getText().toString());
        assertEquals(company.get("Email"), ((TextView) contact.findViewById(R.id.tv_mail)).getText().toString());
        assertEquals("Test " + dist.get("lastname"), distName.getText().toString());
        assertEquals(dist.get("Mobile"), ((TextView) contact.findViewById(R.id.tv_mob_dis)).getText().toString());
    }

    @Test
    public void helpRaisesTickets() {
        Map<String, String> me = newMember("5", "0.00", null);
        Help help = fromMenu(home(me), R.id.menu_help, Help.class);
        // Each help category opens a query dialog, and its ticket is filed under that category.
        click(help, R.id.layhelpaddmoney);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.query)).setText("my deposit is not credited");
        dialog.findViewById(R.id.bt_ok).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(" Your query is registered"));
        assertEquals("Add Money", lastRow("tickets").get("Category"));
        assertEquals(me.get("Memberid"), lastRow("tickets").get("Memberid"));

        click(help, R.id.layhelprecharge);
        Intent next = nextStarted(help);
        Helpsupport support = Robolectric.buildActivity(Helpsupport.class, next).setup().get();
        ListView list = support.findViewById(R.id.listsolu);
        // Position 1 of the support list files the ticket under the postpaid subcategory.
        list.performItemClick(null, 1, 1);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.query)).setText("postpaid bill not paid");
        // Clears earlier toasts, since the first ticket's identical message would otherwise end
        // the wait at once.
        ShadowToast.reset();
        dialog.findViewById(R.id.bt_ok).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(" Your query is registered"));
        assertEquals("Postpaid", lastRow("tickets").get("SubCategory"));
        assertEquals("recharge", lastRow("tickets").get("Category"));
    }

    @Test
    public void qrPaymentPaysTheScannedRetailer() {
        Map<String, String> me = newMember("2", "900.00", null);
        Map<String, String> shop = newMember("5", "0.00", null);
        Home home = home(me);
        shadowOf(home).clickMenuItem(R.id.menu_pay_qr);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The amount prompt's EditText is found by walking the dialog's view tree.
        find(ask.getWindow().getDecorView(), EditText.class).setText("75");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = nextStarted(home);
        assertEquals(QrCodeScanner.class.getName(), next.getComponent().getClassName());
        QrCodeScanner qr = Robolectric.buildActivity(QrCodeScanner.class, next).setup().get();
        // The scanner screen starts the capture activity at once, and its result is fed back
        // below.
        Intent scan = shadowOf(qr).getNextStartedActivity();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        // A code made of the bellavo:pay: prefix and a mobile names the member to pay.
        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "bellavo:pay:" + shop.get("Mobile")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_qr).performClick();
        // The scanner screen closes after paying.
        await(qr::isFinishing);
        assertEquals("75.00", shop.get("Balance"));
        // 900 − 75 = 825 for the payer, and 75 for the shop.
        assertEquals("825.00", me.get("Balance"));
    }

    @Test
    public void aShortQrCodePaysNobody() {
        Map<String, String> me = newMember("2", "900.00", null);
        login(me.get("Mobile"), me.get("Password"));
        // Built directly with an amount extra instead of through Home's prompt.
        QrCodeScanner qr = Robolectric.buildActivity(QrCodeScanner.class, new Intent().putExtra("amount", "75")).setup().get();
        Intent scan = shadowOf(qr).getNextStartedActivity();
        // A code without the pay prefix names no member.
        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "SHOP42"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_qr).performClick();
        // The screen closes at once, and after settling no balance has changed.
        assertTrue(qr.isFinishing());
        settle();
        assertEquals("900.00", me.get("Balance"));
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void formsRefuseBadInput() {
        Map<String, String> me = newMember("5", "0.00", null);
        Home home = home(me);
        click(home, R.id.iv_add);
        // Without an amount the form refuses before sending anything.
        select(home, R.id.frombank, 1);
        select(home, R.id.tobank, 1);
        select(home, R.id.paymode, 1);
        type(home, R.id.remark, "x");
        click(home, R.id.submit);
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());

        // Back closes the add-money form so the transfer form can open.
        home.onBackPressed();
        // A five-digit mobile is refused before any request is sent.
        transfer(home, "98765", "10");
        assertEquals(home.getString(R.string.please_enter_valid_mobile_number), ShadowToast.getTextOfLatestToast());

        ChangeMpin change = fromMenu(home, R.id.menu_change_mpin, ChangeMpin.class);
        // A wrong old PIN is refused, and the stored mPIN stays 1111.
        type(change, R.id.old_pin, "9999");
        type(change, R.id.new_pin, "2468");
        type(change, R.id.confirm_mPin, "2468");
        click(change, R.id.change);
        awaitToast("Old Pin is wrong");
        assertEquals("1111", me.get("Mpin"));

        Help help = fromMenu(home, R.id.menu_help, Help.class);
        click(help, R.id.layhelpoffers);
        // An empty query is refused inside the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertEquals("Please Enter Your Query", ShadowToast.getTextOfLatestToast());
    }
}
