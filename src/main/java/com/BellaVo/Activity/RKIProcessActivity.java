package com.BellaVo.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.BellaVo.R;

// remote key loading for the reader at the "macAddress" extra: the SDK's core loads a reader's DUKPT key from the key
// host itself when a payment starts on a reader without one, so this screen tells the merchant so
public class RKIProcessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpos_message);
        ((TextView) findViewById(R.id.mpos_message)).setText(getString(R.string.mpos_rki_note,
                getIntent().getStringExtra("macAddress")));
    }
}
