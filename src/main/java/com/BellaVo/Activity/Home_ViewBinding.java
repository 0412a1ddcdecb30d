/*
 * Binds Home's views and sends clicks on four views to Home.onViewClicked, passing the clicked
 * view so the handler can tell them apart by id. Three of the clickable views are also stored in
 * Home fields, while the top-up view only gets a listener. Each clickable view is kept here so
 * unbind can remove its listener, and unbind nulls the Home fields and throws if called twice.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class Home_ViewBinding implements Unbinder {
  private Home target;

  /**
   * These four references exist only so unbind can detach the click listeners.
   */
  private View ivAddView;

  private View txtNewsView;

  private View ivAepsView;

  private View ivGiveTopUpView;

  public Home_ViewBinding(Home target) {
    this(target, target.getWindow().getDecorView());
  }

  public Home_ViewBinding(final Home target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", LinearLayout.class);
    ivAddView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on one just handled, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_news, "field 'txtNews' and method 'onViewClicked'");
    target.txtNews = Utils.castView(view, R.id.txt_news, "field 'txtNews'", TextView.class);
    txtNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bottomNavLayout = Utils.findRequiredViewAsType(source, R.id.bottom_nav_layout, "field 'bottomNavLayout'", BottomNavigationView.class);
    target.txtMainBal = Utils.findRequiredViewAsType(source, R.id.txt_main_bal, "field 'txtMainBal'", TextView.class);
    target.txtAepsBal = Utils.findRequiredViewAsType(source, R.id.txt_aeps_bal, "field 'txtAepsBal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_aeps, "field 'ivAeps' and method 'onViewClicked'");
    target.ivAeps = Utils.castView(view, R.id.iv_aeps, "field 'ivAeps'", LinearLayout.class);
    ivAepsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view has no Home field; only its click is routed.
    view = Utils.findRequiredView(source, R.id.iv_give_topUp, "method 'onViewClicked'");
    ivGiveTopUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Home target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAdd = null;
    target.txtNews = null;
    target.bottomNavLayout = null;
    target.txtMainBal = null;
    target.txtAepsBal = null;
    target.ivAeps = null;

    // Removing the listeners stops the views from holding on to the Home instance through the
    // anonymous classes.
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    txtNewsView.setOnClickListener(null);
    txtNewsView = null;
    ivAepsView.setOnClickListener(null);
    ivAepsView = null;
    ivGiveTopUpView.setOnClickListener(null);
    ivGiveTopUpView = null;
  }
}
