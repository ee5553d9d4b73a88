/*
 * Connects ImageRectifyManualActivity to its layout: the constructor finds the picture view for
 * mManualRectifyView and puts click listeners on the auto and confirm views that forward to the
 * activity's onClick. unbind reverses this by clearing the field and both listeners. The
 * one-argument constructor searches the activity window's decor view.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.ManualRectifyView;

public class ImageRectifyManualActivity_ViewBinding implements Unbinder {
    private ImageRectifyManualActivity target;

    private View view7f09004d;

    private View view7f09018c;

    @UiThread
    public ImageRectifyManualActivity_ViewBinding(ImageRectifyManualActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageRectifyManualActivity_ViewBinding(final ImageRectifyManualActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw when the id is missing from the layout, so a layout without
        // these views fails at bind time rather than later.
        target.mManualRectifyView = Utils.findRequiredViewAsType(source, R.id.picture, "field 'mManualRectifyView'", ManualRectifyView.class);
        view = Utils.findRequiredView(source, R.id.auto, "method 'onClick'");
        view7f09004d = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // first, so one rapid double tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
        view7f09018c = view;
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
        ImageRectifyManualActivity target = this.target;
        // unbind may be called only once; a second call throws because target has already been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the field and both listeners releases the views' references back to the
        // activity.
        target.mManualRectifyView = null;

        view7f09004d.setOnClickListener(null);
        view7f09004d = null;
        view7f09018c.setOnClickListener(null);
        view7f09018c = null;
    }
}
