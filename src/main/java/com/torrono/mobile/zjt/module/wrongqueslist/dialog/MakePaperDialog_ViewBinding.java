/*
 * Wires MakePaperDialog's annotated fields and click method to views in the inflated layout, and
 * undoes that on unbind. The constructor looks up the name field and both grids by id, failing if
 * one is absent or of another type, and routes the close and ok views to onClick through
 * debouncing listeners. unbind clears those fields and listeners, and may run only once.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class MakePaperDialog_ViewBinding implements Unbinder {
  private MakePaperDialog target;

  private View view2131296412;

  private View view2131296889;

  @UiThread
  public MakePaperDialog_ViewBinding(final MakePaperDialog target, View source) {
    this.target = target;

    View view;
    target.mEtPaperName = Utils.findRequiredViewAsType(source, R.id.et_paper_name, "field 'mEtPaperName'", TextView.class);
    target.mRvSemester = Utils.findRequiredViewAsType(source, R.id.rv_semester, "field 'mRvSemester'", RecyclerView.class);
    target.mRvGrade = Utils.findRequiredViewAsType(source, R.id.rv_grade, "field 'mRvGrade'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view2131296889 = view;
    // The debouncing wrapper drops clicks that come in quick succession, so a double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view2131296412 = view;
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
    MakePaperDialog target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPaperName = null;
    target.mRvSemester = null;
    target.mRvGrade = null;

    // Detaching the listeners stops these views from keeping the dialog reachable.
    view2131296889.setOnClickListener(null);
    view2131296889 = null;
    view2131296412.setOnClickListener(null);
    view2131296412 = null;
  }
}
