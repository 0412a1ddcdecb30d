/*
 * Binds the ExpressPayout screen's views for ButterKnife. The constructor finds the toolbar, four
 * EditTexts and two buttons under a root view and stores them in the target's fields. It routes
 * clicks on both buttons through a debouncing listener to target.onViewClicked. unbind reverses
 * this by clearing the fields and listeners, and it can run only once.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class ExpressPayout_ViewBinding implements Unbinder {
  private ExpressPayout target;

  private View btnSubmitView;
  private View btnResetView;

  public ExpressPayout_ViewBinding(ExpressPayout target) {
    // Searches from the activity's decor view, so setContentView must already have been called.
    this(target, target.getWindow().getDecorView());
  }

  public ExpressPayout_ViewBinding(final ExpressPayout target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etAcc = Utils.findRequiredViewAsType(source, R.id.et_acc, "field 'etAcc'", EditText.class);
    target.etIfsc = Utils.findRequiredViewAsType(source, R.id.et_ifsc, "field 'etIfsc'", EditText.class);
    target.etAmt = Utils.findRequiredViewAsType(source, R.id.et_amt, "field 'etAmt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    // The raw View is kept so that unbind can detach the listener after target.btnSubmit is
    // cleared.
    btnSubmitView = view;
    // Repeated quick taps are filtered out; both buttons call the same onViewClicked, which must
    // tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onViewClicked'");
    target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", Button.class);
    btnResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
  }

  @Override
  public void unbind() {
    ExpressPayout target = this.target;
    // A second unbind fails here because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etAcc = null;
    target.etIfsc = null;
    target.etAmt = null;
    target.btnSubmit = null;
    target.btnReset = null;
    target.etName = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    btnResetView.setOnClickListener(null);
    btnResetView = null;
  }
}
