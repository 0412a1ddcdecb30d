/*
 * Follows a member into the app: the Welcome slides, Login, the MPIN screen and Home, plus
 * password recovery, logout and registration. Each test builds one activity and drives it with the
 * inherited type, click and select helpers. It then checks the toast shown, the next started
 * Intent, the stored preferences or the backend rows left afterwards. Server replies come
 * asynchronously, so outcomes that depend on them are polled with await rather than asserted right
 * after a click.
 */
package com.BellaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.BellaVo.Activity.Home;
import com.BellaVo.Activity.Login;
import com.BellaVo.Activity.MPinActivity;
import com.BellaVo.Activity.NewMemberRegistration;
import com.BellaVo.Activity.Welcome;
import com.BellaVo.server.FakeBackend;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Welcome -> Login -> MPIN -> Home, forgot password, logout and sign-up
public class StartFlowTest extends AppTest {

    @Test
    public void sliderPagesOnToLogin() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // The null check before each click proves nothing starts early; the first two clicks only
        // turn slider pages, and the third starts Login.
        for (int page = 0; page < 3; page++) {
            assertNull(shadowOf(welcome).getNextStartedActivity());
            click(welcome, R.id.next);
        }
        assertEquals(Login.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInMemberStartsAtMpin() {
        // A stored Msrno marks a member as logged in, so Welcome skips the slides and opens MPIN
        // directly.
        prefs().edit().putString("Msrno", "2").commit();
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals(MPinActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginOpensMpinAndKeepsOperators() {
        // login returns the Intent Login started; these credentials belong to a seeded member.
        Intent next = login("9876543210", "pass123");
        assertEquals(MPinActivity.class.getName(), next.getComponent().getClassName());
        // Login must keep the member's MPIN and the operator list in preferences, and that
        // operator JSON must include circle data.
        assertEquals("1234", prefs().getString("Mpin", ""));
        assertTrue(prefs().getString("resOperators", "").contains("\"circle\""));
    }

    @Test
    public void loginRefusals() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Each refusal needs the earlier fields filled, so the steps go in order: no mobile, no
        // password, a wrong password, then an account the server marks inactive.
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.please_enter_registered_mobile), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_email, "9876543210");
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        // Credentials are checked by the server, so from here the toasts are awaited rather than
        // read at once.
        await(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.et_email, "9123456780");
        type(login, R.id.et_password, "old456");
        click(login, R.id.btn_login);
        await(() -> "Your account not active".equals(ShadowToast.getTextOfLatestToast()));
        // No refusal may have started the next screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsANewOne() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.txt_forgot);
        // The forgot link opens a dialog rather than an activity, found as the latest dialog
        // shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.mobile)).setText("98765");
        dialog.findViewById(R.id.send).performClick();
        // A five-digit entry is refused locally, with the error set on the field instead of a
        // toast.
        assertEquals(login.getString(R.string.please_enter_valid_email), ((TextView) dialog.findViewById(R.id.mobile)).getError().toString());

        ((TextView) dialog.findViewById(R.id.mobile)).setText("9000000001");
        dialog.findViewById(R.id.send).performClick();
        // The expected text starts with a space, matching the toast exactly.
        await(() -> " Your new password has been sent to your registered mobile number".equals(ShadowToast.getTextOfLatestToast()));
        Intent[] next = new Intent[1]; // Login starts itself again after the Toast, on its worker thread
        // The array lets the polling lambda hand back the Intent it found.
        await(() -> (next[0] = nextStarted(login)) != null);
        assertEquals(Login.class.getName(), next[0].getComponent().getClassName());
        // The new password is read from the backend, must appear in the last SMS sent to that
        // number, and must then work for a fresh login.
        String password = FakeBackend.member("9000000001").get("Password");
        assertTrue(lastSms("9000000001").contains(password));
        assertEquals(MPinActivity.class.getName(), login("9000000001", password).getComponent().getClassName());
    }

    @Test
    public void rightMpinOpensHomeWithBalancesAndNews() {
        login("9876543210", "pass123");
        MPinActivity mpin = Robolectric.buildActivity(MPinActivity.class).setup().get();
        // Typing the four digits alone triggers the check; no submit button is clicked.
        type(mpin, R.id.et_pin, "1234");
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(mpin)) != null);
        assertEquals(Home.class.getName(), next[0].getComponent().getClassName());
        // Unlocking also records a location row with the member's MsrNo, which is 2 for this
        // member.
        assertEquals("2", FakeBackend.table("locations").get(FakeBackend.table("locations").size() - 1).get("MsrNo"));

        // Home is built from the very Intent MPIN started, so it receives any extras MPIN passed.
        Home home = Robolectric.buildActivity(Home.class, next[0]).setup().get();
        assertTrue(((TextView) home.findViewById(R.id.txt_main_bal)).getText().toString().contains("5000.00"));
        assertTrue(((TextView) home.findViewById(R.id.txt_aeps_bal)).getText().toString().contains("1200.50"));
        // The first news row's text must appear within the news view, which may hold more than one
        // item.
        String news = FakeBackend.table("news").get(0).get("NewsDesc");
        assertTrue(((TextView) home.findViewById(R.id.txt_news)).getText().toString().contains(news));
    }

    @Test
    public void wrongMpinIsRefused() {
        login("9876543210", "pass123");
        MPinActivity mpin = Robolectric.buildActivity(MPinActivity.class).setup().get();
        type(mpin, R.id.et_pin, "9999");
        assertEquals("mPin is wrong", ShadowToast.getTextOfLatestToast());
        // A wrong PIN is refused at once, the field is cleared for another try, and nothing is
        // started.
        assertEquals("", ((TextView) mpin.findViewById(R.id.et_pin)).getText().toString());
        assertNull(nextStarted(mpin));
    }

    @Test
    public void logoutForgetsTheMember() {
        login("9876543210", "pass123");
        MPinActivity mpin = Robolectric.buildActivity(MPinActivity.class).setup().get();
        click(mpin, R.id.Logout);
        assertEquals(Login.class.getName(), nextStarted(mpin).getComponent().getClassName());
        // Logout clears Msrno, the key Welcome checks to skip straight to MPIN.
        assertEquals("", prefs().getString("Msrno", ""));
    }

    @Test
    public void signUpRegistersAMemberWhoCanLogIn() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.txt_signUp);
        // Robolectric's getNextStartedActivity takes the Intent off its queue, so it can be read
        // only once.
        Intent signUp = shadowOf(login).getNextStartedActivity();
        NewMemberRegistration reg = Robolectric.buildActivity(NewMemberRegistration.class, signUp).setup().get();
        Spinner memberType = reg.findViewById(R.id.member_type);
        // Member types load from the server. Waiting for an index above zero leaves position 0 to
        // the unselected entry that submit refuses.
        await(() -> indexOf(memberType, "Retailer") > 0);
        click(reg, R.id.submit);
        assertEquals("Please select Member Type", ShadowToast.getTextOfLatestToast());

        select(reg, R.id.member_type, indexOf(memberType, "Retailer"));
        Spinner packageType = reg.findViewById(R.id.package_type);
        // Counts the backend packages for member type 5; the spinner is expected to hold one entry
        // more, so real packages start at position 1.
        long packages = FakeBackend.table("packages").stream().filter(row -> "5".equals(row.get("membertypeid"))).count();
        await(() -> packageType.getCount() == 1 + packages);
        select(reg, R.id.package_type, 1);
        type(reg, R.id.firstName, "Nina");
        type(reg, R.id.lastName, "Shah");
        // Picking the state at index 2 loads its cities, two plus the leading entry; index 1 is
        // the city later stored as Mumbai.
        select(reg, R.id.state, 2);
        await(() -> ((Spinner) reg.findViewById(R.id.city)).getCount() == 3);
        select(reg, R.id.city, 1);
        type(reg, R.id.mobile, "9811122233");
        // The address has no at sign, so submit must answer with the email toast.
        type(reg, R.id.email, "nina.example");
        type(reg, R.id.address, "12 Park Street");
        click(reg, R.id.submit);
        assertEquals("Please Enter Valid Email Address", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.email, "nina@mail.example");
        click(reg, R.id.submit);
        // Success shows as both a new member row for the mobile and the registration screen
        // finishing.
        await(() -> FakeBackend.member("9811122233") != null && reg.isFinishing());
        Map<String, String> nina = FakeBackend.member("9811122233");
        assertEquals("Mumbai", nina.get("CityName"));
        // The new member's parent must be the first row of the members table.
        assertEquals(FakeBackend.table("members").get(0).get("Memberid"), nina.get("ParentMemberid"));
        // The password is assigned by the server, so it is read back from the row to prove the new
        // member can log in.
        assertEquals(MPinActivity.class.getName(), login("9811122233", nina.get("Password")).getComponent().getClassName());
    }

    @Test
    public void refusedSignUpLeavesThePackagesPickable() {
        // Built without an Intent, straight at the registration screen.
        NewMemberRegistration reg = Robolectric.buildActivity(NewMemberRegistration.class).setup().get();
        Spinner memberType = reg.findViewById(R.id.member_type);
        await(() -> indexOf(memberType, "Retailer") > 0);
        select(reg, R.id.member_type, indexOf(memberType, "Retailer"));
        Spinner packageType = reg.findViewById(R.id.package_type);
        // Three entries: the leading one and two Retailer packages, so index 2 later is a
        // different package from index 1.
        await(() -> packageType.getCount() == 3);
        select(reg, R.id.package_type, 1);
        type(reg, R.id.firstName, "Ravi");
        type(reg, R.id.lastName, "Rao");
        select(reg, R.id.state, 2);
        await(() -> ((Spinner) reg.findViewById(R.id.city)).getCount() == 3);
        select(reg, R.id.city, 1);
        type(reg, R.id.mobile, "9876543210"); // already a member
        type(reg, R.id.email, "ravi@mail.example");
        type(reg, R.id.address, "4 Hill Road");
        click(reg, R.id.submit);
        // The refusal must leave the form filled and the package spinner usable, which the second
        // submit relies on.
        await(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));

        select(reg, R.id.package_type, 2);
        type(reg, R.id.mobile, "9811122244");
        click(reg, R.id.submit);
        await(() -> FakeBackend.member("9811122244") != null);
        // The package at index 2 is stored as PackageID 22, showing that the new choice took
        // effect.
        assertEquals("22", FakeBackend.member("9811122244").get("PackageID"));
    }

    /**
     * Items are compared with equals, so they must be the strings themselves; returns -1 when
     * absent, which the awaits above wait past.
     */
    private static int indexOf(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i))) return i;
        }
        return -1;
    }

    /**
     * Scans the sms table from the end, so the most recent text to that number wins.
     */
    private static String lastSms(String mobile) {
        List<Map<String, String>> sms = FakeBackend.table("sms");
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (mobile.equals(sms.get(i).get("Mobile"))) return sms.get(i).get("Text");
        }
        throw new AssertionError("no sms to " + mobile);
    }
}
