/*
 * Connects MyPaperActivity's annotated fields to views found under a root view, and routes clicks
 * on ten views to target.onClick through DebouncingOnClickListener. The constructor does all
 * lookups, and unbind reverses them by clearing the fields and detaching every listener. A second
 * unbind throws.
 */
package com.torrono.mobile.zjt.module.mypaper.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class MyPaperActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MyPaperActivity target;

  /**
   * The click views are kept only so unbind can detach their listeners; the field names are used
   * as they stand.
   */
  private View view7f0906fd;

  private View view7f090663;

  private View view7f090605;

  private View view7f0902fd;

  private View view7f090085;

  private View view7f090263;

  private View view7f090349;

  private View view7f090327;

  private View view7f090719;

  private View view7f090714;

  /**
   * Searches from the window's decor view, so the content layout must already be set;
   * findRequiredView throws when an id is missing.
   */
  public MyPaperActivity_ViewBinding(MyPaperActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyPaperActivity_ViewBinding(final MyPaperActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once, cast to the field type,
    // kept for unbind and given a listener. DebouncingOnClickListener suppresses repeated clicks
    // in quick succession.
    view = Utils.findRequiredView(source, R.id.tv_wrong_paper, "field 'mTvWrongPaper' and method 'onClick'");
    target.mTvWrongPaper = Utils.castView(view, R.id.tv_wrong_paper, "field 'mTvWrongPaper'", TextView.class);
    view7f0906fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_restore_paper, "field 'mTvRestorePaper' and method 'onClick'");
    target.mTvRestorePaper = Utils.castView(view, R.id.tv_restore_paper, "field 'mTvRestorePaper'", TextView.class);
    view7f090663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_manager, "field 'mTvManager' and method 'onClick'");
    target.mTvManager = Utils.castView(view, R.id.tv_manager, "field 'mTvManager'", TextView.class);
    view7f090605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views have no click handler, so they are only assigned and are not kept for unbind.
    target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
    target.mIvSubjectArrow = Utils.findRequiredViewAsType(source, R.id.iv_subject_arrow, "field 'mIvSubjectArrow'", ImageView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mIvTimeArrow = Utils.findRequiredViewAsType(source, R.id.iv_time_arrow, "field 'mIvTimeArrow'", ImageView.class);
    target.mClBottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'mClBottom'", ConstraintLayout.class);
    target.mRvSubject = Utils.findRequiredViewAsType(source, R.id.rv_subject, "field 'mRvSubject'", RecyclerView.class);
    target.mClSubjectPanel = Utils.findRequiredViewAsType(source, R.id.cl_subject_panel, "field 'mClSubjectPanel'", ConstraintLayout.class);
    target.mRvMakePaperTime = Utils.findRequiredViewAsType(source, R.id.rv_make_paper_time, "field 'mRvMakePaperTime'", RecyclerView.class);
    target.mClMakePaperTimePanel = Utils.findRequiredViewAsType(source, R.id.cl_make_paper_time_panel, "field 'mClMakePaperTimePanel'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_check_all, "field 'mLlCheckAll' and method 'onClick'");
    target.mLlCheckAll = Utils.castView(view, R.id.ll_check_all, "field 'mLlCheckAll'", LinearLayout.class);
    view7f0902fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    view7f090085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This and the following views have a click handler but no field in the activity, so the kept
    // reference is the only handle unbind has on them.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f090263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_subject, "method 'onClick'");
    view7f090349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_make_paper_time, "method 'onClick'");
    view7f090327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_subject_bg, "method 'onClick'");
    view7f090719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_make_paper_time_bg, "method 'onClick'");
    view7f090714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyPaperActivity target = this.target;
    // Clearing target first makes any later call hit the exception above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, activity code that touches these fields sees null.
    target.mTvWrongPaper = null;
    target.mTvRestorePaper = null;
    target.mTvManager = null;
    target.mTvSubject = null;
    target.mIvSubjectArrow = null;
    target.mTvTime = null;
    target.mIvTimeArrow = null;
    target.mClBottom = null;
    target.mRvSubject = null;
    target.mClSubjectPanel = null;
    target.mRvMakePaperTime = null;
    target.mClMakePaperTimePanel = null;
    target.mLlCheckAll = null;
    target.mBtnDelete = null;

    // Removing each listener drops the view's reference back to the activity through the anonymous
    // listener.
    view7f0906fd.setOnClickListener(null);
    view7f0906fd = null;
    view7f090663.setOnClickListener(null);
    view7f090663 = null;
    view7f090605.setOnClickListener(null);
    view7f090605 = null;
    view7f0902fd.setOnClickListener(null);
    view7f0902fd = null;
    view7f090085.setOnClickListener(null);
    view7f090085 = null;
    view7f090263.setOnClickListener(null);
    view7f090263 = null;
    view7f090349.setOnClickListener(null);
    view7f090349 = null;
    view7f090327.setOnClickListener(null);
    view7f090327 = null;
    view7f090719.setOnClickListener(null);
    view7f090719 = null;
    view7f090714.setOnClickListener(null);
    view7f090714 = null;
  }
}
