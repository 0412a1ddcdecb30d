/*
 * Binds the OrderPage activity's views to its fields, wires the payment button, and clears
 * everything again on unbind. The one-argument constructor hands the window's decor view to the
 * two-argument one as the search root. That constructor looks up each required view by id and
 * casts it, and ButterKnife throws if a view is absent or has another type. Only the payment
 * button gets a listener, which forwards debounced clicks to the target's onViewClicked. unbind
 * works once: it nulls every bound field and detaches that listener.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class OrderPage_ViewBinding implements Unbinder {
  private OrderPage target;

  private View view7f0a02c8;

  @UiThread
  public OrderPage_ViewBinding(OrderPage target) {
    // Searches the whole window's view tree, so setContentView must already have run on the target
    // before this binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderPage_ViewBinding(final OrderPage target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.operatorText = Utils.findRequiredViewAsType(source, R.id.operator_text, "field 'operatorText'", TextView.class);
    target.serviceText = Utils.findRequiredViewAsType(source, R.id.service_text, "field 'serviceText'", TextView.class);
    target.numberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'numberText'", TextView.class);
    target.amountText = Utils.findRequiredViewAsType(source, R.id.amount_text, "field 'amountText'", TextView.class);
    target.surchargeText = Utils.findRequiredViewAsType(source, R.id.surcharge_text, "field 'surchargeText'", TextView.class);
    target.ordertotalText = Utils.findRequiredViewAsType(source, R.id.ordertotal_text, "field 'ordertotalText'", TextView.class);
    target.promoText = Utils.findRequiredViewAsType(source, R.id.promo_text, "field 'promoText'", TextView.class);
    target.promoTypeMessage = Utils.findRequiredViewAsType(source, R.id.promo_type_message, "field 'promoTypeMessage'", TextView.class);
    target.checkWallet = Utils.findRequiredViewAsType(source, R.id.check_wallet, "field 'checkWallet'", CheckBox.class);
    target.mybal = Utils.findRequiredViewAsType(source, R.id.mybal, "field 'mybal'", TextView.class);
    // The button is fetched once as a plain View so the same reference can be cast into the field,
    // kept for unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.makepaymant_btn, "field 'makepaymantBtn' and method 'onViewClicked'");
    target.makepaymantBtn = Utils.castView(view, R.id.makepaymant_btn, "field 'makepaymantBtn'", Button.class);
    view7f0a02c8 = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps, so onViewClicked is not run
    // once per tap of a quick double press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.midl = Utils.findRequiredViewAsType(source, R.id.midl, "field 'midl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPage target = this.target;
    // Clearing target before anything else makes unbind one-shot; a second call finds null and
    // throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.operatorText = null;
    target.serviceText = null;
    target.numberText = null;
    target.amountText = null;
    target.surchargeText = null;
    target.ordertotalText = null;
    target.promoText = null;
    target.promoTypeMessage = null;
    target.checkWallet = null;
    target.mybal = null;
    target.makepaymantBtn = null;
    target.midl = null;

    // Removing the listener drops the anonymous class's reference to the target, and the kept
    // button reference is then released too.
    view7f0a02c8.setOnClickListener(null);
    view7f0a02c8 = null;
  }
}
