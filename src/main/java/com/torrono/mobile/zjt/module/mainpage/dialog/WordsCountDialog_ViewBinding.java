/*
 * Binds WordsCountDialog to its inflated layout. The constructor finds each view by id, casts the
 * eight option views to TextView into the dialog's fields, and gives every view, close icon
 * included, a click listener that forwards to the dialog's onClick. It keeps its own references to
 * those views so unbind can later remove the listeners after nulling the dialog's fields. unbind
 * works once; a second call throws.
 */
package com.torrono.mobile.zjt.module.mainpage.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class WordsCountDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its "already cleared" marker.
   */
  private WordsCountDialog target;

  /**
   * Held here, apart from the dialog's fields, so the listeners can still be removed after those
   * fields have been nulled.
   */
  private View tvCount100View;
  private View tvCount200View;
  private View tvCount300View;
  private View tvCount400View;
  private View tvCount500View;
  private View tvCount600View;
  private View tvCount800View;
  private View tvCount800PlusView;
  private View closeView;

  public WordsCountDialog_ViewBinding(final WordsCountDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when the id is absent from source; the description
    // string names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.tv_count_100, "field 'mTvCount100' and method 'onClick'");
    // castView fails with an exception if the view found is not a TextView.
    target.mTvCount100 = Utils.castView(view, R.id.tv_count_100, "field 'mTvCount100'", TextView.class);
    tvCount100View = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a double tap
    // does not call onClick and onSelect twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_count_200, "field 'mTvCount200' and method 'onClick'");
    target.mTvCount200 = Utils.castView(view, R.id.tv_count_200, "field 'mTvCount200'", TextView.class);
    tvCount200View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_count_300, "field 'mTvCount300' and method 'onClick'");
    target.mTvCount300 = Utils.castView(view, R.id.tv_count_300, "field 'mTvCount300'", TextView.class);
    tvCount300View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_count_400, "field 'mTvCount400' and method 'onClick'");
    target.mTvCount400 = Utils.castView(view, R.id.tv_count_400, "field 'mTvCount400'", TextView.class);
    tvCount400View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_count_500, "field 'mTvCount500' and method 'onClick'");
    target.mTvCount500 = Utils.castView(view, R.id.tv_count_500, "field 'mTvCount500'", TextView.class);
    tvCount500View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_count_600, "field 'mTvCount600' and method 'onClick'");
    target.mTvCount600 = Utils.castView(view, R.id.tv_count_600, "field 'mTvCount600'", TextView.class);
    tvCount600View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_count_800, "field 'mTvCount800' and method 'onClick'");
    target.mTvCount800 = Utils.castView(view, R.id.tv_count_800, "field 'mTvCount800'", TextView.class);
    tvCount800View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_count_plus, "field 'mTvCount800Plus' and method 'onClick'");
    target.mTvCount800Plus = Utils.castView(view, R.id.tv_count_plus, "field 'mTvCount800Plus'", TextView.class);
    tvCount800PlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close icon has no field in the dialog, so only the view reference and its listener are
    // kept.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WordsCountDialog target = this.target;
    // A second unbind throws here instead of running into the null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so the guard above catches every later call.
    this.target = null;

    // Dropping these fields leaves the dialog with no references into a layout that is being
    // destroyed.
    target.mTvCount100 = null;
    target.mTvCount200 = null;
    target.mTvCount300 = null;
    target.mTvCount400 = null;
    target.mTvCount500 = null;
    target.mTvCount600 = null;
    target.mTvCount800 = null;
    target.mTvCount800Plus = null;

    // Each anonymous listener captures the dialog, so removing the listeners breaks the link from
    // the views back to it.
    tvCount100View.setOnClickListener(null);
    tvCount100View = null;
    tvCount200View.setOnClickListener(null);
    tvCount200View = null;
    tvCount300View.setOnClickListener(null);
    tvCount300View = null;
    tvCount400View.setOnClickListener(null);
    tvCount400View = null;
    tvCount500View.setOnClickListener(null);
    tvCount500View = null;
    tvCount600View.setOnClickListener(null);
    tvCount600View = null;
    tvCount800View.setOnClickListener(null);
    tvCount800View = null;
    tvCount800PlusView.setOnClickListener(null);
    tvCount800PlusView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
