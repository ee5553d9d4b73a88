/*
 * Binds the four child views of a CustomCardView to its fields by id, and clears them again on
 * unbind.
 */
package com.torrono.mobile.zjt.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class CustomCardView_ViewBinding implements Unbinder {
  private CustomCardView target;

  public CustomCardView_ViewBinding(CustomCardView target) {
    // Looks up the views inside the card itself.
    this(target, target);
  }

  public CustomCardView_ViewBinding(CustomCardView target, View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks one of these ids or holds a view of another
    // type fails here rather than later.
    target.mLeavesView = Utils.findRequiredViewAsType(source, R.id.leaves_view, "field 'mLeavesView'", LeavesView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.v_avatar, "field 'mIvIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mTvSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomCardView target = this.target;
    // Unbinding twice throws, since the target is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeavesView = null;
    target.mIvIcon = null;
    target.mTvTitle = null;
    target.mTvSubTitle = null;
  }
}
