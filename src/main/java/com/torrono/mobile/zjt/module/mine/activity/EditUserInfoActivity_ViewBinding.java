/*
 * Binds EditUserInfoActivity's view fields to the views found by id under a root view. It also
 * routes clicks on the head image, the grade name and the save button to the activity's single
 * onClick through debouncing listeners. The constructor must run before the activity reads any of
 * these fields. unbind nulls the fields, detaches the listeners and clears the target, so a second
 * unbind fails.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class EditUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes this field the marker for a binding that is already
   * cleared.
   */
  private EditUserInfoActivity target;

  /**
   * The clickable views are kept in fields only so that unbind can remove their listeners.
   */
  private View viewIvHead;

  private View viewTvGradeName;

  private View viewTvSave;

  /**
   * Uses the activity window's decor view as the root for every lookup.
   */
  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditUserInfoActivity_ViewBinding(final EditUserInfoActivity target, View source) {
    this.target = target;

    View view;
    // When the id is missing from the layout, findRequiredView fails with an error that uses this
    // description. Layout ids and these lookups must therefore stay in sync.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'mIvHead' and method 'onClick'");
    target.mIvHead = Utils.castView(view, R.id.iv_head, "field 'mIvHead'", ImageView.class);
    viewIvHead = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to onClick. onClick
    // receives the clicked view, and that view is how it tells the three buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtNickName = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'mEtNickName'", EditText.class);
    target.mEtRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'mEtRealName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_grade_name, "field 'mTvGradeName' and method 'onClick'");
    target.mTvGradeName = Utils.castView(view, R.id.tv_grade_name, "field 'mTvGradeName'", TextView.class);
    viewTvGradeName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlTextbook = Utils.findRequiredViewAsType(source, R.id.ll_textbook, "field 'mLlTextbook'", LinearLayout.class);
    target.mRgSemester = Utils.findRequiredViewAsType(source, R.id.rg_semester, "field 'mRgSemester'", RadioGroup.class);
    target.mClSemester = Utils.findRequiredViewAsType(source, R.id.cl_semester, "field 'mClSemester'", ConstraintLayout.class);
    target.mTvSchoolNameHint = Utils.findRequiredViewAsType(source, R.id.tv_school_name_hint, "field 'mTvSchoolNameHint'", TextView.class);
    target.mEdtSchoolName = Utils.findRequiredViewAsType(source, R.id.edt_school_name, "field 'mEdtSchoolName'", EditText.class);
    target.mClSubject = Utils.findRequiredViewAsType(source, R.id.cl_subject, "field 'mClSubject'", ConstraintLayout.class);
    target.mRvSubjects = Utils.findRequiredViewAsType(source, R.id.rv_subjects, "field 'mRvSubjects'", RecyclerView.class);
    // The save button has no field; it is looked up only so the click listener can be attached.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditUserInfoActivity target = this.target;
    // Reading target into a local and then nulling the field makes a repeated unbind throw instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHead = null;
    target.mEtNickName = null;
    target.mEtRealName = null;
    target.mTvGradeName = null;
    target.mLlTextbook = null;
    target.mRgSemester = null;
    target.mClSemester = null;
    target.mTvSchoolNameHint = null;
    target.mEdtSchoolName = null;
    target.mClSubject = null;
    target.mRvSubjects = null;

    // Removing the listeners drops the views' references to the activity, which the anonymous
    // listeners capture.
    viewIvHead.setOnClickListener(null);
    viewIvHead = null;
    viewTvGradeName.setOnClickListener(null);
    viewTvGradeName = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
  }
}
