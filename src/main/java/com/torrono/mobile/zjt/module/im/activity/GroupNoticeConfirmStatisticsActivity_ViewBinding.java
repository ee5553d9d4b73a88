/*
 * Connects the statistics activity's annotated view fields to views looked up by id in a view
 * tree, and clears them again. The one-argument constructor searches the window's decor view, so
 * the activity's content must already be set when it runs. unbind can be called only once.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class GroupNoticeConfirmStatisticsActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind. A null value here means the bindings have already been released.
     */
    private GroupNoticeConfirmStatisticsActivity target;

    public GroupNoticeConfirmStatisticsActivity_ViewBinding(GroupNoticeConfirmStatisticsActivity target) {
        // Uses the whole window hierarchy as the place to look up ids. It needs getWindow() to
        // return a window, which holds once the activity has been attached.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup finds a view by id under source and checks it against the given class. If the id
     * is missing or the view is the wrong type, it fails with the quoted field description in the
     * message. After this constructor every bound field of the target is non-null.
     */
    public GroupNoticeConfirmStatisticsActivity_ViewBinding(GroupNoticeConfirmStatisticsActivity target, View source) {
        this.target = target;

        target.mTvNoticeTitle = Utils.findRequiredViewAsType(source, R.id.tv_notice_title, "field 'mTvNoticeTitle'", TextView.class);
        target.mTvNoticeContent = Utils.findRequiredViewAsType(source, R.id.tv_notice_content, "field 'mTvNoticeContent'", TextView.class);
        target.mTvPublisherInfo = Utils.findRequiredViewAsType(source, R.id.tv_publisher_info, "field 'mTvPublisherInfo'", TextView.class);
        target.mTvConfirmedCount = Utils.findRequiredViewAsType(source, R.id.tv_confirmed_count, "field 'mTvConfirmedCount'", TextView.class);
        target.mTvUnconfirmedCount = Utils.findRequiredViewAsType(source, R.id.tv_unconfirmed_count, "field 'mTvUnconfirmedCount'", TextView.class);
        target.mPbConfirmRate = Utils.findRequiredViewAsType(source, R.id.pb_confirm_rate, "field 'mPbConfirmRate'", ProgressBar.class);
        target.mTvConfirmRate = Utils.findRequiredViewAsType(source, R.id.tv_confirm_rate, "field 'mTvConfirmRate'", TextView.class);
        target.mRgFilter = Utils.findRequiredViewAsType(source, R.id.rg_filter, "field 'mRgFilter'", RadioGroup.class);
        target.mRbUnconfirmed = Utils.findRequiredViewAsType(source, R.id.rb_unconfirmed, "field 'mRbUnconfirmed'", RadioButton.class);
        target.mRbConfirmed = Utils.findRequiredViewAsType(source, R.id.rb_confirmed, "field 'mRbConfirmed'", RadioButton.class);
        target.mRbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'mRbAll'", RadioButton.class);
        target.mLlUnconfirmedContainer = Utils.findRequiredViewAsType(source, R.id.ll_unconfirmed_container, "field 'mLlUnconfirmedContainer'", LinearLayout.class);
        target.mRvUnconfirmedList = Utils.findRequiredViewAsType(source, R.id.rv_unconfirmed_list, "field 'mRvUnconfirmedList'", RecyclerView.class);
        target.mTvUnconfirmedHeader = Utils.findRequiredViewAsType(source, R.id.tv_unconfirmed_header, "field 'mTvUnconfirmedHeader'", TextView.class);
        target.mLlConfirmedContainer = Utils.findRequiredViewAsType(source, R.id.ll_confirmed_container, "field 'mLlConfirmedContainer'", LinearLayout.class);
        target.mRvConfirmedList = Utils.findRequiredViewAsType(source, R.id.rv_confirmed_list, "field 'mRvConfirmedList'", RecyclerView.class);
        target.mTvConfirmedHeader = Utils.findRequiredViewAsType(source, R.id.tv_confirmed_header, "field 'mTvConfirmedHeader'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared before the views are released,
        // so a second unbind finds null and throws instead of running again.
        GroupNoticeConfirmStatisticsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the activity stop holding references to its views after
        // unbinding, which means the activity must not touch these fields afterwards.
        target.mTvNoticeTitle = null;
        target.mTvNoticeContent = null;
        target.mTvPublisherInfo = null;
        target.mTvConfirmedCount = null;
        target.mTvUnconfirmedCount = null;
        target.mPbConfirmRate = null;
        target.mTvConfirmRate = null;
        target.mRgFilter = null;
        target.mRbUnconfirmed = null;
        target.mRbConfirmed = null;
        target.mRbAll = null;
        target.mLlUnconfirmedContainer = null;
        target.mRvUnconfirmedList = null;
        target.mTvUnconfirmedHeader = null;
        target.mLlConfirmedContainer = null;
        target.mRvConfirmedList = null;
        target.mTvConfirmedHeader = null;
    }
}
