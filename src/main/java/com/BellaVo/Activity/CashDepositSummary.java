/*
 * Shows the receipt of a cash deposit from five string extras and closes when the done button is
 * pressed.
 */
package com.BellaVo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.BellaVo.R;

// receipt of a cash deposit: shows the extras CashDepositActivity hands on
public class CashDepositSummary extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_cash_deposit_summary);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Cash Deposit");

        // Any missing extra arrives as null, which leaves that text view empty.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.txt_cd_mobile)).setText(intent.getStringExtra("cash_dep_mobile"));
        ((TextView) findViewById(R.id.txt_cd_acc_no)).setText(intent.getStringExtra("cash_dep_acc_no"));
        ((TextView) findViewById(R.id.txt_cd_bank_rrn)).setText(intent.getStringExtra("cash_dep_bank_rrn"));
        ((TextView) findViewById(R.id.txt_cd_tra_id)).setText(intent.getStringExtra("cash_dep_tra_id"));
        ((TextView) findViewById(R.id.txt_cd_date)).setText(intent.getStringExtra("bill_date"));
        ((Button) findViewById(R.id.btn_cd_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns the user to whichever screen launched this one.
                finish();
            }
        });
    }
}
