package com.BellaVo.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.BellaVo.R;

// where MposActivity sends a merchant whose mPOS account the SDK has not activated
public class ActivationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpos_message);
        ((TextView) findViewById(R.id.mpos_message)).setText(R.string.mpos_not_activated);
    }
}
