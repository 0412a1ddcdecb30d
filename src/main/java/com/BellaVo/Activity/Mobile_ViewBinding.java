/*
 * Binds the Mobile recharge screen's views into the activity's fields by id. The number field,
 * operator pickers, amount, recent-recharge list, prepaid/postpaid radio group, recharge button,
 * contact image and toolbar are all looked up under the window's decor view. Five of these views
 * (browse, the operator image, the operator text, the operator row and the recharge button) get
 * debouncing click listeners. All of them call the same Mobile.onViewClicked, which must tell them
 * apart by view id. unbind nulls every field and detaches those five listeners.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class Mobile_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings are already cleared.
   */
  private Mobile target;

  /**
   * This and the next four fields keep the clickable views only so unbind can remove their
   * listeners.
   */
  private View browseView;

  private View imgOperatorView;

  private View operatorTextView;

  private View llOperatorView;

  private View btnRechargeView;

  public Mobile_ViewBinding(Mobile target) {
    // Searching from the decor view lets any view in the activity's content be found.
    this(target, target.getWindow().getDecorView());
  }

  public Mobile_ViewBinding(final Mobile target, View source) {
    this.target = target;

    View view;
    target.mobileNumber = Utils.findRequiredViewAsType(source, R.id.mobileNumber, "field 'mobileNumber'", EditText.class);
    // Throws an exception naming the field when the id is missing; castView does the same when the
    // view has the wrong type.
    view = Utils.findRequiredView(source, R.id.browse, "field 'browse' and method 'onViewClicked'");
    target.browse = Utils.castView(view, R.id.browse, "field 'browse'", LinearLayout.class);
    browseView = view;
    // Debouncing ignores further clicks until the main thread has handled the current one, so a
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The operator image, operator text and operator row each get a listener, so a tap on any of
    // the three reaches onViewClicked with its own view.
    view = Utils.findRequiredView(source, R.id.img_operator, "field 'imgOperator' and method 'onViewClicked'");
    target.imgOperator = Utils.castView(view, R.id.img_operator, "field 'imgOperator'", ImageView.class);
    imgOperatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.operator_text, "field 'operatorText' and method 'onViewClicked'");
    target.operatorText = Utils.castView(view, R.id.operator_text, "field 'operatorText'", TextView.class);
    operatorTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_operator, "field 'llOperator' and method 'onViewClicked'");
    target.llOperator = Utils.castView(view, R.id.ll_operator, "field 'llOperator'", LinearLayout.class);
    llOperatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    target.recentrecharge = Utils.findRequiredViewAsType(source, R.id.recentrecharge, "field 'recentrecharge'", ListView.class);
    target.layRecent = Utils.findRequiredViewAsType(source, R.id.layRecent, "field 'layRecent'", RelativeLayout.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.radioPre = Utils.findRequiredViewAsType(source, R.id.radioPre, "field 'radioPre'", RadioButton.class);
    target.radioPost = Utils.findRequiredViewAsType(source, R.id.radioPost, "field 'radioPost'", RadioButton.class);
    target.llRecharge = Utils.findRequiredViewAsType(source, R.id.ll_recharge, "field 'llRecharge'", LinearLayout.class);
    // The recharge button goes through the same shared onViewClicked as the other four clickable
    // views.
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btnRecharge' and method 'onViewClicked'");
    target.btnRecharge = Utils.castView(view, R.id.btn_recharge, "field 'btnRecharge'", AppCompatButton.class);
    btnRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The contact image is bound without a click listener, so taps on it are not wired here.
    target.ImgContact = Utils.findRequiredViewAsType(source, R.id.Img_contact, "field 'ImgContact'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    Mobile target = this.target;
    // A second unbind fails here instead of running on a cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileNumber = null;
    target.browse = null;
    target.imgOperator = null;
    target.operatorText = null;
    target.llOperator = null;
    target.amount = null;
    target.recentrecharge = null;
    target.layRecent = null;
    target.llMain = null;
    target.rg = null;
    target.radioPre = null;
    target.radioPost = null;
    target.llRecharge = null;
    target.btnRecharge = null;
    target.ImgContact = null;
    target.toolbar = null;

    // Removing each listener drops the views' references back to the activity.
    browseView.setOnClickListener(null);
    browseView = null;
    imgOperatorView.setOnClickListener(null);
    imgOperatorView = null;
    operatorTextView.setOnClickListener(null);
    operatorTextView = null;
    llOperatorView.setOnClickListener(null);
    llOperatorView = null;
    btnRechargeView.setOnClickListener(null);
    btnRechargeView = null;
  }
}
