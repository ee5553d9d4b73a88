/*
 * Wires the wrong-question list screen to its activity. The constructor fills 19 view fields of
 * the activity and attaches a debouncing click listener to 15 views, and every listener calls the
 * same target.onClick with the clicked view. Seven of the clickable views are also activity
 * fields, and the other eight are held only by this binding. unbind nulls the 19 fields, then
 * detaches and drops all 15 listener views, and allows a single call.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.activity;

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
import com.torrono.mobile.zjt.widget.LtTitleBar;

/**
 * Binds the title bar, the subject nav and pager, the two filter panels and the bottom bar, and
 * routes the clickable ones to onClick.
 */
public class WrongQuesListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind; a null here is how a repeated unbind is
   * detected.
   */
  private WrongQuesListActivity target;

  /**
   * Each private view field from here on exists only so unbind can remove that view's listener
   * later.
   */
  private View llManagerView;

  private View tvCancelView;

  private View ivCameraView;

  private View btnMakePaperView;

  private View llCheckAllView;

  private View btnPrintView;

  private View btnDeleteView;

  private View tvPaperRecordView;

  private View llGradeSemesterView;

  private View llLearnView;

  private View vLearnBgView;

  private View vGradeSemesterBgView;

  private View btnGradeSemesterCancelView;

  private View btnGradeSemesterOkView;

  private View vGradeSemesterTopBgView;

  public WrongQuesListActivity_ViewBinding(WrongQuesListActivity target) {
    // Searches from the decor view, so setContentView must have run before this binding is
    // created.
    this(target, target.getWindow().getDecorView());
  }

  public WrongQuesListActivity_ViewBinding(final WrongQuesListActivity target, View source) {
    this.target = target;

    View view;
    // These twelve views only receive fields. Each is found, checked to be the stated type and
    // stored; a missing id or wrong type throws here with the field name in the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LtTitleBar.class);
    target.mRvNavSubject = Utils.findRequiredViewAsType(source, R.id.rv_nav_subject, "field 'mRvNavSubject'", RecyclerView.class);
    target.mVpSubject = Utils.findRequiredViewAsType(source, R.id.vp_subject, "field 'mVpSubject'", ViewPager2.class);
    target.mClGradeSemester = Utils.findRequiredViewAsType(source, R.id.cl_grade_semester, "field 'mClGradeSemester'", ConstraintLayout.class);
    target.mClLearn = Utils.findRequiredViewAsType(source, R.id.cl_learn, "field 'mClLearn'", ConstraintLayout.class);
    target.mIvLearnArrow = Utils.findRequiredViewAsType(source, R.id.iv_learn_arrow, "field 'mIvLearnArrow'", ImageView.class);
    target.mIvGradeArrow = Utils.findRequiredViewAsType(source, R.id.iv_grade_arrow, "field 'mIvGradeArrow'", ImageView.class);
    target.mTvLearn = Utils.findRequiredViewAsType(source, R.id.tv_learn, "field 'mTvLearn'", TextView.class);
    target.mTvGradeSemester = Utils.findRequiredViewAsType(source, R.id.tv_grade_semester, "field 'mTvGradeSemester'", TextView.class);
    target.mRvGrade = Utils.findRequiredViewAsType(source, R.id.rv_grade, "field 'mRvGrade'", RecyclerView.class);
    target.mRvSemester = Utils.findRequiredViewAsType(source, R.id.rv_semester, "field 'mRvSemester'", RecyclerView.class);
    target.mRvLearn = Utils.findRequiredViewAsType(source, R.id.rv_learn, "field 'mRvLearn'", RecyclerView.class);
    // For a view that is both a field and clickable, it is found once under a description naming
    // both uses. castView then checks its type for the field, and that same instance gets the
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_manager, "field 'mLlManager' and method 'onClick'");
    target.mLlManager = Utils.castView(view, R.id.ll_manager, "field 'mLlManager'", LinearLayout.class);
    llManagerView = view;
    // Each view gets its own listener instance. All of them capture the final target and forward
    // the clicked view, so onClick must tell the views apart itself.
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
    view = Utils.findRequiredView(source, R.id.iv_camera, "field 'mIvCamera' and method 'onClick'");
    target.mIvCamera = Utils.castView(view, R.id.iv_camera, "field 'mIvCamera'", ImageView.class);
    ivCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_make_paper, "field 'mBtnMakePaper' and method 'onClick'");
    target.mBtnMakePaper = Utils.castView(view, R.id.btn_make_paper, "field 'mBtnMakePaper'", Button.class);
    btnMakePaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_all, "field 'mLlCheckAll' and method 'onClick'");
    target.mLlCheckAll = Utils.castView(view, R.id.ll_check_all, "field 'mLlCheckAll'", LinearLayout.class);
    llCheckAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_print, "field 'mBtnPrint' and method 'onClick'");
    target.mBtnPrint = Utils.castView(view, R.id.btn_print, "field 'mBtnPrint'", Button.class);
    btnPrintView = view;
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
    // From here on the views only take clicks and are not stored on the activity, so these private
    // fields are the only handles used to detach them.
    view = Utils.findRequiredView(source, R.id.tv_paper_record, "method 'onClick'");
    tvPaperRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two filter headers and, below, the two panel background views all report through onClick
    // like the buttons do.
    view = Utils.findRequiredView(source, R.id.ll_grade_semester, "method 'onClick'");
    llGradeSemesterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_learn, "method 'onClick'");
    llLearnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_learn_bg, "method 'onClick'");
    vLearnBgView = view;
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
    // The grade-semester panel's cancel and OK buttons are bound the same way; both land in
    // onClick with their own view.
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
    // 2131298061 (0x7f09070d) is R.id.v_grade_semester_top_bg, pinned to that value in
    // res/values/public.xml. The panel's top background only takes the click, onClick has no branch
    // for it.
    view = Utils.findRequiredView(source, 2131298061, "method 'onClick'");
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
    // The local copy and the nulling come before any clearing, so a second call throws at the
    // check.
    WrongQuesListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds none of its views. Any later use of these fields in the
    // activity sees null.
    target.mTitleBar = null;
    target.mRvNavSubject = null;
    target.mVpSubject = null;
    target.mClGradeSemester = null;
    target.mClLearn = null;
    target.mIvLearnArrow = null;
    target.mIvGradeArrow = null;
    target.mTvLearn = null;
    target.mTvGradeSemester = null;
    target.mRvGrade = null;
    target.mRvSemester = null;
    target.mRvLearn = null;
    target.mLlManager = null;
    target.mTvCancel = null;
    target.mIvCamera = null;
    target.mBtnMakePaper = null;
    target.mLlCheckAll = null;
    target.mBtnPrint = null;
    target.mBtnDelete = null;

    // Each listener captures the activity, so listeners are removed before the view references go;
    // otherwise every view would keep the activity reachable.
    llManagerView.setOnClickListener(null);
    llManagerView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    ivCameraView.setOnClickListener(null);
    ivCameraView = null;
    btnMakePaperView.setOnClickListener(null);
    btnMakePaperView = null;
    llCheckAllView.setOnClickListener(null);
    llCheckAllView = null;
    btnPrintView.setOnClickListener(null);
    btnPrintView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    tvPaperRecordView.setOnClickListener(null);
    tvPaperRecordView = null;
    llGradeSemesterView.setOnClickListener(null);
    llGradeSemesterView = null;
    llLearnView.setOnClickListener(null);
    llLearnView = null;
    vLearnBgView.setOnClickListener(null);
    vLearnBgView = null;
    vGradeSemesterBgView.setOnClickListener(null);
    vGradeSemesterBgView = null;
    btnGradeSemesterCancelView.setOnClickListener(null);
    btnGradeSemesterCancelView = null;
    btnGradeSemesterOkView.setOnClickListener(null);
    btnGradeSemesterOkView = null;
    // Cleared the same way as the others, even though this view was found by a numeric id.
    vGradeSemesterTopBgView.setOnClickListener(null);
    vGradeSemesterTopBgView = null;
  }
}
