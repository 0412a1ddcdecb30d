/*
 * Shows withdraw requests in a ListView, one row per WithdrawRequestBean, with transaction id,
 * amount, bank, account number, approval date and status. Rows are inflated once and then
 * recycled. Their six text views are cached in a ViewHolder stored in the row tag.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BellaVo.Beans.WithdrawRequestBean;
import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRequestAdapter extends BaseAdapter {
    /**
     * This default empty list is replaced by the constructor's argument, and the adapter then
     * reads the caller's list directly.
     */
    List<WithdrawRequestBean> withdrawRequestBeans = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public WithdrawRequestAdapter(Context context,List<WithdrawRequestBean> withdrawRequestBeans){
        this.withdrawRequestBeans = withdrawRequestBeans;
        mContext = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return withdrawRequestBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return withdrawRequestBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it does not follow a request when the list changes order.
        return i;    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated against parent with attachToRoot false and its six views are
        // looked up once. A recycled row gets its holder back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_withdraw_request,parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txnId = (TextView) convertView.findViewById(R.id.txnId_withdrawRequest);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.amount_withdrawRequest);
            viewHolder.bankName = (TextView) convertView.findViewById(R.id.bankName_withdrawRequest);
            viewHolder.accNum = (TextView) convertView.findViewById(R.id.accNum_withdrawRequest);
            // The approval date is shown in the view with id approveDate_withdrawRequest and
            // filled from getAdate().
            viewHolder.appDate = (TextView) convertView.findViewById(R.id.approveDate_withdrawRequest);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status_withdrawRequest);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        WithdrawRequestBean withdrawRequestBean = (WithdrawRequestBean) getItem(position);
        viewHolder.txnId.setText(withdrawRequestBean.getTxnid());
        // The amount is turned into text with String.valueOf, so setText never gets a number that
        // it would treat as a resource id.
        viewHolder.amount.setText(String.valueOf(withdrawRequestBean.getAmount()));
        // String.valueOf shows a null bank as the text "null", but the log call below passes the
        // raw value.
        viewHolder.bankName.setText(String.valueOf(withdrawRequestBean.getBank()));
        viewHolder.accNum.setText(withdrawRequestBean.getAc());
        viewHolder.appDate.setText(withdrawRequestBean.getAdate());
        // The status text comes from getStattus() and is shown unchanged, with no mapping to
        // labels.
        viewHolder.status.setText(withdrawRequestBean.getStattus());
        // Each bound row logs its bank value under the tag "bank...".
        Log.d("bank...",withdrawRequestBean.getBank());
        return convertView;
    }
    /**
     * Holds the six text views of one inflated row. Like the other fields, it is reached only
     * through the row's tag.
     */
    class ViewHolder {
        TextView txnId;
        TextView amount;
        TextView bankName;
        TextView accNum;
        TextView appDate;
        TextView status;


    }
}
