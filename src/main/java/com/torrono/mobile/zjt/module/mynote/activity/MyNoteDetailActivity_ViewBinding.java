/*
 * Connects MyNoteDetailActivity to its layout. Four display views go straight into the activity's
 * fields. The image also goes into a field and is clickable, while the edit button and see-text
 * row are click-only. All three clickable views call the activity's single onClick, which must
 * tell them apart by view id. unbind nulls the five fields, detaches the three listeners and may
 * be called only once.
 */
package com.torrono.mobile.zjt.module.mynote.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.FlowLayout;

/**
 * Finds the note's title, time, view count, tag layout and image under the window's decor view,
 * and sends clicks on the edit button, the see-text row and the image to target.onClick.
 */
public class MyNoteDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private MyNoteDetailActivity target;

  /**
   * Views with click listeners are kept here so unbind can detach them. Two of them have no
   * activity field.
   */
  private View ivEditNoteView;
  private View llSeeTextView;
  private View ivImageView;

  @UiThread
  public MyNoteDetailActivity_ViewBinding(MyNoteDetailActivity target) {
    // Looking up under the decor view covers the whole window, not just the content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyNoteDetailActivity_ViewBinding(final MyNoteDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvViewCount = Utils.findRequiredViewAsType(source, R.id.tv_view_count, "field 'mTvViewCount'", TextView.class);
    target.mFlowTagLayout = Utils.findRequiredViewAsType(source, R.id.flow_tag_layout, "field 'mFlowTagLayout'", FlowLayout.class);
    // The image is both a field and a click target, so it is found untyped first, then cast, and
    // the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.iv_image, "field 'mIvImage' and method 'onClick'");
    target.mIvImage = Utils.castView(view, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    ivImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No field is set; the edit button is looked up only to attach the click.
    view = Utils.findRequiredView(source, R.id.iv_edit_note, "method 'onClick'");
    ivEditNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_see_text, "method 'onClick'");
    llSeeTextView = view;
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
    MyNoteDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, the activity must not touch these views through its fields.
    target.mTvTitle = null;
    target.mTvTime = null;
    target.mTvViewCount = null;
    target.mFlowTagLayout = null;
    target.mIvImage = null;

    // The anonymous listeners capture target, so clearing them drops the views' reference to the
    // activity.
    ivImageView.setOnClickListener(null);
    ivImageView = null;
    ivEditNoteView.setOnClickListener(null);
    ivEditNoteView = null;
    llSeeTextView.setOnClickListener(null);
    llSeeTextView = null;
  }
}
