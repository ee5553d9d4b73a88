/*
 * Connects QuestionConfirmActivity's contour view to its field and sends taps on the back and
 * confirm buttons to the activity's single onClick method, which branches on view id. Views are
 * looked up under a root view, the window's decor view when none is given, and each click listener
 * is debounced. unbind clears the field and both listeners, and a second call throws.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.QuestionContourView;

public class QuestionConfirmActivity_ViewBinding implements Unbinder {
  private QuestionConfirmActivity target;

  /**
   * The buttons have no field on the activity, so these references exist only to let unbind detach
   * their listeners.
   */
  private View mBtnBackView;

  private View mBtnConfirmView;

  public QuestionConfirmActivity_ViewBinding(QuestionConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuestionConfirmActivity_ViewBinding(final QuestionConfirmActivity target, View source) {
    this.target = target;

    target.mQuestionContourView = Utils.findRequiredViewAsType(source, R.id.question_contour, "field 'mQuestionContourView'", QuestionContourView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    mBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    mBtnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QuestionConfirmActivity target = this.target;
    // The target is nulled before anything is cleared, so any later unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionContourView = null;

    mBtnBackView.setOnClickListener(null);
    mBtnBackView = null;
    mBtnConfirmView.setOnClickListener(null);
    mBtnConfirmView = null;
  }
}
