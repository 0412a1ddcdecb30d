/*
 * Drives the AEPS screens under Robolectric against FakeBackend, checking both what each screen
 * shows and the backend rows it changes. Each test logs in, builds an activity and fills it.
 * Fingerprint captures are answered by feeding RdCapture.reply results into the activity's shadow.
 * The intent a screen starts is read with nextStarted and used to build the following activity, so
 * extras pass as they would in the app. Replies are waited for with await; balances are read by
 * Aadhaar and IIN, and OTPs are taken from the latest SMS row.
 */
package com.BellaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.BellaVo.Activity.AepsActivities.BalanceInfo;
import com.BellaVo.Activity.AepsActivities.SearchCustomer;
import com.BellaVo.Activity.AepsActivities.Withdrawal;
import com.BellaVo.Activity.AepsKyc;
import com.BellaVo.Activity.CashDepositActivity;
import com.BellaVo.Activity.CashDepositSummary;
import com.BellaVo.Activity.EKYCActivity;
import com.BellaVo.Activity.Home;
import com.BellaVo.Activity.NewAeps;
import com.BellaVo.Interfaces.WebServiceResponseEvents;
import com.BellaVo.WebServices.WebService;
import com.BellaVo.server.FakeBackend;

import in.gov.uidai.rdservice.fp.RdCapture;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// AEPS through the fingerprint device (SearchCustomer, NewAeps), merchant KYC, e-KYC, cash deposit, agent sign-on
public class AepsTest extends AppTest {

    /**
     * Withdraws 500 through SearchCustomer at bank index 1, then checks the customer account, the
     * result screen and the member's AEPS wallet.
     */
    @Test
    public void withdrawalDebitsTheCustomerAndCreditsTheAepsWallet() {
        login("9876543210", "pass123");
        // The wallet is read before the flow, so the final check measures this withdrawal alone; a
        // wallet of 1000.0 must end at 1500.0.
        double wallet = Double.parseDouble(FakeBackend.member("9876543210").get("aepsbal"));
        SearchCustomer search = searchCustomer(R.id.withdrawal, "500", 1);
        Intent capture = capture(search);
        // Device index 1 sends the capture to this service package; device index 2 in the e-KYC
        // test targets another one.
        assertEquals("com.mantra.rdservice", capture.getPackage());
        // RdCapture.reply with true builds a successful capture result; false builds the failed
        // one used in searchCustomerRefusals.
        shadowOf(search).receiveResult(capture, Activity.RESULT_OK, RdCapture.reply(capture, true));
        Intent next = nextStarted(search);
        // SearchCustomer passes the chosen service to the next screen as the service extra.
        assertEquals("WITHDRAWAL", next.getStringExtra("service"));

        Withdrawal result = Robolectric.buildActivity(Withdrawal.class, next).setup().get();
        await(() -> "SUCCESS".equals(text(result, R.id.status)));
        // The account reached through bank index 1 is the one stored under IIN 607094, and it
        // holds 7500.00 after the debit.
        assertEquals("7500.00", account("234567890123", "607094").get("Balance"));
        // On this screen the amount view holds the remaining account balance, while txt_bal holds
        // the withdrawn sum.
        assertEquals("7500.00", text(result, R.id.amount));
        assertEquals("500.00", text(result, R.id.txt_bal));
        assertEquals("Meena Devi", text(result, R.id.agent));
        assertEquals(wallet + 500, Double.parseDouble(FakeBackend.member("9876543210").get("aepsbal")), 0.001);
    }

    @Test
    public void balanceEnquiryShowsTheBalance() {
        login("9876543210", "pass123");
        // A balance enquiry needs no amount, so an empty one is typed; bank index 3 reaches the
        // account under IIN 508534.
        SearchCustomer search = searchCustomer(R.id.balanceInfo, "", 3);
        Intent capture = capture(search);
        shadowOf(search).receiveResult(capture, Activity.RESULT_OK, RdCapture.reply(capture, true));
        Intent next = nextStarted(search);
        assertEquals(BalanceInfo.class.getName(), next.getComponent().getClassName());

        BalanceInfo result = Robolectric.buildActivity(BalanceInfo.class, next).setup().get();
        await(() -> "SUCCESS".equals(text(result, R.id.status)));
        // The screen shows the stored balance as it is, since an enquiry moves no money.
        assertEquals(account("234567890123", "508534").get("Balance"), text(result, R.id.amount));
    }

    @Test
    public void searchCustomerRefusals() {
        // The refusals run in the order the screen checks them: unknown customer, amount, bank,
        // failed capture, cancelled capture, and then a balance too low for the withdrawal.
        login("9876543210", "pass123");
        SearchCustomer search = Robolectric.buildActivity(SearchCustomer.class).setup().get();
        click(search, R.id.withdrawal);
        type(search, R.id.mobile, "9800000099");
        // For an unregistered number the name field is enabled and a toast asks for the name.
        await(() -> search.findViewById(R.id.name).isEnabled() && "Customer not registered, please enter the name".equals(ShadowToast.getTextOfLatestToast()));
        type(search, R.id.name, "Asha");
        type(search, R.id.adhar, "345678901234");
        await(() -> "Customer registered successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The registration is confirmed by the new aepscustomers row carrying the typed name.
        assertEquals("Asha", FakeBackend.table("aepscustomers").stream().filter(c -> "9800000099".equals(c.get("Mobile")))
                .findFirst().get().get("Name"));

        type(search, R.id.amount, "50");
        click(search, R.id.btn_chk_member);
        // 50 is refused here, while 500 gets past the amount check below.
        assertEquals("Please Enter Valid Amount", ShadowToast.getTextOfLatestToast());
        type(search, R.id.amount, "500");
        settle();
        click(search, R.id.btn_chk_member);
        assertEquals("Please Select Bank", ShadowToast.getTextOfLatestToast());

        // the fingerprint device times out, or gives nothing back
        select(search, R.id.spinner_bank, 2);
        select(search, R.id.spinner_device, 1);
        settle();
        click(search, R.id.btn_chk_member);
        Intent capture = capture(search);
        shadowOf(search).receiveResult(capture, Activity.RESULT_OK, RdCapture.reply(capture, false));
        assertEquals(search.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // A cancelled capture with no data gives a different message from a failed one.
        shadowOf(search).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals(search.getString(R.string.not_fingerprint_captured), ShadowToast.getTextOfLatestToast());
        // Neither failed outcome starts the next screen.
        assertNull(nextStarted(search));

        // the customer's account holds less than the amount
        shadowOf(search).receiveResult(capture, Activity.RESULT_OK, RdCapture.reply(capture, true));
        Withdrawal result = Robolectric.buildActivity(Withdrawal.class, nextStarted(search)).setup().get();
        await(() -> "Insufficient balance in customer account".equals(ShadowToast.getTextOfLatestToast()));
        // On this refusal the status view stays empty and only the toast reports it.
        assertEquals("", text(result, R.id.status));
    }

    @Test
    public void iciciWithdrawalAndMiniStatement() {
        login("9876543210", "pass123");
        NewAeps aeps;
        // The lock is released at the end of this block, after which the bank list can arrive and
        // fill the spinner.
        synchronized (System.getProperties().get("fakebackend.state")) { // the server holds its replies: a slow network
            aeps = Robolectric.buildActivity(NewAeps.class).setup().get();
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the screen opens while the bank list loads
        }
        // Waiting for more than three entries makes sure index 3 exists before it is selected
        // below.
        await(() -> ((android.widget.Spinner) aeps.findViewById(R.id.spinnerBank)).getCount() > 3);
        type(aeps, R.id.et_mobile, "9812345678");
        type(aeps, R.id.et_aadhar, "234567890123");
        type(aeps, R.id.et_amount, "200");
        select(aeps, R.id.spinnerBank, 3);
        select(aeps, R.id.spinnerDevice, 1);
        // The balance is read before the withdrawal; 5000.00 before must become 4800.00 after a
        // 200 withdrawal.
        String before = account("234567890123", "508534").get("Balance");
        click(aeps, R.id.btn_chk);
        Intent capture = capture(aeps);
        shadowOf(aeps).receiveResult(capture, Activity.RESULT_OK, RdCapture.reply(capture, true));
        // The receipt is a dialog, found by the id of its transaction-type view.
        Dialog receipt = awaitDialog(R.id.txt_transaction_type);
        assertEquals("Cash Withdrawal", text(receipt, R.id.txt_transaction_type));
        assertEquals("200.00", text(receipt, R.id.txt_amount));
        String after = account("234567890123", "508534").get("Balance");
        assertEquals(Double.parseDouble(before) - 200, Double.parseDouble(after), 0.001);
        assertEquals(after, text(receipt, R.id.txt_balance));
        // The Aadhaar is masked to its last four digits: 234567890123 shows as XXXX XXXX 0123.
        assertEquals("XXXX XXXX 0123", text(receipt, R.id.txt_aadhar_number));
        // The receipt is closed before the next request, so awaitDialog finds the statement dialog
        // rather than this one.
        receipt.findViewById(R.id.buttonOK).performClick();

        // Switches the service to mini statement and reuses the form values already typed.
        click(aeps, R.id.ll_mini);
        click(aeps, R.id.btn_chk);
        capture = capture(aeps);
        shadowOf(aeps).receiveResult(capture, Activity.RESULT_OK, RdCapture.reply(capture, true));
        Dialog mini = awaitDialog(R.id.txt_narrat);
        // The statement's balance equals the post-withdrawal balance, and its narration lists the
        // withdrawal just made.
        assertEquals(after, text(mini, R.id.txt_acc_balance));
        assertTrue(text(mini, R.id.txt_narrat).contains("AEPS cash withdrawal"));
        assertTrue(text(mini, R.id.txt_narrat).contains("NEFT salary"));
    }

    @Test
    public void merchantKycVerifiesTheMobileAndIsSubmitted() {
        // The admin's password comes from the member row, so the test does not depend on a fixed
        // value.
        Map<String, String> admin = FakeBackend.member("9000000001");
        login("9000000001", admin.get("Password"));
        AepsKyc kyc = Robolectric.buildActivity(AepsKyc.class, fromHomeMenu(R.id.menu_aeps_kyc)).setup().get();
        // A five-digit number is refused by a toast before any request is sent.
        type(kyc, R.id.mobile, "90000");
        click(kyc, R.id.btn_verifyMobile);
        assertEquals("please input a valid mobile number", ShadowToast.getTextOfLatestToast());
        type(kyc, R.id.mobile, "9000000001");
        click(kyc, R.id.btn_verifyMobile);
        Dialog otp = awaitDialog(R.id.edittext_captcha_otp);
        otp.findViewById(R.id.btn_captcha_submitOtp).performClick();
        assertEquals("please enter otp", ((EditText) otp.findViewById(R.id.edittext_captcha_otp)).getError().toString());
        // The OTP is the digits of the latest SMS to that number; the deliberately wrong code is
        // 222222 when the real one is 111111 and 111111 otherwise, so it never matches.
        String code = lastSms("9000000001").replaceAll("\\D", "");
        ((EditText) otp.findViewById(R.id.edittext_captcha_otp)).setText(code.equals("111111") ? "222222" : "111111");
        otp.findViewById(R.id.btn_captcha_submitOtp).performClick();
        assertEquals("mPin is wrong", ShadowToast.getTextOfLatestToast());
        ((EditText) otp.findViewById(R.id.edittext_captcha_otp)).setText(code);
        otp.findViewById(R.id.btn_captcha_submitOtp).performClick();
        await(() -> "Mobile number verified successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The details section shows only after the mobile is verified.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.ll_details).getVisibility());

        type(kyc, R.id.firstName, "Arjun");
        type(kyc, R.id.shop, "Mehta Stores");
        type(kyc, R.id.pan, "ABCD1234");
        click(kyc, R.id.submit);
        // "ABCD1234" is refused; the accepted "ABCDE1234F" has five letters, four digits and a
        // final letter.
        assertEquals("please enter valid PAN number", ShadowToast.getTextOfLatestToast());
        type(kyc, R.id.pan, "ABCDE1234F");
        type(kyc, R.id.email, "arjun@bellavo.example");
        // Both address blocks get the same choice: state index 2, then city index 1.
        for (int[] place : new int[][] {{R.id.state, R.id.city}, {R.id.state2, R.id.city2}}) {
            select(kyc, place[0], 2);
            select(kyc, place[1], 1);
        }
        type(kyc, R.id.address, "4 Hill Road");
        type(kyc, R.id.pincode, "400050");
        type(kyc, R.id.address2, "9 Market Lane");
        type(kyc, R.id.pincode2, "400051");
        type(kyc, R.id.id_num1, "567890123456");
        type(kyc, R.id.id_num2, "ABCDE1234F");
        click(kyc, R.id.submit);
        // The identity-proof images are checked only after every text field passes.
        assertEquals("Please upload first identity proof", ShadowToast.getTextOfLatestToast());
        upload(kyc, R.id.upload1);
        upload(kyc, R.id.upload2);
        click(kyc, R.id.submit);
        await(kyc::isFinishing);
        assertEquals("KYC submitted successfully, it is pending approval", ShadowToast.getTextOfLatestToast());
        // The row is found by Msrno 1, and its status is read from the column named Statu.
        Map<String, String> row = FakeBackend.table("aepskyc").stream().filter(r -> "1".equals(r.get("Msrno"))).findFirst().get();
        assertEquals("Pending", row.get("Statu"));
        assertEquals("567890123456", row.get("Addr_Proof_Num"));
    }

    @Test
    public void ekycWithOtpAndFingerprint() {
        Map<String, String> admin = FakeBackend.member("9000000001");
        login("9000000001", admin.get("Password"));
        EKYCActivity ekyc = Robolectric.buildActivity(EKYCActivity.class, fromHomeMenu(R.id.menu_ekyc)).setup().get();
        settle(); // the KYC status check
        type(ekyc, R.id.et_mobile, "9000000001");
        type(ekyc, R.id.et_aadhar, "567890123456");
        type(ekyc, R.id.et_pan_card, "ABCDE1234F");
        click(ekyc, R.id.btn_chk);
        // The device choice is checked before any OTP is sent.
        assertEquals("Please Select Device", ShadowToast.getTextOfLatestToast());
        select(ekyc, R.id.spinnerDevice, 2);
        click(ekyc, R.id.btn_chk);
        Dialog otp = awaitDialog(R.id.edittext_otp);
        assertEquals("OTP sent to 9000000001", ShadowToast.getTextOfLatestToast());
        otp.findViewById(R.id.btn_submitOtp).performClick();
        // Submitting an empty OTP gives a toast here, not a field error as in the KYC dialog.
        assertEquals(ekyc.getString(R.string.please_enter_otp), ShadowToast.getTextOfLatestToast());

        ((EditText) otp.findViewById(R.id.edittext_otp)).setText(lastSms("9000000001").replaceAll("\\D", ""));
        // With the correct OTP, the screen asks for a fingerprint capture next.
        otp.findViewById(R.id.btn_submitOtp).performClick();
        Intent capture = capture(ekyc);
        assertEquals("com.scl.rdservice", capture.getPackage());
        shadowOf(ekyc).receiveResult(capture, Activity.RESULT_OK, RdCapture.reply(capture, true));
        await(ekyc::isFinishing);
        assertEquals("e-KYC completed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("567890123456", FakeBackend.table("ekyc").stream().filter(r -> "1".equals(r.get("Msrno")))
                .findFirst().get().get("Aadhaar"));
    }

    @Test
    public void cashDepositWithOtpReachesTheSummary() {
        login("9876543210", "pass123");
        CashDepositActivity cd = Robolectric.buildActivity(CashDepositActivity.class).setup().get();
        click(cd, R.id.cash_Sumbit);
        // With every field empty, the first error lands on the mobile field.
        assertEquals(cd.getString(R.string.please_enter_number), ((EditText) cd.findViewById(R.id.mobileNumber)).getError().toString());
        type(cd, R.id.mobileNumber, "9812345678");
        type(cd, R.id.AccountNumber, "99999");
        type(cd, R.id.cashAmount, "1000");
        click(cd, R.id.cash_Sumbit);
        // Account 99999 is refused by the server, not by the form.
        await(() -> "Account not found at the selected bank".equals(ShadowToast.getTextOfLatestToast()));

        type(cd, R.id.AccountNumber, "012301234567");
        click(cd, R.id.cash_Sumbit);
        Dialog otp = awaitDialog(R.id.et_otp);
        otp.findViewById(R.id.btn_send).performClick();
        assertEquals("please enter otp", ((EditText) otp.findViewById(R.id.et_otp)).getError().toString());
        ((EditText) otp.findViewById(R.id.et_otp)).setText("123");
        otp.findViewById(R.id.btn_send).performClick();
        // A three-digit code is refused by a toast before it reaches the server.
        assertEquals("please input a valid otp!", ShadowToast.getTextOfLatestToast());
        // Keeps only the digits after "OTP " in the SMS, as in "Your OTP 482913 for deposit"
        // becoming "482913"; a wrong code is then chosen the same way as in the KYC test.
        String code = lastSms("9812345678").replaceAll(".*OTP (\\d+).*", "$1");
        ((EditText) otp.findViewById(R.id.et_otp)).setText(code.equals("111111") ? "222222" : "111111");
        otp.findViewById(R.id.btn_send).performClick();
        // A wrong OTP closes the dialog, so the next attempt starts with a new submit.
        await(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()) && !otp.isShowing());

        // Both balances are read just before the good attempt, so the checks below see 1000 leave
        // the member's balance and reach the customer account.
        double wallet = Double.parseDouble(FakeBackend.member("9876543210").get("Balance"));
        double acc = Double.parseDouble(account("234567890123", "508534").get("Balance"));
        click(cd, R.id.cash_Sumbit);
        Dialog otp2 = awaitDialog(R.id.et_otp);
        ((EditText) otp2.findViewById(R.id.et_otp)).setText(lastSms("9812345678").replaceAll(".*OTP (\\d+).*", "$1"));
        otp2.findViewById(R.id.btn_send).performClick();
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the started intent once it appears.
        await(() -> (next[0] = nextStarted(cd)) != null);
        assertEquals(CashDepositSummary.class.getName(), next[0].getComponent().getClassName());
        assertEquals(wallet - 1000, Double.parseDouble(FakeBackend.member("9876543210").get("Balance")), 0.001);
        assertEquals(acc + 1000, Double.parseDouble(account("234567890123", "508534").get("Balance")), 0.001);

        CashDepositSummary summary = Robolectric.buildActivity(CashDepositSummary.class, next[0]).setup().get();
        assertEquals("012301234567", text(summary, R.id.txt_cd_acc_no));
        assertEquals(next[0].getStringExtra("cash_dep_bank_rrn"), text(summary, R.id.txt_cd_bank_rrn));
        // The bank RRN on the summary is twelve characters long.
        assertEquals(12, text(summary, R.id.txt_cd_bank_rrn).length());
    }

    @Test
    public void agentSignOnReportsTheServersAnswer() {
        String[] got = new String[2];
        WebServiceResponseEvents events = new WebServiceResponseEvents() {
            @Override
            public void onResult(String result, String functionName, boolean status, String message) {
                // Replies with status true go to got[0] and those with false to got[1].
                got[status ? 0 : 1] = result;
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
            }
        };
        new WebService(RuntimeEnvironment.getApplication(), "signon", "{\"email\":\"ravi@bellavo.example\",\"password\":\"pass123\"}",
                "ravi@bellavo.example", "pass123", events, 1).start();
        await(() -> got[0] != null);
        assertTrue(got[0].contains("\"agentId\":\"BV1002\""));
        // Cleared so the next await waits for the second reply.
        got[0] = null;
        new WebService(RuntimeEnvironment.getApplication(), "signon", "{\"email\":\"ravi@bellavo.example\",\"password\":\"nope\"}",
                "ravi@bellavo.example", "nope", events, 1).start();
        await(() -> got[0] != null);
        assertTrue(got[0].contains("Invalid agent credentials"));
        // The refused sign-on still arrives with status true; only its text carries the error.
        assertNull(got[1]);
    }

    // ---- steps ----

    // SearchCustomer with Meena Devi's details, a service, an amount and a bank, up to the capture request
    private static SearchCustomer searchCustomer(int service, String amount, int bank) {
        // Stops after clicking btn_chk_member and leaves the capture request to capture().
        SearchCustomer search = Robolectric.buildActivity(SearchCustomer.class).setup().get();
        click(search, service);
        type(search, R.id.mobile, "9812345678");
        // The name appears once the backend recognises the number as a registered customer.
        await(() -> "Meena Devi".equals(text(search, R.id.name)));
        type(search, R.id.adhar, "234567890123");
        type(search, R.id.amount, amount);
        select(search, R.id.spinner_bank, bank);
        select(search, R.id.spinner_device, 1);
        click(search, R.id.btn_chk_member);
        return search;
    }

    /**
     * Each poll takes the next started-for-result intent and keeps it only if its action is
     * RdCapture.ACTION; other intents taken along the way are dropped.
     */
    private static Intent capture(Activity a) {
        Intent[] request = new Intent[1];
        await(() -> {
            ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            if (r != null && RdCapture.ACTION.equals(r.intent.getAction())) request[0] = r.intent;
            return request[0] != null;
        });
        return request[0];
    }

    /**
     * Opens Home and clicks the menu item, then returns the intent Home started, so each screen
     * receives Home's extras.
     */
    private static Intent fromHomeMenu(int item) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(home).clickMenuItem(item);
        return nextStarted(home);
    }

    // picks an image from the gallery for the upload button
    private static void upload(Activity a, int button) {
        // A 4x4 PNG is registered at a URI ending in the button id, so each upload button gets its
        // own content.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + button);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        click(a, button);
        // The gallery pick the button started is answered with that URI.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static Dialog awaitDialog(int id) {
        Dialog[] d = new Dialog[1];
        // Waits for the latest dialog that is showing and contains the given view, so earlier
        // dialogs are skipped.
        await(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(id) != null);
        return d[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Matches on both Aadhaar and IIN, since one Aadhaar can hold accounts at several banks; with
     * no match the test fails.
     */
    private static Map<String, String> account(String aadhaar, String iin) {
        for (Map<String, String> a : FakeBackend.table("aepsaccounts")) {
            if (a.get("Aadhaar").equals(aadhaar) && a.get("IIN").equals(iin)) return a;
        }
        throw new AssertionError("no account");
    }

    /**
     * Searches from the end of the table, so the newest message to that number is returned.
     */
    private static String lastSms(String mobile) {
        List<Map<String, String>> sms = FakeBackend.table("sms");
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (mobile.equals(sms.get(i).get("Mobile"))) return sms.get(i).get("Text");
        }
        throw new AssertionError("no sms to " + mobile);
    }
}
