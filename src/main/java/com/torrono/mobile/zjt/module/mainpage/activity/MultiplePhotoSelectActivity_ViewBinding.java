/*
 * Connects MultiplePhotoSelectActivity to its layout: the constructor sets the photo RecyclerView
 * field and sends debounced clicks on the ok view to onClick, and unbind undoes both, once.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Binds MultiplePhotoSelectActivity's photo grid and routes the confirm click to onClick. unbind
 * releases both.
 */
public class MultiplePhotoSelectActivity_ViewBinding implements Unbinder {
  private MultiplePhotoSelectActivity target;

  /**
   * Held only for unbind, since the ok view has no field in the activity.
   */
  private View mTvOkView;

  @UiThread
  public MultiplePhotoSelectActivity_ViewBinding(MultiplePhotoSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiplePhotoSelectActivity_ViewBinding(final MultiplePhotoSelectActivity target, View source) {
    this.target = target;

    View view;
    target.mRvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'mRvPhoto'", RecyclerView.class);
    // A missing id fails here with the quoted message instead of later as a null view.
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    mTvOkView = view;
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
    MultiplePhotoSelectActivity target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvPhoto = null;

    mTvOkView.setOnClickListener(null);
    mTvOkView = null;
  }
}
