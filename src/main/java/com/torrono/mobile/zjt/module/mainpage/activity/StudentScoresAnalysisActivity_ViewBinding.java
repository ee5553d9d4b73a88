/*
 * Connects the activity's annotated fields to views in its layout and routes taps on the class and
 * subject labels to its onClick method. Construction looks up each view by id, casts it and
 * assigns it to the activity, and unbind nulls those fields and detaches the two click listeners.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class StudentScoresAnalysisActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null here to detect a second call.
   */
  private StudentScoresAnalysisActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View tvClassView;

  private View tvSubjectView;

  public StudentScoresAnalysisActivity_ViewBinding(StudentScoresAnalysisActivity target) {
    // The single-argument form binds against the window's decor view, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public StudentScoresAnalysisActivity_ViewBinding(final StudentScoresAnalysisActivity target,
      View source) {
    this.target = target;

    View view;
    // A view that is not found fails right here, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_class_val, "field 'mTvClass' and method 'onClick'");
    target.mTvClass = Utils.castView(view, R.id.tv_class_val, "field 'mTvClass'", TextView.class);
    tvClassView = view;
    // The debouncing listener passes the tapped view to onClick, which tells the two labels apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subject_val, "field 'mTvSubject' and method 'onClick'");
    target.mTvSubject = Utils.castView(view, R.id.tv_subject_val, "field 'mTvSubject'", TextView.class);
    tvSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each lookup checks both presence and type, so a layout with a different view class under the
    // same id fails here.
    target.mWrongsCount = Utils.findRequiredViewAsType(source, R.id.tv_wrongs_count, "field 'mWrongsCount'", TextView.class);
    target.mWrongsTrending = Utils.findRequiredViewAsType(source, R.id.tv_wrongs_trending, "field 'mWrongsTrending'", TextView.class);
    target.mWrongsUploads = Utils.findRequiredViewAsType(source, R.id.tv_wrongs_uploads, "field 'mWrongsUploads'", TextView.class);
    target.mCorrectsRate = Utils.findRequiredViewAsType(source, R.id.tv_corrects_rate, "field 'mCorrectsRate'", TextView.class);
    target.mCorrectsTrending = Utils.findRequiredViewAsType(source, R.id.tv_corrects_trending, "field 'mCorrectsTrending'", TextView.class);
    target.mCorrectsUploads = Utils.findRequiredViewAsType(source, R.id.tv_corrects_uploads, "field 'mCorrectsUploads'", TextView.class);
    target.mRvKnowledge = Utils.findRequiredViewAsType(source, R.id.rv_knowledge, "field 'mRvKnowledge'", RecyclerView.class);
    target.mRvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'mRvCategory'", RecyclerView.class);
    target.mKnowledgeNoData = Utils.findRequiredViewAsType(source, R.id.cl_knowledge_empty, "field 'mKnowledgeNoData'", ConstraintLayout.class);
    target.mChapterNoData = Utils.findRequiredViewAsType(source, R.id.cl_chapter_empty, "field 'mChapterNoData'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    StudentScoresAnalysisActivity target = this.target;
    // A second call throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvClass = null;
    target.mTvSubject = null;
    target.mWrongsCount = null;
    target.mWrongsTrending = null;
    target.mWrongsUploads = null;
    target.mCorrectsRate = null;
    target.mCorrectsTrending = null;
    target.mCorrectsUploads = null;
    target.mRvKnowledge = null;
    target.mRvCategory = null;
    target.mKnowledgeNoData = null;
    target.mChapterNoData = null;

    // Detaching the listeners stops late taps from calling onClick on an unbound activity.
    tvClassView.setOnClickListener(null);
    tvClassView = null;
    tvSubjectView.setOnClickListener(null);
    tvSubjectView = null;
  }
}
