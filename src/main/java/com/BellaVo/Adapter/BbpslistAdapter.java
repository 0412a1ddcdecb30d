/*
 * A ListView adapter that shows biller names from Bbplistbeans, one row each. Tapping a row's
 * LinearLayout sends the position and the whole list to an optional InteractionListener. getView
 * inflates list_item only for new rows and caches the name text and the container in a ViewHolder
 * tag. On every call it sets the name and replaces the click listener, so a recycled row always
 * reports the position it currently shows.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BellaVo.Beans.Bbplistbeans;
import com.BellaVo.R;

import java.util.List;

public class BbpslistAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    List<Bbplistbeans> bbplistbeans;
    /**
     * Null until setListInteractionListener is called; taps made before then are ignored.
     */
    private InteractionListener mListInteractionListener;

    public void setListInteractionListener(InteractionListener listInteractionListener) {
        this.mListInteractionListener = listInteractionListener;
    }

    public BbpslistAdapter(Context mContext, List<Bbplistbeans> bbpDataList) {
        this.mContext = mContext;
        this.bbplistbeans = bbpDataList;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return bbplistbeans.size();
    }

    @Override
    public Object getItem(int position) {
        return bbplistbeans.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtbpsnamelist = convertView.findViewById(R.id.bpsnamelist);

            viewHolder.linearLayout=(LinearLayout)convertView.findViewById(R.id.linearbplist);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Bbplistbeans bbplistbean = (Bbplistbeans) getItem(position);
         // String.valueOf means a null biller name appears as the text "null".
         viewHolder.txtbpsnamelist.setText(String.valueOf(bbplistbean.getBiller_name()));
         // The listener is replaced on each getView call, because the view may be recycled from
         // another position.
         viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is copied to a local variable, so the null check and the call use the
                // same reference.
                InteractionListener listInteractionListener=mListInteractionListener;
                if (listInteractionListener != null) {
                    listInteractionListener.onItemOnClick(position,bbplistbeans);
                }
            }
        });

        return convertView;
    }
    /**
     * Gets the tapped position and the list, and looks up the selected biller itself.
     */
    public interface InteractionListener {
         void onItemOnClick(int position,List<Bbplistbeans> bbplistbeans);
    }
    class ViewHolder {
        TextView txtbpsnamelist;
       LinearLayout linearLayout ;

    }
}
