/*
 * Connects NotesConfirmActivity to its layout. The constructor fills the confirm button, the
 * preview image, three detail texts, the content text and the RecyclerView. It routes debounced
 * clicks on confirm and on shoot to the activity's single onClick, which must tell them apart by
 * view id. unbind nulls those seven fields and both listeners, and may be called only once.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Binds the preview, its details, the recognised text and the tag list, and sends clicks on the
 * shoot and confirm buttons to onClick.
 */
public class NotesConfirmActivity_ViewBinding implements Unbinder {
  private NotesConfirmActivity target;

  /**
   * Same view as target.mBtnConfirm, kept so unbind can remove its listener.
   */
  private View mBtnConfirmView;

  /**
   * The shoot button has no activity field, so this is its only reference.
   */
  private View mBtnShootView;

  @UiThread
  public NotesConfirmActivity_ViewBinding(NotesConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotesConfirmActivity_ViewBinding(final NotesConfirmActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once for both the field and the click, and castView raises an error
    // naming the field if it is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    mBtnConfirmView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mOrigins = Utils.findRequiredViewAsType(source, R.id.origins, "field 'mOrigins'", ImageView.class);
    target.mTvCalendar = Utils.findRequiredViewAsType(source, R.id.tv_calendar, "field 'mTvCalendar'", TextView.class);
    target.mTvResolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'mTvResolution'", TextView.class);
    target.mTvStorage = Utils.findRequiredViewAsType(source, R.id.tv_storage, "field 'mTvStorage'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mRecyclers = Utils.findRequiredViewAsType(source, R.id.recyclers, "field 'mRecyclers'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_shoot, "method 'onClick'");
    mBtnShootView = view;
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
    NotesConfirmActivity target = this.target;
    // Throws on a second call, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnConfirm = null;
    target.mOrigins = null;
    target.mTvCalendar = null;
    target.mTvResolution = null;
    target.mTvStorage = null;
    target.mTvContent = null;
    target.mRecyclers = null;

    mBtnConfirmView.setOnClickListener(null);
    mBtnConfirmView = null;
    mBtnShootView.setOnClickListener(null);
    mBtnShootView = null;
  }
}
