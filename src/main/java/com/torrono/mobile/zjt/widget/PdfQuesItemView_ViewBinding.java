/*
 * Connects PdfQuesItemView's four view fields to the views with matching ids under a source view,
 * and Utils.findRequiredViewAsType fails when a view is missing or of the wrong type. unbind nulls
 * those fields and throws if the bindings were already cleared.
 */
package com.torrono.mobile.zjt.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class PdfQuesItemView_ViewBinding implements Unbinder {
  private PdfQuesItemView target;

  /**
   * Uses the item view itself as the source to search for child views.
   */
  public PdfQuesItemView_ViewBinding(PdfQuesItemView target) {
    this(target, target);
  }

  public PdfQuesItemView_ViewBinding(PdfQuesItemView target, View source) {
    this.target = target;

    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    target.mLlTags = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'mLlTags'", LinearLayout.class);
    target.mIvQues = Utils.findRequiredViewAsType(source, R.id.iv_ques, "field 'mIvQues'", ImageView.class);
    target.mTvAnswerArea = Utils.findRequiredViewAsType(source, R.id.tv_answer_area, "field 'mTvAnswerArea'", TextView.class);
  }

  @Override
  public void unbind() {
    PdfQuesItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call hits the check above and
    // throws.
    this.target = null;

    target.mTvNum = null;
    target.mLlTags = null;
    target.mIvQues = null;
    target.mTvAnswerArea = null;
  }
}
