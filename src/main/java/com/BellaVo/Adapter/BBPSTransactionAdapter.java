/*
 * Renders BBPS transaction beans as list rows with eight text fields: service name, agent id,
 * operator id, account number, transaction amount, commission, status and pay date. getCount and
 * getItem read the list given to the constructor, and item ids are positions. getView inflates
 * list_bbps_transaction only for new rows and keeps the eight views in a ViewHolder stored as the
 * row's tag. On every call, whether the row is new or recycled, it fills all eight fields from the
 * bean at that position.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BellaVo.Beans.BBPSTransactionBean;
import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

public class BBPSTransactionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * The empty initial list is overwritten by the constructor argument. The adapter then reads
     * the caller's list directly.
     */
    List<BBPSTransactionBean> bbpsTransactionBeans=new ArrayList<BBPSTransactionBean>();
    public BBPSTransactionAdapter(Context mContext,List<BBPSTransactionBean> bbpsTransactionBeans) {
        this.bbpsTransactionBeans=bbpsTransactionBeans;
        this.mContext = mContext;
        layoutInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return bbpsTransactionBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return bbpsTransactionBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id is not tied to a particular transaction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The parent supplies the layout params; attachment is left to the ListView.
            convertView = layoutInflater.inflate(R.layout.list_bbps_transaction, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.servicename=(TextView)convertView.findViewById(R.id.operator_text);
            viewHolder.agent_id=(TextView)convertView.findViewById(R.id.agentId_txt);
            viewHolder.opr_id=(TextView)convertView.findViewById(R.id.operatorId_txt);
            viewHolder.account_no=(TextView)convertView.findViewById(R.id.accountNo_txt);
            viewHolder.trans_amt=(TextView)convertView.findViewById(R.id.transAmount_txt);
            viewHolder.commission=(TextView)convertView.findViewById(R.id.commision_txt);

            viewHolder.Status=(TextView)convertView.findViewById(R.id.status_txt);
            viewHolder.paydate=(TextView)convertView.findViewById(R.id.date_txt);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BBPSTransactionBean bbpsTransactionBean = (BBPSTransactionBean) getItem(position);
        viewHolder.servicename.setText(bbpsTransactionBean.getServicename());
        // These values pass through String.valueOf first. Any null object returned by a getter
        // therefore shows as the text "null", not as an empty field.
        viewHolder.agent_id.setText(String.valueOf(bbpsTransactionBean.getAgent_id()));
        viewHolder.opr_id.setText(String.valueOf(bbpsTransactionBean.getOpr_id()));
        viewHolder.account_no.setText(String.valueOf(bbpsTransactionBean.getAccount_no()));
        viewHolder.trans_amt.setText(String.valueOf(bbpsTransactionBean.getTrans_amt()));
        viewHolder.commission.setText(String.valueOf(bbpsTransactionBean.getCommission()));

        viewHolder.Status.setText(String.valueOf(bbpsTransactionBean.getStatus()));
        viewHolder.paydate.setText(String.valueOf(bbpsTransactionBean.getPaydate()));
        return convertView;
    }

    /**
     * Caches the eight row views, matched to layout ids in getView, so recycled rows skip the
     * lookups.
     */
    class ViewHolder {
        TextView servicename;
        TextView agent_id;
        TextView opr_id;
        TextView account_no;

        TextView trans_amt;
        TextView commission;
        TextView Status;
        TextView paydate;
    }
}
