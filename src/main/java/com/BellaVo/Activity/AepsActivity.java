/*
 * Hosts the AEPS wallet screen as four swipeable tabs: wallet, settle, transactions and withdraw
 * requests. Each fragment is paired with its title in a PagerBeanClass and served by
 * AllPagerAdapter. The TabLayout is tied to the ViewPager so tabs and pages stay in step.
 */
package com.BellaVo.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.BellaVo.Adapter.AllPagerAdapter;
import com.BellaVo.Beans.PagerBeanClass;
import com.BellaVo.Fragments.AepsHome;
import com.BellaVo.Fragments.AepsTransferAmount;
import com.BellaVo.Fragments.AepsWalletTransaction;
import com.BellaVo.Fragments.AepsWithdrawRequest;
import com.BellaVo.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

// AEPS wallet: balances and bank details, settlement to the main wallet or the bank, the wallet ledger, the withdraw requests
public class AepsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_aeps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("AEPS Wallet");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The order of this list sets both the page index and the tab order.
        List<PagerBeanClass> pages = new ArrayList<>();
        pages.add(new PagerBeanClass(new AepsHome(), "Wallet"));
        pages.add(new PagerBeanClass(new AepsTransferAmount(), "Settle"));
        pages.add(new PagerBeanClass(new AepsWalletTransaction(), "Transactions"));
        pages.add(new PagerBeanClass(new AepsWithdrawRequest(), "Withdraw Requests"));
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new AllPagerAdapter(getSupportFragmentManager(), pages));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Creates one tab per adapter page using the adapter's page titles and keeps the selected
        // tab and the visible page in sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The up arrow is routed through onBackPressed, so it leaves the screen the same way Back
     * does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the reverse slide is applied.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
