/*
 * Binds the views of the mine screen's layout to fields on a MineFragment and routes clicks on
 * many of them to that fragment's single onClick method. The constructor looks up each view by
 * resource id under the given root view, stores it on the fragment, and attaches a debouncing
 * click listener to the clickable ones. It keeps its own reference to every view that received a
 * listener so that unbind can detach those listeners later. Construction must come first and
 * unbind may run at most once. After unbind, the fragment's bound fields are null and its views no
 * longer reference it.
 */
package com.torrono.mobile.zjt.module.mine.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Implements ButterKnife's Unbinder contract, so the fragment can release every view reference and
 * click listener through one unbind call.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound. It is non-null from construction until unbind, and unbind uses
   * it to detect a repeated call.
   */
  private MineFragment target;

  /**
   * Each of these View fields keeps a view that received a click listener, held only so unbind can
   * call setOnClickListener(null) on it. Views bound without a listener are not kept here.
   */
  private View clAddStudentView;

  private View ivHeadView;

  private View ivEditView;

  private View ivSwitchStudentView;

  private View clFamilyBindView;

  private View btnLoginOrNotView;

  private View clSwitchVersionView;

  private View clSwitchStudentView;

  private View clRoleVerifyView;

  private View clAccountSecurityView;

  private View clBindTvView;

  private View clClassInfoView;

  private View clCustomServiceView;

  /**
   * Unlike the fields above, tvAddStudentView, llClearCacheView and llAboutUsView have no matching
   * field on the fragment, so these are the only references this class keeps to those clickable
   * views.
   */
  private View tvAddStudentView;

  private View llClearCacheView;

  private View llAboutUsView;

  /**
   * source is the root view that each id is searched under. Any id missing from it, or a view of
   * the wrong class, makes ButterKnife's Utils throw IllegalStateException, so the layout and
   * these lookups must change together.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused scratch variable. For each clickable view, it carries the found view from the lookup
    // to the cast, the saved field and the listener setup.
    View view;
    // findRequiredViewAsType does the lookup and the cast in one step. It is used only where no
    // listener is needed. The quoted text names the field in the exception message if the lookup
    // fails.
    target.mClStudentInfo = Utils.findRequiredViewAsType(source, R.id.cl_student_info, "field 'mClStudentInfo'", ConstraintLayout.class);
    // Clickable views are looked up as a plain View first, because the same instance must both be
    // cast into the fragment field and receive the listener.
    view = Utils.findRequiredView(source, R.id.cl_add_student, "field 'mClAddStudent' and method 'onClick'");
    // castView checks the view against ConstraintLayout.class and throws if the layout declares a
    // different, unrelated view type for cl_add_student.
    target.mClAddStudent = Utils.castView(view, R.id.cl_add_student, "field 'mClAddStudent'", ConstraintLayout.class);
    clAddStudentView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks and calls doClick only for the
    // ones it lets through. The anonymous class captures target, so the view holds the fragment
    // until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All listeners forward to the same target.onClick, passing the clicked view as p0, so the
        // fragment has to tell the actions apart, for example by p0's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'mIvHead' and method 'onClick'");
    target.mIvHead = Utils.castView(view, R.id.iv_head, "field 'mIvHead'", ImageView.class);
    ivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views are bound without listeners, and unbind only needs to null their fragment
    // fields.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvName'", TextView.class);
    target.mTvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
    target.mTvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mTvId'", TextView.class);
    target.mTvRole = Utils.findRequiredViewAsType(source, R.id.tv_role_icon, "field 'mTvRole'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'mIvEdit' and method 'onClick'");
    target.mIvEdit = Utils.castView(view, R.id.iv_edit, "field 'mIvEdit'", ImageView.class);
    ivEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_repeat, "field 'mIvSwitchStudent' and method 'onClick'");
    target.mIvSwitchStudent = Utils.castView(view, R.id.iv_repeat, "field 'mIvSwitchStudent'", ImageView.class);
    ivSwitchStudentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The fragment field gets the container id cl_family_info_root_container, so a click anywhere
    // in that container reaches onClick with the container as p0.
    view = Utils.findRequiredView(source, R.id.cl_family_info_root_container, "field 'mClFamilyBind' and method 'onClick'");
    target.mClFamilyBind = Utils.castView(view, R.id.cl_family_info_root_container, "field 'mClFamilyBind'", ConstraintLayout.class);
    clFamilyBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mTvCacheSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login_or_not, "field 'mBtnLoginOrNot' and method 'onClick'");
    target.mBtnLoginOrNot = Utils.castView(view, R.id.btn_login_or_not, "field 'mBtnLoginOrNot'", Button.class);
    btnLoginOrNotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id is ll_switch_version, but the cast requires ConstraintLayout. The layout element must
    // therefore be a ConstraintLayout or a subclass of it, otherwise castView throws. The same
    // holds for the other ll_ ids cast to ConstraintLayout below.
    view = Utils.findRequiredView(source, R.id.ll_switch_version, "field 'mClSwitchVersion' and method 'onClick'");
    target.mClSwitchVersion = Utils.castView(view, R.id.ll_switch_version, "field 'mClSwitchVersion'", ConstraintLayout.class);
    clSwitchVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_switch_student, "field 'mClSwitchStudent' and method 'onClick'");
    target.mClSwitchStudent = Utils.castView(view, R.id.ll_switch_student, "field 'mClSwitchStudent'", ConstraintLayout.class);
    clSwitchStudentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_role_verify, "field 'mClRoleVerify' and method 'onClick'");
    target.mClRoleVerify = Utils.castView(view, R.id.ll_role_verify, "field 'mClRoleVerify'", ConstraintLayout.class);
    clRoleVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvSwitchVersion = Utils.findRequiredViewAsType(source, R.id.tv_switch_version, "field 'mTvSwitchVersion'", TextView.class);
    target.mTvSwitchVersionHint = Utils.findRequiredViewAsType(source, R.id.tv_switch_version_hint, "field 'mTvSwitchVersionHint'", TextView.class);
    target.mTvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'mTvCurrentVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_account_security, "field 'mClAccountSecurity' and method 'onClick'");
    target.mClAccountSecurity = Utils.castView(view, R.id.ll_account_security, "field 'mClAccountSecurity'", ConstraintLayout.class);
    clAccountSecurityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mClSwitchInfo = Utils.findRequiredViewAsType(source, R.id.cl_switch_info, "field 'mClSwitchInfo'", ConstraintLayout.class);
    target.mTvTargetRole = Utils.findRequiredViewAsType(source, R.id.tv_target_role, "field 'mTvTargetRole'", TextView.class);
    target.mTvRoleVerify = Utils.findRequiredViewAsType(source, R.id.tv_role_verify, "field 'mTvRoleVerify'", TextView.class);
    // The id starts with iv_, but the lookup requires a TextView, so the layout must declare
    // iv_role_verify_hint as a TextView or a subclass of it.
    target.mTvRoleVerifyHint = Utils.findRequiredViewAsType(source, R.id.iv_role_verify_hint, "field 'mTvRoleVerifyHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_bind_tv, "field 'mClBindTv' and method 'onClick'");
    target.mClBindTv = Utils.castView(view, R.id.cl_bind_tv, "field 'mClBindTv'", ConstraintLayout.class);
    clBindTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvGuest = Utils.findRequiredViewAsType(source, R.id.tv_guest, "field 'mTvGuest'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_class_info_root_container, "field 'mClClassInfo' and method 'onClick'");
    target.mClClassInfo = Utils.castView(view, R.id.cl_class_info_root_container, "field 'mClClassInfo'", ConstraintLayout.class);
    clClassInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_contact_customer_service, "field 'mClCustomService' and method 'onClick'");
    target.mClCustomService = Utils.castView(view, R.id.ll_contact_customer_service, "field 'mClCustomService'", ConstraintLayout.class);
    clCustomServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlSwitchWrapper = Utils.findRequiredViewAsType(source, R.id.ll_switch_wrapper, "field 'mLlSwitchWrapper'", LinearLayout.class);
    // These last clickable views only need a click action and get no fragment field. The
    // description therefore mentions only the method.
    view = Utils.findRequiredView(source, R.id.tv_add_student, "method 'onClick'");
    tvAddStudentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear_cache, "method 'onClick'");
    llClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about_us, "method 'onClick'");
    llAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the field into a local first, so the field can be nulled before any other work and
    // the local can still be used to clear the fragment.
    MineFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException with this message
    // instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first means a repeated call fails at the check above, even if the
    // clearing below were interrupted.
    this.target = null;

    // Nulls every fragment field the constructor assigned. Any view field added to the constructor
    // must also be cleared here, or the fragment keeps that view after unbind.
    target.mClStudentInfo = null;
    target.mClAddStudent = null;
    target.mIvHead = null;
    target.mTvName = null;
    target.mTvGrade = null;
    target.mTvId = null;
    target.mTvRole = null;
    target.mIvEdit = null;
    target.mIvSwitchStudent = null;
    target.mClFamilyBind = null;
    target.mTvCacheSize = null;
    target.mBtnLoginOrNot = null;
    target.mClSwitchVersion = null;
    target.mClSwitchStudent = null;
    target.mClRoleVerify = null;
    target.mTvSwitchVersion = null;
    target.mTvSwitchVersionHint = null;
    target.mTvCurrentVersion = null;
    target.mClAccountSecurity = null;
    target.mClSwitchInfo = null;
    target.mTvTargetRole = null;
    target.mTvRoleVerify = null;
    target.mTvRoleVerifyHint = null;
    target.mClBindTv = null;
    target.mTvGuest = null;
    target.mClClassInfo = null;
    target.mClCustomService = null;
    target.mLlSwitchWrapper = null;

    // Detaching the listeners removes each view's reference to the anonymous listener and, through
    // it, to the fragment. This relies on the constructor having set every one of these fields,
    // since a null here would throw NullPointerException.
    clAddStudentView.setOnClickListener(null);
    clAddStudentView = null;
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    ivEditView.setOnClickListener(null);
    ivEditView = null;
    ivSwitchStudentView.setOnClickListener(null);
    ivSwitchStudentView = null;
    clFamilyBindView.setOnClickListener(null);
    clFamilyBindView = null;
    btnLoginOrNotView.setOnClickListener(null);
    btnLoginOrNotView = null;
    clSwitchVersionView.setOnClickListener(null);
    clSwitchVersionView = null;
    clSwitchStudentView.setOnClickListener(null);
    clSwitchStudentView = null;
    clRoleVerifyView.setOnClickListener(null);
    clRoleVerifyView = null;
    clAccountSecurityView.setOnClickListener(null);
    clAccountSecurityView = null;
    clBindTvView.setOnClickListener(null);
    clBindTvView = null;
    clClassInfoView.setOnClickListener(null);
    clClassInfoView = null;
    clCustomServiceView.setOnClickListener(null);
    clCustomServiceView = null;
    // Listeners on views without a fragment field are detached the same way, because the listener
    // still captures target.
    tvAddStudentView.setOnClickListener(null);
    tvAddStudentView = null;
    llClearCacheView.setOnClickListener(null);
    llClearCacheView = null;
    // After this last view, the binding holds no views and no fragment, and the fragment's onClick
    // can no longer be reached through these listeners.
    llAboutUsView.setOnClickListener(null);
    llAboutUsView = null;
  }
}
