/*
 * Binds a HomeworkActivity to its layout. It fetches the homework wrapper, the correction panel
 * with its icon, title, tip and hint texts, the draggable answer panel with its tag-number list
 * and answer pager, and the bottom bar, storing each in the activity's fields. The retry text and
 * the add-to-wrongs, exit and correct buttons forward taps to the activity's onClick. The first
 * three are also stored as fields, while the correct button is held only here so its listener can
 * be removed. unbind nulls the fields, then detaches the four listeners, and throws if called
 * again.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.DragConstraintLayout;
import com.torrono.mobile.zjt.widget.HomeworkLayout;

public class HomeworkActivity_ViewBinding implements Unbinder {
  private HomeworkActivity target;

  /**
   * This and the next three fields keep the clickable views only so unbind can remove their
   * listeners.
   */
  private View tvRetryView;

  private View btnAddToWrongsView;

  private View btnExitView;

  private View btnCorrectView;

  /**
   * Looks up views from the decor view, so the activity's content must already be set.
   */
  public HomeworkActivity_ViewBinding(HomeworkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeworkActivity_ViewBinding(final HomeworkActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of another class, throws with the field name in its message, so the
    // layout must hold every id used here.
    target.mHomeworkWrapper = Utils.findRequiredViewAsType(source, R.id.homework_wrapper, "field 'mHomeworkWrapper'", HomeworkLayout.class);
    target.mClCorrect = Utils.findRequiredViewAsType(source, R.id.cl_correct, "field 'mClCorrect'", ConstraintLayout.class);
    // mIvStar is filled from the iv_correct id and mTvTimeHint from tv_correct_hint, so the field
    // and id names do not match one to one.
    target.mIvStar = Utils.findRequiredViewAsType(source, R.id.iv_correct, "field 'mIvStar'", ImageView.class);
    target.mTvCorrectTitle = Utils.findRequiredViewAsType(source, R.id.tv_correct_title, "field 'mTvCorrectTitle'", TextView.class);
    target.mTvCorrectTip = Utils.findRequiredViewAsType(source, R.id.tv_correct_tip, "field 'mTvCorrectTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'mTvRetry' and method 'onClick'");
    target.mTvRetry = Utils.castView(view, R.id.tv_retry, "field 'mTvRetry'", TextView.class);
    tvRetryView = view;
    // All four taps reach the same onClick, which has to tell them apart by view id; the
    // debouncing listener drops repeat taps until the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mClAnswer = Utils.findRequiredViewAsType(source, R.id.cl_answer, "field 'mClAnswer'", DragConstraintLayout.class);
    target.mRvTagNumber = Utils.findRequiredViewAsType(source, R.id.rv_tag_numbers, "field 'mRvTagNumber'", RecyclerView.class);
    target.mVpAnswers = Utils.findRequiredViewAsType(source, R.id.vp_answers, "field 'mVpAnswers'", ViewPager2.class);
    target.mClBar = Utils.findRequiredViewAsType(source, R.id.cl_bar, "field 'mClBar'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add_to_wrongs, "field 'mBtnAddToWrongs' and method 'onClick'");
    target.mBtnAddToWrongs = Utils.castView(view, R.id.btn_add_to_wrongs, "field 'mBtnAddToWrongs'", Button.class);
    btnAddToWrongsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit, "field 'mBtnExit' and method 'onClick'");
    target.mBtnExit = Utils.castView(view, R.id.btn_exit, "field 'mBtnExit'", Button.class);
    btnExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTimeHint = Utils.findRequiredViewAsType(source, R.id.tv_correct_hint, "field 'mTvTimeHint'", TextView.class);
    // Bound for clicks only: the activity gets no field for this button.
    view = Utils.findRequiredView(source, R.id.btn_correct, "method 'onClick'");
    btnCorrectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeworkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes a second unbind throw at the check above.
    this.target = null;

    target.mHomeworkWrapper = null;
    target.mClCorrect = null;
    target.mIvStar = null;
    target.mTvCorrectTitle = null;
    target.mTvCorrectTip = null;
    target.mTvRetry = null;
    target.mClAnswer = null;
    target.mRvTagNumber = null;
    target.mVpAnswers = null;
    target.mClBar = null;
    target.mBtnAddToWrongs = null;
    target.mBtnExit = null;
    target.mTvTimeHint = null;

    // Detaching goes through the saved views because the activity's fields were cleared above; it
    // also drops the listeners' references to the activity.
    tvRetryView.setOnClickListener(null);
    tvRetryView = null;
    btnAddToWrongsView.setOnClickListener(null);
    btnAddToWrongsView = null;
    btnExitView.setOnClickListener(null);
    btnExitView = null;
    btnCorrectView.setOnClickListener(null);
    btnCorrectView = null;
  }
}
