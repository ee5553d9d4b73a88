/*
 * Connects RestorePaperFragment to its layout with ButterKnife: the constructor fills the three
 * bound view fields and wires the collect button to the fragment's onClick, and unbind undoes
 * both.
 */
package com.torrono.mobile.zjt.module.mypaper.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class RestorePaperFragment_ViewBinding implements Unbinder {
    private RestorePaperFragment target;

    private View tvQuesCollectView;

    public RestorePaperFragment_ViewBinding(final RestorePaperFragment target, View source) {
        this.target = target;

        View view;
        // The required lookups throw when an id is missing from the layout or the view has the
        // wrong type, so a layout change that drops one of these views fails at binding time.
        target.mRvPaperList = Utils.findRequiredViewAsType(source, R.id.rv_paper_list, "field 'mRvPaperList'", RecyclerView.class);
        target.mClEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'mClEmpty'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.tv_ques_collect, "field 'mTvQuesCollect' and method 'onClick'");
        target.mTvQuesCollect = Utils.castView(view, R.id.tv_ques_collect, "field 'mTvQuesCollect'", TextView.class);
        tvQuesCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RestorePaperFragment target = this.target;
        // A second unbind throws; clearing the fields and the listener lets the fragment and the
        // views drop their references to each other.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRvPaperList = null;
        target.mClEmpty = null;
        target.mTvQuesCollect = null;

        tvQuesCollectView.setOnClickListener(null);
        tvQuesCollectView = null;
    }
}
