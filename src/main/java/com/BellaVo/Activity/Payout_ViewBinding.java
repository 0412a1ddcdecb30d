/*
 * Binds the Payout screen's toolbar, three text fields and two buttons to the target's fields, and
 * releases them on unbind. Lookups start from the decor view unless a source view is passed, and
 * each throws if the id is absent or the view has another type. Submit and reset both send
 * debounced clicks to the same onViewClicked, which must tell them apart by the view it receives.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class Payout_ViewBinding implements Unbinder {
  private Payout target;

  private View view7f0a00ca;

  private View view7f0a00c6;

  @UiThread
  public Payout_ViewBinding(Payout target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Payout_ViewBinding(final Payout target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etAcc = Utils.findRequiredViewAsType(source, R.id.et_acc, "field 'etAcc'", EditText.class);
    target.etIfsc = Utils.findRequiredViewAsType(source, R.id.et_ifsc, "field 'etIfsc'", EditText.class);
    target.etAmt = Utils.findRequiredViewAsType(source, R.id.et_amt, "field 'etAmt'", EditText.class);
    // Each button's view is kept in its own field so unbind can detach exactly the listener
    // attached here.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    view7f0a00ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onViewClicked'");
    target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", Button.class);
    view7f0a00c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Payout target = this.target;
    // A second unbind finds target already null and throws rather than touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etAcc = null;
    target.etIfsc = null;
    target.etAmt = null;
    target.btnSubmit = null;
    target.btnReset = null;

    view7f0a00ca.setOnClickListener(null);
    view7f0a00ca = null;
    // Both listeners are removed so neither anonymous class keeps a reference to the target.
    view7f0a00c6.setOnClickListener(null);
    view7f0a00c6 = null;
  }
}
