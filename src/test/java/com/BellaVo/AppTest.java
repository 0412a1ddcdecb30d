package com.BellaVo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.BellaVo.Activity.Login;
import com.BellaVo.server.FakeBackend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

// shared steps of the screen tests: the replacement server, waiting for worker threads, logging in
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Runs before every test, so each screen test talks to a freshly started replacement server.
     */
    @Before
    public void startServer() throws Exception {
        FakeBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so screens that check fine location find it already granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
    }

    // idles the main looper until the worker threads have brought the condition about
    protected static void await(BooleanSupplier done) {
        // Gives up after 15 seconds. Each round idles the main looper first, so callbacks the
        // worker threads posted run before the condition is checked again, then waits 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // gives the replies of requests a screen started without a visible sign time to land, then idles the main looper
    protected static void settle() {
        try {
            // A fixed 300 ms wait, because there is no condition to poll for.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    // the next activity the screen started, passing over permission requests
    protected static Intent nextStarted(Activity a) {
        Intent next;
        while ((next = shadowOf(a).getNextStartedActivity()) != null && next.getComponent() == null) ;
        return next;
    }

    // a member of its own in the server's state, so that no two tests share a balance
    protected static Map<String, String> newMember(String type, String balance, Map<String, String> parent) {
        List<Map<String, String>> members = FakeBackend.table("members");
        int msrno = 0;
        // The new Msrno is one past the highest in the table, e.g. highest 44 gives 45, mobile
        // 9700000045 and Memberid WT45. parseInt throws if any row's Msrno is not numeric.
        for (Map<String, String> m : members) msrno = Math.max(msrno, Integer.parseInt(m.get("Msrno")));
        msrno++;
        String mobile = String.valueOf(9700000000L + msrno);
        // Copied into a HashMap because Map.ofEntries is immutable, and the row must stay
        // changeable as server state.
        Map<String, String> m = new HashMap<>(Map.ofEntries(Map.entry("Msrno", "" + msrno),
                Map.entry("Memberid", "WT" + msrno), Map.entry("MyCode", "MCWT" + msrno), Map.entry("Mobile", mobile),
                Map.entry("Password", "pw" + msrno), Map.entry("Mpin", "1111"), Map.entry("firstname", "Test"),
                Map.entry("lastname", "Member" + msrno), Map.entry("Email", "t" + msrno + "@bellavo.example"),
                Map.entry("MemberImage", "https://digitalgram.example/Uploads/User/Profile/t.png"),
                Map.entry("Balance", balance), Map.entry("aepsbal", "0.00"), Map.entry("MemberTypeID", type),
                Map.entry("ParentMemberid", parent == null ? "BV1001" : parent.get("Memberid")), Map.entry("Active", "true")));
        members.add(m);
        return m;
    }

    // logs in through the login screen; returns the next started activity's Intent
    protected static Intent login(String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et_email, mobile);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        final Intent[] next = new Intent[1];
        // The one-element array carries the Intent out of the lambda, which cannot assign a local.
        await(() -> (next[0] = nextStarted(login)) != null);
        return next[0];
    }
}
