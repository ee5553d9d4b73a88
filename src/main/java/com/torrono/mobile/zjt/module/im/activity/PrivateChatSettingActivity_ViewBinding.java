/*
 * Binds PrivateChatSettingActivity's annotated fields and its click handler to views. The
 * constructor looks up the two switches and the name text by id under source and assigns them to
 * the target's fields. It also attaches a debouncing listener on ll_search that forwards to
 * onBindClick. unbind reverses all of this and may run only once.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class PrivateChatSettingActivity_ViewBinding implements Unbinder {
  private PrivateChatSettingActivity target;

  private View llSearchView;

  @UiThread
  public PrivateChatSettingActivity_ViewBinding(PrivateChatSettingActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateChatSettingActivity_ViewBinding(final PrivateChatSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, if the id is missing or the view has a different
    // type.
    target.mSwitchPin = Utils.findRequiredViewAsType(source, R.id.switch_pin, "field 'mSwitchPin'", Switch.class);
    target.mSwitchMute = Utils.findRequiredViewAsType(source, R.id.switch_mute, "field 'mSwitchMute'", Switch.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onBindClick'");
    // Kept so unbind can remove the listener it attaches.
    llSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateChatSettingActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchPin = null;
    target.mSwitchMute = null;
    target.mTvUserName = null;

    llSearchView.setOnClickListener(null);
    llSearchView = null;
  }
}
