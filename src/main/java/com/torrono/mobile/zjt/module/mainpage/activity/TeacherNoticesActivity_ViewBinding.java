/*
 * Binds the two views of the notices screen, the category strip and the pager, by id from a root
 * view, and nulls them on unbind. The single-argument constructor uses the activity window's decor
 * view as that root. Lookups require each view to exist with the expected type. A second unbind
 * call throws.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class TeacherNoticesActivity_ViewBinding implements Unbinder {
  private TeacherNoticesActivity target;

  public TeacherNoticesActivity_ViewBinding(TeacherNoticesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeacherNoticesActivity_ViewBinding(TeacherNoticesActivity target, View source) {
    this.target = target;

    target.mNoticeTypes = Utils.findRequiredViewAsType(source, R.id.rl_types, "field 'mNoticeTypes'", RecyclerView.class);
    target.mNoticePage = Utils.findRequiredViewAsType(source, R.id.vp_notice_page, "field 'mNoticePage'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    TeacherNoticesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so a repeated unbind fails the null check above.
    this.target = null;

    target.mNoticeTypes = null;
    target.mNoticePage = null;
  }
}
