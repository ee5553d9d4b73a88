/*
 * Connects AdvancedPracticeActivity's annotated fields and click handler to views found in its
 * layout, and later disconnects them. The one-argument constructor looks the views up under the
 * activity window's decor view. The two-argument constructor fills each field with a required,
 * type-checked view and sends clicks on the subject text and the start button to onViewClicked
 * through debouncing listeners. unbind reverses this exactly once: it nulls the fields, removes
 * both listeners and throws if called again.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class AdvancedPracticeActivity_ViewBinding implements Unbinder {
  private AdvancedPracticeActivity target;

  /**
   * Kept so unbind can detach the start button's click listener.
   */
  private View btnStartTrainView;

  private View tvSubjectView;

  public AdvancedPracticeActivity_ViewBinding(AdvancedPracticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdvancedPracticeActivity_ViewBinding(final AdvancedPracticeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and this description names the field and the
    // method in that failure's message.
    view = Utils.findRequiredView(source, R.id.btn_start_train, "field 'btnStartTrain' and method 'onViewClicked'");
    target.btnStartTrain = Utils.castView(view, R.id.btn_start_train, "field 'btnStartTrain'", Button.class);
    btnStartTrainView = view;
    // A debouncing listener filters rapid repeated clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subject, "field 'tvSubject' and method 'onViewClicked'");
    target.tvSubject = Utils.castView(view, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    tvSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are looked up and type-checked in a single call.
    target.clLearningInfoNoData = Utils.findRequiredViewAsType(source, R.id.cl_learning_info_no_data, "field 'clLearningInfoNoData'", ConstraintLayout.class);
    target.clTrainingPlanNoData = Utils.findRequiredViewAsType(source, R.id.cl_training_plan_no_data, "field 'clTrainingPlanNoData'", ConstraintLayout.class);
    target.tvCurrentStatusDesc = Utils.findRequiredViewAsType(source, R.id.tv_current_status_desc, "field 'tvCurrentStatusDesc'", TextView.class);
    target.clLearningInfo = Utils.findRequiredViewAsType(source, R.id.cl_learning_info, "field 'clLearningInfo'", ConstraintLayout.class);
    target.tvPracticePlanDesc = Utils.findRequiredViewAsType(source, R.id.tv_practice_plan_desc, "field 'tvPracticePlanDesc'", TextView.class);
    target.clTrainingPlan = Utils.findRequiredViewAsType(source, R.id.cl_training_plan, "field 'clTrainingPlan'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    AdvancedPracticeActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnStartTrain = null;
    target.tvSubject = null;
    target.clLearningInfoNoData = null;
    target.clTrainingPlanNoData = null;
    target.tvCurrentStatusDesc = null;
    target.clLearningInfo = null;
    target.tvPracticePlanDesc = null;
    target.clTrainingPlan = null;

    // The listeners are removed through the views kept in the constructor, because the target's
    // fields are already null at this point.
    btnStartTrainView.setOnClickListener(null);
    btnStartTrainView = null;
    tvSubjectView.setOnClickListener(null);
    tvSubjectView = null;
  }
}
