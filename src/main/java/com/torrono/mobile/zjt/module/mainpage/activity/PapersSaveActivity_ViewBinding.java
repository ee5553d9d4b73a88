/*
 * Connects PapersSaveActivity to its views. It fills the subject and paper name text views, the
 * list and the submit switch. It also sends clicks from six views to one onClick, which tells them
 * apart by view. unbind reverses every field and listener set here.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class PapersSaveActivity_ViewBinding implements Unbinder {
  private PapersSaveActivity target;

  private View view7f0904c5;

  private View view7f0903cc;

  private View view7f090476;

  private View view7f0904c4;

  private View view7f0903c9;

  private View view7f0905b7;

  public PapersSaveActivity_ViewBinding(PapersSaveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PapersSaveActivity_ViewBinding(final PapersSaveActivity target, View source) {
    this.target = target;

    View view;
    // subject_name is bound twice: as the mTvSubjectName field and as a click source. One lookup
    // serves both, with castView checking it is a TextView.
    view = Utils.findRequiredView(source, R.id.subject_name, "field 'mTvSubjectName' and method 'onClick'");
    target.mTvSubjectName = Utils.castView(view, R.id.subject_name, "field 'mTvSubjectName'", TextView.class);
    view7f0904c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // paper_name is handled the same way, as field and click source.
    view = Utils.findRequiredView(source, R.id.paper_name, "field 'mTvPaperName' and method 'onClick'");
    target.mTvPaperName = Utils.castView(view, R.id.paper_name, "field 'mTvPaperName'", TextView.class);
    view7f0903cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list and the switch are fields only and get no click listener.
    target.mRecyclers = Utils.findRequiredViewAsType(source, R.id.recyclers, "field 'mRecyclers'", RecyclerView.class);
    target.mSwSubmit = Utils.findRequiredViewAsType(source, R.id.wrongs_submit, "field 'mSwSubmit'", Switch.class);
    // save, subject_arrow, paper_arrow and tv_export below are click sources only; each view is
    // stored so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.save, "method 'onClick'");
    view7f090476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subject_arrow, "method 'onClick'");
    view7f0904c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paper_arrow, "method 'onClick'");
    view7f0903c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_export, "method 'onClick'");
    view7f0905b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PapersSaveActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSubjectName = null;
    target.mTvPaperName = null;
    target.mRecyclers = null;
    target.mSwSubmit = null;

    // Each stored view loses its listener before the reference is dropped.
    view7f0904c5.setOnClickListener(null);
    view7f0904c5 = null;
    view7f0903cc.setOnClickListener(null);
    view7f0903cc = null;
    view7f090476.setOnClickListener(null);
    view7f090476 = null;
    view7f0904c4.setOnClickListener(null);
    view7f0904c4 = null;
    view7f0903c9.setOnClickListener(null);
    view7f0903c9 = null;
    view7f0905b7.setOnClickListener(null);
    view7f0905b7 = null;
  }
}
