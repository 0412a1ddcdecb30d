package com.BellaVo.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BellaVo.Adapter.OperatorAdapter;
import com.BellaVo.Beans.OperatorBean;
import com.BellaVo.Fragments.LandLine;
import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

// Landline operator pick: sets LandLine.operatorName / operatorCode, which the fragment shows when it resumes
public class SelectOperatorLandLine extends AppCompatActivity implements OperatorAdapter.ItemListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_select_operator);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Select Operator");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<String> names = new ArrayList<>();
        for (OperatorBean bean : LandLine.operatorlist) {
            names.add(bean.getOperatorName());
        }
        recyclerView.setAdapter(new OperatorAdapter(this, names, this));
    }

    @Override
    public void onItemClick(String item) {
        for (OperatorBean bean : LandLine.operatorlist) {
            if (bean.getOperatorName().equals(item)) {
                LandLine.operatorName = bean.getOperatorName();
                LandLine.operatorCode = bean.getOperatorCode();
                finish();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
