/*
 * Connects PlayActivity's player view, player frame and exit button to views from its layout, and
 * sends exit-button clicks to onClick through a debouncing listener. The one-argument constructor
 * searches the window's decor view. unbind may run only once: it clears the three fields and the
 * listener, and a second call throws IllegalStateException.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.torrono.mobile.zjt.R;

public class PlayActivity_ViewBinding implements Unbinder {
  private PlayActivity target;

  /**
   * Kept so unbind can remove the exit button's click listener.
   */
  private View btnExitView;

  public PlayActivity_ViewBinding(PlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayActivity_ViewBinding(final PlayActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the given field description if the id is missing or the view has
    // another type.
    target.mIjkPlayer = Utils.findRequiredViewAsType(source, R.id.ijk_player, "field 'mIjkPlayer'", IjkVideoView.class);
    target.mLayoutPlayer = Utils.findRequiredViewAsType(source, R.id.layout_player, "field 'mLayoutPlayer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_exit, "field 'mBtnExit' and method 'onClick'");
    target.mBtnExit = Utils.castView(view, R.id.btn_exit, "field 'mBtnExit'", ImageView.class);
    btnExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIjkPlayer = null;
    target.mLayoutPlayer = null;
    target.mBtnExit = null;

    // Uses the view kept in the constructor, because target.mBtnExit has already been nulled
    // above.
    btnExitView.setOnClickListener(null);
    btnExitView = null;
  }
}
