/*
 * Binds PaperCropActivity's corner-editing view and its save text view. The one-argument
 * constructor searches the window's decor view, and unbind clears both fields. A second unbind
 * throws.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.ManualRectifyView;

public class PaperCropActivity_ViewBinding implements Unbinder {
  private PaperCropActivity target;

  public PaperCropActivity_ViewBinding(PaperCropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaperCropActivity_ViewBinding(PaperCropActivity target, View source) {
    this.target = target;

    target.mManualCropView = Utils.findRequiredViewAsType(source, R.id.picture, "field 'mManualCropView'", ManualRectifyView.class);
    target.mTvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'mTvSave'", TextView.class);
  }

  @Override
  public void unbind() {
    PaperCropActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes every later unbind fail the null check.
    this.target = null;

    target.mManualCropView = null;
    target.mTvSave = null;
  }
}
