/*
 * Shows the details of a finished BBPS payment. onCreate sets the slide-in animation, inflates the
 * layout and styles the status bar on API 23 and above. It then binds the annotated views and
 * calls setBodyUI, which copies ten string extras from the launching intent into fields and writes
 * each into its matching text view. Back navigation, whether from the toolbar's up arrow or the
 * system back key, goes through onBackPressed, which plays the reverse slide animation and closes
 * the screen.
 */
package com.BellaVo.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BellaVo.R;

public class BbpsTransactionSuccess extends AppCompatActivity {

    /**
     * Hold the extras exactly as received; a missing extra leaves its field null.
     */
    private String Sipay_id;
    private String Sagent_id;
    private String Sopr_id;
    private String Saccount_no;
    private String Ssp_key;
    private String Strans_amt;
    private String Scharged_amt;
    private String Sopening_bal;
    private String Sdatetime;
    private String Sstatus;

    /**
     * Filled by ButterKnife.bind in onCreate and null before that, so setBodyUI must run after
     * binding.
     */
    @BindView(R.id.rootcontent)
    LinearLayout rootcontent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ipay_id)
    TextView ipayId;
    @BindView(R.id.agent_id)
    TextView agentId;
    @BindView(R.id.opr_id)
    TextView oprId;
    @BindView(R.id.account_no)
    TextView accountNo;
    @BindView(R.id.sp_key)
    TextView spKey;
    @BindView(R.id.trans_amt)
    TextView transAmt;
    @BindView(R.id.charged_amt)
    TextView chargedAmt;
    @BindView(R.id.opening_bal)
    TextView openingBal;
    @BindView(R.id.dateTime)
    TextView dateTime;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.take_ss)
    Button takeSs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the slide animation used as this screen comes in.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbps_transaction_success);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Clearing FLAG_TRANSLUCENT_STATUS and laying out behind the status bar lets
            // setStatusBarColor paint the bar with the primary colour.
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags &= ~bits;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }
        ButterKnife.bind(this);
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setTitle("BBPS Transaction Successfull");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Extra keys must match the ones the caller puts; for example the key is "datetime" in
        // lower case while the view id is dateTime.
        Intent intent = getIntent();
        Sipay_id = intent.getStringExtra("ipay_id");
        Sagent_id = intent.getStringExtra("agent_id");
        Sopr_id = intent.getStringExtra("opr_id");
        Saccount_no = intent.getStringExtra("account_no");
        Ssp_key = intent.getStringExtra("sp_key");
        Strans_amt = intent.getStringExtra("trans_amt");
        Scharged_amt = intent.getStringExtra("charged_amt");
        Sopening_bal = intent.getStringExtra("opening_bal");
        Sdatetime = intent.getStringExtra("datetime");
        Sstatus = intent.getStringExtra("status");

        ipayId.setText(Sipay_id);
        agentId.setText(Sagent_id);
        oprId.setText(Sopr_id);
        accountNo.setText(Saccount_no);
        spKey.setText(Ssp_key);
        transAmt.setText(Strans_amt);
        chargedAmt.setText(Scharged_amt);
        openingBal.setText(Sopening_bal);
        dateTime.setText(Sdatetime);
        status.setText(Sstatus);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed starts finishing the activity, and the transition call right after
        // it replaces the exit animation with the reverse slide.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
