/*
 * Connects the wrong-paper detail screen's title, question list and download button to the
 * activity. Both constructors fill the same two fields and route download clicks to onClick. The
 * one-argument form searches the whole window, and the two-argument form searches any given root.
 * unbind nulls the fields, detaches the listener and allows only one call.
 */
package com.torrono.mobile.zjt.module.mypaper.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Finds the title and the question list under the window's decor view, and sends clicks on the
 * download button to target.onClick.
 */
public class WrongPaperDetailActivity_ViewBinding implements Unbinder {
  private WrongPaperDetailActivity target;

  private View btnDownloadView;

  @UiThread
  public WrongPaperDetailActivity_ViewBinding(WrongPaperDetailActivity target) {
    // Views are looked up from the decor view, so the activity's content view must already be set.
    // A missing id makes findRequiredView throw, and the message names the field or method given
    // in the description string.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WrongPaperDetailActivity_ViewBinding(final WrongPaperDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRvWrongPaper = Utils.findRequiredViewAsType(source, R.id.rv_wrong_paper, "field 'mRvWrongPaper'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_download, "method 'onClick'");
    btnDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and then nulled before anything else, so a repeat call hits
    // the null check and throws rather than clearing fields a second time.
    WrongPaperDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRvWrongPaper = null;

    // The listener captures the activity, so removing it keeps the button from holding the
    // activity after unbind.
    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;
  }
}
