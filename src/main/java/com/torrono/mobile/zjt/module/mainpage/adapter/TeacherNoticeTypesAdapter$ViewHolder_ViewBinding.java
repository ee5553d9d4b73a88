/*
 * Attaches the single type-name TextView of a TeacherNoticeTypesAdapter.ViewHolder by id and
 * clears it on unbind; ButterKnife.bind in that holder's constructor runs this constructor.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class TeacherNoticeTypesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TeacherNoticeTypesAdapter.ViewHolder target;

    @UiThread
    public TeacherNoticeTypesAdapter$ViewHolder_ViewBinding(TeacherNoticeTypesAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.tv_type_name, "field 'tvTypeName'", TextView.class);
    }

    @Override
    public void unbind() {
        TeacherNoticeTypesAdapter.ViewHolder target = this.target;
        // Throws on a repeat unbind, since target is nulled right after the first call passes this
        // check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTypeName = null;
    }
}
