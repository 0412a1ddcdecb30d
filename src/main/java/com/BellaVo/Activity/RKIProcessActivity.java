package com.BellaVo.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.BellaVo.R;
import com.pnsol.sdk.payment.PaymentInitialization;

// remote key loading for the reader at the "macAddress" extra, through the SDK's core (RKI): shows the core's
// messages, the last one being the result ("Card reader key loaded." or the refusal)
public class RKIProcessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpos_message);
        final TextView message = findViewById(R.id.mpos_message);
        String address = getIntent().getStringExtra("macAddress");
        message.setText(getString(R.string.mpos_rki_note, address));
        new PaymentInitialization(this).initiateRKI(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                message.setText(String.valueOf(msg.obj));
            }
        }, address);
    }
}
