/*
 * Wires WalletHistory's annotated fields to views under a given root, and sends clicks on the
 * filter label and the cancel icon to onViewClicked. The constructor looks up each view by id and
 * fails if a required one is missing or has the wrong type. It keeps the two clickable views so
 * unbind can detach their listeners. unbind nulls every bound field and may run only once; a
 * second call throws.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class WalletHistory_ViewBinding implements Unbinder {
  private WalletHistory target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View view7f0a04d1;

  private View view7f0a01e9;

  public WalletHistory_ViewBinding(WalletHistory target) {
    // Uses the window's decor view as the root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public WalletHistory_ViewBinding(final WalletHistory target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.noRecord = Utils.findRequiredViewAsType(source, R.id.no_record, "field 'noRecord'", TextView.class);
    target.totalrecord = Utils.findRequiredViewAsType(source, R.id.totalrecord, "field 'totalrecord'", TextView.class);
    // findRequiredView followed by castView is used here rather than findRequiredViewAsType
    // because the same view also receives a click listener.
    view = Utils.findRequiredView(source, R.id.txt_filter, "field 'txtFilter' and method 'onViewClicked'");
    target.txtFilter = Utils.castView(view, R.id.txt_filter, "field 'txtFilter'", TextView.class);
    view7f0a04d1 = view;
    // ButterKnife's debouncing listener ignores further clicks until the pending one has gone
    // through, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imv_cancel, "field 'imvCancel' and method 'onViewClicked'");
    target.imvCancel = Utils.castView(view, R.id.imv_cancel, "field 'imvCancel'", ImageView.class);
    view7f0a01e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.transList = Utils.findRequiredViewAsType(source, R.id.trans_list, "field 'transList'", ListView.class);
    target.midl = Utils.findRequiredViewAsType(source, R.id.midl, "field 'midl'", LinearLayout.class);
    target.norecord = Utils.findRequiredViewAsType(source, R.id.norecord, "field 'norecord'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WalletHistory target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.noRecord = null;
    target.totalrecord = null;
    target.txtFilter = null;
    target.imvCancel = null;
    target.llMain = null;
    target.transList = null;
    target.midl = null;
    target.norecord = null;

    // Removing the listeners stops the views from holding references back to the activity.
    view7f0a04d1.setOnClickListener(null);
    view7f0a04d1 = null;
    view7f0a01e9.setOnClickListener(null);
    view7f0a01e9 = null;
  }
}
