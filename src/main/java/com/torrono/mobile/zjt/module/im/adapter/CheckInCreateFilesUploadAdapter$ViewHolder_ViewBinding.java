/*
 * Binds the name, size and delete views of one upload-list ViewHolder, with ButterKnife. The
 * constructor assigns each view found by id, and unbind sets them and the target back to null.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class CheckInCreateFilesUploadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CheckInCreateFilesUploadAdapter.ViewHolder target;

  /**
   * The only constructor takes the root view explicitly, since a ViewHolder has no window to look
   * views up from.
   */
  public CheckInCreateFilesUploadAdapter$ViewHolder_ViewBinding(CheckInCreateFilesUploadAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the item layout or has another
    // view type.
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'size'", TextView.class);
    target.del = Utils.findRequiredViewAsType(source, R.id.ic_del, "field 'del'", ImageView.class);
  }

  @Override
  public void unbind() {
    CheckInCreateFilesUploadAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.size = null;
    target.del = null;
  }
}
