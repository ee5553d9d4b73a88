/*
 * Connects MyNoteFragment's list field and empty-state field to views in its inflated layout, and
 * clears them again. The constructor looks up each id in the source view and casts it to the
 * field's type. unbind nulls both fields and can run only once per binding.
 */
package com.torrono.mobile.zjt.module.mynote.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class MyNoteFragment_ViewBinding implements Unbinder {
  private MyNoteFragment target;

  @UiThread
  public MyNoteFragment_ViewBinding(MyNoteFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails here, and the error
    // message names the field.
    target.mRvNoteList = Utils.findRequiredViewAsType(source, R.id.rv_note_list, "field 'mRvNoteList'", RecyclerView.class);
    target.mClEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mClEmpty'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MyNoteFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvNoteList = null;
    target.mClEmpty = null;
  }
}
