/*
 * Shows the service menu as a three-column grid. getInstance stores the given position in the
 * arguments under "pos", although nothing here reads it back. onCreate caches the host activity,
 * and onCreateView binds the RecyclerView and fills it with a HomeAdapter built from the
 * services_list names and decoded drawable icons.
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

import com.BellaVo.Adapter.HomeAdapter;
import com.BellaVo.R;

public class Tab1 extends Fragment {

    private AppCompatActivity activity;
    private HomeAdapter homeAdapter;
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

        Fragment fragment = new Tab1();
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

        parentView = inflater.inflate(R.layout.fragment_tab1, container, false);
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
    public void setBodyUI() {

        // The array has 12 slots but only indices 0 to 6 are decoded, so slots 7 to 11 stay null
        // when passed to the adapter.
        Bitmap[] bitmaps = new Bitmap[12];
        bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.mobile_recharge);
        bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.gas);
        bitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.data_card);
        bitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.dth);
        bitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.bbps);
        bitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.landline);
        bitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.rec);

        // The service names come from the services_list string array.
        homeAdapter = new HomeAdapter(activity, getResources().getStringArray(R.array.services_list), bitmaps);

        // Three columns per row; for example, seven services fill three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(homeAdapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the RecyclerView binding set up in onCreateView.
        unbinder.unbind();
    }


}
