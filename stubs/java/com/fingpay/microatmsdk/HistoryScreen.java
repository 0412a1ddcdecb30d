package com.fingpay.microatmsdk;

// Stand-in for the Fingpay micro-ATM SDK's history screen (outside code; no registry serves it): lists the
// transactions that MicroAtmLoginScreen recorded for the MERCHANT_USERID, newest first.

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public class HistoryScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Transaction history");
        StringBuilder text = new StringBuilder();
        List<String> rows = MicroAtmLoginScreen.HISTORY.get(String.valueOf(getIntent().getStringExtra("MERCHANT_USERID")));
        for (int i = rows == null ? -1 : rows.size() - 1; i >= 0; i--) {
            text.append(rows.get(i)).append('\n');
        }
        TextView list = new TextView(this);
        list.setText(text.length() == 0 ? "No transactions" : text.toString());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
