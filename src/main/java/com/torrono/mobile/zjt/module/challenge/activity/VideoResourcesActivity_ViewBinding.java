/*
 * Binds VideoResourcesActivity's annotated fields to views found by id under a root view, and
 * sends clicks on the grade, subject and textbook labels to the activity's onClick. unbind later
 * clears those fields and listeners. The lookups are required ones, so a missing id or a wrong
 * view type fails in the constructor, with the field name in the message.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class VideoResourcesActivity_ViewBinding implements Unbinder {
    private VideoResourcesActivity target;

    /**
     * These keep the three clickable views so that unbind can detach their listeners after the
     * target's fields have been cleared.
     */
    private View view7f0905cd;
    private View view7f090690;
    private View view7f0906b5;

    public VideoResourcesActivity_ViewBinding(VideoResourcesActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public VideoResourcesActivity_ViewBinding(final VideoResourcesActivity target, View source) {
        this.target = target;

        View view;
        target.mRvChapter = Utils.findRequiredViewAsType(source, R.id.rv_chapter, "field 'mRvChapter'", RecyclerView.class);
        target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_grade, "field 'mTvGrade' and method 'onClick'");
        target.mTvGrade = Utils.castView(view, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
        view7f0905cd = view;
        // All three listeners forward to the same onClick, which tells the views apart by id. The
        // debouncing base class drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_subject, "field 'mTvSubject' and method 'onClick'");
        target.mTvSubject = Utils.castView(view, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
        view7f090690 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_textbook, "field 'mTvTextbook' and method 'onClick'");
        target.mTvTextbook = Utils.castView(view, R.id.tv_textbook, "field 'mTvTextbook'", TextView.class);
        view7f0906b5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mScroller = Utils.findRequiredViewAsType(source, R.id.scroller, "field 'mScroller'", NestedScrollView.class);
        target.mNoData = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mNoData'", ConstraintLayout.class);
        target.mNoVideo = Utils.findRequiredViewAsType(source, R.id.ll_no_video, "field 'mNoVideo'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        VideoResourcesActivity target = this.target;
        // A second call throws, because target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding on to its views after unbinding.
        target.mRvChapter = null;
        target.mRvContent = null;
        target.mTvTitle = null;
        target.mTvGrade = null;
        target.mTvSubject = null;
        target.mTvTextbook = null;
        target.mScroller = null;
        target.mNoData = null;
        target.mNoVideo = null;

        view7f0905cd.setOnClickListener(null);
        view7f0905cd = null;
        view7f090690.setOnClickListener(null);
        view7f090690 = null;
        view7f0906b5.setOnClickListener(null);
        view7f0906b5 = null;
    }
}
