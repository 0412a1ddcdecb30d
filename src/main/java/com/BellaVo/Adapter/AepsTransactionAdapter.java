/*
 * Shows AEPS transaction beans as list rows with six text fields: transaction id, amount, factor,
 * create date, member id and an active or inactive status. getCount and getItem read the list
 * handed to the constructor directly, and item ids are simply positions. getView inflates
 * list_aeps_transaction only when no recycled view is offered. It keeps the six views in a
 * ViewHolder tag and then fills them from the bean at that position.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BellaVo.Beans.AepsTransactionBean;
import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

public class AepsTransactionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * This empty list is replaced in the constructor, so the adapter works on the caller's own
     * list. Changes to that list show up after notifyDataSetChanged.
     */
    List<AepsTransactionBean> aepsTransactionBeans=new ArrayList<AepsTransactionBean>();
    public AepsTransactionAdapter(Context mContext,List<AepsTransactionBean> aepsTransactionBeans) {
        this.aepsTransactionBeans=aepsTransactionBeans;
        this.mContext = mContext;
        layoutInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return aepsTransactionBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return aepsTransactionBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot, not the transaction, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it; the ListView attaches the row itself.
            convertView = layoutInflater.inflate(R.layout.list_aeps_transaction, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txnId=(TextView)convertView.findViewById(R.id.txn_id);
            viewHolder.amount=(TextView)convertView.findViewById(R.id.amount);
            viewHolder.crdr=(TextView)convertView.findViewById(R.id.crdr);
            viewHolder.create_date=(TextView)convertView.findViewById(R.id.create_date);
            viewHolder.status=(TextView)convertView.findViewById(R.id.status);
            viewHolder.agentId=(TextView)convertView.findViewById(R.id.agent_id);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AepsTransactionBean aepsTransactionBean = (AepsTransactionBean) getItem(position);
        viewHolder.txnId.setText(String.valueOf(aepsTransactionBean.getRWalletTransactionID()));
        viewHolder.amount.setText(String.valueOf(aepsTransactionBean.getAmount()));
        viewHolder.crdr.setText(aepsTransactionBean.getFactor());
        viewHolder.create_date.setText(aepsTransactionBean.getCreateDate());
        viewHolder.agentId.setText(aepsTransactionBean.getMemberID());
        // The status text comes only from the boolean: true shows "Active" and false shows
        // "InActive".
        if(aepsTransactionBean.isIsActive()){
            viewHolder.status.setText("Active");
        }else{
            viewHolder.status.setText("InActive");

        }
        return convertView;
    }

    /**
     * Holds the six views looked up once for each inflated row.
     */
    class ViewHolder {
        TextView txnId;
        TextView amount;
        TextView crdr;
        TextView create_date;
        TextView status;
        TextView agentId;
    }
}
