/*
 * Connects WrongsContourManualActivity to its layout. The constructor fills the title bar, the
 * delete button and the ManualContourView fields, and routes debounced clicks on delete and save
 * to the activity's onClick. unbind nulls the three fields and both listeners, and throws if
 * called again.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.LtTitleBar;
import com.torrono.mobile.zjt.widget.ManualContourView;

/**
 * Binds the title bar, the delete button and the contour view, and sends clicks on save and
 * delete to onClick.
 */
public class WrongsContourManualActivity_ViewBinding implements Unbinder {
  private WrongsContourManualActivity target;

  /**
   * Same view as target.mBtnDelete, kept so its listener can be removed after the field is nulled.
   */
  private View mBtnDeleteView;

  /**
   * The save button has no activity field, so it can be reached only through this reference.
   */
  private View mBtnSaveView;

  @UiThread
  public WrongsContourManualActivity_ViewBinding(WrongsContourManualActivity target) {
    // Looks up views under the decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WrongsContourManualActivity_ViewBinding(final WrongsContourManualActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LtTitleBar.class);
    // A single lookup serves both the field and the click handler, and castView reports the field
    // name if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    mBtnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mManualContourView = Utils.findRequiredViewAsType(source, R.id.manualContourView, "field 'mManualContourView'", ManualContourView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    mBtnSaveView = view;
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
    WrongsContourManualActivity target = this.target;
    // A second unbind throws here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mBtnDelete = null;
    target.mManualContourView = null;

    mBtnDeleteView.setOnClickListener(null);
    mBtnDeleteView = null;
    mBtnSaveView.setOnClickListener(null);
    mBtnSaveView = null;
  }
}
