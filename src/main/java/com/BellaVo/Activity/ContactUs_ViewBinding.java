/*
 * Connects ContactUs to its layout: the constructor looks up each view by id and stores it in the
 * matching activity field, and for the seven clickable views installs a listener that forwards to
 * onViewClicked. It keeps its own reference to each clickable view so that unbind can detach those
 * listeners after the activity fields have been nulled. unbind may run once; a second call throws.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class ContactUs_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ContactUs target;

  /**
   * Held apart from the activity fields because unbind nulls those first and still needs these
   * views to remove their listeners.
   */
  private View viewImgAnydesk;

  private View viewLlTvMob1;

  private View viewLlTvMail;

  private View viewImgWhatsapp;

  private View viewLlTvMailDist;

  private View viewLlTvMobDis;

  private View viewLlTvMob2;

  public ContactUs_ViewBinding(ContactUs target) {
    // Uses the window's decor view as root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ContactUs_ViewBinding(final ContactUs target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception whose message includes the quoted description when
    // the id is absent or the view has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvMob1 = Utils.findRequiredViewAsType(source, R.id.tv_mob1, "field 'tvMob1'", TextView.class);
    // Looking up the plain view before casting keeps an untyped reference that also receives the
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_tv_mob1, "field 'llTvMob1' and method 'onViewClicked'");
    target.llTvMob1 = Utils.castView(view, R.id.ll_tv_mob1, "field 'llTvMob1'", LinearLayout.class);
    viewLlTvMob1 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run once more, so
    // a quick double tap starts one intent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMob2 = Utils.findRequiredViewAsType(source, R.id.tv_mob2, "field 'tvMob2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tv_mob2, "field 'llTvMob2' and method 'onViewClicked'");
    target.llTvMob2 = Utils.castView(view, R.id.ll_tv_mob2, "field 'llTvMob2'", LinearLayout.class);
    viewLlTvMob2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMail = Utils.findRequiredViewAsType(source, R.id.tv_mail, "field 'tvMail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tv_mail, "field 'llTvMail' and method 'onViewClicked'");
    target.llTvMail = Utils.castView(view, R.id.ll_tv_mail, "field 'llTvMail'", LinearLayout.class);
    viewLlTvMail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mob and distName only get fields and no listener.
    target.mob = Utils.findRequiredViewAsType(source, R.id.mob, "field 'mob'", LinearLayout.class);
    target.distName = Utils.findRequiredViewAsType(source, R.id.dist_name, "field 'distName'", TextView.class);
    target.tvMobDis = Utils.findRequiredViewAsType(source, R.id.tv_mob_dis, "field 'tvMobDis'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tv_mob_dis, "field 'llTvMobDis' and method 'onViewClicked'");
    target.llTvMobDis = Utils.castView(view, R.id.ll_tv_mob_dis, "field 'llTvMobDis'", LinearLayout.class);
    viewLlTvMobDis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMailDist = Utils.findRequiredViewAsType(source, R.id.tv_mail_dist, "field 'tvMailDist'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tv_mail_dist, "field 'llTvMailDist' and method 'onViewClicked'");
    target.llTvMailDist = Utils.castView(view, R.id.ll_tv_mail_dist, "field 'llTvMailDist'", LinearLayout.class);
    viewLlTvMailDist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Images use the same forwarder; onViewClicked tells every source apart by id.
    view = Utils.findRequiredView(source, R.id.img_anydesk, "field 'imgAnydesk' and method 'onViewClicked'");
    target.imgAnydesk = Utils.castView(view, R.id.img_anydesk, "field 'imgAnydesk'", ImageView.class);
    viewImgAnydesk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_whatsapp, "field 'imgWhatsapp' and method 'onViewClicked'");
    target.imgWhatsapp = Utils.castView(view, R.id.img_whatsapp, "field 'imgWhatsapp'", ImageView.class);
    viewImgWhatsapp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ContactUs target = this.target;
    // target is copied to a local before nulling so the activity fields can still be cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvMob1 = null;
    target.llTvMob1 = null;
    target.tvMob2 = null;
    target.llTvMob2 = null;
    target.tvMail = null;
    target.llTvMail = null;
    target.mob = null;
    target.distName = null;
    target.tvMobDis = null;
    target.llTvMobDis = null;
    target.tvMailDist = null;
    target.llTvMailDist = null;
    target.imgAnydesk = null;
    target.imgWhatsapp = null;

    // Removing the listeners releases the anonymous classes that capture the activity.
    viewLlTvMob1.setOnClickListener(null);
    viewLlTvMob1 = null;
    viewLlTvMob2.setOnClickListener(null);
    viewLlTvMob2 = null;
    viewLlTvMail.setOnClickListener(null);
    viewLlTvMail = null;
    viewLlTvMobDis.setOnClickListener(null);
    viewLlTvMobDis = null;
    viewLlTvMailDist.setOnClickListener(null);
    viewLlTvMailDist = null;
    viewImgAnydesk.setOnClickListener(null);
    viewImgAnydesk = null;
    viewImgWhatsapp.setOnClickListener(null);
    viewImgWhatsapp = null;
  }
}
