/*
 * Feeds a ListView with one row per PlanBean and reuses inflated rows through a ViewHolder kept in
 * each row's tag. Nine text fields are filled from the bean, and the literal text "null", in any
 * letter case, is shown as an empty string. getView also parses a fixed string with a date pattern
 * and logs the reformatted result, and none of this reaches the row.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BellaVo.Beans.PlanBean;
import com.BellaVo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlanListAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor argument, so the adapter reads the caller's
     * list directly. Changes made to that list show up after notifyDataSetChanged.
     */
    List<PlanBean> planList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public PlanListAdapter(Context context, List<PlanBean> planList) {
        this.planList = planList;
        mContext = context;
        // The inflater is fetched once here and reused for every new row.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return planList.size();
    }

    @Override
    public Object getItem(int i) {
        return planList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids are not stable when the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle: inflate one and cache all nine
        // lookups in a new holder. Otherwise the holder stored in the tag is reused, which avoids
        // repeating findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_purchase_plan, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.member_id = (TextView) convertView.findViewById(R.id.member_id);
            viewHolder.member_name = (TextView) convertView.findViewById(R.id.member_name);
            viewHolder.for_member = (TextView) convertView.findViewById(R.id.for_member);
            viewHolder.number_of_id = (TextView) convertView.findViewById(R.id.number_of_id);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.transaction_id = (TextView) convertView.findViewById(R.id.transaction_id);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.request_date = (TextView) convertView.findViewById(R.id.request_date);
            viewHolder.active_date = (TextView) convertView.findViewById(R.id.active_date);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PlanBean planBean = (PlanBean) getItem(position);
        // The string getters are called with equalsIgnoreCase, so they must not return a Java
        // null. Only the text "null" or "NULL" sent as a value is blanked.
        Log.d("Xmember",planBean.getMemberId());
        if(planBean.getMemberId().equalsIgnoreCase("null")){
            viewHolder.member_id.setText("");
        }else {
            viewHolder.member_id.setText(planBean.getMemberId());
        }
        if(planBean.getMemberName().equalsIgnoreCase("null")){
          viewHolder.member_name.setText("");
        }else {
            viewHolder.member_name.setText(planBean.getMemberName());
        }
        if(planBean.getMembertype().equalsIgnoreCase("null")){
           viewHolder.for_member.setText("");
        }else {
            viewHolder.for_member.setText(planBean.getMembertype());
        }
        // String.valueOf turns a null reference into "null", so this form blanks a Java null as
        // well as the text "null". For a primitive value it never matches and the number is always
        // shown.
        if(String.valueOf(planBean.getIdpurchase()).equalsIgnoreCase("null")){
            viewHolder.number_of_id.setText("");
        }else {
            viewHolder.number_of_id.setText(String.valueOf(planBean.getIdpurchase()));
        }
        if(String.valueOf(planBean.getAmount()).equalsIgnoreCase("null")){
            viewHolder.price.setText("");
        }else {
            viewHolder.price.setText(String.valueOf(planBean.getAmount()));
        }
        if(planBean.getTranId().equalsIgnoreCase("null")){
            viewHolder.transaction_id.setText("");
        }else {
            viewHolder.transaction_id.setText(planBean.getTranId());
        }
        // The status is converted with String.valueOf and displayed as-is, for example "1" for a
        // value of 1, with no mapping to words.
        if(String.valueOf(planBean.getActiveStatus()).equalsIgnoreCase("null")){
            viewHolder.status.setText("");
        }else {
            viewHolder.status.setText(String.valueOf(planBean.getActiveStatus()));
        }
        if(planBean.getRequestDate().equalsIgnoreCase("null")){
            viewHolder.request_date.setText("");
        }else {
            viewHolder.request_date.setText(planBean.getRequestDate());
        }
        if(String.valueOf(planBean.getActiveDate()).equalsIgnoreCase("null")){
         viewHolder.active_date.setText("");
        }else {
            viewHolder.active_date.setText(String.valueOf(planBean.getActiveDate()));
        }

        // This block feeds only the log under tag "Xdate"; no view in the row is changed by it. A
        // ParseException is caught and printed, so the row is still returned.
        String requiredString = "1542700490000";
        String givenDateString =requiredString;
        // A new SimpleDateFormat is built on every getView, so no formatter state is shared
        // between rows.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa");
        try {
            Date mDate = sdf.parse(givenDateString);
            SimpleDateFormat dateFormatNeeded = new SimpleDateFormat("dd MMM yyyy");
            Log.d("Xdate", dateFormatNeeded.format(mDate));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Each field holds a view found once per inflated row, so later binds of that row only call
     * setText.
     */
    public static class ViewHolder {
        public TextView member_id;
        public TextView member_name;
        public TextView for_member;
        public TextView number_of_id;
        public TextView price;
        public TextView request_date;
        public TextView transaction_id;
        public TextView status;
        public TextView active_date;

    }
}
