/*
 * Runs in two stages on one list. The first click stores the operator and refills the list with
 * circle names from Mobile.Circle. The second click matches a circle and returns to Mobile with
 * both picks as extras. The service type, lists, number and amount are read from static fields of
 * Mobile, so Mobile must have filled them before this screen starts.
 */
package com.BellaVo.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BellaVo.Adapter.OperatorAdapter;
import com.BellaVo.Beans.CircleBean;
import com.BellaVo.Beans.OperatorBean;
import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

// Mobile's operator pick: the operators of the chosen service (prepaid/postpaid), then the circle; reopens Mobile with
// the number, amount, operator and circle
public class SelectOperatorActivity extends AppCompatActivity implements OperatorAdapter.ItemListener {

    private RecyclerView recyclerView;
    private List<OperatorBean> operators;
    /**
     * Null until an operator is picked; it decides which stage onItemClick handles.
     */
    private OperatorBean operator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_select_operator);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Select Operator");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Service type "2" shows postpaid operators; any other value, including null, shows
        // prepaid.
        operators = "2".equals(Mobile.servicetype) ? Mobile.Postpaid : Mobile.Prepaid;
        List<String> names = new ArrayList<>();
        for (OperatorBean bean : operators) {
            names.add(bean.getOperatorName());
        }
        recyclerView.setAdapter(new OperatorAdapter(this, names, this));
    }

    @Override
    public void onItemClick(String item) {
        if (operator == null) {
            for (OperatorBean bean : operators) {
                // No break: if two operators share a name, the last one wins.
                if (bean.getOperatorName().equals(item)) operator = bean;
            }
            getSupportActionBar().setTitle("Select Circle");
            List<String> names = new ArrayList<>();
            for (CircleBean circle : Mobile.Circle) {
                names.add(circle.getCircleName());
            }
            recyclerView.setAdapter(new OperatorAdapter(this, names, this));
            return;
        }
        for (CircleBean circle : Mobile.Circle) {
            if (circle.getCircleName().equals(item)) {
                Intent intent = new Intent(this, Mobile.class);
                // CLEAR_TOP reuses a Mobile already on the stack and drops this picker and
                // anything above it, so back does not land here again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mobile", Mobile.mobile);
                intent.putExtra("amt", Mobile.amt);
                intent.putExtra("operatorname", operator.getOperatorName());
                intent.putExtra("operatorcode", operator.getOperatorCode());
                intent.putExtra("circlename", circle.getCircleName());
                intent.putExtra("circlecode", circle.getCirclecode());
                startActivity(intent);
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
