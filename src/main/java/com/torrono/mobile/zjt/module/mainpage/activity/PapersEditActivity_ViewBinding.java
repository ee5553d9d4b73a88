/*
 * Binds the views of a PapersEditActivity layout onto the activity's fields and routes clicks from
 * nine controls to its single onClick handler. The constructor looks up each view under the given
 * root, stores the four field-bound views on the target, and keeps its own reference to every
 * clickable view. unbind uses those references to detach the listeners. unbind may be called only
 * once, after which both the target's bound fields and the stored views are null.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.LtTitleBar;

public class PapersEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private PapersEditActivity target;

  /**
   * Held only so unbind can remove the click listener; the same view is also cast into
   * target.tvShowOriginal.
   */
  private View mTvShowOriginalView;

  private View mCropView;

  private View mRotateView;

  private View mEraseView;

  private View mSortView;

  private View mContourView;

  private View mSaveView;

  private View mExportView;

  private View mDeleteView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set before this runs.
   */
  public PapersEditActivity_ViewBinding(PapersEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PapersEditActivity_ViewBinding(final PapersEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field from the description string, when the id is
    // absent or the view is of the wrong class, so a field is never left null here.
    target.mViewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager2, "field 'mViewPager2'", ViewPager2.class);
    target.mThumbRecycler = Utils.findRequiredViewAsType(source, R.id.recyclers, "field 'mThumbRecycler'", RecyclerView.class);
    target.mLtTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mLtTitleBar'", LtTitleBar.class);
    View view;
    // One lookup serves two purposes: the view becomes the target's TextView field and also gets
    // the click listener, and the description lists both uses for the error message.
    view = Utils.findRequiredView(source, R.id.tv_show_original, "field 'tvShowOriginal' and method 'onClick'");
    target.tvShowOriginal = Utils.castView(view, R.id.tv_show_original, "field 'tvShowOriginal'", TextView.class);
    mTvShowOriginalView = view;
    // Each listener is a debouncing one, so rapid repeat taps are collapsed before they reach
    // target.onClick, which tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining controls have no field on the target; they are looked up only to attach the
    // shared click handler, and a missing id still throws.
    view = Utils.findRequiredView(source, R.id.crop, "method 'onClick'");
    mCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate, "method 'onClick'");
    mRotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.erase, "method 'onClick'");
    mEraseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sort, "method 'onClick'");
    mSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contour, "method 'onClick'");
    mContourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onClick'");
    mSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.export, "method 'onClick'");
    mExportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'onClick'");
    mDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target to a local before nulling the field, so a second call hits the null check
    // and throws instead of clearing twice.
    PapersEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager2 = null;
    target.mThumbRecycler = null;
    target.mLtTitleBar = null;
    target.tvShowOriginal = null;

    // Removing each listener drops the anonymous class's reference to the activity, and then the
    // stored view reference is released.
    mTvShowOriginalView.setOnClickListener(null);
    mTvShowOriginalView = null;
    mCropView.setOnClickListener(null);
    mCropView = null;
    mRotateView.setOnClickListener(null);
    mRotateView = null;
    mEraseView.setOnClickListener(null);
    mEraseView = null;
    mSortView.setOnClickListener(null);
    mSortView = null;
    mContourView.setOnClickListener(null);
    mContourView = null;
    mSaveView.setOnClickListener(null);
    mSaveView = null;
    mExportView.setOnClickListener(null);
    mExportView = null;
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
  }
}
