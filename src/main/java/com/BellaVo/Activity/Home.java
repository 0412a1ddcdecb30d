/*
 * Shows the dashboard: a scrolling news line and two balances read from the login
 * SharedPreferences, a bottom bar that swaps one of three service grid fragments into home_frame,
 * and an options menu and tap targets that open other screens. Grids and form fragments share
 * home_frame. Grids replace it with no back stack entry, while forms add one, so back leaves a
 * form and returns to the grid under it. Balances are re-read in every onResume, but the news is
 * read once in onCreate.
 */
package com.BellaVo.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BellaVo.Fragments.AddMoney;
import com.BellaVo.Fragments.Tab1;
import com.BellaVo.Fragments.Tab2;
import com.BellaVo.Fragments.Tab3;
import com.BellaVo.Fragments.TransferMoney;
import com.BellaVo.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

// dashboard: balances, news and the way to every service
public class Home extends AppCompatActivity {

    @BindView(R.id.iv_add)
    LinearLayout ivAdd;
    @BindView(R.id.txt_news)
    TextView txtNews;
    @BindView(R.id.bottom_nav_layout)
    BottomNavigationView bottomNavLayout;
    @BindView(R.id.txt_main_bal)
    TextView txtMainBal;
    @BindView(R.id.txt_aeps_bal)
    TextView txtAepsBal;
    @BindView(R.id.iv_aeps)
    LinearLayout ivAeps;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // onResume and the news dialog read this same file, and they rely on it being set here
        // first.
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        // News is stored as HTML markup. A missing key gives empty text.
        txtNews.setText(Html.fromHtml(sharedPreferences.getString("news", "")));
        // A TextView scrolls as a marquee only while selected, and only if its layout sets marquee
        // ellipsizing.
        txtNews.setSelected(true);
        bottomNavLayout.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                showGrid(item.getItemId());
                // Returning true lets the bar highlight the tapped item.
                return true;
            }
        });
        // This runs only on a fresh start. After recreation the fragment manager restores the grid
        // that was showing, and replacing it here would reset the user's tab.
        if (savedInstanceState == null) showGrid(R.id.nav_services);
    }

    // the service grids: Services (Tab1), Payments (Tab2), Others (Tab3)
    private void showGrid(int item) {
        // nav_payments gives Tab2 and nav_others gives Tab3. Any other id, nav_services included,
        // falls back to Tab1.
        Fragment grid = item == R.id.nav_payments ? Tab2.getInstance(1) : item == R.id.nav_others ? Tab3.getInstance(2) : Tab1.getInstance(0);
        // No back stack entry is added, so switching tabs builds no back history.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_frame, grid).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is read on each resume rather than once, so a balance changed in the preferences
        // while another screen was in front shows on return. A missing key shows 0.00.
        txtMainBal.setText("Main Balance\n\u20B9 " + sharedPreferences.getString("Balance", "0.00"));
        txtAepsBal.setText("AEPS Balance\n\u20B9 " + sharedPreferences.getString("aepsbal", "0.00"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // TransferMoney is a form, so it goes into home_frame over the grid rather than into
            // its own activity.
            case R.id.menu_transfer_money: showForm(new TransferMoney()); break;
            case R.id.menu_wallet_history: startActivity(new Intent(this, WalletHistory.class)); break;
            case R.id.menu_my_commission: startActivity(new Intent(this, MyCommission.class)); break;
            case R.id.menu_member_list: startActivity(new Intent(this, MemberList.class)); break;
            case R.id.menu_purchase_plan: startActivity(new Intent(this, PurchasePlan.class)); break;
            // The amount is asked for before the scanner opens, because QrCodeScanner takes it as
            // an extra.
            case R.id.menu_pay_qr: askQrAmount(); break;
            case R.id.menu_profile: startActivity(new Intent(this, Profile.class)); break;
            case R.id.menu_change_mpin: startActivity(new Intent(this, ChangeMpin.class)); break;
            case R.id.menu_contact_us: startActivity(new Intent(this, ContactUs.class)); break;
            case R.id.menu_help: startActivity(new Intent(this, Help.class)); break;
            case R.id.menu_aeps_kyc: startActivity(new Intent(this, AepsKyc.class)); break;
            case R.id.menu_ekyc: startActivity(new Intent(this, EKYCActivity.class)); break;
            case R.id.dmr_report: startActivity(new Intent(this, DMRReport.class)); break;
            case R.id.express_dmr_report: startActivity(new Intent(this, ExpressDmrReport.class)); break;
            case R.id.menu_bbps_history: startActivity(new Intent(this, BBPSTransactionHistory.class)); break;
            case R.id.menu_mpos: startActivity(new Intent(this, MposActivity.class)); break;
        }
        // Returning the superclass result keeps default handling for any item not matched above.
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.iv_add, R.id.txt_news, R.id.iv_aeps, R.id.iv_give_topUp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_news:
                // The full news appears in a dialog, since the scrolling line may not show all of
                // it at once.
                new AlertDialog.Builder(this)
                        .setTitle("News")
                        .setMessage(Html.fromHtml(sharedPreferences.getString("news", "")))
                        .setPositiveButton("OK", null)
                        .show();
                break;
            case R.id.iv_add:
                showForm(new AddMoney());
                break;
            case R.id.iv_give_topUp:
                startActivity(new Intent(this, GiveTopUp.class));
                break;
            case R.id.iv_aeps:
                startActivity(new Intent(this, AepsActivity.class));
                break;
        }
    }

    // shows a form fragment over the dashboard; back returns to it
    private void showForm(Fragment form) {
        // Unlike showGrid, this adds a back stack entry, so back pops the form and the previous
        // grid reappears.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_frame, form).addToBackStack(null).commit();
    }

    // QrCodeScanner pays the scanned retailer the "amount" extra: ask for it first
    private void askQrAmount() {
        final EditText amount = new EditText(this);
        // TYPE_CLASS_NUMBER without the decimal flag allows whole numbers only. An empty field
        // still reaches the intent as an empty string.
        amount.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle("Amount to pay")
                .setView(amount)
                .setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Home.this, QrCodeScanner.class).putExtra("amount", amount.getText().toString()));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
