/*
 * ButterKnife binding for MeActivity. The constructor looks up ten views by id in the source view
 * and stores them in the activity's fields, and unbind sets all of them back to null. The
 * one-argument constructor uses the window's decor view as the source, so the content view must
 * already be set when it runs.
 */
package com.lanbelia.potord;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeActivity_ViewBinding implements Unbinder {
  private MeActivity target;

  @UiThread
  public MeActivity_ViewBinding(MeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeActivity_ViewBinding(MeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name appears in that error. The ids bannerView200 and bannerView201 feed the
    // fields bannerView1 and bannerView2.
    target.bannerView1 = Utils.findRequiredViewAsType(source, R.id.bannerView200, "field 'bannerView1'", FrameLayout.class);
    target.bannerView2 = Utils.findRequiredViewAsType(source, R.id.bannerView201, "field 'bannerView2'", FrameLayout.class);
    target.shareApp = Utils.findRequiredViewAsType(source, R.id.share_app, "field 'shareApp'", ImageView.class);
    target.clearCache = Utils.findRequiredViewAsType(source, R.id.clear_cache, "field 'clearCache'", ImageView.class);
    target.leftBackIv = Utils.findRequiredViewAsType(source, R.id.left_back_iv, "field 'leftBackIv'", ImageView.class);
    target.feedBack = Utils.findRequiredViewAsType(source, R.id.feed_back, "field 'feedBack'", ImageView.class);
    target.gotoScore = Utils.findRequiredViewAsType(source, R.id.goto_score, "field 'gotoScore'", ImageView.class);
    target.userProtocal = Utils.findRequiredViewAsType(source, R.id.user_protocal, "field 'userProtocal'", ImageView.class);
    target.privacy = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'privacy'", ImageView.class);
    target.aboutUs = Utils.findRequiredViewAsType(source, R.id.about_us, "field 'aboutUs'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws and each binding can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerView1 = null;
    target.bannerView2 = null;
    target.shareApp = null;
    target.clearCache = null;
    target.leftBackIv = null;
    target.feedBack = null;
    target.gotoScore = null;
    target.userProtocal = null;
    target.privacy = null;
    target.aboutUs = null;
  }
}
