/*
 * Binds the views of a PdfPreviewActivity layout to the activity's fields and sends clicks on
 * eight views to its single onClick method, then undoes both in unbind. The constructor looks up
 * each view by id under a source view. Where the activity has a field for a view, it casts the
 * view and assigns it. Each clicked view is also kept in a private field, so unbind can detach its
 * listener after the activity's fields are cleared. Construction must come before unbind, and
 * unbind may run only once; a second call finds target null and throws IllegalStateException.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.PdfPreviewView;

public class PdfPreviewActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views and clicks; unbind nulls it, and that null marks the
   * binding as already cleared.
   */
  private PdfPreviewActivity target;

  /**
   * Each of the eight View fields holds a clicked view only so unbind can remove its listener; the
   * save and share buttons exist only here, with no matching activity field.
   */
  private View tagAnswerAreaView;

  private View tagView;

  private View tagRemoveHandWriteView;

  private View fontSmallView;

  private View fontMiddleView;

  private View fontBigView;

  private View saveSettingView;

  private View shareAndPrintView;

  /**
   * Uses the activity's window decor view as the search root, so every bound id must be somewhere
   * in that window.
   */
  public PdfPreviewActivity_ViewBinding(PdfPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PdfPreviewActivity_ViewBinding(final PdfPreviewActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description if the id is absent or the view is not a PdfPreviewView,
    // so a layout mismatch fails at bind time rather than later.
    target.mPdfPreviewView = Utils.findRequiredViewAsType(source, R.id.pdf_preview_view, "field 'mPdfPreviewView'", PdfPreviewView.class);
    // The description names both a field and a method because this one view is cast into
    // mTvTagAnswerArea and also gets the click listener.
    view = Utils.findRequiredView(source, R.id.tv_tag_answer_area, "field 'mTvTagAnswerArea' and method 'onClick'");
    target.mTvTagAnswerArea = Utils.castView(view, R.id.tv_tag_answer_area, "field 'mTvTagAnswerArea'", TextView.class);
    tagAnswerAreaView = view;
    // Butterknife's DebouncingOnClickListener ignores rapid repeated clicks, so a double tap
    // reaches onClick once; all eight listeners share the same handler, which tells views apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tag, "field 'mTvTag' and method 'onClick'");
    target.mTvTag = Utils.castView(view, R.id.tv_tag, "field 'mTvTag'", TextView.class);
    tagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tag_remove_hand_write, "field 'mTvTagRemoveHandWrite' and method 'onClick'");
    target.mTvTagRemoveHandWrite = Utils.castView(view, R.id.tv_tag_remove_hand_write, "field 'mTvTagRemoveHandWrite'", TextView.class);
    tagRemoveHandWriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_font_small, "field 'mTvFontSmall' and method 'onClick'");
    target.mTvFontSmall = Utils.castView(view, R.id.tv_font_small, "field 'mTvFontSmall'", TextView.class);
    fontSmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_font_middle, "field 'mTvFontMiddle' and method 'onClick'");
    target.mTvFontMiddle = Utils.castView(view, R.id.tv_font_middle, "field 'mTvFontMiddle'", TextView.class);
    fontMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_font_big, "field 'mTvFontBig' and method 'onClick'");
    target.mTvFontBig = Utils.castView(view, R.id.tv_font_big, "field 'mTvFontBig'", TextView.class);
    fontBigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The save and share buttons are needed only for clicks, so the view is found but never cast
    // or assigned on the activity.
    view = Utils.findRequiredView(source, R.id.btn_save_setting, "method 'onClick'");
    saveSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_and_print, "method 'onClick'");
    shareAndPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PdfPreviewActivity target = this.target;
    // Read into a local first so the null check and the clearing below act on the same reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled, so code that runs after unbind sees null rather than
    // stale views.
    target.mPdfPreviewView = null;
    target.mTvTagAnswerArea = null;
    target.mTvTag = null;
    target.mTvTagRemoveHandWrite = null;
    target.mTvFontSmall = null;
    target.mTvFontMiddle = null;
    target.mTvFontBig = null;

    // Each listener captures the activity, so removing it stops the views from keeping the
    // activity reachable.
    tagAnswerAreaView.setOnClickListener(null);
    tagAnswerAreaView = null;
    tagView.setOnClickListener(null);
    tagView = null;
    tagRemoveHandWriteView.setOnClickListener(null);
    tagRemoveHandWriteView = null;
    fontSmallView.setOnClickListener(null);
    fontSmallView = null;
    fontMiddleView.setOnClickListener(null);
    fontMiddleView = null;
    fontBigView.setOnClickListener(null);
    fontBigView = null;
    saveSettingView.setOnClickListener(null);
    saveSettingView = null;
    shareAndPrintView.setOnClickListener(null);
    shareAndPrintView = null;
  }
}
