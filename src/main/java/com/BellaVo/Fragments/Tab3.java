/*
 * Shows the "others" services as a three-column grid. getInstance stores the given position under
 * "pos", although nothing here reads it back. onCreate caches the host activity, and onCreateView
 * binds the RecyclerView and fills it with an OtherAdapter built from the others_list names and
 * decoded drawable icons.
 */
package com.BellaVo.Fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.BellaVo.Adapter.OtherAdapter;
import com.BellaVo.R;

public class Tab3 extends Fragment {

    private AppCompatActivity activity;
    private OtherAdapter otherAdapter;
    private View parentView;

    Unbinder unbinder;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Fragment arguments are restored when the framework recreates a fragment, so the position
     * survives recreation.
     */
    public static Fragment getInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);

        Fragment fragment = new Tab3();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be an AppCompatActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (AppCompatActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.fragment_tab3, container, false);
        unbinder = ButterKnife.bind(this, parentView);

        /**
         * Sets up Body UI
         */
        setBodyUI();
        return parentView;
    }


    /******************Basic Methods for UI****************/

    /**
     * Initialize Body UI
     */
    private void setBodyUI() {

        // The array has 12 slots but only indices 0 to 3 are decoded, so slots 4 to 11 stay null
        // when passed to the adapter.
        Bitmap[] bitmaps = new Bitmap[12];
        bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.hotel);
        bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.flight);
        bitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.insurance);
        bitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.bus);

        String[] others_list = getResources().getStringArray(R.array.others_list);
        otherAdapter = new OtherAdapter(activity, others_list, bitmaps);

        // Three columns per row; for example, four entries fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(otherAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the RecyclerView binding set up in onCreateView.
        unbinder.unbind();
    }

}
