/*
 * Lists the operator names from operators() and, on a click, finds the operator with that name,
 * hands it to picked() and finishes. Subclasses only choose the list and where the pick is stored.
 * operators() is called again on the click, so it must return the same list that was shown.
 */
package com.BellaVo.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BellaVo.Adapter.OperatorAdapter;
import com.BellaVo.Beans.OperatorBean;
import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

// operator pick of a recharge fragment: lists its operators, hands the picked one to it and finishes
public abstract class SelectOperatorBase extends AppCompatActivity implements OperatorAdapter.ItemListener {

    // the fragment's operator list
    abstract List<OperatorBean> operators();

    // sets the fragment's operatorName / operatorCode, which it shows when it resumes
    abstract void picked(OperatorBean bean);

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
        for (OperatorBean bean : operators()) {
            names.add(bean.getOperatorName());
        }
        recyclerView.setAdapter(new OperatorAdapter(this, names, this));
    }

    @Override
    public void onItemClick(String item) {
        // Matching is by display name; if names repeat, picked runs for each match and the last
        // one's name and code remain.
        for (OperatorBean bean : operators()) {
            if (bean.getOperatorName().equals(item)) {
                picked(bean);
                finish();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Going up closes the screen without a pick, leaving the fragment's earlier operator in
        // place.
        onBackPressed();
        return true;
    }
}
