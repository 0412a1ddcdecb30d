/*
 * Backs a ListView of express DMR report rows. The constructor keeps the given list as-is, and
 * getCount and getItem read from it by position. getView inflates a row or reuses one, then copies
 * seven bean values into its text views. Rows are recycled through a ViewHolder stored as the
 * view's tag, so each inflated row runs its findViewById lookups only once.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BellaVo.Beans.ExpressDmrReportBean;
import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressDmrReportAdapter extends BaseAdapter {
    /**
     * The constructor always overwrites this empty default, so the adapter shows exactly the
     * caller's list. A null argument leaves this null, and getCount then throws
     * NullPointerException.
     */
    List<ExpressDmrReportBean> expressDmrReportBeans = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context mContext;

    public ExpressDmrReportAdapter(Context context, List<ExpressDmrReportBean> expressReportdmfBean) {
        this.expressDmrReportBeans = expressReportdmfBean;
        this.mContext = context;
        // The inflater is fetched once here and reused for every row that getView creates.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return expressDmrReportBeans.size();

    }

    @Override
    public Object getItem(int position) {
        return expressDmrReportBeans.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it is not tied to a particular bean if the list is
        // reordered.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A null convertView means there is no recycled row to reuse, so a new one is inflated
        // without attaching it to the parent. The ListView adds it itself.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_express_dmr_report, parent, false);
            holder = new ViewHolder();

            holder.txnId = (TextView) convertView.findViewById(R.id.txn_id);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.create_date = (TextView) convertView.findViewById(R.id.create_date);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.agentId = (TextView) convertView.findViewById(R.id.agent_id);
            holder.acc_no = (TextView) convertView.findViewById(R.id.acc_no);
            holder.ifsc = (TextView) convertView.findViewById(R.id.ifsc);

            // Storing the holder as the tag lets the else branch get the seven views back without
            // searching the layout again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExpressDmrReportBean e = (ExpressDmrReportBean) getItem(position);

        // The column with the txn_id view shows the agent order id. String.valueOf converts each
        // of these five values to text before setText is called.
        holder.txnId.setText(String.valueOf(e.getAgentOrderId()));
        holder.acc_no.setText(String.valueOf(e.getBeneAC()));
        holder.ifsc.setText(String.valueOf(e.getIfsc()) );
        holder.amount.setText(String.valueOf(e.getAmount()));
        holder.status.setText(String.valueOf(e.getStatus()) );
        // The date and member id are passed to setText without conversion, unlike the five values
        // above.
        holder.create_date.setText(e.getCreatedate());
        holder.agentId.setText(e.getMemberID());

        return convertView;
    }

    /**
     * Caches a row's seven TextViews. The fields are assigned only when a row is first inflated
     * and are reused while the row is recycled.
     */
    class ViewHolder {

        TextView txnId;
        TextView agentId;
        TextView acc_no;
        TextView ifsc;
        TextView amount;
        TextView status;
        TextView create_date;

    }

}
