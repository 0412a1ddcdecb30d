/*
 * Connects the four view fields of MyCommission to views found by ID under a root view, and sets
 * them back to null on unbind.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class MyCommission_ViewBinding implements Unbinder {
  private MyCommission target;

  @UiThread
  public MyCommission_ViewBinding(MyCommission target) {
    // Uses the activity window's decor view as the root, so all four IDs must be in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCommission_ViewBinding(MyCommission target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the ID is missing or the view is not
    // of the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.listfund = Utils.findRequiredViewAsType(source, R.id.listfund, "field 'listfund'", ListView.class);
    target.midl = Utils.findRequiredViewAsType(source, R.id.midl, "field 'midl'", LinearLayout.class);
    target.norecord = Utils.findRequiredViewAsType(source, R.id.norecord, "field 'norecord'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCommission target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.listfund = null;
    target.midl = null;
    target.norecord = null;
  }
}
