/*
 * Butter Knife binding for WrongPaperFragment: the constructor finds the list and the empty-state
 * container in the given view and assigns them to the fragment, and unbind clears them again.
 */
package com.torrono.mobile.zjt.module.mypaper.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Description: 错题
 */
public class WrongPaperFragment_ViewBinding implements Unbinder {
  private WrongPaperFragment target;

  public WrongPaperFragment_ViewBinding(WrongPaperFragment target, View source) {
    this.target = target;

    target.mRvPaperList = Utils.findRequiredViewAsType(source, R.id.rv_paper_list, "field 'mRvPaperList'", RecyclerView.class);
    target.mClEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mClEmpty'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    WrongPaperFragment target = this.target;
    // target is nulled on the first unbind, so a second call fails fast instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvPaperList = null;
    target.mClEmpty = null;
  }
}
