/*
 * Displays the activity_emipaymentwith_code layout and has no other behaviour.
 */
package com.BellaVo.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.BellaVo.R;

public class EmipaymentwithCode extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emipaymentwith_code);
    }
}
