/*
 * Wires a ChallengeFragment to its inflated layout. The constructor looks up twenty-two views
 * under source and stores sixteen of them in the fragment's fields. It gives every one of them a
 * click listener that forwards to the fragment's single onClick method. Each view is also kept in
 * a private field here so unbind can later strip its listener. unbind may run only once; after it,
 * both the fragment's bound fields and these references are null.
 */
package com.torrono.mobile.zjt.module.challenge.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.challenge.view.ChallengeSubjectFocusedPracticeView;
import com.torrono.mobile.zjt.widget.CustomCardView;
import com.torrono.mobile.zjt.widget.IMAvatarView;

/**
 * Binds ChallengeFragment's views and click handler: every clickable view calls onClick, which
 * tells them apart by view id. v_avatar is looked up first in the fragment's own layout, whose
 * IMAvatarView comes before the cards (each card holds an ImageView with the same id).
 */
public class ChallengeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null state to refuse a second call.
   */
  private ChallengeFragment target;

  /**
   * These View references exist so unbind can remove the click listeners; where the fragment also
   * has a field, they point to the same view.
   */
  private View tvGradeView;

  private View clTrainingMathView;

  private View clTrainingChineseView;

  private View clTrainingEnglishView;

  private View clTrainingPhysicsView;

  private View clTrainingChemistryView;

  private View clTrainingScienceView;

  private View clTrainingHistoryView;

  private View clTrainingPoliticsView;

  private View clTrainingGeographyView;

  private View clTrainingBiologyView;

  private View cardMyPuzzleView;

  private View cardMyPaperView;

  private View cardMyNoteView;

  private View cardQuestionListView;

  /**
   * The six references from here on are views with no counterpart field in the fragment.
   */
  private View btnGoPracticeView;

  private View cardRegardingTrainingView;

  private View cardAdvancedTrainingView;

  private View cardAfterSchoolStudyView;

  private View cardPersonalRecommendView;

  private View cardStudyReportView;

  private View vAvatarView;

  public ChallengeFragment_ViewBinding(final ChallengeFragment target, View source) {
    this.target = target;

    // view is reused for every lookup in turn: each block finds the view, optionally casts it into
    // the fragment, saves it here, then sets the listener.
    View view;
    // findRequiredView throws if source has no view with this id, and the quoted text naming the
    // field and method goes into that error, so a renamed or missing id in the layout fails as
    // soon as this constructor runs.
    view = Utils.findRequiredView(source, R.id.tv_grade, "field 'mTvGrade' and method 'onClick'");
    // castView checks the found view against the given class and throws if it is of another type.
    target.mTvGrade = Utils.castView(view, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
    tvGradeView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // on the next main-thread post, so two taps in the same frame on any of these views produce a
    // single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so onClick has to tell the cases apart by p0's id.
        target.onClick(p0);
      }
    });
    // The ten subject cards all bind as ChallengeSubjectFocusedPracticeView and share the same
    // onClick; the fragment can identify the subject by view id or through getSubjectName on the
    // cast view.
    view = Utils.findRequiredView(source, R.id.cl_training_math, "field 'clTrainingMath' and method 'onClick'");
    // Each subject block follows tv_grade's pattern; only the id, field name and error text
    // differ, so adding a subject means a new block here plus a matching pair of lines in unbind.
    target.clTrainingMath = Utils.castView(view, R.id.cl_training_math, "field 'clTrainingMath'", ChallengeSubjectFocusedPracticeView.class);
    clTrainingMathView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_training_chinese, "field 'clTrainingChinese' and method 'onClick'");
    target.clTrainingChinese = Utils.castView(view, R.id.cl_training_chinese, "field 'clTrainingChinese'", ChallengeSubjectFocusedPracticeView.class);
    clTrainingChineseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_training_english, "field 'clTrainingEnglish' and method 'onClick'");
    target.clTrainingEnglish = Utils.castView(view, R.id.cl_training_english, "field 'clTrainingEnglish'", ChallengeSubjectFocusedPracticeView.class);
    clTrainingEnglishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_training_physics, "field 'clTrainingPhysics' and method 'onClick'");
    target.clTrainingPhysics = Utils.castView(view, R.id.cl_training_physics, "field 'clTrainingPhysics'", ChallengeSubjectFocusedPracticeView.class);
    clTrainingPhysicsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_training_chemistry, "field 'clTrainingChemistry' and method 'onClick'");
    target.clTrainingChemistry = Utils.castView(view, R.id.cl_training_chemistry, "field 'clTrainingChemistry'", ChallengeSubjectFocusedPracticeView.class);
    clTrainingChemistryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_training_science, "field 'clTrainingScience' and method 'onClick'");
    target.clTrainingScience = Utils.castView(view, R.id.cl_training_science, "field 'clTrainingScience'", ChallengeSubjectFocusedPracticeView.class);
    clTrainingScienceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_training_history, "field 'clTrainingHistory' and method 'onClick'");
    target.clTrainingHistory = Utils.castView(view, R.id.cl_training_history, "field 'clTrainingHistory'", ChallengeSubjectFocusedPracticeView.class);
    clTrainingHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_training_politics, "field 'clTrainingPolitics' and method 'onClick'");
    target.clTrainingPolitics = Utils.castView(view, R.id.cl_training_politics, "field 'clTrainingPolitics'", ChallengeSubjectFocusedPracticeView.class);
    clTrainingPoliticsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_training_geography, "field 'clTrainingGeography' and method 'onClick'");
    target.clTrainingGeography = Utils.castView(view, R.id.cl_training_geography, "field 'clTrainingGeography'", ChallengeSubjectFocusedPracticeView.class);
    clTrainingGeographyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_training_biology, "field 'clTrainingBiology' and method 'onClick'");
    target.clTrainingBiology = Utils.castView(view, R.id.cl_training_biology, "field 'clTrainingBiology'", ChallengeSubjectFocusedPracticeView.class);
    clTrainingBiologyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here the type is CustomCardView; castView throws if the layout uses another view class
    // for these ids.
    view = Utils.findRequiredView(source, R.id.card_my_puzzle, "field 'mCardMyPuzzle' and method 'onClick'");
    target.mCardMyPuzzle = Utils.castView(view, R.id.card_my_puzzle, "field 'mCardMyPuzzle'", CustomCardView.class);
    cardMyPuzzleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_my_paper, "field 'mCardMyPaper' and method 'onClick'");
    target.mCardMyPaper = Utils.castView(view, R.id.card_my_paper, "field 'mCardMyPaper'", CustomCardView.class);
    cardMyPaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_my_note, "field 'mCardMyNote' and method 'onClick'");
    target.mCardMyNote = Utils.castView(view, R.id.card_my_note, "field 'mCardMyNote'", CustomCardView.class);
    cardMyNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_question_list, "field 'mCardQuesList' and method 'onClick'");
    target.mCardQuesList = Utils.castView(view, R.id.card_question_list, "field 'mCardQuesList'", CustomCardView.class);
    cardQuestionListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This and the next five views have no fragment field: they are looked up only to attach the
    // listener, and the private reference here is what lets unbind remove it.
    view = Utils.findRequiredView(source, R.id.btn_go_practice, "method 'onClick'");
    btnGoPracticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_regarding_training, "method 'onClick'");
    cardRegardingTrainingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_advanced_training, "method 'onClick'");
    cardAdvancedTrainingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_after_school_study, "method 'onClick'");
    cardAfterSchoolStudyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_personal_recommend, "method 'onClick'");
    cardPersonalRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_study_report, "method 'onClick'");
    cardStudyReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound last, from the same source root as the others: findRequiredView returns the first view
    // with v_avatar found while searching source, and castView then requires that view to be an
    // IMAvatarView, throwing otherwise.
    view = Utils.findRequiredView(source, R.id.v_avatar, "field 'mVAvatar' and method 'onClick'");
    target.mVAvatar = Utils.castView(view, R.id.v_avatar, "field 'mVAvatar'", IMAvatarView.class);
    vAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first means a second unbind finds null and
    // throws IllegalStateException.
    ChallengeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are cleared first so the fragment stops holding views of the old layout;
    // fragment code reading them after unbind gets null.
    target.mCardMyPuzzle = null;
    target.mCardMyPaper = null;
    target.mCardMyNote = null;
    target.mCardQuesList = null;
    target.clTrainingMath = null;
    target.clTrainingChinese = null;
    target.clTrainingEnglish = null;
    target.clTrainingPhysics = null;
    target.clTrainingChemistry = null;
    target.clTrainingScience = null;
    target.clTrainingHistory = null;
    target.clTrainingPolitics = null;
    target.clTrainingGeography = null;
    target.clTrainingBiology = null;
    target.mTvGrade = null;
    target.mVAvatar = null;

    // Each listener is removed before the reference is dropped because the anonymous listener
    // captures the target fragment; a view that outlives this binding would otherwise keep the
    // fragment reachable.
    tvGradeView.setOnClickListener(null);
    tvGradeView = null;
    clTrainingMathView.setOnClickListener(null);
    clTrainingMathView = null;
    clTrainingChineseView.setOnClickListener(null);
    clTrainingChineseView = null;
    clTrainingEnglishView.setOnClickListener(null);
    clTrainingEnglishView = null;
    clTrainingPhysicsView.setOnClickListener(null);
    clTrainingPhysicsView = null;
    clTrainingChemistryView.setOnClickListener(null);
    clTrainingChemistryView = null;
    clTrainingScienceView.setOnClickListener(null);
    clTrainingScienceView = null;
    clTrainingHistoryView.setOnClickListener(null);
    clTrainingHistoryView = null;
    clTrainingPoliticsView.setOnClickListener(null);
    clTrainingPoliticsView = null;
    clTrainingGeographyView.setOnClickListener(null);
    clTrainingGeographyView = null;
    clTrainingBiologyView.setOnClickListener(null);
    clTrainingBiologyView = null;
    cardMyPuzzleView.setOnClickListener(null);
    cardMyPuzzleView = null;
    cardMyPaperView.setOnClickListener(null);
    cardMyPaperView = null;
    cardMyNoteView.setOnClickListener(null);
    cardMyNoteView = null;
    cardQuestionListView.setOnClickListener(null);
    cardQuestionListView = null;
    // The listener-only views are cleared the same way even though the fragment never had fields
    // for them.
    btnGoPracticeView.setOnClickListener(null);
    btnGoPracticeView = null;
    cardRegardingTrainingView.setOnClickListener(null);
    cardRegardingTrainingView = null;
    cardAdvancedTrainingView.setOnClickListener(null);
    cardAdvancedTrainingView = null;
    cardAfterSchoolStudyView.setOnClickListener(null);
    cardAfterSchoolStudyView = null;
    cardPersonalRecommendView.setOnClickListener(null);
    cardPersonalRecommendView = null;
    cardStudyReportView.setOnClickListener(null);
    cardStudyReportView = null;
    vAvatarView.setOnClickListener(null);
    vAvatarView = null;
  }
}
