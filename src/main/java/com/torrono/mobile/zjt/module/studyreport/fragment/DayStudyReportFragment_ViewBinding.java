/*
 * Connects the view fields of a DayStudyReportFragment to views in its inflated layout, and later
 * clears them. The constructor looks up each view by resource id under the given source view and
 * casts it to the field's type, so it can only run once that layout exists. unbind reverses this
 * by nulling each field the constructor set, along with its own reference to the fragment, and it
 * may be called only once per instance.
 */
package com.torrono.mobile.zjt.module.studyreport.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Implementing ButterKnife's Unbinder lets the owner release all of these views through one call
 * without knowing the fields.
 */
public class DayStudyReportFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fragment's fields; nulling it on unbind also marks that the
   * bindings are gone.
   */
  private DayStudyReportFragment target;

  /**
   * findRequiredViewAsType fails if an id is missing from source or the view has a different
   * class, and its message includes the quoted field description. A layout edit that drops or
   * retypes any of these ids therefore fails here, at bind time, rather than later with a null or
   * bad cast.
   */
  public DayStudyReportFragment_ViewBinding(DayStudyReportFragment target, View source) {
    this.target = target;

    target.tvPowerScore = Utils.findRequiredViewAsType(source, R.id.tv_power_score, "field 'tvPowerScore'", TextView.class);
    target.tvPowerRank = Utils.findRequiredViewAsType(source, R.id.tv_power_rank, "field 'tvPowerRank'", TextView.class);
    target.tvMedalName = Utils.findRequiredViewAsType(source, R.id.tv_medal_name, "field 'tvMedalName'", TextView.class);
    target.rvSubjectScores = Utils.findRequiredViewAsType(source, R.id.rv_subject_scores, "field 'rvSubjectScores'", RecyclerView.class);
    target.rvDailyGoals = Utils.findRequiredViewAsType(source, R.id.rv_daily_goals, "field 'rvDailyGoals'", RecyclerView.class);
    // The field and id names differ here (clSubjectScore against card_subject_score), so renaming
    // either one means keeping this pairing in step.
    target.clSubjectScore = Utils.findRequiredViewAsType(source, R.id.card_subject_score, "field 'clSubjectScore'", ConstraintLayout.class);
    target.tvSubjectScoreNoData = Utils.findRequiredViewAsType(source, R.id.tv_subject_score_no_data, "field 'tvSubjectScoreNoData'", TextView.class);
    target.tvGoalHeader = Utils.findRequiredViewAsType(source, R.id.tv_goal_header, "field 'tvGoalHeader'", TextView.class);
    target.clGoalContainer = Utils.findRequiredViewAsType(source, R.id.cl_goal_container, "field 'clGoalContainer'", ConstraintLayout.class);
    target.tvFootprintHeader = Utils.findRequiredViewAsType(source, R.id.tv_footprint_header, "field 'tvFootprintHeader'", TextView.class);
    target.llFootprintContainer = Utils.findRequiredViewAsType(source, R.id.ll_footprint_container, "field 'llFootprintContainer'", LinearLayout.class);
    target.tvExerciseHeader = Utils.findRequiredViewAsType(source, R.id.tv_exercise_header, "field 'tvExerciseHeader'", TextView.class);
    target.rvFootprintExercises = Utils.findRequiredViewAsType(source, R.id.rv_footprint_exercises, "field 'rvFootprintExercises'", RecyclerView.class);
    target.tvVideoHeader = Utils.findRequiredViewAsType(source, R.id.tv_video_header, "field 'tvVideoHeader'", TextView.class);
    target.rvFootprintVideos = Utils.findRequiredViewAsType(source, R.id.rv_footprint_videos, "field 'rvFootprintVideos'", RecyclerView.class);
    target.tvKnowledgeHeader = Utils.findRequiredViewAsType(source, R.id.tv_knowledge_header, "field 'tvKnowledgeHeader'", TextView.class);
    target.llKnowledgeContainer = Utils.findRequiredViewAsType(source, R.id.ll_knowledge_container, "field 'llKnowledgeContainer'", LinearLayout.class);
    target.rvKnowledgeSubjects = Utils.findRequiredViewAsType(source, R.id.rv_knowledge_subjects, "field 'rvKnowledgeSubjects'", RecyclerView.class);
    target.tvWeakPointHeader = Utils.findRequiredViewAsType(source, R.id.tv_weak_point_header, "field 'tvWeakPointHeader'", TextView.class);
    target.rvWeakPoints = Utils.findRequiredViewAsType(source, R.id.rv_weak_points, "field 'rvWeakPoints'", RecyclerView.class);
    target.tvMasteredPointHeader = Utils.findRequiredViewAsType(source, R.id.tv_mastered_point_header, "field 'tvMasteredPointHeader'", TextView.class);
    target.rvMasteredPoints = Utils.findRequiredViewAsType(source, R.id.rv_mastered_points, "field 'rvMasteredPoints'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copied into a local before the field is cleared so the lines below can still reach the
    // fragment.
    DayStudyReportFragment target = this.target;
    // A second unbind throws rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment no longer holds any of these views, and any code that reads these
    // fields after unbind gets null.
    target.tvPowerScore = null;
    target.tvPowerRank = null;
    target.tvMedalName = null;
    target.rvSubjectScores = null;
    target.rvDailyGoals = null;
    target.clSubjectScore = null;
    target.tvSubjectScoreNoData = null;
    target.tvGoalHeader = null;
    target.clGoalContainer = null;
    target.tvFootprintHeader = null;
    target.llFootprintContainer = null;
    target.tvExerciseHeader = null;
    target.rvFootprintExercises = null;
    target.tvVideoHeader = null;
    target.rvFootprintVideos = null;
    target.tvKnowledgeHeader = null;
    target.llKnowledgeContainer = null;
    target.rvKnowledgeSubjects = null;
    target.tvWeakPointHeader = null;
    target.rvWeakPoints = null;
    target.tvMasteredPointHeader = null;
    target.rvMasteredPoints = null;
  }
}
