/*
 * Binds the arrows, index label and pager of WrongQuesDetailActivity to its fields, and sends
 * clicks on the two arrows and the back button to its onClick. Each clicked view is also kept in a
 * private field, so unbind can detach its listener after clearing the activity's fields. unbind
 * may run only once; a second call throws IllegalStateException because target is already null.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WrongQuesDetailActivity_ViewBinding implements Unbinder {
  private WrongQuesDetailActivity target;

  private View ivArrowLeftView;

  private View ivArrowRightView;

  private View ivBackView;

  public WrongQuesDetailActivity_ViewBinding(WrongQuesDetailActivity target) {
    // Uses the activity's window decor view as the root, so every bound id must be in that window.
    this(target, target.getWindow().getDecorView());
  }

  public WrongQuesDetailActivity_ViewBinding(final WrongQuesDetailActivity target, View source) {
    this.target = target;

    View view;
    // The arrow is found once and used twice: it is cast into mIvArrowLeft and also given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.iv_arrow_left, "field 'mIvArrowLeft' and method 'onClick'");
    target.mIvArrowLeft = Utils.castView(view, R.id.iv_arrow_left, "field 'mIvArrowLeft'", ImageView.class);
    ivArrowLeftView = view;
    // Butterknife's debouncing listener ignores rapid repeated taps, so a quick double tap on an
    // arrow moves only one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'mTvIndex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_arrow_right, "field 'mIvArrowRight' and method 'onClick'");
    target.mIvArrowRight = Utils.castView(view, R.id.iv_arrow_right, "field 'mIvArrowRight'", ImageView.class);
    ivArrowRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVpSubject = Utils.findRequiredViewAsType(source, R.id.vp_subject, "field 'mVpSubject'", ViewPager2.class);
    // The back button has no activity field and is bound only for its click.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WrongQuesDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvArrowLeft = null;
    target.mTvIndex = null;
    target.mIvArrowRight = null;
    target.mVpSubject = null;

    // Each listener captures the activity, so it is removed before the view reference is dropped.
    ivArrowLeftView.setOnClickListener(null);
    ivArrowLeftView = null;
    ivArrowRightView.setOnClickListener(null);
    ivArrowRightView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
