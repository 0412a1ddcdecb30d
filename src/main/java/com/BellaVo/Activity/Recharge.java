/*
 * Chooses a fragment and toolbar title from the "mobile" extra and places the fragment in the
 * container, closing at once on any other value. Up navigation acts as back with the reverse
 * slide.
 */
package com.BellaVo.Activity;

import android.app.Fragment;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.BellaVo.Fragments.BBPS;
import com.BellaVo.Fragments.DTH;
import com.BellaVo.Fragments.Data;
import com.BellaVo.Fragments.LandLine;
import com.BellaVo.R;

// Hosts the recharge fragment named by the extra "mobile" (dth, data, landline, gas: the electricity/gas bill)
public class Recharge extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_recharge);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Fragment fragment;
        // String.valueOf turns a missing extra into "null", which matches no case and reaches
        // default, so the switch never sees null.
        switch (String.valueOf(getIntent().getStringExtra("mobile"))) {
            case "dth":
                getSupportActionBar().setTitle("DTH Recharge");
                fragment = new DTH();
                break;
            case "data":
                getSupportActionBar().setTitle("Data Card Recharge");
                fragment = new Data();
                break;
            case "landline":
                getSupportActionBar().setTitle("Landline Bill");
                fragment = new LandLine();
                break;
            case "gas":
                getSupportActionBar().setTitle("Electricity / Gas Bill");
                fragment = new BBPS();
                break;
            default:
                // finish plus return skips the fragment commit; the layout is already set but
                // never filled.
                finish();
                return;
        }
        // On recreation the fragment manager restores the fragment committed earlier, so
        // committing again would stack a duplicate; the instance made above is then simply
        // discarded.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }
}
