/*
 * Connects DMRProfile's annotated view fields to views in the inflated layout and routes clicks on
 * six of them to onViewClicked. The constructor looks up each view by id, casts it to the field's
 * type, stores it on the target and, for clickable ones, keeps a reference and attaches a
 * listener. unbind reverses this. ButterKnife.bind creates the instance, and DMRProfile holds the
 * returned Unbinder until onDestroyView.
 */
package com.BellaVo.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class DMRProfile_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks the bindings as already cleared.
   */
  private DMRProfile target;

  /**
   * Kept separately so unbind can still remove listeners after the target's fields have been
   * nulled.
   */
  private View nameViewRef;
  private View mobileNmbrViewRef;
  private View totalConsumedlimitViewRef;
  private View remainigLimitViewRef;
  private View changeRemitterViewRef;
  private View btnAddBenViewRef;

  public DMRProfile_ViewBinding(DMRProfile target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the id is absent from the layout; the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.name, "field 'name' and method 'onViewClicked'");
    target.name = Utils.castView(view, R.id.name, "field 'name'", TextView.class);
    nameViewRef = view;
    // The debouncing listener drops a second click that arrives before the main thread re-enables
    // clicks, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_nmbr, "field 'mobileNmbr' and method 'onViewClicked'");
    target.mobileNmbr = Utils.castView(view, R.id.mobile_nmbr, "field 'mobileNmbr'", TextView.class);
    mobileNmbrViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.total_consumedlimit, "field 'totalConsumedlimit' and method 'onViewClicked'");
    target.totalConsumedlimit = Utils.castView(view, R.id.total_consumedlimit, "field 'totalConsumedlimit'", TextView.class);
    totalConsumedlimitViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.remainig_limit, "field 'remainigLimit' and method 'onViewClicked'");
    target.remainigLimit = Utils.castView(view, R.id.remainig_limit, "field 'remainigLimit'", TextView.class);
    remainigLimitViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_remitter, "field 'changeRemitter' and method 'onViewClicked'");
    target.changeRemitter = Utils.castView(view, R.id.change_remitter, "field 'changeRemitter'", Button.class);
    changeRemitterViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_ben, "field 'btnAddBen' and method 'onViewClicked'");
    target.btnAddBen = Utils.castView(view, R.id.btn_add_ben, "field 'btnAddBen'", LinearLayout.class);
    btnAddBenViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These two views get no click handler, so no separate reference is kept for them.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.beneficiaryList = Utils.findRequiredViewAsType(source, R.id.beneficiary_list, "field 'beneficiaryList'", ListView.class);
  }

  @Override
  public void unbind() {
    DMRProfile target = this.target;
    // Reading and nulling target first makes a second unbind fail fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.mobileNmbr = null;
    target.totalConsumedlimit = null;
    target.remainigLimit = null;
    target.changeRemitter = null;
    target.btnAddBen = null;
    target.recyclerView = null;
    target.beneficiaryList = null;

    // Removing listeners stops the views from keeping a reference to the fragment through the
    // anonymous click handlers.
    nameViewRef.setOnClickListener(null);
    nameViewRef = null;
    mobileNmbrViewRef.setOnClickListener(null);
    mobileNmbrViewRef = null;
    totalConsumedlimitViewRef.setOnClickListener(null);
    totalConsumedlimitViewRef = null;
    remainigLimitViewRef.setOnClickListener(null);
    remainigLimitViewRef = null;
    changeRemitterViewRef.setOnClickListener(null);
    changeRemitterViewRef = null;
    btnAddBenViewRef.setOnClickListener(null);
    btnAddBenViewRef = null;
  }
}
