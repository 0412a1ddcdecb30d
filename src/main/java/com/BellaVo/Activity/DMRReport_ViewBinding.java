/*
 * Binds DMRReport's toolbar field to the R.id.toolbar view and clears the field again on unbind.
 */
package com.BellaVo.Activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class DMRReport_ViewBinding implements Unbinder {
  private DMRReport target;

  public DMRReport_ViewBinding(DMRReport target) {
    // The one-argument form searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DMRReport_ViewBinding(DMRReport target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    DMRReport target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
