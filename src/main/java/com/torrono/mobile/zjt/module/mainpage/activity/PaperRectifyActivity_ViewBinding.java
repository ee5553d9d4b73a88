/*
 * Binds PaperRectifyActivity's corner-editing view and its save text view from the window's decor
 * view, or from a given root. unbind clears both fields, and a second unbind throws.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.ManualRectifyView;

public class PaperRectifyActivity_ViewBinding implements Unbinder {
  private PaperRectifyActivity target;

  public PaperRectifyActivity_ViewBinding(PaperRectifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaperRectifyActivity_ViewBinding(PaperRectifyActivity target, View source) {
    this.target = target;

    target.mManualView = Utils.findRequiredViewAsType(source, R.id.picture, "field 'mManualView'", ManualRectifyView.class);
    target.mTvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'mTvSave'", TextView.class);
  }

  @Override
  public void unbind() {
    PaperRectifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes every later unbind fail the null check.
    this.target = null;

    target.mManualView = null;
    target.mTvSave = null;
  }
}
