/*
 * Supplies ListView rows for a list of TransactionHistoryBean objects, one row per element.
 * Inflated rows are recycled through a ViewHolder stored in each row's tag. Every getView copies
 * eight getter results straight into eight text views with no conversion or filtering, so each row
 * shows exactly what the getters return.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list and keeps a reference to it.
     * Adding to or removing from that list changes getCount, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    List<TransactionHistoryBean> transactionHistoryBeans = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public TransactionHistoryAdapter(Context context, List<TransactionHistoryBean> transactionHistoryBeans) {
        this.transactionHistoryBeans = transactionHistoryBeans;
        mContext = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return transactionHistoryBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return transactionHistoryBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an id follows the slot, not the transaction.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // With a null root, the layout_* attributes on the layout's root element are not
            // turned into LayoutParams, and the ListView gives the row default ones.
            convertView = layoutInflater.inflate(R.layout.items_transacton_history, null);
            viewHolder = new ViewHolder();
            viewHolder.operator = (TextView) convertView.findViewById(R.id.operator);
            viewHolder.cutomerNumber = (TextView) convertView.findViewById(R.id.cutomerNumber);
            viewHolder.baseAmount = (TextView) convertView.findViewById(R.id.baseAmount);
            viewHolder.transactionID = (TextView) convertView.findViewById(R.id.transactionID);
            viewHolder.memberID = (TextView) convertView.findViewById(R.id.memberID);
            // The date field is bound to the view with id dated, not date.
            viewHolder.date = (TextView) convertView.findViewById(R.id.dated);
            viewHolder.aadhar = (TextView) convertView.findViewById(R.id.aadhar);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries the holder set in the branch above, because every row
            // this adapter inflates gets setTag before it is returned.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cast holds because getItem returns an element of the TransactionHistoryBean list.
        TransactionHistoryBean transactionHistoryBean = (TransactionHistoryBean) getItem(position);
        viewHolder.operator.setText(transactionHistoryBean.getOperator());
        viewHolder.cutomerNumber.setText(transactionHistoryBean.getCutomerNumber());
        viewHolder.baseAmount.setText(transactionHistoryBean.getBaseAmount());
        viewHolder.transactionID.setText(transactionHistoryBean.getTransactionID());
        viewHolder.memberID.setText(transactionHistoryBean.getMemberID());
        viewHolder.date.setText(transactionHistoryBean.getDate());
        viewHolder.aadhar.setText(transactionHistoryBean.getAadhar());
        viewHolder.status.setText(transactionHistoryBean.getStatus());


        return convertView;
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        TextView operator;
        TextView cutomerNumber;
        TextView baseAmount;
        TextView transactionID;
        TextView memberID;
        TextView date;
        TextView aadhar;
        TextView status;
    }
}
