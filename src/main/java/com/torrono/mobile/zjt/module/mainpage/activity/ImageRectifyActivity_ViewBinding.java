/*
 * Connects ImageRectifyActivity to its layout. The constructor fills the picture, progress bar,
 * tip and exit button fields, and a debouncing listener sends exit clicks to the activity's
 * onClick. unbind nulls the fields, removes the listener and throws if called twice.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Binds the picture, the progress bar, the tip and the exit button, and sends exit clicks to
 * onClick.
 */
public class ImageRectifyActivity_ViewBinding implements Unbinder {
  private ImageRectifyActivity target;

  /**
   * Same view as target.mBtnExit, kept so unbind can still detach its listener after the activity
   * field is nulled.
   */
  private View mExitView;

  @UiThread
  public ImageRectifyActivity_ViewBinding(ImageRectifyActivity target) {
    // Uses the decor view, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageRectifyActivity_ViewBinding(final ImageRectifyActivity target, View source) {
    this.target = target;

    View view;
    target.mIvPicture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'mIvPicture'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    // One lookup serves both the field and the click, and castView then checks that the view is a
    // Button and reports the quoted field name if it is not.
    view = Utils.findRequiredView(source, R.id.exit, "field 'mBtnExit' and method 'onClick'");
    target.mBtnExit = Utils.castView(view, R.id.exit, "field 'mBtnExit'", Button.class);
    mExitView = view;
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
    ImageRectifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPicture = null;
    target.mProgressBar = null;
    target.mTvTip = null;
    target.mBtnExit = null;

    mExitView.setOnClickListener(null);
    mExitView = null;
  }
}
