/*
 * Binds a list of acquirer EMI detail objects to a spinner-style widget. The closed view shows
 * only the acquirer name. Dropdown rows show the name and a minimum amount, except the first row,
 * which shows the name alone. Both view methods inflate the layout id given to the constructor and
 * keep its two text views in a ViewHolder stored as the row's tag, so a recycled row skips the
 * findViewById lookups. The same list is passed to the ArrayAdapter superclass and is also read
 * directly by position here.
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

public class AcquirerBanksListAdapter extends ArrayAdapter<AcquirerEmiDetailsVO> {

    private Activity activity;
    private ArrayList<AcquirerEmiDetailsVO> list;
    private int textViewResourceId;

    //Constructor and init the Arrays
    public AcquirerBanksListAdapter(Activity activity, int textViewResourceId, ArrayList<AcquirerEmiDetailsVO> objects) {
        // The list goes to ArrayAdapter too, so the item count it reports follows this list's
        // size.
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        this.textViewResourceId = textViewResourceId;
        this.list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // With a null root the third argument has no effect, and the layout parameters on the
            // row's XML root are not applied.
            convertView = activity.getLayoutInflater().inflate(textViewResourceId, null, true);
            viewHolder = new ViewHolder();
            viewHolder.txtBankNames = (TextView) convertView.findViewById(R.id.txtBankName);
            viewHolder.txtMinBankAmount = (TextView) convertView.findViewById(R.id.txtMinAmount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        {
            // The position must be inside the list, because list.get throws for an index out of
            // range.
            AcquirerEmiDetailsVO acquirerEmiDetailsVO = list.get(position);
            viewHolder.txtBankNames.setText(Utils.chckStringNull(acquirerEmiDetailsVO.getAcquirerName()));
            // The amount view is hidden on every bind, so the selected-item view only ever shows
            // the name.
            viewHolder.txtMinBankAmount.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the two text views found in a row so that recycled rows can reuse them.
     */
    static class ViewHolder {
        TextView txtBankNames,txtMinBankAmount;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(textViewResourceId, null, true);

            viewHolder = new ViewHolder();
            viewHolder.txtBankNames = (TextView) convertView.findViewById(R.id.txtBankName);
            viewHolder.txtMinBankAmount = (TextView) convertView.findViewById(R.id.txtMinAmount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AcquirerEmiDetailsVO acquirerEmiDetailsVO = list.get(position);

        // Row 0 shows only the name. Other rows set the amount view back to VISIBLE, because a
        // recycled view may come from row 0, where it was set to GONE.
        if (position == 0) {
            viewHolder.txtBankNames.setText(Utils.chckStringNull(acquirerEmiDetailsVO.getAcquirerName()));
            viewHolder.txtMinBankAmount.setVisibility(View.GONE);
        }
        else{
            viewHolder.txtMinBankAmount.setVisibility(View.VISIBLE);
            viewHolder.txtBankNames.setText(Utils.chckStringNull(acquirerEmiDetailsVO.getAcquirerName()));
            // The amount is formatted by Utils.getRupeeAmount and prefixed with "Min ".
            viewHolder.txtMinBankAmount.setText("Min "+ Utils.getRupeeAmount(acquirerEmiDetailsVO.getMinBankAmount()));
        }
        return convertView;
    }
}
