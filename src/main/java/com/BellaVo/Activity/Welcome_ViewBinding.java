/*
 * Binds the Welcome screen's pager, its bar layout, and the next and skip buttons. Clicks on both
 * buttons go to the same onViewClicked, which tells them apart by the view passed in. The default
 * root is the window's decor view. unbind clears the fields and listeners once and throws if
 * called again.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class Welcome_ViewBinding implements Unbinder {
  private Welcome target;

  private View view7f0a0312;

  private View view7f0a03cf;

  public Welcome_ViewBinding(Welcome target) {
    this(target, target.getWindow().getDecorView());
  }

  public Welcome_ViewBinding(final Welcome target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.layoutBars = Utils.findRequiredViewAsType(source, R.id.layoutBars, "field 'layoutBars'", LinearLayout.class);
    // The next button is also kept in view7f0a0312 so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    view7f0a0312 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip, "field 'skip' and method 'onViewClicked'");
    target.skip = Utils.castView(view, R.id.skip, "field 'skip'", Button.class);
    view7f0a03cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Welcome target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.layoutBars = null;
    target.next = null;
    target.skip = null;

    // Detaching the listeners drops their references back to the activity.
    view7f0a0312.setOnClickListener(null);
    view7f0a0312 = null;
    view7f0a03cf.setOnClickListener(null);
    view7f0a03cf = null;
  }
}
