/*
 * Wires the views of a GroupAlbumActivity's layout into its fields and sends clicks on the back,
 * upload, download and delete views to its onBindClick method, and unbind later undoes all of
 * this. The constructor looks up each view by id, and a missing view or one of the wrong type
 * fails the lookup. For the four clickable views it also keeps a private reference so their
 * listeners can be removed later. unbind may run only once after construction, and a second call
 * throws.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.DrawableCenterButton;

public class GroupAlbumActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind clears it, and null afterwards marks the binding as already released.
   */
  private GroupAlbumActivity target;

  /**
   * Kept apart from the activity field so unbind can still detach the listener after that field is
   * nulled.
   */
  private View ivBackView;

  private View ibUploadView;

  private View btnDownloadView;

  private View btnDeleteView;

  public GroupAlbumActivity_ViewBinding(GroupAlbumActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public GroupAlbumActivity_ViewBinding(final GroupAlbumActivity target, View source) {
    this.target = target;

    View view;
    // The description string only goes into the exception message raised when the id is not found.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onBindClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // Butter Knife's debouncing listener ignores rapid repeat clicks, so a quick double tap runs
    // onBindClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same handler serves all four clickable views and receives the clicked view, so it
        // can tell them apart by id.
        target.onBindClick(p0);
      }
    });
    // Views without a click handler need only a typed lookup and no saved reference.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvImageCount = Utils.findRequiredViewAsType(source, R.id.tv_image_count, "field 'mTvImageCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_upload, "field 'mIbUpload' and method 'onBindClick'");
    target.mIbUpload = Utils.castView(view, R.id.ib_upload, "field 'mIbUpload'", ImageButton.class);
    ibUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mCbSelectMode = Utils.findRequiredViewAsType(source, R.id.cb_select_mode, "field 'mCbSelectMode'", CheckBox.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvSelectedCount = Utils.findRequiredViewAsType(source, R.id.tv_selected_count, "field 'mTvSelectedCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'mBtnDownload' and method 'onBindClick'");
    target.mBtnDownload = Utils.castView(view, R.id.btn_download, "field 'mBtnDownload'", DrawableCenterButton.class);
    btnDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onBindClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", DrawableCenterButton.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    target.mLlActionPanel = Utils.findRequiredViewAsType(source, R.id.ll_action_panel, "field 'mLlActionPanel'", LinearLayout.class);
    target.mClEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mClEmpty'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    GroupAlbumActivity target = this.target;
    // Because the target is cleared right below, a second unbind call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the bound views.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvImageCount = null;
    target.mIbUpload = null;
    target.mCbSelectMode = null;
    target.mRecyclerView = null;
    target.mTvSelectedCount = null;
    target.mBtnDownload = null;
    target.mBtnDelete = null;
    target.mLlActionPanel = null;
    target.mClEmpty = null;

    // Listeners are removed through the saved views because the matching activity fields were
    // nulled above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ibUploadView.setOnClickListener(null);
    ibUploadView = null;
    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
