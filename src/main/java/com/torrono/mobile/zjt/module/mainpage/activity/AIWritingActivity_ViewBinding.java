/*
 * Connects AIWritingActivity's annotated fields and its onClick method to the views of a layout.
 * The constructor looks up each view by id in the given root and assigns the matching field on the
 * target. It also installs a debouncing click listener that forwards to target.onClick, and keeps
 * each clickable view. unbind reverses this: it clears the target's fields, removes each listener
 * and drops the kept views. It can succeed only once.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class AIWritingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind is detected.
   */
  private AIWritingActivity target;

  /**
   * The clickable views are held so that unbind can remove their listeners even after the target's
   * fields are cleared. iv_history, cl_words_count, cl_type and tv_write have no field on the
   * target.
   */
  private View tvTitle1View;

  private View tvTitle2View;

  private View tvTitle3View;

  private View ivHistoryView;

  private View clWordsCountView;

  private View clTypeView;

  private View tvWriteView;

  public AIWritingActivity_ViewBinding(AIWritingActivity target) {
    // With no explicit root, views are searched in the window's decor view, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public AIWritingActivity_ViewBinding(final AIWritingActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and handler and appears in the error if the view is missing
    // or of the wrong type. The lookup throws rather than returning null.
    target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'mEdtContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_title1, "field 'mTvTitle1' and method 'onClick'");
    target.mTvTitle1 = Utils.castView(view, R.id.tv_title1, "field 'mTvTitle1'", TextView.class);
    tvTitle1View = view;
    // DebouncingOnClickListener filters out rapid repeat clicks. doClick then forwards the tapped
    // view to the single onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title2, "field 'mTvTitle2' and method 'onClick'");
    target.mTvTitle2 = Utils.castView(view, R.id.tv_title2, "field 'mTvTitle2'", TextView.class);
    tvTitle2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title3, "field 'mTvTitle3' and method 'onClick'");
    target.mTvTitle3 = Utils.castView(view, R.id.tv_title3, "field 'mTvTitle3'", TextView.class);
    tvTitle3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvWordsCount = Utils.findRequiredViewAsType(source, R.id.tv_words_count, "field 'mTvWordsCount'", TextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_history, "method 'onClick'");
    ivHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_words_count, "method 'onClick'");
    clWordsCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_type, "method 'onClick'");
    clTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_write, "method 'onClick'");
    tvWriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AIWritingActivity target = this.target;
    // Reads target and then nulls it, so a repeated call fails at once with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtContent = null;
    target.mTvTitle1 = null;
    target.mTvTitle2 = null;
    target.mTvTitle3 = null;
    target.mTvWordsCount = null;
    target.mTvType = null;

    // Removing the listeners stops the anonymous classes, which hold the target, from keeping the
    // activity reachable through the views.
    tvTitle1View.setOnClickListener(null);
    tvTitle1View = null;
    tvTitle2View.setOnClickListener(null);
    tvTitle2View = null;
    tvTitle3View.setOnClickListener(null);
    tvTitle3View = null;
    ivHistoryView.setOnClickListener(null);
    ivHistoryView = null;
    clWordsCountView.setOnClickListener(null);
    clWordsCountView = null;
    clTypeView.setOnClickListener(null);
    clTypeView = null;
    tvWriteView.setOnClickListener(null);
    tvWriteView = null;
  }
}
