/*
 * Binds PdfPreviewView's two container fields to views looked up by id, and clears them again on
 * unbind.
 */
package com.torrono.mobile.zjt.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class PdfPreviewView_ViewBinding implements Unbinder {
  private PdfPreviewView target;

  public PdfPreviewView_ViewBinding(PdfPreviewView target) {
    // Uses the target itself as the source, so the ids are searched within its own inflated
    // hierarchy.
    this(target, target);
  }

  public PdfPreviewView_ViewBinding(PdfPreviewView target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when a required view is missing or has the
    // wrong type.
    target.mLlBgContainer = Utils.findRequiredViewAsType(source, R.id.ll_bg_container, "field 'mLlBgContainer'", LinearLayout.class);
    target.mFlQuesContainer = Utils.findRequiredViewAsType(source, R.id.fl_ques_container, "field 'mFlQuesContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PdfPreviewView target = this.target;
    // Unbinding is allowed once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlBgContainer = null;
    target.mFlQuesContainer = null;
  }
}
