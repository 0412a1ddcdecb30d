/*
 * Connects AddMoney's view fields and click handler to the views of its inflated layout. The
 * constructor looks up each view by id and throws an exception naming the field if a required view
 * is absent. It attaches debounced click listeners to upload and submit, and both call
 * onViewClicked. unbind reverses this: it nulls every view field on the target and removes both
 * listeners, and it may be called only once.
 */
package com.BellaVo.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class AddMoney_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the bindings as cleared.
   */
  private AddMoney target;

  /**
   * The clickable views are kept so that unbind can remove the listeners set on them.
   */
  private View viewUpload;
  private View viewSubmit;

  public AddMoney_ViewBinding(final AddMoney target, View source) {
    this.target = target;

    target.frombank = Utils.findRequiredViewAsType(source, R.id.frombank, "field 'frombank'", Spinner.class);
    target.tobank = Utils.findRequiredViewAsType(source, R.id.tobank, "field 'tobank'", Spinner.class);
    target.paymode = Utils.findRequiredViewAsType(source, R.id.paymode, "field 'paymode'", Spinner.class);
    target.ddnumber = Utils.findRequiredViewAsType(source, R.id.ddnumber, "field 'ddnumber'", EditText.class);
    target.llDdnumber = Utils.findRequiredViewAsType(source, R.id.ll_ddnumber, "field 'llDdnumber'", LinearLayout.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", EditText.class);
    target.imageUpload = Utils.findRequiredViewAsType(source, R.id.imageUpload, "field 'imageUpload'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.upload, "field 'upload' and method 'onViewClicked'");
    target.upload = Utils.castView(view, R.id.upload, "field 'upload'", TextView.class);
    viewUpload = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one is handled, so a quick
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llImageProof = Utils.findRequiredViewAsType(source, R.id.ll_imageProof, "field 'llImageProof'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.midl = Utils.findRequiredViewAsType(source, R.id.midl, "field 'midl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddMoney target = this.target;
    // A second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frombank = null;
    target.tobank = null;
    target.paymode = null;
    target.ddnumber = null;
    target.llDdnumber = null;
    target.amount = null;
    target.remark = null;
    target.imageUpload = null;
    target.upload = null;
    target.llImageProof = null;
    target.submit = null;
    target.midl = null;

    // Removing the listeners drops their references to the fragment.
    viewUpload.setOnClickListener(null);
    viewUpload = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
