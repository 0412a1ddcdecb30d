/*
 * Copies six string extras (biller, bill type, account, name, amount, date) into the summary's
 * text views; a missing extra leaves its field empty, since setText(null) shows no text. Up
 * navigation acts as back.
 */
package com.BellaVo.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.BellaVo.R;

// The summary of a BBPS bill paid through BillFetch: the extras it hands on
public class TransactionSummary extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_summary);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Transaction Summary");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.txt_billername)).setText(getIntent().getStringExtra("billername"));
        ((TextView) findViewById(R.id.txt_bill_type)).setText(getIntent().getStringExtra("bill_type"));
        ((TextView) findViewById(R.id.txt_accountno)).setText(getIntent().getStringExtra("accountno"));
        ((TextView) findViewById(R.id.txt_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.txt_amount)).setText(getIntent().getStringExtra("amount"));
        ((TextView) findViewById(R.id.txt_date)).setText(getIntent().getStringExtra("date"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
