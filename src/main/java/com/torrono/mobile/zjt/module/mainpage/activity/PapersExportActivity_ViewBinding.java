/*
 * Connects PapersExportActivity to its views. It looks up the list and both radio groups, and
 * routes clicks on save, wechat and tv_more to the activity's onClick. unbind clears all of these
 * references again.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class PapersExportActivity_ViewBinding implements Unbinder {
  private PapersExportActivity target;

  private View view7f090476;

  private View view7f090733;

  private View view7f090617;

  public PapersExportActivity_ViewBinding(PapersExportActivity target) {
    // Without an explicit source view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PapersExportActivity_ViewBinding(final PapersExportActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the view and its type; the description string names the field being
    // bound.
    target.mRecyclers = Utils.findRequiredViewAsType(source, R.id.recyclers, "field 'mRecyclers'", RecyclerView.class);
    target.mRgExport = Utils.findRequiredViewAsType(source, R.id.rg_export, "field 'mRgExport'", RadioGroup.class);
    target.mRgExhibit = Utils.findRequiredViewAsType(source, R.id.rg_exhibit, "field 'mRgExhibit'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'onClick'");
    view7f090476 = view;
    // Each click goes through a debouncing listener, so rapid repeat taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat, "method 'onClick'");
    view7f090733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onClick'");
    view7f090617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PapersExportActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclers = null;
    target.mRgExport = null;
    target.mRgExhibit = null;

    // Listeners are removed before the stored views are dropped, so the views no longer hold the
    // activity.
    view7f090476.setOnClickListener(null);
    view7f090476 = null;
    view7f090733.setOnClickListener(null);
    view7f090733 = null;
    view7f090617.setOnClickListener(null);
    view7f090617 = null;
  }
}
