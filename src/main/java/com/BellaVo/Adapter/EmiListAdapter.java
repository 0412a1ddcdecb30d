/*
 * Turns each AcquirerEmiDetailsVO into one row of the given layout resource, which must hold
 * txtTenure, txtEmiAmount and txtTotalAmount. Rows are recycled through convertView, and all three
 * texts are rewritten on every call, so a reused row never keeps an old plan.
 */
package com.BellaVo.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.BellaVo.R;
import com.BellaVo.Utills.Utils;
import com.pnsol.sdk.vo.AcquirerEmiDetailsVO;

import java.util.ArrayList;

// the EMI plans of the chosen bank in EmiPayment: tenure and rate, monthly instalment, total repaid
public class EmiListAdapter extends ArrayAdapter<AcquirerEmiDetailsVO> {

    private Activity activity;
    private int resource;

    public EmiListAdapter(Activity activity, int resource, ArrayList<AcquirerEmiDetailsVO> objects) {
        super(activity, resource, objects);
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(resource, parent, false);
        }
        // For tenure 6 and rate 12 the first text reads "6 months @ 12%". Utils.getRupeeAmount
        // formats the two amounts, and the instalment gets "/month" appended.
        AcquirerEmiDetailsVO vo = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtTenure)).setText(vo.getTenure() + " months @ " + vo.getInterestRate() + "%");
        ((TextView) convertView.findViewById(R.id.txtEmiAmount)).setText(Utils.getRupeeAmount(vo.getEmiAmount()) + "/month");
        ((TextView) convertView.findViewById(R.id.txtTotalAmount)).setText(Utils.getRupeeAmount(vo.getTotalAmount()));
        return convertView;
    }
}
