/*
 * Binds the content-text dialog to its view tree. The constructor finds the text view and the
 * close button under the given root, stores the text view in the dialog's field and routes
 * close-button clicks to the dialog's onClick. unbind undoes both steps and works only once.
 */
package com.torrono.mobile.zjt.module.mynote.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Finds the content text under the dialog's view and sends clicks on the close button to
 * target.onClick.
 */
public class SeeContentTextDialog_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind, so a second unbind finds null and throws instead of clearing
   * the dialog twice.
   */
  private SeeContentTextDialog target;

  /**
   * Kept only so unbind can remove the listener; the dialog has no field for the close button.
   */
  private View ivCloseView;

  @UiThread
  public SeeContentTextDialog_ViewBinding(final SeeContentTextDialog target, View source) {
    this.target = target;

    View view;
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView = view;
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
    SeeContentTextDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
