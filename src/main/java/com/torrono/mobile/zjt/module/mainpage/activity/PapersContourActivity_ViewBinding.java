/*
 * Binds PapersContourActivity's contour view and sends clicks on the delete and save buttons, both
 * debounced, to its single onClick, which switches on the view id. The one-argument constructor
 * searches the window's decor view. unbind clears the field and detaches both listeners, and a
 * second unbind throws.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.ManualContourView;

public class PapersContourActivity_ViewBinding implements Unbinder {
  private PapersContourActivity target;

  /**
   * Neither button has a field on the activity, so these references are kept only for unbind to
   * detach the listeners.
   */
  private View btnDeleteView;

  private View btnSaveView;

  public PapersContourActivity_ViewBinding(PapersContourActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PapersContourActivity_ViewBinding(final PapersContourActivity target, View source) {
    this.target = target;

    View view;
    target.mManualContourView = Utils.findRequiredViewAsType(source, R.id.manualContourView, "field 'mManualContourView'", ManualContourView.class);
    // Only a listener is bound. Both buttons call the same onClick, which tells them apart by id.
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onClick'");
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PapersContourActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mManualContourView = null;

    // Removing the listeners drops the anonymous classes that capture the activity.
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
