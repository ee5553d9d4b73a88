/*
 * Binds PapersSortActivity's list and save text view by required lookup and clears both in unbind.
 * No click listeners are set here, because the activity wires the save click itself.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class PapersSortActivity_ViewBinding implements Unbinder {
  private PapersSortActivity target;

  public PapersSortActivity_ViewBinding(PapersSortActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PapersSortActivity_ViewBinding(PapersSortActivity target, View source) {
    this.target = target;

    // A missing view or wrong type fails at bind time rather than later.
    target.mRecyclers = Utils.findRequiredViewAsType(source, R.id.paper_list, "field 'mRecyclers'", RecyclerView.class);
    target.mTvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'mTvSave'", TextView.class);
  }

  @Override
  public void unbind() {
    PapersSortActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclers = null;
    target.mTvSave = null;
  }
}
