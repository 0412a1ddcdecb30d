/*
 * Binds a list of strings to a Spinner using the platform's simple item and dropdown layouts.
 */
package com.BellaVo.Adapter.SpinnerAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

// spinner of plain texts; getSelectedItem() gives the text
public class SpinnerAdeptr extends ArrayAdapter<String> {

    public SpinnerAdeptr(Context context, List<String> values) {
        super(context, android.R.layout.simple_spinner_item, values);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Only the closed spinner's view passes through here, so only the selected text turns black
     * and the dropdown rows keep their default colour. The cast holds because simple_spinner_item
     * is a single TextView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        return label;
    }
}
