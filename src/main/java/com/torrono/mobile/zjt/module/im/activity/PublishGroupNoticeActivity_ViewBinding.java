/*
 * Looks up the publish activity's views by ID, stores them in its fields, and sends clicks on the
 * upload tile, publish button and deadline row to onBindClick. Each click goes through
 * DebouncingOnClickListener, which ignores rapid repeat clicks. unbind reverses this by nulling
 * the fields and removing the listeners, and it may run only once.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class PublishGroupNoticeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private PublishGroupNoticeActivity target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View viewLlUploadImage;
  private View viewBtnPublish;
  private View viewFlConfirmDeadlineDate;

  /**
   * The activity form binds against the window's decor view, so it must run after the content view
   * has been set.
   */
  public PublishGroupNoticeActivity_ViewBinding(PublishGroupNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PublishGroupNoticeActivity_ViewBinding(final PublishGroupNoticeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the ID is missing or has another type, naming the field
    // in the message.
    target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.edt_title, "field 'mEtTitle'", EditText.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    // One lookup serves both the field and the click binding, so the view is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.ll_upload_image, "field 'mLlUploadImage' and method 'onBindClick'");
    target.mLlUploadImage = Utils.castView(view, R.id.ll_upload_image, "field 'mLlUploadImage'", LinearLayout.class);
    viewLlUploadImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mCbPin = Utils.findRequiredViewAsType(source, R.id.cb_pin, "field 'mCbPin'", CheckBox.class);
    target.mCbNeedConfirm = Utils.findRequiredViewAsType(source, R.id.cb_need_confirm, "field 'mCbNeedConfirm'", CheckBox.class);
    target.mRvGroupList = Utils.findRequiredViewAsType(source, R.id.rv_group_list, "field 'mRvGroupList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_publish, "field 'mBtnPublish' and method 'onBindClick'");
    target.mBtnPublish = Utils.castView(view, R.id.btn_publish, "field 'mBtnPublish'", Button.class);
    viewBtnPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_confirm_deadline_date, "field 'mFlConfirmDeadlineDate' and method 'onBindClick'");
    target.mFlConfirmDeadlineDate = Utils.castView(view, R.id.fl_confirm_deadline_date, "field 'mFlConfirmDeadlineDate'", FrameLayout.class);
    viewFlConfirmDeadlineDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mTvConfirmDeadlineDate = Utils.findRequiredViewAsType(source, R.id.tv_confirm_deadline_date, "field 'mTvConfirmDeadlineDate'", TextView.class);
    target.mRvImages = Utils.findRequiredViewAsType(source, R.id.rv_selected_images, "field 'mRvImages'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PublishGroupNoticeActivity target = this.target;
    // Guards against double unbinding; the target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtTitle = null;
    target.mEtContent = null;
    target.mLlUploadImage = null;
    target.mCbPin = null;
    target.mCbNeedConfirm = null;
    target.mRvGroupList = null;
    target.mBtnPublish = null;
    target.mFlConfirmDeadlineDate = null;
    target.mTvConfirmDeadlineDate = null;
    target.mRvImages = null;

    // Clearing the listeners stops these views from calling onBindClick on an activity whose
    // fields are already null.
    viewLlUploadImage.setOnClickListener(null);
    viewLlUploadImage = null;
    viewBtnPublish.setOnClickListener(null);
    viewBtnPublish = null;
    viewFlConfirmDeadlineDate.setOnClickListener(null);
    viewFlConfirmDeadlineDate = null;
  }
}
