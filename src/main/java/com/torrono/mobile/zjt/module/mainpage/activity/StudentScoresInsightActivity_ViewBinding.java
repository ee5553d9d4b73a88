/*
 * Wires the activity's view fields and click handlers to views found by id, and clears them again
 * on unbind. The constructor looks up each required view under the given root, casts it to the
 * field type and assigns it. It also attaches debounced click listeners that forward to the
 * activity's onClick. unbind drops the target, nulls each bound field and detaches the two
 * listeners.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class StudentScoresInsightActivity_ViewBinding implements Unbinder {
  private StudentScoresInsightActivity target;

  /**
   * Clickable views are kept here so unbind can remove their listeners after the target fields are
   * nulled.
   */
  private View view7f090551;

  private View view7f090695;

  public StudentScoresInsightActivity_ViewBinding(StudentScoresInsightActivity target) {
    // The activity variant uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public StudentScoresInsightActivity_ViewBinding(final StudentScoresInsightActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_class_val, "field 'mTvClass' and method 'onClick'");
    target.mTvClass = Utils.castView(view, R.id.tv_class_val, "field 'mTvClass'", TextView.class);
    view7f090551 = view;
    // The debouncing listener forwards a click to onClick only if another click has not just been
    // handled, so a fast double tap does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subject_val, "field 'mTvSubject' and method 'onClick'");
    target.mTvSubject = Utils.castView(view, R.id.tv_subject_val, "field 'mTvSubject'", TextView.class);
    view7f090695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEdtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'mEdtSearch'", EditText.class);
    target.mRvInsights = Utils.findRequiredViewAsType(source, R.id.rv_insights, "field 'mRvInsights'", RecyclerView.class);
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mNoData'", ConstraintLayout.class);
    target.mTvNoData = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentScoresInsightActivity target = this.target;
    // A second unbind fails loudly instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvClass = null;
    target.mTvSubject = null;
    target.mEdtSearch = null;
    target.mRvInsights = null;
    target.mNoData = null;
    target.mTvNoData = null;

    view7f090551.setOnClickListener(null);
    view7f090551 = null;
    view7f090695.setOnClickListener(null);
    view7f090695 = null;
  }
}
