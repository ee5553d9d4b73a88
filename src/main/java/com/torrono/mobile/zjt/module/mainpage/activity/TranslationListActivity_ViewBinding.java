/*
 * Connects TranslationListActivity's view fields to views found under a source view, and sends
 * clicks on the delete icon, the cancel text, the select-all button and the delete button to the
 * activity's onClick. unbind undoes both. Each clickable view is also kept in a field of this
 * class so its listener can be removed later. target is cleared first, so a second unbind fails.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class TranslationListActivity_ViewBinding implements Unbinder {
  private TranslationListActivity target;

  private View view7f090281;

  private View view7f09053e;

  private View view7f090069;

  private View view7f090085;

  public TranslationListActivity_ViewBinding(TranslationListActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public TranslationListActivity_ViewBinding(final TranslationListActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing or the view has another type, with the
    // quoted text naming the field, so the layout and the fields must stay in step.
    target.mRvTranslation = Utils.findRequiredViewAsType(source, R.id.rv_translation, "field 'mRvTranslation'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onClick'");
    target.mIvDelete = Utils.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    view7f090281 = view;
    // A DebouncingOnClickListener drops a click that arrives right after another, so a quick
    // double tap does not, for example, start the delete request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    view7f09053e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mNoData'", ConstraintLayout.class);
    target.mClBar = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'mClBar'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_all_check, "field 'mBtnAllCheck' and method 'onClick'");
    target.mBtnAllCheck = Utils.castView(view, R.id.btn_all_check, "field 'mBtnAllCheck'", Button.class);
    view7f090069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    view7f090085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TranslationListActivity target = this.target;
    // Copying target to a local and nulling the field first makes a second call throw instead of
    // clearing views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvTranslation = null;
    target.mIvDelete = null;
    target.mTvCancel = null;
    target.mNoData = null;
    target.mClBar = null;
    target.mBtnAllCheck = null;
    target.mBtnDelete = null;

    // The listeners are removed from the stored views so those views no longer call back into the
    // activity.
    view7f090281.setOnClickListener(null);
    view7f090281 = null;
    view7f09053e.setOnClickListener(null);
    view7f09053e = null;
    view7f090069.setOnClickListener(null);
    view7f090069 = null;
    view7f090085.setOnClickListener(null);
    view7f090085 = null;
  }
}
