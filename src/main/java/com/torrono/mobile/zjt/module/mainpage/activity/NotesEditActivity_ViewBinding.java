/*
 * Binds a NotesEditActivity's layout views to its fields and sends clicks on the save button and
 * the alter view to the activity's onClick, and unbind reverses all of it. The one-argument
 * constructor searches the window's decor view, so the layout must already be set when it runs.
 * Every lookup is required, so a missing id fails the constructor at once. After a successful
 * unbind, a second call throws.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class NotesEditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null marks bindings that are already cleared.
   */
  private NotesEditActivity target;

  /**
   * Kept only so unbind can detach the save listener.
   */
  private View btnSaveView;

  /**
   * The alter view has no field on the activity, so this reference is the only way unbind can
   * reach it.
   */
  private View alterView;

  public NotesEditActivity_ViewBinding(NotesEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NotesEditActivity_ViewBinding(final NotesEditActivity target, View source) {
    this.target = target;

    View view;
    target.mOrigins = Utils.findRequiredViewAsType(source, R.id.origins, "field 'mOrigins'", ImageView.class);
    target.mTvCalendar = Utils.findRequiredViewAsType(source, R.id.tv_calendar, "field 'mTvCalendar'", TextView.class);
    target.mTvResolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'mTvResolution'", TextView.class);
    target.mTvStorage = Utils.findRequiredViewAsType(source, R.id.tv_storage, "field 'mTvStorage'", TextView.class);
    target.mEdtTitle = Utils.findRequiredViewAsType(source, R.id.edt_title, "field 'mEdtTitle'", EditText.class);
    target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'mEdtContent'", EditText.class);
    target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
    target.mTvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
    target.mTvSemester = Utils.findRequiredViewAsType(source, R.id.tv_semester, "field 'mTvSemester'", TextView.class);
    target.clTitle = Utils.findRequiredViewAsType(source, R.id.cl_title, "field 'clTitle'", ConstraintLayout.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", ConstraintLayout.class);
    target.clTag = Utils.findRequiredViewAsType(source, R.id.cl_tag, "field 'clTag'", ConstraintLayout.class);
    // btn_save serves as both a field and a click target, so it is looked up once and the same
    // view is cast into the field and given the listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly before it calls
    // doClick, so onClick is not run twice by a fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the listener is bound here; no field on the activity receives this view.
    view = Utils.findRequiredView(source, R.id.tv_alter, "method 'onClick'");
    alterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotesEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so the null check above already fails on any
    // later call.
    this.target = null;

    target.mOrigins = null;
    target.mTvCalendar = null;
    target.mTvResolution = null;
    target.mTvStorage = null;
    target.mEdtTitle = null;
    target.mEdtContent = null;
    target.mTvSubject = null;
    target.mTvGrade = null;
    target.mTvSemester = null;
    target.clTitle = null;
    target.clContent = null;
    target.clTag = null;
    target.btnSave = null;

    // The anonymous listeners capture the activity, so detaching them stops the views from holding
    // it after unbind.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    alterView.setOnClickListener(null);
    alterView = null;
  }
}
