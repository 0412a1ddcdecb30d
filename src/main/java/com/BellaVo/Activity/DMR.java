/*
 * Hosts the money-transfer flow in frameDmr and starts with DMRLogin. It uses the platform
 * FragmentManager, not the support one.
 */
package com.BellaVo.Activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BellaVo.Fragments.DMRLogin;
import com.BellaVo.R;

// Money transfer: the DMR fragments (platform Fragments) take turns in frameDmr, starting with the remitter's mobile
public class DMR extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.frameDmr)
    FrameLayout frameDmr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_dmr);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Money Transfer");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation the FragmentManager restores the shown fragment itself; replacing it
        // again would restart the flow from DMRLogin.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.frameDmr, new DMRLogin()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default handling pops a platform fragment back-stack entry if one exists; otherwise
        // it finishes the activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
