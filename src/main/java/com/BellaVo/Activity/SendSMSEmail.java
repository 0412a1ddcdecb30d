/*
 * Builds a plain-text receipt from the HostResponse in the "response" extra and shows it. It then
 * reveals the action button, which offers that text to any app that accepts ACTION_SEND.
 */
package com.BellaVo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.BellaVo.R;
import com.pnsol.sdk.vo.HostResponse;

// the receipt of a card payment (extra "response"), sent on by SMS, e-mail or any app through Android's send intent
public class SendSMSEmail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpos_message);
        // The extra must be present, since the receipt reads its fields directly.
        HostResponse response = (HostResponse) getIntent().getSerializableExtra("response");
        final String receipt = "Card Holder Name : " + response.getCardHolderName() + "\nAmount : " + response.getAmount()
                + "\nRRN : " + response.getRRN() + "\nTransaction Id : " + response.getTransactionId()
                + "\nAuth Code : " + response.getAuthCode();
        ((TextView) findViewById(R.id.mpos_message)).setText(receipt);
        Button send = findViewById(R.id.mpos_action);
        send.setText(R.string.mpos_send);
        send.setVisibility(View.VISIBLE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, receipt);
                // createChooser asks each time which app to use instead of using a saved default.
                startActivity(Intent.createChooser(intent, getString(R.string.mpos_send)));
            }
        });
    }
}
