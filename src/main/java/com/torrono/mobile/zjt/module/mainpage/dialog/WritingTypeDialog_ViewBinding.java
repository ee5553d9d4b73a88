/*
 * Binds WritingTypeDialog to its layout: the constructor casts the three option views into the
 * dialog's TextView fields and gives them and the close icon click listeners that forward to
 * onClick. unbind nulls those fields, removes the listeners and may run only once.
 */
package com.torrono.mobile.zjt.module.mainpage.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WritingTypeDialog_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind, which treats null as already cleared.
   */
  private WritingTypeDialog target;

  private View tvArgumentationView;
  private View tvNarrationView;
  private View tvOthersView;
  private View closeView;

  public WritingTypeDialog_ViewBinding(final WritingTypeDialog target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field and method when the id is absent or the view is not
    // a TextView.
    view = Utils.findRequiredView(source, R.id.tv_argumentation, "field 'mTvArgumentation' and method 'onClick'");
    target.mTvArgumentation = Utils.castView(view, R.id.tv_argumentation, "field 'mTvArgumentation'", TextView.class);
    tvArgumentationView = view;
    // The debouncing listener suppresses rapid repeat taps, so one double tap reports one
    // selection.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_narration, "field 'mTvNarration' and method 'onClick'");
    target.mTvNarration = Utils.castView(view, R.id.tv_narration, "field 'mTvNarration'", TextView.class);
    tvNarrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_others, "field 'mTvOthers' and method 'onClick'");
    target.mTvOthers = Utils.castView(view, R.id.tv_others, "field 'mTvOthers'", TextView.class);
    tvOthersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close icon has no field in the dialog, so only its listener and view reference are kept.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WritingTypeDialog target = this.target;
    // A second unbind throws here instead of hitting the nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Leaves the dialog without references into the destroyed layout.
    target.mTvArgumentation = null;
    target.mTvNarration = null;
    target.mTvOthers = null;

    // Removing the listeners drops each view's link back to the dialog captured by the anonymous
    // listeners.
    tvArgumentationView.setOnClickListener(null);
    tvArgumentationView = null;
    tvNarrationView.setOnClickListener(null);
    tvNarrationView = null;
    tvOthersView.setOnClickListener(null);
    tvOthersView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
