/*
 * Connects GroupMemberListActivity's six annotated view fields to the views in its layout. The
 * one-argument constructor uses the window's decor view as the root to search, and the
 * two-argument constructor assigns each field by id. unbind sets every field to null and drops the
 * target, so a second call throws.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.im.widget.LetterIndexBar;
import com.torrono.mobile.zjt.widget.LtTitleBar;

public class GroupMemberListActivity_ViewBinding implements Unbinder {
  private GroupMemberListActivity target;

  public GroupMemberListActivity_ViewBinding(GroupMemberListActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  public GroupMemberListActivity_ViewBinding(GroupMemberListActivity target, View source) {
    this.target = target;

    // Each lookup also checks the view's type; the quoted field description is used in the error
    // that is raised when a view is missing.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.letterIndexBar = Utils.findRequiredViewAsType(source, R.id.letter_index_bar, "field 'letterIndexBar'", LetterIndexBar.class);
    target.tvOverlayLetter = Utils.findRequiredViewAsType(source, R.id.tv_overlay_letter, "field 'tvOverlayLetter'", TextView.class);
    target.mTvMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_member_count, "field 'mTvMemberCount'", TextView.class);
    target.mClEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mClEmpty'", ConstraintLayout.class);
    target.mLtTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mLtTitleBar'", LtTitleBar.class);
  }

  @Override
  public void unbind() {
    GroupMemberListActivity target = this.target;
    // A null target means unbind has already run, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.letterIndexBar = null;
    target.tvOverlayLetter = null;
    target.mTvMemberCount = null;
    target.mClEmpty = null;
    target.mLtTitleBar = null;
  }
}
