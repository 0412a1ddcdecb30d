/*
 * Checks the tiles of Home's three bottom-navigation grids after a login: services and payments
 * tiles start activities, and the others tiles only show a toast. tap selects a grid, lays out its
 * RecyclerView at a fixed size and clicks one tile's card; opened then waits for the Intent that
 * Home started. Two tests edit FakeBackend's videokyc table to show tiles being blocked without an
 * approved video KYC record or without on-board KYC.
 */
package com.BellaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.BellaVo.Activity.AepsActivity;
import com.BellaVo.Activity.AepsActivities.SearchCustomer;
import com.BellaVo.Activity.BBPSService;
import com.BellaVo.Activity.CashDepositActivity;
import com.BellaVo.Activity.DMR;
import com.BellaVo.Activity.ExpressDMR;
import com.BellaVo.Activity.ExpressPayout;
import com.BellaVo.Activity.Home;
import com.BellaVo.Activity.ICICIUserCheckActivity;
import com.BellaVo.Activity.Mobile;
import com.BellaVo.Activity.NewAeps;
import com.BellaVo.Activity.Payout;
import com.BellaVo.Activity.Recharge;
import com.BellaVo.server.FakeBackend;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

// Home's three service grids: each tile opens its screen behind the video-KYC check
public class GridTest extends AppTest {

    /**
     * Logs in first because Home is built through setup (create, start, resume) and reads the
     * session as it starts.
     */
    private static Home homeOf(String mobile, String password) {
        login(mobile, password);
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    // taps tile i of the grid shown (the bottom navigation item picks the grid)
    private static void tap(Home home, int navItem, int i) {
        home.findViewById(navItem).performClick();
        // The grid view may appear only after the navigation click, so its lookup waits.
        await(() -> home.findViewById(R.id.recycler_view) != null);
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind view holders; without
        // this, findViewHolderForAdapterPosition returns null and the click throws.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.card_view).performClick();
    }

    private static Intent opened(Home home) {
        // A one-element array lets the lambda store the Intent, since captured locals must be
        // effectively final.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(home)) != null);
        return next[0];
    }

    @Test
    public void servicesGridOpensEachService() {
        Home home = homeOf("9876543210", "pass123");
        // Each row gives the expected activity and the expected "mobile" extra; null means the
        // Intent carries no such extra.
        Object[][] tiles = {{Mobile.class, null}, {Recharge.class, "gas"}, {Recharge.class, "data"}, {Recharge.class, "dth"},
                {BBPSService.class, null}, {Recharge.class, "landline"}};
        for (int i = 0; i < tiles.length; i++) {
            tap(home, R.id.nav_services, i);
            Intent next = opened(home);
            assertEquals(((Class<?>) tiles[i][0]).getName(), next.getComponent().getClassName());
            assertEquals(tiles[i][1], next.getStringExtra("mobile"));
        }
    }

    @Test
    public void paymentsGridOpensEachPayment() {
        Home home = homeOf("9876543210", "pass123");
        // Expected screens in tile order; positions 6 to 8 are the tiles that
        // kycGatedTilesNeedTheOnBoardKyc expects to be blocked.
        Class<?>[] tiles = {DMR.class, SearchCustomer.class, ExpressPayout.class, Payout.class, ExpressDMR.class,
                AepsActivity.class, NewAeps.class, ICICIUserCheckActivity.class, CashDepositActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(home, R.id.nav_payments, i);
            assertEquals(tiles[i].getName(), opened(home).getComponent().getClassName());
        }
    }

    @Test
    public void othersGridIsComingSoon() {
        Home home = homeOf("9876543210", "pass123");
        for (int i = 0; i < 4; i++) {
            ShadowToast.reset();
            tap(home, R.id.nav_others, i);
            assertEquals("coming soon....", ShadowToast.getTextOfLatestToast());
        }
        // After all four taps, Home has started no activity.
        assertNull(nextStarted(home));
    }

    @Test
    public void memberWithoutApprovedVideoKycIsStopped() {
        // FakeBackend rows are shared, so the finally block restores "Approved" to keep the change
        // from leaking into other tests.
        Map<String, String> kyc = FakeBackend.table("videokyc").stream().filter(r -> "BV1002".equals(r.get("Memberid"))).findFirst().get();
        kyc.put("status", "Pending");
        try {
            Home home = homeOf("9876543210", "pass123");
            tap(home, R.id.nav_services, 0);
            assertEquals("Your video KYC is pending", ShadowToast.getTextOfLatestToast());
            tap(home, R.id.nav_payments, 0);
            // Payments tile 0 is blocked by the same pending status and starts nothing.
            assertNull(nextStarted(home));
        } finally {
            kyc.put("status", "Approved");
        }
    }

    @Test
    public void kycGatedTilesNeedTheOnBoardKyc() {
        Map<String, String> me = newMember("5", "100.00", null); // video KYC approved, no on-board (e-)KYC
        // With an approved video KYC row added, only the on-board KYC check is left to block these
        // tiles.
        FakeBackend.table("videokyc").add(new HashMap<>(Map.of("Memberid", me.get("Memberid"), "status", "Approved")));
        Home home = homeOf(me.get("Mobile"), me.get("Password"));
        for (int i = 6; i <= 8; i++) {
            ShadowToast.reset();
            tap(home, R.id.nav_payments, i);
            // Waits because this toast may appear only after the member's KYC lookup.
            await(() -> "Please complete your on board kyc first".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertNull(nextStarted(home));
    }
}
