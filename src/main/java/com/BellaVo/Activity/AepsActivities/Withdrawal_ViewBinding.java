/*
 * Wires the view fields of a Withdrawal screen. The constructor looks up each id under a root
 * view, casts it to the field's type, stores it on the target, and hooks the OK button to
 * onViewClicked. unbind reverses this by nulling every field and detaching the click listener; it
 * may run only once, and a second call throws.
 */
package com.BellaVo.Activity.AepsActivities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class Withdrawal_ViewBinding implements Unbinder {
  private Withdrawal target;

  /**
   * Keeps the OK button itself, so unbind can remove its listener after target.ok has been nulled.
   */
  private View view7f0a031d;

  public Withdrawal_ViewBinding(Withdrawal target) {
    // Uses the window's decor view as the search root, so every bound id must be in the activity's
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  public Withdrawal_ViewBinding(final Withdrawal target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.orderId = Utils.findRequiredViewAsType(source, R.id.orderId, "field 'orderId'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.agent = Utils.findRequiredViewAsType(source, R.id.agent, "field 'agent'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.rrn = Utils.findRequiredViewAsType(source, R.id.rrn, "field 'rrn'", TextView.class);
    target.stan = Utils.findRequiredViewAsType(source, R.id.stan, "field 'stan'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextView.class);
    // The OK view is found uncast first, so the same reference can be cast for the field, kept for
    // unbinding and given the listener.
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onViewClicked'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", Button.class);
    view7f0a031d = view;
    // The debouncing listener drops repeated clicks delivered in quick succession, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.txtBal = Utils.findRequiredViewAsType(source, R.id.txt_bal, "field 'txtBal'", TextView.class);
  }

  @Override
  public void unbind() {
    Withdrawal target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.date = null;
    target.orderId = null;
    target.status = null;
    target.agent = null;
    target.mobile = null;
    target.rrn = null;
    target.stan = null;
    target.amount = null;
    target.remarks = null;
    target.ok = null;
    target.txtBal = null;

    view7f0a031d.setOnClickListener(null);
    view7f0a031d = null;
  }
}
