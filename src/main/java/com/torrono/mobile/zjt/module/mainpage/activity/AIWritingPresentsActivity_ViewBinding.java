/*
 * Connects AIWritingPresentsActivity to its layout through Butter Knife. The constructor fills the
 * activity's title and essay view fields and puts a debouncing click listener on the write and
 * copy views, both calling the activity's one onClick. unbind clears those fields and listeners,
 * and may run only once.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.ScrollClickTextView;

/**
 * Binds AIWritingPresentsActivity's title and essay views and routes the write and copy clicks to
 * onClick. unbind releases both.
 */
public class AIWritingPresentsActivity_ViewBinding implements Unbinder {
  private AIWritingPresentsActivity target;

  /**
   * Kept only so unbind can remove the listener, since the activity has no field for the write
   * view.
   */
  private View mTvWriteView;

  private View mTvCopyView;

  @UiThread
  public AIWritingPresentsActivity_ViewBinding(AIWritingPresentsActivity target) {
    // Looks up views under the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AIWritingPresentsActivity_ViewBinding(final AIWritingPresentsActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvPresents = Utils.findRequiredViewAsType(source, R.id.tv_presents, "field 'mTvPresents'", ScrollClickTextView.class);
    // findRequiredView fails with the quoted description when the id is not in the layout, rather
    // than returning null.
    view = Utils.findRequiredView(source, R.id.tv_write, "method 'onClick'");
    mTvWriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onClick'");
    mTvCopyView = view;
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
    AIWritingPresentsActivity target = this.target;
    // A second unbind throws here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvPresents = null;

    mTvWriteView.setOnClickListener(null);
    mTvWriteView = null;
    mTvCopyView.setOnClickListener(null);
    mTvCopyView = null;
  }
}
