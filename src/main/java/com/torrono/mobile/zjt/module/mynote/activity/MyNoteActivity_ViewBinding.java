/*
 * Binds MyNoteActivity's view fields to views found in a source view, and sends clicks on ten
 * views to the activity's single onClick(View), which switches on the view id. Each clickable view
 * is kept in its own field so unbind can remove its listener. unbind then nulls the activity's
 * view fields and those listeners, and may run only once. The one-argument constructor searches
 * the window's decor view, so the activity's layout must already be set.
 */
package com.torrono.mobile.zjt.module.mynote.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class MyNoteActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind and then used as the sign that binding has already been cleared.
   */
  private MyNoteActivity target;

  /**
   * Holds every view that received a click listener, including ones with no activity field, so
   * unbind can detach them.
   */
  private View llManagerView;
  private View tvCancelView;
  private View llCheckAllView;
  private View btnDeleteView;
  private View llGradeSemesterView;
  private View ivAddNoteView;
  private View vGradeSemesterBgView;
  private View btnGradeSemesterCancelView;
  private View btnGradeSemesterOkView;
  private View vGradeSemesterTopBgView;

  public MyNoteActivity_ViewBinding(MyNoteActivity target) {
    // Binding against the decor view lets lookups reach any view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public MyNoteActivity_ViewBinding(final MyNoteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type. The
    // description string names the field in that error.
    target.mRvNavSubject = Utils.findRequiredViewAsType(source, R.id.rv_nav_subject, "field 'mRvNavSubject'", RecyclerView.class);
    target.mIvGradeArrow = Utils.findRequiredViewAsType(source, R.id.iv_grade_arrow, "field 'mIvGradeArrow'", ImageView.class);
    target.mVpSubject = Utils.findRequiredViewAsType(source, R.id.vp_subject, "field 'mVpSubject'", ViewPager2.class);
    target.mClGradeSemester = Utils.findRequiredViewAsType(source, R.id.cl_grade_semester, "field 'mClGradeSemester'", ConstraintLayout.class);
    target.mTvGradeSemester = Utils.findRequiredViewAsType(source, R.id.tv_grade_semester, "field 'mTvGradeSemester'", TextView.class);
    target.mRvGrade = Utils.findRequiredViewAsType(source, R.id.rv_grade, "field 'mRvGrade'", RecyclerView.class);
    target.mRvSemester = Utils.findRequiredViewAsType(source, R.id.rv_semester, "field 'mRvSemester'", RecyclerView.class);
    // This view is both a field and a click source, so it is looked up once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.ll_manager, "field 'mLlManager' and method 'onClick'");
    target.mLlManager = Utils.castView(view, R.id.ll_manager, "field 'mLlManager'", LinearLayout.class);
    llManagerView = view;
    // DebouncingOnClickListener ignores a click that comes before its re-enable runs on the main
    // thread. A fast double tap therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mClBottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'mClBottom'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_check_all, "field 'mLlCheckAll' and method 'onClick'");
    target.mLlCheckAll = Utils.castView(view, R.id.ll_check_all, "field 'mLlCheckAll'", LinearLayout.class);
    llCheckAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view has no field in the activity; it is only bound for clicks.
    view = Utils.findRequiredView(source, R.id.ll_grade_semester, "method 'onClick'");
    llGradeSemesterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_note, "method 'onClick'");
    ivAddNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_grade_semester_bg, "method 'onClick'");
    vGradeSemesterBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_grade_semester_cancel, "method 'onClick'");
    btnGradeSemesterCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_grade_semester_ok, "method 'onClick'");
    btnGradeSemesterOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Clicks reach onClick, but its switch has no case for this id, so they are taken and nothing
    // is done.
    view = Utils.findRequiredView(source, R.id.v_grade_semester_top_bg, "method 'onClick'");
    vGradeSemesterTopBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyNoteActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, activity code that null-checks a view, such as
    // updateCheckCountHint, skips its work.
    target.mRvNavSubject = null;
    target.mIvGradeArrow = null;
    target.mVpSubject = null;
    target.mClGradeSemester = null;
    target.mTvGradeSemester = null;
    target.mRvGrade = null;
    target.mRvSemester = null;
    target.mLlManager = null;
    target.mTvCancel = null;
    target.mClBottom = null;
    target.mLlCheckAll = null;
    target.mBtnDelete = null;

    // Clearing each listener drops the listener's reference to the activity before the view field
    // itself is nulled.
    llManagerView.setOnClickListener(null);
    llManagerView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    llCheckAllView.setOnClickListener(null);
    llCheckAllView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    llGradeSemesterView.setOnClickListener(null);
    llGradeSemesterView = null;
    ivAddNoteView.setOnClickListener(null);
    ivAddNoteView = null;
    vGradeSemesterBgView.setOnClickListener(null);
    vGradeSemesterBgView = null;
    btnGradeSemesterCancelView.setOnClickListener(null);
    btnGradeSemesterCancelView = null;
    btnGradeSemesterOkView.setOnClickListener(null);
    btnGradeSemesterOkView = null;
    vGradeSemesterTopBgView.setOnClickListener(null);
    vGradeSemesterTopBgView = null;
  }
}
