/*
 * Binds the list fragment's RecyclerView and empty-state container by resource id, failing at once
 * with the quoted field name if either view is missing, and clears both fields on unbind.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.frament;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WrongQuesListFragment_ViewBinding implements Unbinder {
  private WrongQuesListFragment target;

  public WrongQuesListFragment_ViewBinding(WrongQuesListFragment target, View source) {
    this.target = target;

    target.mRvQuesList = Utils.findRequiredViewAsType(source, R.id.rv_ques_list, "field 'mRvQuesList'", RecyclerView.class);
    target.mClEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mClEmpty'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    WrongQuesListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call hits the check above and throws.
    this.target = null;

    target.mRvQuesList = null;
    target.mClEmpty = null;
  }
}
