/*
 * Connects CheckInCreateActivity to its layout. The constructor finds every required view by id,
 * writes it into the activity's fields, and attaches debouncing click listeners that all forward
 * to the activity's single onClick method. The four date and clock text views are both stored in
 * fields and made clickable, the upload container and the submit button are only clickable, and
 * the other views are only stored. Each clickable view is also kept in a private field so that
 * unbind can detach its listener; unbind clears every field and listener and throws if called a
 * second time.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class CheckInCreateActivity_ViewBinding implements Unbinder {
    private CheckInCreateActivity target;

    private View tvDateStartView;
    private View tvClockStartView;
    private View tvDateEndView;
    private View tvClockEndView;
    private View clUploadView;
    private View btnSubmitView;

    public CheckInCreateActivity_ViewBinding(CheckInCreateActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must be
        // set first; any missing id makes construction fail.
        this(target, target.getWindow().getDecorView());
    }

    public CheckInCreateActivity_ViewBinding(final CheckInCreateActivity target, View source) {
        this.target = target;

        // Plain field bindings: each call looks up the id and checks the view's type before
        // assigning it to the named field.
        target.mRvDates = Utils.findRequiredViewAsType(source, R.id.rv_dates, "field 'mRvDates'", RecyclerView.class);
        target.mRvDays = Utils.findRequiredViewAsType(source, R.id.rv_days, "field 'mRvDays'", RecyclerView.class);
        target.mRvGroups = Utils.findRequiredViewAsType(source, R.id.rv_groups, "field 'mRvGroups'", RecyclerView.class);
        target.mCbCheckInVideo = Utils.findRequiredViewAsType(source, R.id.cb_video, "field 'mCbCheckInVideo'", CheckBox.class);
        target.mCbCheckInAudio = Utils.findRequiredViewAsType(source, R.id.cb_audio, "field 'mCbCheckInAudio'", CheckBox.class);
        target.mCbCheckInPic = Utils.findRequiredViewAsType(source, R.id.cb_pic, "field 'mCbCheckInPic'", CheckBox.class);
        target.mCbCheckInFile = Utils.findRequiredViewAsType(source, R.id.cb_file, "field 'mCbCheckInFile'", CheckBox.class);
        target.mRbCheckInSingle = Utils.findRequiredViewAsType(source, R.id.rb_check_in_single, "field 'mRbCheckInSingle'", RadioButton.class);
        target.mRbCheckInEveryday = Utils.findRequiredViewAsType(source, R.id.rb_check_in_everyday, "field 'mRbCheckInEveryday'", RadioButton.class);
        target.mRbCheckInWeekday = Utils.findRequiredViewAsType(source, R.id.rb_check_in_weekday, "field 'mRbCheckInWeekday'", RadioButton.class);
        target.mRbCheckInEveryWeek = Utils.findRequiredViewAsType(source, R.id.rb_check_in_every_week, "field 'mRbCheckInEveryWeek'", RadioButton.class);
        target.mRbCheckInEveryMonth = Utils.findRequiredViewAsType(source, R.id.rb_check_in_every_month, "field 'mRbCheckInEveryMonth'", RadioButton.class);
        target.mClWeek = Utils.findRequiredViewAsType(source, R.id.cl_week, "field 'mClWeek'", ConstraintLayout.class);
        target.mClMonth = Utils.findRequiredViewAsType(source, R.id.cl_month, "field 'mClMonth'", ConstraintLayout.class);
        target.mEdtTitle = Utils.findRequiredViewAsType(source, R.id.edt_task_title, "field 'mEdtTitle'", EditText.class);
        target.mEdtDesc = Utils.findRequiredViewAsType(source, R.id.edt_task_descr, "field 'mEdtDesc'", EditText.class);
        target.mEdtExtrasDesc = Utils.findRequiredViewAsType(source, R.id.edt_extras_descr, "field 'mEdtExtrasDesc'", EditText.class);

        View view;
        // The description names both the field and the method, so a lookup error points at the
        // right members; the view is found once and reused for the cast, the kept reference and
        // the listener.
        view = Utils.findRequiredView(source, R.id.tv_date_start, "field 'mTvDateStart' and method 'onClick'");
        target.mTvDateStart = Utils.castView(view, R.id.tv_date_start, "field 'mTvDateStart'", TextView.class);
        tvDateStartView = view;
        // All six click listeners pass the clicked view to the same onClick, so the activity must
        // tell them apart by view id; debouncing drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_clock_start, "field 'mTvClockStart' and method 'onClick'");
        target.mTvClockStart = Utils.castView(view, R.id.tv_clock_start, "field 'mTvClockStart'", TextView.class);
        tvClockStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_date_end, "field 'mTvDateEnd' and method 'onClick'");
        target.mTvDateEnd = Utils.castView(view, R.id.tv_date_end, "field 'mTvDateEnd'", TextView.class);
        tvDateEndView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_clock_end, "field 'mTvClockEnd' and method 'onClick'");
        target.mTvClockEnd = Utils.castView(view, R.id.tv_clock_end, "field 'mTvClockEnd'", TextView.class);
        tvClockEndView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The upload label and upload list are stored without listeners; clicks on the upload area
        // arrive through the cl_upload container below.
        target.mTvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'mTvUpload'", TextView.class);
        target.mRvUploads = Utils.findRequiredViewAsType(source, R.id.rv_uploads, "field 'mRvUploads'", RecyclerView.class);

        // Only a listener is attached here. No activity field holds this container, so the private
        // reference is the only handle unbind has on it.
        view = Utils.findRequiredView(source, R.id.cl_upload, "method 'onClick'");
        clUploadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The submit button likewise has no field on the activity and is reached only through
        // onClick.
        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
        btnSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CheckInCreateActivity target = this.target;
        // A cleared target means unbind already ran; throwing stops a second pass from
        // dereferencing listener views that are already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the views on the activity means it no longer holds the layout after unbinding.
        target.mRvDates = null;
        target.mRvDays = null;
        target.mRvGroups = null;
        target.mCbCheckInVideo = null;
        target.mCbCheckInAudio = null;
        target.mCbCheckInPic = null;
        target.mCbCheckInFile = null;
        target.mRbCheckInSingle = null;
        target.mRbCheckInEveryday = null;
        target.mRbCheckInWeekday = null;
        target.mRbCheckInEveryWeek = null;
        target.mRbCheckInEveryMonth = null;
        target.mClWeek = null;
        target.mClMonth = null;
        target.mEdtTitle = null;
        target.mEdtDesc = null;
        target.mEdtExtrasDesc = null;
        target.mTvDateStart = null;
        target.mTvClockStart = null;
        target.mTvDateEnd = null;
        target.mTvClockEnd = null;
        target.mTvUpload = null;
        target.mRvUploads = null;

        // Each listener is removed before its reference is dropped, so these views stop forwarding
        // clicks to the activity.
        tvDateStartView.setOnClickListener(null);
        tvDateStartView = null;
        tvClockStartView.setOnClickListener(null);
        tvClockStartView = null;
        tvDateEndView.setOnClickListener(null);
        tvDateEndView = null;
        tvClockEndView.setOnClickListener(null);
        tvClockEndView = null;
        clUploadView.setOnClickListener(null);
        clUploadView = null;
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
    }
}
