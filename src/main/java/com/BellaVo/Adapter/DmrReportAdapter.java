/*
 * Shows DMR transfer records in a ListView. The constructor keeps the given list as the live rows
 * and copies it into arraylist as the full set. getView binds each DmrReportBean to a recycled row
 * through a ViewHolder. filter() refills the live list from the full set, toggles the activity's
 * norecord view and asks the list to redraw.
 */
package com.BellaVo.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BellaVo.Activity.DMRReport;
import com.BellaVo.Beans.DmrReportBean;
import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

// rows of the DMR report; filter() keeps the transfers of one date ("dd MMM yyyy"), an empty date shows them all
public class DmrReportAdapter extends BaseAdapter {
    private DMRReport activity;
    /**
     * This is the caller's own list object, not a copy, so when filter() clears and refills it,
     * the caller's ArrayList changes too.
     */
    private List<DmrReportBean> list;
    /**
     * Snapshot taken once in the constructor that every filter() draws from, so rows added to the
     * caller's list later are dropped by the next filter.
     */
    private List<DmrReportBean> arraylist = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public DmrReportAdapter(DMRReport activity, ArrayList<DmrReportBean> list) {
        this.activity = activity;
        this.list = list;
        arraylist.addAll(list);
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its eight TextViews looked up; a recycled row reuses
        // the holder stored in its tag and skips the findViewById calls.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_dmr_report, parent, false);
            holder = new ViewHolder();
            holder.txnId = convertView.findViewById(R.id.txn_id);
            holder.senderMobile = convertView.findViewById(R.id.sender_mobile);
            holder.beneName = convertView.findViewById(R.id.bene_name);
            holder.accNo = convertView.findViewById(R.id.acc_no);
            holder.amount = convertView.findViewById(R.id.amount);
            holder.status = convertView.findViewById(R.id.status);
            holder.refNo = convertView.findViewById(R.id.ref_no);
            holder.createDate = convertView.findViewById(R.id.create_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DmrReportBean bean = list.get(position);
        holder.txnId.setText(bean.getTxnid());
        holder.senderMobile.setText(bean.getSender_mob());
        holder.beneName.setText(bean.getReceiver_name());
        holder.accNo.setText(bean.getAccntno());
        holder.amount.setText(bean.getAmount());
        holder.status.setText(bean.getStatus());
        holder.refNo.setText(bean.getRefno());
        holder.createDate.setText(bean.getDate());
        return convertView;
    }

    /**
     * Rebuilds the visible rows in place. date must not be null, since its length is read first. A
     * row is kept when its date equals the given text ignoring case, so month abbreviations match
     * in any letter case.
     */
    public void filter(String date, boolean isfilterwithDate) {
        list.clear();
        if (date.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (DmrReportBean bean : arraylist) {
                if (isfilterwithDate && date.equalsIgnoreCase(bean.getDate())) {
                    list.add(bean);
                }
            }
        }
        // Runs after every filter, the reset included, so norecord shows exactly when no row
        // remains.
        activity.norecord.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView txnId;
        TextView senderMobile;
        TextView beneName;
        TextView accNo;
        TextView amount;
        TextView status;
        TextView refNo;
        TextView createDate;
    }
}
