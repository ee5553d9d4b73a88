/*
 * Binds WrongsCollectActivity to its layout. Eight fields are filled from views under a source
 * view: the toolbar, the ViewPager2, the subject, grade and semester texts and three buttons.
 * Clicks on five views go to the activity's single onClick. unbind clears the fields and removes
 * the five listeners, and it can run only once per binding.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WrongsCollectActivity_ViewBinding implements Unbinder {
  private WrongsCollectActivity target;

  private View view7f090223;

  private View view7f09040c;

  private View view7f09018c;

  private View view7f0901cf;

  private View view7f090369;

  public WrongsCollectActivity_ViewBinding(WrongsCollectActivity target) {
    // The decor view of the activity's window is the search root, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public WrongsCollectActivity_ViewBinding(final WrongsCollectActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    // The handwrite-remove, rectified and confirm buttons are both stored in fields and wired for
    // clicks, so a single lookup serves both uses through castView.
    view = Utils.findRequiredView(source, R.id.handwrite_remove, "field 'mBtnHandwriteRemove' and method 'onClick'");
    target.mBtnHandwriteRemove = Utils.castView(view, R.id.handwrite_remove, "field 'mBtnHandwriteRemove'", Button.class);
    view7f090223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rectified, "field 'mBtnRectified' and method 'onClick'");
    target.mBtnRectified = Utils.castView(view, R.id.rectified, "field 'mBtnRectified'", Button.class);
    view7f09040c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views take no clicks, so they are found with the typed lookup alone.
    target.mViewPager2 = Utils.findRequiredViewAsType(source, R.id.viewpager2, "field 'mViewPager2'", ViewPager2.class);
    target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mTvSubject'", TextView.class);
    target.mTvGrade = Utils.findRequiredViewAsType(source, R.id.grade, "field 'mTvGrade'", TextView.class);
    target.mTvSemester = Utils.findRequiredViewAsType(source, R.id.semester, "field 'mTvSemester'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.confirm, "field 'mBtnConfirm'", Button.class);
    view7f09018c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The edit and manual views have no field; they are looked up only to attach a click listener
    // and are kept here just so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.edit, "method 'onClick'");
    view7f0901cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual, "method 'onClick'");
    view7f090369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WrongsCollectActivity target = this.target;
    // A cleared target means unbind has already run, so a repeat call fails here before touching
    // any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mBtnHandwriteRemove = null;
    target.mBtnRectified = null;
    target.mViewPager2 = null;
    target.mTvSubject = null;
    target.mTvGrade = null;
    target.mTvSemester = null;
    target.mBtnConfirm = null;

    // Each of the five click targets has its listener set to null, in the same order they were
    // attached.
    view7f090223.setOnClickListener(null);
    view7f090223 = null;
    view7f09040c.setOnClickListener(null);
    view7f09040c = null;
    view7f09018c.setOnClickListener(null);
    view7f09018c = null;
    view7f0901cf.setOnClickListener(null);
    view7f0901cf = null;
    view7f090369.setOnClickListener(null);
    view7f090369 = null;
  }
}
