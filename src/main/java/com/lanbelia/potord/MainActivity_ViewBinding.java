/*
 * ButterKnife binding for MainActivity. The constructor looks up each annotated view by id under a
 * root view and stores it in the matching field; findRequiredViewAsType fails if a view is missing
 * or has the wrong type. unbind sets those fields back to null.
 */
package com.lanbelia.potord;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView has filled it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.openAlbum = Utils.findRequiredViewAsType(source, R.id.xiangce, "field 'openAlbum'", ImageView.class);
    target.mTakenPhoto = Utils.findRequiredViewAsType(source, R.id.paizhao, "field 'mTakenPhoto'", ImageView.class);
    target.slidingdrawer = Utils.findRequiredViewAsType(source, R.id.slidingdrawer, "field 'slidingdrawer'", SlidingDrawer.class);
    target.handle = Utils.findRequiredViewAsType(source, R.id.handle, "field 'handle'", ImageView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView11, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared before the fields, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openAlbum = null;
    target.mTakenPhoto = null;
    target.slidingdrawer = null;
    target.handle = null;
    target.bannerView = null;
  }
}
