/*
 * Finds the views of a group-files screen and stores them in fields of a GroupFilesActivity,
 * sending clicks on the download, delete and upload views to its onBindClick. The constructors
 * look up each required view by id and assign it to the target. They also keep the three clickable
 * views in this object so that unbind can detach their listeners. unbind must come after
 * construction and only once: it clears every target field and listener, and a second call throws.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.DrawableCenterButton;

public class GroupFilesActivity_ViewBinding implements Unbinder {
    private GroupFilesActivity target;

    /**
     * These three views are held here so unbind can remove their listeners; ib_upload has no field
     * on the activity, so ibUploadView is the only reference to it.
     */
    private View btnDownloadView;
    private View btnDeleteView;
    private View ibUploadView;
    
    public GroupFilesActivity_ViewBinding(GroupFilesActivity target) {
        // The window's decor view is the root, so ids are searched in the whole activity layout;
        // the layout must already be set, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public GroupFilesActivity_ViewBinding(final GroupFilesActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted text only names the field in that error message.
        target.mCbSelectMode = Utils.findRequiredViewAsType(source, R.id.cb_select_mode, "field 'mCbSelectMode'", CheckBox.class);
        target.mRbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'mRbAll'", RadioButton.class);
        target.mRbDocument = Utils.findRequiredViewAsType(source, R.id.rb_document, "field 'mRbDocument'", RadioButton.class);
        target.mRbImage = Utils.findRequiredViewAsType(source, R.id.rb_image, "field 'mRbImage'", RadioButton.class);
        target.mRbVideo = Utils.findRequiredViewAsType(source, R.id.rb_video, "field 'mRbVideo'", RadioButton.class);
        target.mRbOther = Utils.findRequiredViewAsType(source, R.id.rb_other, "field 'mRbOther'", RadioButton.class);
        target.mRgFileType = Utils.findRequiredViewAsType(source, R.id.rg_file_type, "field 'mRgFileType'", RadioGroup.class);
        target.mViewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager2, "field 'mViewPager2'", ViewPager2.class);

        target.mTvSelectedCount = Utils.findRequiredViewAsType(source, R.id.tv_selected_count, "field 'mTvSelectedCount'", TextView.class);
        // This view is looked up once and cast separately because it is both a field and a click
        // source; the description names both for the error message.
        View view = Utils.findRequiredView(source, R.id.btn_download, "field 'mBtnDownload' and method 'onBindClick'");
        target.mBtnDownload = Utils.castView(view, R.id.btn_download, "field 'mBtnDownload'", DrawableCenterButton.class);
        btnDownloadView = view;
        // DebouncingOnClickListener ignores further clicks until a posted re-enable runs, so a
        // quick double tap reaches onBindClick once.
        btnDownloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three listeners call the same method, so onBindClick has to tell the buttons
                // apart by the passed view, for example by its id.
                target.onBindClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onBindClick'");
        target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", DrawableCenterButton.class);
        btnDeleteView = view;
        btnDeleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
        target.mLlActionPanel = Utils.findRequiredViewAsType(source, R.id.ll_action_panel, "field 'mLlActionPanel'", LinearLayout.class);

        // Only a click source: no field on the activity receives this view.
        ibUploadView = Utils.findRequiredView(source, R.id.ib_upload, "method 'onBindClick'");
        ibUploadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        GroupFilesActivity target = this.target;
        // target is read and then nulled before anything else, so a second unbind finds null and
        // throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCbSelectMode = null;
        target.mRbAll = null;
        target.mRbDocument = null;
        target.mRbImage = null;
        target.mRbVideo = null;
        target.mRbOther = null;
        target.mRgFileType = null;
        target.mViewPager2 = null;

        target.mTvSelectedCount = null;
        target.mBtnDownload = null;
        target.mBtnDelete = null;
        target.mLlActionPanel = null;

        // Listeners are removed before the references are dropped because each anonymous listener
        // captures target, and the views would otherwise keep the activity reachable.
        btnDownloadView.setOnClickListener(null);
        btnDownloadView = null;
        btnDeleteView.setOnClickListener(null);
        btnDeleteView = null;
        ibUploadView.setOnClickListener(null);
        ibUploadView = null;
    }
}
