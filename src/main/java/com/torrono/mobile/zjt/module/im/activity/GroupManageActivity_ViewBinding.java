/*
 * Connects a GroupManageActivity to its layout. The constructor looks up each required view by
 * resource id and stores it in the activity's fields. Clickable views also get a debouncing click
 * listener that forwards every click to the activity's single onViewClicked method, and this
 * binder keeps those views in its own private fields so unbind can detach the listeners later. The
 * binder is constructed once and unbind is called once; a second unbind throws. Lookups stop at
 * the first required view that is missing, because each required lookup throws rather than
 * returning null.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class GroupManageActivity_ViewBinding implements Unbinder {
    /**
     * The binder's only link to the activity; unbind sets it to null, and that null is how a later
     * call detects that the bindings are already cleared.
     */
    private GroupManageActivity target;

    /**
     * Each of these fields holds one clickable view and is assigned just before that view's
     * listener is set. Unbind uses these fields to remove the listeners even after the activity's
     * own fields are nulled. The last two hold views that have no matching activity field, so this
     * binder is the only place they are referenced.
     */
    private View view7f09028c;
    private View view7f090231;
    private View view7f0906af;
    private View view7f090630;
    private View view7f090689;
    private View view7f09031d;
    private View view7f090318;
    private View view7f09031b;
    private View view7f09033a;
    private View view7f09033c;
    private View view7f09033b;
    private View view7f090554;
    private View view7f0905b3;
    private View view7f090599;
    private View view7f09031c;
    private View view7f090319;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set
     * before this runs; otherwise the required lookups find nothing and throw.
     */
    public GroupManageActivity_ViewBinding(GroupManageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes an explicit root view, so the same lookups can run against any view tree that contains
     * these ids. The string passed to each lookup names the field or method and is used only in
     * the error message when the id is missing or the view has another class.
     */
    public GroupManageActivity_ViewBinding(final GroupManageActivity target, View source) {
        this.target = target;

        // Scratch variable reused for each clickable view. It holds the lookup result while that
        // view is cast into the activity field, saved in this binder and given its listener.
        View view;
        // Views with no click handler take the one-step path: findRequiredViewAsType looks up and
        // casts together, and this binder does not track them.
        target.clGroupEntryApproval = Utils.findRequiredViewAsType(source, R.id.cl_group_entry_approval, "field 'clGroupEntryApproval'", ConstraintLayout.class);
        target.switchAllowPrivateChat = Utils.findRequiredViewAsType(source, R.id.switch_allow_private_chat, "field 'switchAllowPrivateChat'", Switch.class);
        target.llAllowPrivateChat = Utils.findRequiredViewAsType(source, R.id.ll_allow_private_chat, "field 'llAllowPrivateChat'", LinearLayout.class);
        target.switchMute = Utils.findRequiredViewAsType(source, R.id.switch_mute, "field 'switchMute'", Switch.class);
        target.switchPin = Utils.findRequiredViewAsType(source, R.id.switch_pin, "field 'switchPin'", Switch.class);
        target.llPin = Utils.findRequiredViewAsType(source, R.id.ll_pin, "field 'llPin'", LinearLayout.class);
        target.tvBadgeApplicationCount = Utils.findRequiredViewAsType(source, R.id.tv_badge_application_count, "field 'tvBadgeApplicationCount'", TextView.class);
        target.tvTitleGroupSetting = Utils.findRequiredViewAsType(source, R.id.tv_title_group_setting, "field 'tvTitleGroupSetting'", TextView.class);
        // Clickable views take a two-step path: findRequiredView first, then castView for the
        // typed field. One lookup serves both the field and the listener.
        view = Utils.findRequiredView(source, R.id.iv_group_avatar, "field 'ivGroupAvatar' and method 'onViewClicked'");
        target.ivGroupAvatar = Utils.castView(view, R.id.iv_group_avatar, "field 'ivGroupAvatar'", ImageView.class);
        view7f09028c = view;
        // Every listener is a separate anonymous instance, but all of them call the same target
        // method with the clicked view, so the activity has to tell the clicks apart by the view
        // it receives. The debouncing base class drops a click that arrives while an earlier one
        // is still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Uses the constructor's final parameter rather than this.target, so this closure
                // holds the activity on its own; that is why unbind removes each listener instead
                // of only clearing the target field.
                target.onViewClicked(p0);
            }
        });
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
        target.tvGroupNumber = Utils.findRequiredViewAsType(source, R.id.tv_group_number, "field 'tvGroupNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ib_qrcode, "field 'ibQrcode' and method 'onViewClicked'");
        target.ibQrcode = Utils.castView(view, R.id.ib_qrcode, "field 'ibQrcode'", ImageButton.class);
        view7f090231 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The three member-count labels are clickable, while the RecyclerView bound after each one
        // is a plain field with no listener here.
        view = Utils.findRequiredView(source, R.id.tv_teacher_count, "field 'tvTeacherCount' and method 'onViewClicked'");
        target.tvTeacherCount = Utils.castView(view, R.id.tv_teacher_count, "field 'tvTeacherCount'", TextView.class);
        view7f0906af = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rvTeacher = Utils.findRequiredViewAsType(source, R.id.rv_teacher, "field 'rvTeacher'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_parent_count, "field 'tvParentCount' and method 'onViewClicked'");
        target.tvParentCount = Utils.castView(view, R.id.tv_parent_count, "field 'tvParentCount'", TextView.class);
        view7f090630 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rvParent = Utils.findRequiredViewAsType(source, R.id.rv_parent, "field 'rvParent'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_student_count, "field 'tvStudentCount' and method 'onViewClicked'");
        target.tvStudentCount = Utils.castView(view, R.id.tv_student_count, "field 'tvStudentCount'", TextView.class);
        view7f090689 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rvStudent = Utils.findRequiredViewAsType(source, R.id.rv_student, "field 'rvStudent'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ll_group_file, "field 'llGroupFile' and method 'onViewClicked'");
        target.llGroupFile = Utils.castView(view, R.id.ll_group_file, "field 'llGroupFile'", LinearLayout.class);
        view7f09031d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_group_album, "field 'llGroupAlbum' and method 'onViewClicked'");
        target.llGroupAlbum = Utils.castView(view, R.id.ll_group_album, "field 'llGroupAlbum'", LinearLayout.class);
        view7f090318 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_group_checkin, "field 'llGroupCheckin' and method 'onViewClicked'");
        target.llGroupCheckin = Utils.castView(view, R.id.ll_group_checkin, "field 'llGroupCheckin'", LinearLayout.class);
        view7f09031b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The value labels of the settings rows are plain text views; the enclosing row layout
        // bound next is the view that takes the click.
        target.tvRowGroupNameValue = Utils.findRequiredViewAsType(source, R.id.tv_row_group_name_value, "field 'tvRowGroupNameValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_row_group_name, "field 'llRowGroupName' and method 'onViewClicked'");
        target.llRowGroupName = Utils.castView(view, R.id.ll_row_group_name, "field 'llRowGroupName'", LinearLayout.class);
        view7f09033a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvRowGroupNumberValue = Utils.findRequiredViewAsType(source, R.id.tv_row_group_number_value, "field 'tvRowGroupNumberValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_row_group_qrcode, "field 'llRowGroupQrcode' and method 'onViewClicked'");
        target.llRowGroupQrcode = Utils.castView(view, R.id.ll_row_group_qrcode, "field 'llRowGroupQrcode'", LinearLayout.class);
        view7f09033c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvRowGroupNoticeContent = Utils.findRequiredViewAsType(source, R.id.tv_row_group_notice_content, "field 'tvRowGroupNoticeContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_row_group_notice, "field 'llRowGroupNotice' and method 'onViewClicked'");
        target.llRowGroupNotice = Utils.castView(view, R.id.ll_row_group_notice, "field 'llRowGroupNotice'", LinearLayout.class);
        view7f09033b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Switches are bound without listeners in this class, so any reaction to toggling them has
        // to be set up outside this binder.
        target.switchDoNotDisturb = Utils.findRequiredViewAsType(source, R.id.switch_do_not_disturb, "field 'switchDoNotDisturb'", Switch.class);
        view = Utils.findRequiredView(source, R.id.tv_clear_history, "field 'tvClearHistory' and method 'onViewClicked'");
        target.tvClearHistory = Utils.castView(view, R.id.tv_clear_history, "field 'tvClearHistory'", TextView.class);
        view7f090554 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exit_group, "field 'tvExitGroup' and method 'onViewClicked'");
        target.tvExitGroup = Utils.castView(view, R.id.tv_exit_group, "field 'tvExitGroup'", TextView.class);
        view7f0905b3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dismiss_group, "field 'tvDismissGroup' and method 'onViewClicked'");
        target.tvDismissGroup = Utils.castView(view, R.id.tv_dismiss_group, "field 'tvDismissGroup'", TextView.class);
        view7f090599 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.clTeacherInfo = Utils.findRequiredViewAsType(source, R.id.cl_teacher_info, "field 'clTeacherInfo'", ConstraintLayout.class);
        target.clParentInfo = Utils.findRequiredViewAsType(source, R.id.cl_parent_info, "field 'clParentInfo'", ConstraintLayout.class);
        target.clStudentInfo = Utils.findRequiredViewAsType(source, R.id.cl_student_info, "field 'clStudentInfo'", ConstraintLayout.class);
        // The dividers are bound as plain View with no cast, because findRequiredView already
        // returns View.
        target.viewDividerTeacher = Utils.findRequiredView(source, R.id.view_divider_teacher, "field 'viewDividerTeacher'");
        target.viewDividerParent = Utils.findRequiredView(source, R.id.view_divider_parent, "field 'viewDividerParent'");
        // Bound only for its click: the description names just the method, and the view is kept
        // only in this binder's field, not on the activity.
        view = Utils.findRequiredView(source, R.id.ll_group_entry_approval, "method 'onViewClicked'");
        view7f09031c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_group_chat_history, "method 'onViewClicked'");
        view7f090319 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the field into a local before clearing it, so the rest of the method still has
        // the activity to clear after this.target is null.
        GroupManageActivity target = this.target;
        // A second call finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every activity field drops the activity's references to the layout; any activity
        // code that reads these fields afterwards gets null.
        target.clGroupEntryApproval = null;
        target.switchAllowPrivateChat = null;
        target.llAllowPrivateChat = null;
        target.switchMute = null;
        target.switchPin = null;
        target.llPin = null;
        target.tvBadgeApplicationCount = null;
        target.tvTitleGroupSetting = null;
        target.ivGroupAvatar = null;
        target.tvGroupName = null;
        target.tvGroupNumber = null;
        target.ibQrcode = null;
        target.tvTeacherCount = null;
        target.rvTeacher = null;
        target.tvParentCount = null;
        target.rvParent = null;
        target.tvStudentCount = null;
        target.rvStudent = null;
        target.llGroupFile = null;
        target.llGroupAlbum = null;
        target.llGroupCheckin = null;
        target.tvRowGroupNameValue = null;
        target.llRowGroupName = null;
        target.tvRowGroupNumberValue = null;
        target.llRowGroupQrcode = null;
        target.tvRowGroupNoticeContent = null;
        target.llRowGroupNotice = null;
        target.switchDoNotDisturb = null;
        target.tvClearHistory = null;
        target.tvExitGroup = null;
        target.tvDismissGroup = null;
        target.clTeacherInfo = null;
        target.clParentInfo = null;
        target.clStudentInfo = null;
        target.viewDividerTeacher = null;
        target.viewDividerParent = null;

        // Each listener is removed before its field is nulled, because removing it breaks the path
        // from the view back to the activity through the listener closure.
        view7f09028c.setOnClickListener(null);
        view7f09028c = null;
        view7f090231.setOnClickListener(null);
        view7f090231 = null;
        view7f0906af.setOnClickListener(null);
        view7f0906af = null;
        view7f090630.setOnClickListener(null);
        view7f090630 = null;
        view7f090689.setOnClickListener(null);
        view7f090689 = null;
        view7f09031d.setOnClickListener(null);
        view7f09031d = null;
        view7f090318.setOnClickListener(null);
        view7f090318 = null;
        view7f09031b.setOnClickListener(null);
        view7f09031b = null;
        view7f09033a.setOnClickListener(null);
        view7f09033a = null;
        view7f09033c.setOnClickListener(null);
        view7f09033c = null;
        view7f09033b.setOnClickListener(null);
        view7f09033b = null;
        view7f090554.setOnClickListener(null);
        view7f090554 = null;
        view7f0905b3.setOnClickListener(null);
        view7f0905b3 = null;
        view7f090599.setOnClickListener(null);
        view7f090599 = null;
        // These last two views are held only here, so this is the only place their listeners are
        // detached.
        view7f09031c.setOnClickListener(null);
        view7f09031c = null;
        view7f090319.setOnClickListener(null);
        view7f090319 = null;
    }
}
