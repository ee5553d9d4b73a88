/*
 * Binds the picture dialog to its view tree. The constructor finds the image view and the cancel
 * button under the given root, puts the image in the dialog's field and sends cancel clicks to the
 * dialog's onClick. unbind reverses this and throws if it is called again.
 */
package com.torrono.mobile.zjt.module.mynote.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Finds the picture under the dialog's view and sends clicks on the cancel button to
 * target.onClick.
 */
public class SeeImgDialog_ViewBinding implements Unbinder {
  private SeeImgDialog target;

  private View tvCancelView;

  @UiThread
  public SeeImgDialog_ViewBinding(final SeeImgDialog target, View source) {
    this.target = target;

    View view;
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    tvCancelView = view;
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier one is still
    // being handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SeeImgDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPic = null;

    // The listener holds the dialog, so it is detached before the reference is dropped.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
