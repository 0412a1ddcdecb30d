/*
 * Lists operators in a RecyclerView. Each value's toString text is shown and matched against a
 * fixed chain of substrings to pick a logo drawable, which Picasso loads into the row. Tapping a
 * row passes that row's string to the ItemListener given to the constructor. The holder keeps the
 * string from its latest setData call, so a recycled row reports the item it currently shows.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BellaVo.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.ViewHolder> {

    Context mContext;
    /**
     * Raw List, so any element type works because only toString is used. getItemCount returns its
     * size.
     */
    List mValues;
    /**
     * May be null, in which case taps are ignored.
     */
    protected ItemListener mListener;


    public OperatorAdapter(Context context, List values, ItemListener itemListener) {
        mValues = values;
        mContext = context;
        this.mListener = itemListener;
    }

    @Override
    public OperatorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the constructor's context, not the parent's, and does not attach the view
        // to the parent.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.operator_recycler_view_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each element is reduced to its toString text before it is bound.
        String string = mValues.get(position).toString();
        holder.setData(string);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        public ImageView imageView;

        /**
         * Text from the latest setData call, read when the row is tapped.
         */
        String item;

        public ViewHolder(View itemView) {
            super(itemView);

            // The listener is set once when the holder is created. Because the holder is reused
            // across positions, onClick reads the item field at tap time.
            itemView.setOnClickListener(this);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public void setData(String item) {
            this.item = item;
            textView.setText(item);

            // The checks run top to bottom with case-sensitive contains, and the first matching
            // substring picks the logo. A name containing two of the substrings gets the earlier
            // one's image, and a name matching none falls through to default_image.
            if (item.contains("BSNL")) {
                Picasso.with(mContext).load(R.drawable.bsnl).into(imageView);
            } else if (item.contains("Airtel")) {
                Picasso.with(mContext).load(R.drawable.airtel).into(imageView);
            } else if (item.contains("Idea")) {
                Picasso.with(mContext).load(R.drawable.idea).into(imageView);
            } else if (item.contains("mtnl")) {
                Picasso.with(mContext).load(R.drawable.mtnl).into(imageView);
            } else if (item.contains("Reliance")) {
                Picasso.with(mContext).load(R.drawable.reliance).into(imageView);
            } else if (item.contains("T24")) {
                Picasso.with(mContext).load(R.drawable.t_two).into(imageView);
            } else if (item.contains("Docomo")) {
                Picasso.with(mContext).load(R.drawable.docomo).into(imageView);
            } else if (item.contains("JIO")) {
                Picasso.with(mContext).load(R.drawable.jio).into(imageView);
            } else if (item.contains("Vodafone")) {
                Picasso.with(mContext).load(R.drawable.vodafone).into(imageView);
            } else if (item.contains("MTS")) {
                Picasso.with(mContext).load(R.drawable.mts).into(imageView);
            } else if (item.contains("Photon")) {
                Picasso.with(mContext).load(R.drawable.tataphoton).into(imageView);
            } else if (item.contains("Big")) {
                Picasso.with(mContext).load(R.drawable.bigtv).into(imageView);
            } else if (item.contains("Dish")) {
                Picasso.with(mContext).load(R.drawable.dishtv).into(imageView);
            } else if (item.contains("Sun")) {
                Picasso.with(mContext).load(R.drawable.sundirect).into(imageView);
            } else if (item.contains("Sky")) {
                Picasso.with(mContext).load(R.drawable.tatasky).into(imageView);
            } else if (item.contains("Videocon DTH")) {
                Picasso.with(mContext).load(R.drawable.videocondth).into(imageView);
            } else if (item.contains("Airtel DTH")) {
                Picasso.with(mContext).load(R.drawable.airteldth).into(imageView);
            } else {
                // Every branch loads some drawable, so a recycled ImageView never keeps the
                // previous row's logo.
                Picasso.with(mContext).load(R.drawable.default_image).into(imageView);
            }
        }

        @Override
        public void onClick(View view) {
            // Passes the stored text, not the adapter position.
            if (mListener != null) mListener.onItemClick(item);
        }
    }

    /**
     * Callback for row taps. It receives the tapped row's text.
     */
    public interface ItemListener {
        public void onItemClick(String item);
    }
}
