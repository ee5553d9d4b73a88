/*
 * Looks up the views of ApplyJoinGroupChatActivity's layout through ButterKnife's Utils and stores
 * each one in the activity's fields. It also wires six clickable views to the activity's single
 * onViewClicked(View) handler. The constructor must run once the layout exists in the source view,
 * because every lookup is required and throws otherwise. The binding keeps its own references to
 * the clickable views so that unbind can detach their listeners later. unbind reverses all of this
 * and may be called only once per binding.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.torrono.mobile.zjt.R;

public class ApplyJoinGroupChatActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared to null by unbind; a null value marks the binding as
   * already released.
   */
  private ApplyJoinGroupChatActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also stored in the
   * activity's clIdentityParent field, which unbind nulls separately.
   */
  private View clIdentityParentView;

  private View clIdentityStudentView;

  private View tvModifyTeacherView;

  private View tvModifyStudentView;

  private View clSelectRoleView;

  private View btnCommitView;

  /**
   * Uses the window's decor view as the search root, so it must be called after the activity has
   * set its content view; before that, the first required lookup throws.
   */
  public ApplyJoinGroupChatActivity_ViewBinding(ApplyJoinGroupChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any view that contains the layout's ids. A required lookup throws
   * IllegalStateException naming the quoted field or method when an id is absent, and the cast
   * step throws when the view has another class, so a layout change shows up here rather than as a
   * later null field.
   */
  public ApplyJoinGroupChatActivity_ViewBinding(final ApplyJoinGroupChatActivity target,
      View source) {
    this.target = target;

    // Reused for each view that also gets a click listener: the view is found untyped first, then
    // cast for the activity field, then saved in a binding field and wired.
    View view;
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvGroupIdDisplay = Utils.findRequiredViewAsType(source, R.id.tv_group_id_display, "field 'tvGroupIdDisplay'", TextView.class);
    target.llIdentitySelector = Utils.findRequiredViewAsType(source, R.id.ll_identity_selector, "field 'llIdentitySelector'", LinearLayout.class);
    // The description names both the field and the handler because this one lookup serves both; it
    // becomes part of the exception message if the id is missing.
    view = Utils.findRequiredView(source, R.id.cl_identity_parent, "field 'clIdentityParent' and method 'onViewClicked'");
    target.clIdentityParent = Utils.castView(view, R.id.cl_identity_parent, "field 'clIdentityParent'", ConstraintLayout.class);
    clIdentityParentView = view;
    // The listener captures target, so the activity stays reachable from the view until unbind
    // clears the listener. The debouncing wrapper drops a repeated click that arrives before its
    // posted reset runs, then forwards to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six clickable views call the same handler with the clicked view as the argument, so
        // the activity has to tell them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_identity_student, "field 'clIdentityStudent' and method 'onViewClicked'");
    target.clIdentityStudent = Utils.castView(view, R.id.cl_identity_student, "field 'clIdentityStudent'", ConstraintLayout.class);
    clIdentityStudentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCheckParent = Utils.findRequiredViewAsType(source, R.id.iv_check_parent, "field 'ivCheckParent'", ImageView.class);
    target.ivCheckStudent = Utils.findRequiredViewAsType(source, R.id.iv_check_student, "field 'ivCheckStudent'", ImageView.class);
    target.clFormContainer = Utils.findRequiredViewAsType(source, R.id.cl_form_container, "field 'clFormContainer'", ConstraintLayout.class);
    target.llTeacherFields = Utils.findRequiredViewAsType(source, R.id.ll_teacher_fields, "field 'llTeacherFields'", LinearLayout.class);
    target.tvTeacherNameDisplay = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name_display, "field 'tvTeacherNameDisplay'", TextView.class);
    target.tvTeacherSubjectDisplay = Utils.findRequiredViewAsType(source, R.id.tv_teacher_subject_display, "field 'tvTeacherSubjectDisplay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_modify_teacher, "field 'tvModifyTeacher' and method 'onViewClicked'");
    target.tvModifyTeacher = Utils.castView(view, R.id.tv_modify_teacher, "field 'tvModifyTeacher'", TextView.class);
    tvModifyTeacherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llStudentSelectField = Utils.findRequiredViewAsType(source, R.id.ll_student_select_field, "field 'llStudentSelectField'", LinearLayout.class);
    target.tvLabelStudentName = Utils.findRequiredViewAsType(source, R.id.tv_label_student_name, "field 'tvLabelStudentName'", TextView.class);
    // Typed as FlexboxLayout; if the layout uses a different class for this id, the cast fails at
    // bind time.
    target.llStudentNamesContainer = Utils.findRequiredViewAsType(source, R.id.ll_student_names_container, "field 'llStudentNamesContainer'", FlexboxLayout.class);
    target.tvSingleStudentName = Utils.findRequiredViewAsType(source, R.id.tv_single_student_name, "field 'tvSingleStudentName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_modify_student, "field 'tvModifyStudent' and method 'onViewClicked'");
    target.tvModifyStudent = Utils.castView(view, R.id.tv_modify_student, "field 'tvModifyStudent'", TextView.class);
    tvModifyStudentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llParentRoleField = Utils.findRequiredViewAsType(source, R.id.ll_parent_role_field, "field 'llParentRoleField'", LinearLayout.class);
    target.tvSelectedRole = Utils.findRequiredViewAsType(source, R.id.tv_selected_role, "field 'tvSelectedRole'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_select_role, "field 'clSelectRole' and method 'onViewClicked'");
    target.clSelectRole = Utils.castView(view, R.id.cl_select_role, "field 'clSelectRole'", ConstraintLayout.class);
    clSelectRoleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls this.target before touching anything else, so a second call hits the null check and
   * throws instead of clearing everything twice.
   */
  @Override
  public void unbind() {
    ApplyJoinGroupChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field lets the activity drop its view hierarchy; activity code that reads
    // these fields after unbind will see null.
    target.tvGroupName = null;
    target.tvGroupIdDisplay = null;
    target.llIdentitySelector = null;
    target.clIdentityParent = null;
    target.clIdentityStudent = null;
    target.ivCheckParent = null;
    target.ivCheckStudent = null;
    target.clFormContainer = null;
    target.llTeacherFields = null;
    target.tvTeacherNameDisplay = null;
    target.tvTeacherSubjectDisplay = null;
    target.tvModifyTeacher = null;
    target.llStudentSelectField = null;
    target.tvLabelStudentName = null;
    target.llStudentNamesContainer = null;
    target.tvSingleStudentName = null;
    target.tvModifyStudent = null;
    target.llParentRoleField = null;
    target.tvSelectedRole = null;
    target.clSelectRole = null;
    target.etRemark = null;
    target.btnCommit = null;

    // Removing each listener breaks the path from the view back to the activity through the
    // captured target, and the binding field is nulled right after so the binding holds no views
    // either.
    clIdentityParentView.setOnClickListener(null);
    clIdentityParentView = null;
    clIdentityStudentView.setOnClickListener(null);
    clIdentityStudentView = null;
    tvModifyTeacherView.setOnClickListener(null);
    tvModifyTeacherView = null;
    tvModifyStudentView.setOnClickListener(null);
    tvModifyStudentView = null;
    clSelectRoleView.setOnClickListener(null);
    clSelectRoleView = null;
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
  }
}
