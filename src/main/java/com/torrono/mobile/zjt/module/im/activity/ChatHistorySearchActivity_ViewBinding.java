/*
 * Connects ChatHistorySearchActivity to its layout. The constructor finds each required view by
 * id, stores it in the activity's matching field, and routes back-button clicks through a
 * debouncing listener to onViewClicked. unbind reverses this by clearing the fields and the
 * listener, and it may run only once.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class ChatHistorySearchActivity_ViewBinding implements Unbinder {
    private ChatHistorySearchActivity target;

    private View ivBackView;

    public ChatHistorySearchActivity_ViewBinding(ChatHistorySearchActivity target) {
        // Looks views up under the window's decor view, so it must run after the activity's
        // content view is set; a missing required id makes the lookup throw.
        this(target, target.getWindow().getDecorView());
    }

    public ChatHistorySearchActivity_ViewBinding(final ChatHistorySearchActivity target, View source) {
        this.target = target;

        target.llSearchHint = Utils.findRequiredViewAsType(source, R.id.ll_search_hint, "field 'llSearchHint'", LinearLayout.class);
        target.llSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_search_result, "field 'llSearchResult'", LinearLayout.class);
        target.rvResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvResult'", RecyclerView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
        target.tvSearchResultCount = Utils.findRequiredViewAsType(source, R.id.tv_search_result_count, "field 'tvSearchResultCount'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        // Kept so that unbind can detach the listener from this exact view.
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChatHistorySearchActivity target = this.target;
        // A null target marks a binding that is already unbound; a second call throws instead of
        // clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llSearchHint = null;
        target.llSearchResult = null;
        target.rvResult = null;
        target.etSearch = null;
        target.clEmpty = null;
        target.tvSearchResultCount = null;

        // Removing the listener stops the detached view from calling back into the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
