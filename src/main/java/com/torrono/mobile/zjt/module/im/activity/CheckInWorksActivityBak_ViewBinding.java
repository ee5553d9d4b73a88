/*
 * Binds CheckInWorksActivityBak's calendar header, date strip and works list fields to their
 * layout views, and wires both calendar arrow buttons to the activity's single onClick, which
 * tells them apart by view id. unbind reverses all of this once.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class CheckInWorksActivityBak_ViewBinding implements Unbinder {
  private CheckInWorksActivityBak target;

  private View view1;

  private View view2;

  public CheckInWorksActivityBak_ViewBinding(CheckInWorksActivityBak target) {
    // Uses the window's decor view as the lookup root, so it has to run after the activity's
    // content view is set, or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public CheckInWorksActivityBak_ViewBinding(final CheckInWorksActivityBak target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the requested
    // class, so a layout change shows up here at bind time.
    target.mTvCalendar = Utils.findRequiredViewAsType(source, R.id.tv_calendar, "field 'mTvCalendar'", TextView.class);
    target.mRvCalendar = Utils.findRequiredViewAsType(source, R.id.rv_calendar, "field 'mRvCalendar'", RecyclerView.class);
    target.mRvWorks = Utils.findRequiredViewAsType(source, R.id.rv_check_in_works, "field 'mRvWorks'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_calendar_left, "method 'onClick'");
    // The button views are kept only so that unbind can detach their listeners; they are not
    // assigned to any activity field.
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_calendar_right, "method 'onClick'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CheckInWorksActivityBak target = this.target;
    // Unbinding is allowed once: target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCalendar = null;
    target.mRvCalendar = null;
    target.mRvWorks = null;

    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
