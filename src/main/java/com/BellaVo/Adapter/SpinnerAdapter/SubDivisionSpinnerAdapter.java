/*
 * Shows a list of strings in a spinner. The closed spinner shows the selected entry in small,
 * black, single-line text, and each row of the open list is padded and black. The count, the items
 * and the ids are all read straight from the list given to the constructor, which is the same list
 * handed to ArrayAdapter.
 */
package com.BellaVo.Adapter.SpinnerAdapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SubDivisionSpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    // Entries shown in the spinner
    private ArrayList<String> values;

    public SubDivisionSpinnerAdapter(Context context, int textViewResourceId,
                                     ArrayList<String> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        // The list is kept by reference, so entries added to it later appear in getCount without
        // creating a new adapter.
        this.values = values;
    }

    public int getCount() {
        return values.size();
    }

    public String getItem(int position) {
        return values.get(position);
    }

    public long getItemId(int position) {
        // The id is simply the index, so ids shift when entries are inserted or removed.
        return position;
    }

    // View shown for the selected item while the spinner is closed
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the layout passed as textViewResourceId to produce a TextView,
        // otherwise a ClassCastException is thrown here.
        TextView label = (TextView) super.getView(position, convertView, parent);

        // setTextSize with a single float uses scaled pixels, so this is 12sp.
        label.setTextSize(12);
        label.setSingleLine(true);
        label.setTextColor(Color.BLACK);
        label.setText(values.get(position));

        return label;
    }

    // View shown for each entry in the open drop-down list
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        TextView label = new TextView(getContext());
        // Passing null instead of convertView makes the superclass inflate a fresh row for every
        // drop-down item rather than reuse one.
        label = (TextView) super.getDropDownView(position, null, parent);
        // The padding is in raw pixels, not dp, so its visible size varies with screen density.
        label.setPadding(20, 20, 20, 20);
        label.setTextColor(Color.BLACK);

        label.setText(values.get(position));
        Log.d(values.get(position), "cats");

        return label;
    }
}
