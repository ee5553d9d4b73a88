/*
 * Binds WebActivity's web view and title bar fields. When the binding is built from the activity
 * alone, it searches the window from its decor view. No click handlers are wired, so unbind only
 * nulls the two fields, and a second call throws.
 */
package com.torrono.mobile.zjt.module.web;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.LtTitleBar;

/**
 * Finds the web view and the title bar under the window's decor view and stores them in
 * WebActivity's fields.
 */
public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // Needs the content view to be set already; a missing id or wrong type throws at construction
    // and names the field.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.mLtTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mLtTitleBar'", LtTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is nulled before the fields are cleared, so a repeated unbind fails on the check
    // instead of running twice.
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.mLtTitleBar = null;
  }
}
