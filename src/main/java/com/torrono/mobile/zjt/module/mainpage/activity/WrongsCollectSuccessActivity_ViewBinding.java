/*
 * Binds WrongsCollectSuccessActivity: the content text view goes into mTvContent, and the add and
 * look views get debounced click listeners that call the activity's onClick. The add and look
 * views have no fields in the activity and are kept here only so unbind can remove their
 * listeners.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WrongsCollectSuccessActivity_ViewBinding implements Unbinder {
  private WrongsCollectSuccessActivity target;

  private View view7f090043;

  private View view7f090364;

  public WrongsCollectSuccessActivity_ViewBinding(WrongsCollectSuccessActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  public WrongsCollectSuccessActivity_ViewBinding(final WrongsCollectSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    // Fails at bind time if the layout has no view with this id or the view is not a TextView.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add, "method 'onClick'");
    view7f090043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.look, "method 'onClick'");
    view7f090364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WrongsCollectSuccessActivity target = this.target;
    // Nulling target before clearing anything makes a second unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;

    view7f090043.setOnClickListener(null);
    view7f090043 = null;
    view7f090364.setOnClickListener(null);
    view7f090364 = null;
  }
}
