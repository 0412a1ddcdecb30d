/*
 * Lists BBPS transaction history beans, one row per bean, with five text fields: operator,
 * customer number, base amount, transaction id and status. The adapter follows the same
 * BaseAdapter pattern: count and item come straight from the constructor's list, ids are
 * positions, and getView inflates items_bbps_transacton_history only when no view is recycled. The
 * ViewHolder is kept in the row's tag and refilled from the bean at the current position on every
 * call.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BellaVo.Beans.BBpsTransactionHistoryBean;
import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

public class BBPSTransactionHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Replaced by the constructor argument; the caller's list is what gets displayed.
     */
    List<BBpsTransactionHistoryBean> transactionHistoryBeans=new ArrayList<BBpsTransactionHistoryBean>();
    public BBPSTransactionHistoryAdapter(Context mContext,List<BBpsTransactionHistoryBean> transactionHistoryBeans) {
        this.transactionHistoryBeans=transactionHistoryBeans;
        this.mContext = mContext;
        layoutInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return transactionHistoryBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return transactionHistoryBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // With a null root, the layout params on the row's XML root are dropped, and the
            // ListView applies its own defaults.
            convertView = layoutInflater.inflate(R.layout.items_bbps_transacton_history, null);
            viewHolder = new ViewHolder();
            viewHolder.operator=(TextView)convertView.findViewById(R.id.operator);
            viewHolder.cutomerNumber=(TextView)convertView.findViewById(R.id.cutomerNumber);
            viewHolder.baseAmount=(TextView)convertView.findViewById(R.id.baseAmount);
            viewHolder.transactionID=(TextView)convertView.findViewById(R.id.transactionID);
            viewHolder.status=(TextView)convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BBpsTransactionHistoryBean bbpsTransactionBean = (BBpsTransactionHistoryBean) getItem(position);
        // The labels and bean fields differ: the operator view shows the service name, the
        // customer-number view the account number, and the transaction-ID view the agent id.
        viewHolder.operator.setText(bbpsTransactionBean.getServicename());
        viewHolder.cutomerNumber.setText(bbpsTransactionBean.getAccount_no());
        viewHolder.baseAmount.setText(bbpsTransactionBean.getTrans_amt());
        viewHolder.transactionID.setText(bbpsTransactionBean.getAgent_id());
        // The values go to setText as they are, with no String.valueOf conversion as in the other
        // adapters.
        viewHolder.status.setText(bbpsTransactionBean.getStatus());

        return convertView;
    }

    /**
     * Holds the five text views so that recycled rows reuse them.
     */
    class ViewHolder {
        TextView operator;
        TextView cutomerNumber;
        TextView baseAmount;
        TextView transactionID;
        TextView status;

    }
}
