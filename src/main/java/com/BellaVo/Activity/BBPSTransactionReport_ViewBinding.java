/*
 * Connects a BBPSTransactionReport screen to its layout. The constructor looks up each required
 * view by id, casts it to the declared widget type and stores it in the screen's fields. It also
 * attaches a debounced click listener to the two date rows and the find button, and each listener
 * forwards every click to the screen's onViewClicked. The binding keeps the screen and those three
 * clickable views so that unbind can later clear the screen's fields and detach the listeners, and
 * unbind may run only once per binding.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;
import com.google.android.material.appbar.AppBarLayout;

public class BBPSTransactionReport_ViewBinding implements Unbinder {
  private BBPSTransactionReport target;

  private View view7f0a0294;

  private View view7f0a0295;

  private View view7f0a00b3;

  /**
   * Uses the window's decor view as the search root, so the screen's content view must already be
   * set when this runs; otherwise the required lookups throw.
   */
  public BBPSTransactionReport_ViewBinding(BBPSTransactionReport target) {
    this(target, target.getWindow().getDecorView());
  }

  public BBPSTransactionReport_ViewBinding(final BBPSTransactionReport target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.txtFromDate = Utils.findRequiredViewAsType(source, R.id.txt_from_date, "field 'txtFromDate'", TextView.class);
    // The date-from row is fetched as a plain View first because the same instance is both cast
    // into the field and kept for its listener; the date-to row and the find button follow the
    // same pattern.
    view = Utils.findRequiredView(source, R.id.ll_date_from, "field 'llDateFrom' and method 'onViewClicked'");
    target.llDateFrom = Utils.castView(view, R.id.ll_date_from, "field 'llDateFrom'", LinearLayout.class);
    // Kept only so unbind can remove this listener later.
    view7f0a0294 = view;
    // The debouncing listener ignores rapid repeat clicks before passing the click on to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtToDate = Utils.findRequiredViewAsType(source, R.id.txt_to_date, "field 'txtToDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_date_to, "field 'llDateTo' and method 'onViewClicked'");
    target.llDateTo = Utils.castView(view, R.id.ll_date_to, "field 'llDateTo'", LinearLayout.class);
    view7f0a0295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lll = Utils.findRequiredViewAsType(source, R.id.lll, "field 'lll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_find, "field 'btnFind' and method 'onViewClicked'");
    target.btnFind = Utils.castView(view, R.id.btn_find, "field 'btnFind'", Button.class);
    view7f0a00b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llFind = Utils.findRequiredViewAsType(source, R.id.ll_find, "field 'llFind'", LinearLayout.class);
    target.rlFind = Utils.findRequiredViewAsType(source, R.id.rl_find, "field 'rlFind'", RelativeLayout.class);
    target.listSearch = Utils.findRequiredViewAsType(source, R.id.list_search, "field 'listSearch'", ListView.class);
    target.norecord = Utils.findRequiredViewAsType(source, R.id.norecord, "field 'norecord'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BBPSTransactionReport target = this.target;
    // A second unbind call fails here, since target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appbar = null;
    target.txtFromDate = null;
    target.llDateFrom = null;
    target.txtToDate = null;
    target.llDateTo = null;
    target.lll = null;
    target.btnFind = null;
    target.llFind = null;
    target.rlFind = null;
    target.listSearch = null;
    target.norecord = null;

    // Listeners are removed through the stored views rather than through the fields, which are
    // already null at this point.
    view7f0a0294.setOnClickListener(null);
    view7f0a0294 = null;
    view7f0a0295.setOnClickListener(null);
    view7f0a0295 = null;
    view7f0a00b3.setOnClickListener(null);
    view7f0a00b3 = null;
  }
}
