/*
 * Binds the erase screen's layout views onto PapersEraseActivity's fields and sends clicks from
 * ten controls to its one onClick method. The constructor finds each view under the given root,
 * sets nine button fields and two other view fields on the target, and keeps a private reference
 * to every clickable view. unbind later clears the target's fields and detaches each listener
 * through those references. It may run only once.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.LtTitleBar;
import com.torrono.mobile.zjt.widget.PaperEraseView;

public class PapersEraseActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null here to detect a repeated call.
   */
  private PapersEraseActivity target;

  /**
   * Private copies of the clickable views, kept so unbind can remove listeners after the target's
   * fields are nulled; the save control has no target field, so mSaveView is its only reference.
   */
  private View mSize1View;

  private View mSize2View;

  private View mSize3View;

  private View mSize4View;

  private View mSize5View;

  private View mSize6View;

  private View mEraseView;

  private View mPaintView;

  private View mRevertView;

  private View mSaveView;

  /**
   * Searches from the window's decor view, which requires the activity's content view to be set
   * already.
   */
  public PapersEraseActivity_ViewBinding(PapersEraseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PapersEraseActivity_ViewBinding(final PapersEraseActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup both fills the button field and installs the listener; if the id is missing
    // or the view is not a Button, an exception names the field and method from this description.
    view = Utils.findRequiredView(source, R.id.size1, "field 'mBtnSize1' and method 'onClick'");
    target.mBtnSize1 = Utils.castView(view, R.id.size1, "field 'mBtnSize1'", Button.class);
    mSize1View = view;
    // Debouncing collapses rapid repeat taps, and onClick then picks the action from the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.size2, "field 'mBtnSize2' and method 'onClick'");
    target.mBtnSize2 = Utils.castView(view, R.id.size2, "field 'mBtnSize2'", Button.class);
    mSize2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.size3, "field 'mBtnSize3' and method 'onClick'");
    target.mBtnSize3 = Utils.castView(view, R.id.size3, "field 'mBtnSize3'", Button.class);
    mSize3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.size4, "field 'mBtnSize4' and method 'onClick'");
    target.mBtnSize4 = Utils.castView(view, R.id.size4, "field 'mBtnSize4'", Button.class);
    mSize4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.size5, "field 'mBtnSize5' and method 'onClick'");
    target.mBtnSize5 = Utils.castView(view, R.id.size5, "field 'mBtnSize5'", Button.class);
    mSize5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.size6, "field 'mBtnSize6' and method 'onClick'");
    target.mBtnSize6 = Utils.castView(view, R.id.size6, "field 'mBtnSize6'", Button.class);
    mSize6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.erase, "field 'mBtnErase' and method 'onClick'");
    target.mBtnErase = Utils.castView(view, R.id.erase, "field 'mBtnErase'", Button.class);
    mEraseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paint, "field 'mBtnPaint' and method 'onClick'");
    target.mBtnPaint = Utils.castView(view, R.id.paint, "field 'mBtnPaint'", Button.class);
    mPaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.revert, "field 'mBtnRevert' and method 'onClick'");
    target.mBtnRevert = Utils.castView(view, R.id.revert, "field 'mBtnRevert'", Button.class);
    mRevertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views are field-only and get no listener, so unbind clears them but has nothing to
    // detach.
    target.mPaperEraseView = Utils.findRequiredViewAsType(source, R.id.paper_erase_view, "field 'mPaperEraseView'", PaperEraseView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", LtTitleBar.class);
    // The save control is bound for clicks only; its id is tv_save, which onClick routes to
    // save().
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    mSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Taking the target into a local and nulling the field first makes a second call fail fast
    // with IllegalStateException.
    PapersEraseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnSize1 = null;
    target.mBtnSize2 = null;
    target.mBtnSize3 = null;
    target.mBtnSize4 = null;
    target.mBtnSize5 = null;
    target.mBtnSize6 = null;
    target.mBtnErase = null;
    target.mBtnPaint = null;
    target.mBtnRevert = null;
    target.mPaperEraseView = null;
    target.mTitleBar = null;

    // Clearing each listener releases the anonymous class's hold on the activity, and the view
    // references are then dropped so this object keeps nothing alive.
    mSize1View.setOnClickListener(null);
    mSize1View = null;
    mSize2View.setOnClickListener(null);
    mSize2View = null;
    mSize3View.setOnClickListener(null);
    mSize3View = null;
    mSize4View.setOnClickListener(null);
    mSize4View = null;
    mSize5View.setOnClickListener(null);
    mSize5View = null;
    mSize6View.setOnClickListener(null);
    mSize6View = null;
    mEraseView.setOnClickListener(null);
    mEraseView = null;
    mPaintView.setOnClickListener(null);
    mPaintView = null;
    mRevertView.setOnClickListener(null);
    mRevertView = null;
    mSaveView.setOnClickListener(null);
    mSaveView = null;
  }
}
