/*
 * Connects Help's annotated fields to views in its layout and sends clicks on the five help rows
 * to Help.onViewClicked. The constructor looks up each view in the source view, casts each row to
 * LinearLayout and wraps the click handler in ButterKnife's DebouncingOnClickListener. unbind
 * undoes this by nulling Help's fields and removing each row's listener. The row views are also
 * kept here, so unbind can still reach them after Help's fields are cleared.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class Help_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private Help target;

  /**
   * Kept so that unbind can remove the row listeners without reading Help's fields.
   */
  private View viewRecharge;
  private View viewAddMoney;
  private View viewOffers;
  private View viewTransfer;
  private View viewOther;

  /**
   * Uses the window's decor view as the search root, so Help must already have set its content
   * view.
   */
  public Help_ViewBinding(Help target) {
    this(target, target.getWindow().getDecorView());
  }

  public Help_ViewBinding(final Help target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the description string names the
    // field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.layhelprecharge, "field 'layhelprecharge' and method 'onViewClicked'");
    target.layhelprecharge = Utils.castView(view, R.id.layhelprecharge, "field 'layhelprecharge'", LinearLayout.class);
    viewRecharge = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layhelpaddmoney, "field 'layhelpaddmoney' and method 'onViewClicked'");
    target.layhelpaddmoney = Utils.castView(view, R.id.layhelpaddmoney, "field 'layhelpaddmoney'", LinearLayout.class);
    viewAddMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layhelpoffers, "field 'layhelpoffers' and method 'onViewClicked'");
    target.layhelpoffers = Utils.castView(view, R.id.layhelpoffers, "field 'layhelpoffers'", LinearLayout.class);
    viewOffers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layhelptransfermoney, "field 'layhelptransfermoney' and method 'onViewClicked'");
    target.layhelptransfermoney = Utils.castView(view, R.id.layhelptransfermoney, "field 'layhelptransfermoney'", LinearLayout.class);
    viewTransfer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layhelpother, "field 'layhelpother' and method 'onViewClicked'");
    target.layhelpother = Utils.castView(view, R.id.layhelpother, "field 'layhelpother'", LinearLayout.class);
    viewOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Help target = this.target;
    // A second call to unbind throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.layhelprecharge = null;
    target.layhelpaddmoney = null;
    target.layhelpoffers = null;
    target.layhelptransfermoney = null;
    target.layhelpother = null;

    // Listeners are removed through the saved views, since Help's row fields were nulled just
    // above.
    viewRecharge.setOnClickListener(null);
    viewRecharge = null;
    viewAddMoney.setOnClickListener(null);
    viewAddMoney = null;
    viewOffers.setOnClickListener(null);
    viewOffers = null;
    viewTransfer.setOnClickListener(null);
    viewTransfer = null;
    viewOther.setOnClickListener(null);
    viewOther = null;
  }
}
