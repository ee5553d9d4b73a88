/*
 * Binds GroupQrcodeActivity's code image, group name and member count fields, and sends clicks on
 * the share and save rows to one handler, onViewClicked, which must tell the rows apart by the
 * view it receives. The two rows are bound for clicks only, so their views live in this binding's
 * fields. Unbind clears the three activity fields, then both listeners.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

/**
 * Binds GroupQrcodeActivity's code, name and count, and routes the share and save rows to its
 * onViewClicked.
 */
public class GroupQrcodeActivity_ViewBinding implements Unbinder {
    private GroupQrcodeActivity target;

    private View llShareQrcodeView;
    private View llSaveToAlbumView;

    public GroupQrcodeActivity_ViewBinding(GroupQrcodeActivity target) {
        // Searches the decor view, so the layout has to be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public GroupQrcodeActivity_ViewBinding(final GroupQrcodeActivity target, View source) {
        this.target = target;

        View view;
        target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
        target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_member_count, "field 'tvMemberCount'", TextView.class);
        // Method-only binding: a missing row id throws with a message naming onViewClicked.
        view = Utils.findRequiredView(source, R.id.ll_share_qrcode, "method 'onViewClicked'");
        llShareQrcodeView = view;
        // Both rows share ButterKnife's debounce, so taps on share and save that land before
        // clicks are re-enabled reach onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_save_to_album, "method 'onViewClicked'");
        llSaveToAlbumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GroupQrcodeActivity target = this.target;
        // Guards against a second unbind, which finds target already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivQrcode = null;
        target.tvGroupName = null;
        target.tvMemberCount = null;

        llShareQrcodeView.setOnClickListener(null);
        llShareQrcodeView = null;
        llSaveToAlbumView.setOnClickListener(null);
        llSaveToAlbumView = null;
    }
}
