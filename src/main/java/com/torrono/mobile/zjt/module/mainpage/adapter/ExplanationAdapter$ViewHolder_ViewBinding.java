/*
 * ButterKnife binder for ExplanationAdapter.ViewHolder: the constructor fills tvTagNumber and
 * tvExplanation from the row by id. unbind nulls both fields and can run only once.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class ExplanationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExplanationAdapter.ViewHolder target;

  @UiThread
  public ExplanationAdapter$ViewHolder_ViewBinding(ExplanationAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTagNumber = Utils.findRequiredViewAsType(source, R.id.tv_tag_number, "field 'tvTagNumber'", TextView.class);
    target.tvExplanation = Utils.findRequiredViewAsType(source, R.id.tv_explanation, "field 'tvExplanation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExplanationAdapter.ViewHolder target = this.target;
    // Guards against double unbind; target was already set to null by an earlier call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTagNumber = null;
    target.tvExplanation = null;
  }
}
