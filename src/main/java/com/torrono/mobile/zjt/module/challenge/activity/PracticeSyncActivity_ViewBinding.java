/*
 * Binds views from the PracticeSyncActivity layout to that activity's fields and sends clicks on
 * six of them to its onClick, then undoes both in unbind. The constructor looks up each view by id
 * under a source view, casts it to the field's type and stores it on the target. For each
 * clickable view it also keeps a reference here, so unbind can detach the listener later. unbind
 * may run once per instance; a second call throws.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class PracticeSyncActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, so a null value marks these bindings as already cleared.
   */
  private PracticeSyncActivity target;

  /**
   * This and the next five fields hold the clickable views only so that unbind can remove their
   * listeners after the activity's own fields are nulled.
   */
  private View easyWrapperView;

  private View middleWrapperView;

  private View hardWrapperView;

  private View tvSubjectView;

  private View tvTextbookView;

  private View btnGoPracticeView;

  public PracticeSyncActivity_ViewBinding(PracticeSyncActivity target) {
    // Searches the window's decor view, so the content view must already be set; otherwise the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public PracticeSyncActivity_ViewBinding(final PracticeSyncActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming this description if the id is missing,
    // and castView throws if the view is not a ConstraintLayout.
    view = Utils.findRequiredView(source, R.id.cl_easy_wrapper, "field 'mEasyMode' and method 'onClick'");
    target.mEasyMode = Utils.castView(view, R.id.cl_easy_wrapper, "field 'mEasyMode'", ConstraintLayout.class);
    easyWrapperView = view;
    // Every listener in this constructor forwards to the same target.onClick, which must tell
    // sources apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_middle_wrapper, "field 'mMiddleMode' and method 'onClick'");
    target.mMiddleMode = Utils.castView(view, R.id.cl_middle_wrapper, "field 'mMiddleMode'", ConstraintLayout.class);
    middleWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_hard_wrapper, "field 'mHardMode' and method 'onClick'");
    target.mHardMode = Utils.castView(view, R.id.cl_hard_wrapper, "field 'mHardMode'", ConstraintLayout.class);
    hardWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one call and are not kept in this class,
    // since unbind has no listener to remove from them.
    target.mChapterRecyclers = Utils.findRequiredViewAsType(source, R.id.chapters, "field 'mChapterRecyclers'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_subject, "field 'mTvSubject' and method 'onClick'");
    target.mTvSubject = Utils.castView(view, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
    tvSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTagAI = Utils.findRequiredViewAsType(source, R.id.tv_tag_ai, "field 'mTvTagAI'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_textbook, "field 'mTvTextbook' and method 'onClick'");
    target.mTvTextbook = Utils.castView(view, R.id.tv_textbook, "field 'mTvTextbook'", TextView.class);
    tvTextbookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_practice, "field 'mBtnGoPractice' and method 'onClick'");
    target.mBtnGoPractice = Utils.castView(view, R.id.btn_go_practice, "field 'mBtnGoPractice'", Button.class);
    btnGoPracticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last two lookups bind plain containers; a layout lacking either id fails here after the
    // earlier listeners were already attached.
    target.llChapterTitle = Utils.findRequiredViewAsType(source, R.id.chapter_title_wrapper, "field 'llChapterTitle'", LinearLayout.class);
    target.clChapterList = Utils.findRequiredViewAsType(source, R.id.cl_chapter_list, "field 'clChapterList'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PracticeSyncActivity target = this.target;
    // Without this guard a second call would reach the view fields already set to null below and
    // fail with a NullPointerException instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's references lets these views be released with the activity.
    target.mEasyMode = null;
    target.mMiddleMode = null;
    target.mHardMode = null;
    target.mChapterRecyclers = null;
    target.mTvSubject = null;
    target.mTvTagAI = null;
    target.mTvTextbook = null;
    target.mBtnGoPractice = null;
    target.llChapterTitle = null;
    target.clChapterList = null;

    // Each listener is an anonymous class holding the activity, so it is detached before the
    // reference is dropped; otherwise the view would keep the activity reachable.
    easyWrapperView.setOnClickListener(null);
    easyWrapperView = null;
    middleWrapperView.setOnClickListener(null);
    middleWrapperView = null;
    hardWrapperView.setOnClickListener(null);
    hardWrapperView = null;
    tvSubjectView.setOnClickListener(null);
    tvSubjectView = null;
    tvTextbookView.setOnClickListener(null);
    tvTextbookView = null;
    btnGoPracticeView.setOnClickListener(null);
    btnGoPracticeView = null;
  }
}
