/*
 * Wires a CameraCaptureActivity to its layout. The constructor finds the preview texture view, the
 * torch, translation, gallery, next, jump, exit and capture controls, the translation and tip
 * labels, the badge, the preview container and six frame and line views. It assigns them to the
 * activity's fields, except the capture control, which gets no field. Taps on the seven clickable
 * views all reach the activity's one onClick through debouncing listeners. Those views are held
 * here so unbind can remove the listeners after nulling the activity's fields, and a second unbind
 * throws because the first clears target.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.RoundTextureView;

public class CameraCaptureActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and that null marks the bindings as already released.
   */
  private CameraCaptureActivity target;

  /**
   * This and the following view fields exist only so unbind can detach click listeners after the
   * activity's fields are nulled.
   */
  private View torchView;

  private View llTranslationView;

  private View galleryView;

  private View nextView;

  private View jumpView;

  private View exitView;

  private View captureView;

  /**
   * Searches from the decor view, so it must run after the activity has set its content.
   */
  public CameraCaptureActivity_ViewBinding(CameraCaptureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CameraCaptureActivity_ViewBinding(final CameraCaptureActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id, or a view that is not of the expected class, throws
    // with the field name in its message, so the layout must contain every id used here.
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'mTextureView'", RoundTextureView.class);
    view = Utils.findRequiredView(source, R.id.torch, "field 'mBtnTorch' and method 'onClick'");
    target.mBtnTorch = Utils.castView(view, R.id.torch, "field 'mBtnTorch'", Button.class);
    torchView = view;
    // One onClick serves all seven controls, so the activity has to branch on the view id; the
    // debouncing listener swallows taps that follow a handled one before its re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_translation, "field 'mLlTranslation' and method 'onClick'");
    target.mLlTranslation = Utils.castView(view, R.id.ll_translation, "field 'mLlTranslation'", LinearLayout.class);
    llTranslationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTransFrom = Utils.findRequiredViewAsType(source, R.id.tv_trans_from, "field 'mTvTransFrom'", TextView.class);
    target.mTvTransTo = Utils.findRequiredViewAsType(source, R.id.tv_trans_to, "field 'mTvTransTo'", TextView.class);
    target.mCameraTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mCameraTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gallery, "field 'mIvGallery' and method 'onClick'");
    target.mIvGallery = Utils.castView(view, R.id.gallery, "field 'mIvGallery'", ImageView.class);
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'mIvNext' and method 'onClick'");
    target.mIvNext = Utils.castView(view, R.id.next, "field 'mIvNext'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.jump, "field 'mBtnJump' and method 'onClick'");
    target.mBtnJump = Utils.castView(view, R.id.jump, "field 'mBtnJump'", Button.class);
    jumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvBadge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'mTvBadge'", TextView.class);
    target.mClPreviewContainer = Utils.findRequiredViewAsType(source, R.id.cl_preview_container, "field 'mClPreviewContainer'", ConstraintLayout.class);
    // These six are stored as plain Views with no cast, so a view of any type with these ids is
    // accepted.
    target.mLine1 = Utils.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mLine2 = Utils.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mLine3 = Utils.findRequiredView(source, R.id.line3, "field 'mLine3'");
    target.mLine4 = Utils.findRequiredView(source, R.id.line4, "field 'mLine4'");
    target.mFrameHorizontal = Utils.findRequiredView(source, R.id.frame_horizontal, "field 'mFrameHorizontal'");
    target.mFrameVertical = Utils.findRequiredView(source, R.id.frame_vertical, "field 'mFrameVertical'");
    view = Utils.findRequiredView(source, R.id.exit, "field 'mBtnExit' and method 'onClick'");
    target.mBtnExit = Utils.castView(view, R.id.exit, "field 'mBtnExit'", Button.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The capture control only gets a click handler; no activity field receives it, so the
    // activity sees it only as the onClick argument.
    view = Utils.findRequiredView(source, R.id.capture, "method 'onClick'");
    captureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CameraCaptureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a second call fail at the check above.
    this.target = null;

    target.mTextureView = null;
    target.mBtnTorch = null;
    target.mLlTranslation = null;
    target.mTvTransFrom = null;
    target.mTvTransTo = null;
    target.mCameraTips = null;
    target.mIvGallery = null;
    target.mIvNext = null;
    target.mTvNext = null;
    target.mBtnJump = null;
    target.mTvBadge = null;
    target.mClPreviewContainer = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mLine3 = null;
    target.mLine4 = null;
    target.mFrameHorizontal = null;
    target.mFrameVertical = null;
    target.mBtnExit = null;

    // Listeners are detached through the saved views; since each anonymous listener refers to the
    // activity, this also releases those references.
    torchView.setOnClickListener(null);
    torchView = null;
    llTranslationView.setOnClickListener(null);
    llTranslationView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    jumpView.setOnClickListener(null);
    jumpView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    captureView.setOnClickListener(null);
    captureView = null;
  }
}
