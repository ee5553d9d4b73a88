/*
 * Fills the five text views of a KnowledgeAnalysisAdapter row from the row view and clears them
 * again on unbind. The constructor keeps the holder as target so that unbind can null each field;
 * after that the binding is spent.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class KnowledgeAnalysisAdapter$ViewHolder_ViewBinding implements Unbinder {
  private KnowledgeAnalysisAdapter.ViewHolder target;

  @UiThread
  public KnowledgeAnalysisAdapter$ViewHolder_ViewBinding(KnowledgeAnalysisAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each id must exist in the item layout as a TextView; the quoted string names the field in
    // the failure message.
    target.rank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'rank'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.weakness = Utils.findRequiredViewAsType(source, R.id.tv_weakness, "field 'weakness'", TextView.class);
    target.correctness = Utils.findRequiredViewAsType(source, R.id.tv_correctness, "field 'correctness'", TextView.class);
    target.involves = Utils.findRequiredViewAsType(source, R.id.tv_involves, "field 'involves'", TextView.class);
  }

  @Override
  public void unbind() {
    KnowledgeAnalysisAdapter.ViewHolder target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rank = null;
    target.title = null;
    target.weakness = null;
    target.correctness = null;
    target.involves = null;
  }
}
