/*
 * Builds the settings screen for one group chat, driven by three intent extras: the group ID, the
 * conversation ID and whether the viewer is an admin or owner. Startup fires parallel requests for
 * group info, conversation info, the member roster and, for admins, the viewer's own role level;
 * each callback fills cached fields and views independently, so fields such as mGroupInfo and
 * mConversationInfo stay null until their callback arrives. Switch toggles, dialogs and
 * LiveEventBus events write changes back through the OpenIM SDK. Failures either put the switch
 * back or restore it from cached state. Avatar changes run as a chain: gallery pick, background
 * crop, file upload, then a group-info update.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.MyAlertDialog;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.GroupMemberInfoBean;
import com.torrono.mobile.zjt.entity.GroupMemberInfoResponseBean;
import com.torrono.mobile.zjt.module.im.GalleryItemDecoration;
import com.torrono.mobile.zjt.module.im.adapter.GroupMemberManageAdapter;
import com.torrono.mobile.zjt.module.im.dialog.UpdateGroupNameDialog;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.util.BitmapUtils;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.util.MyActivityManager;
import com.torrono.tv.lib.utils.toast.ToastUtil;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.ConversationReq;
import io.openim.android.sdk.models.GroupApplicationInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.SetGroupMemberInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupManageActivity extends BaseActivity {

    @BindView(R.id.tv_title_group_setting)
    TextView tvTitleGroupSetting;

    @BindView(R.id.cl_group_entry_approval)
    ConstraintLayout clGroupEntryApproval;

    @BindView(R.id.ll_allow_private_chat)
    LinearLayout llAllowPrivateChat;

    @BindView(R.id.rv_teacher)
    RecyclerView rvTeacher;

    @BindView(R.id.rv_student)
    RecyclerView rvStudent;

    @BindView(R.id.rv_parent)
    RecyclerView rvParent;

    @BindView(R.id.tv_teacher_count)
    TextView tvTeacherCount;

    @BindView(R.id.tv_student_count)
    TextView tvStudentCount;

    @BindView(R.id.tv_parent_count)
    TextView tvParentCount;

    @BindView(R.id.cl_teacher_info)
    ConstraintLayout clTeacherInfo;

    @BindView(R.id.cl_parent_info)
    ConstraintLayout clParentInfo;

    @BindView(R.id.cl_student_info)
    ConstraintLayout clStudentInfo;

    @BindView(R.id.tv_badge_application_count)
    TextView tvBadgeApplicationCount;

    @BindView(R.id.ll_group_checkin)
    LinearLayout llGroupCheckin;

    @BindView(R.id.ll_row_group_qrcode)
    LinearLayout llRowGroupQrcode;

    @BindView(R.id.ib_qrcode)
    ImageButton ibQrcode;

    @BindView(R.id.iv_group_avatar)
    ImageView ivGroupAvatar;

    @BindView(R.id.tv_group_name)
    TextView tvGroupName;

    @BindView(R.id.tv_group_number)
    TextView tvGroupNumber;

    @BindView(R.id.tv_row_group_name_value)
    TextView tvRowGroupNameValue;

    @BindView(R.id.tv_row_group_number_value)
    TextView tvRowGroupNumberValue;

    @BindView(R.id.tv_row_group_notice_content)
    TextView tvRowGroupNoticeContent;

    @BindView(R.id.switch_mute)
    Switch switchMute;

    @BindView(R.id.view_divider_parent)
    View viewDividerParent;

    @BindView(R.id.view_divider_teacher)
    View viewDividerTeacher;

    @BindView(R.id.ll_row_group_name)
    LinearLayout llRowGroupName;

    @BindView(R.id.ll_pin)
    LinearLayout llPin;

    @BindView(R.id.switch_pin)
    Switch switchPin;

    @BindView(R.id.switch_do_not_disturb)
    Switch switchDoNotDisturb;

    @BindView(R.id.switch_allow_private_chat)
    Switch switchAllowPrivateChat;

    @BindView(R.id.ll_row_group_notice)
    LinearLayout llRowGroupNotice;

    @BindView(R.id.ll_group_file)
    LinearLayout llGroupFile;

    @BindView(R.id.ll_group_album)
    LinearLayout llGroupAlbum;

    @BindView(R.id.tv_clear_history)
    TextView tvClearHistory;

    @BindView(R.id.tv_exit_group)
    TextView tvExitGroup;

    @BindView(R.id.tv_dismiss_group)
    TextView tvDismissGroup;
    /**
     * Read once from the "isAdmin" extra. It decides which admin rows are shown, whether the
     * avatar, name and notice rows can be edited, and whether onResume refreshes the
     * join-application badge.
     */
    private boolean mIsAdminOrOwer;
    /**
     * Key for every group-level SDK and HTTP call on this screen. It also filters incoming
     * application and nickname events to this group.
     */
    private String mGroupId;
    /**
     * Taken from the intent and used only to clear the chat history. Pin and do-not-disturb
     * changes use the ID inside mConversationInfo instead.
     */
    private String mConversationId;

    /**
     * Last group info returned by getGroupsInfo, and null until the first success. Edit paths
     * either check it for null or are reachable only after it is set, and successful updates patch
     * it in place so later edits compare against current values.
     */
    private GroupInfo mGroupInfo;
    /**
     * Conversation state fetched at startup and updated after each successful setConversation. On
     * a failed update the switches are restored from it, and while it is null pin and
     * do-not-disturb toggles are undone.
     */
    private ConversationInfo mConversationInfo;
    /**
     * Holds the parsed allowParentPrivateChat flag from the group's ex JSON. It is written only
     * when the ex string is non-empty.
     */
    private boolean allowParentPrivateChat = false;
    /**
     * Each adapter is built over one of the list fields below, so refreshing a grid means changing
     * that list in place and notifying the adapter.
     */
    private GroupMemberManageAdapter mTeacherAdapter;
    private GroupMemberManageAdapter mParentAdapter;
    private GroupMemberManageAdapter mStudentAdapter;

    /**
     * Single worker thread for cropping and saving the avatar bitmap off the UI thread. onDestroy
     * shuts it down and sets it to null, and loadAndCutImage returns early when it finds null.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Most recent roster response. It is replaced on every members request, including those
     * triggered by the groupMemberChange event.
     */
    private GroupMemberInfoResponseBean mGroupMemberResponseBean;
    /**
     * These lists are the adapters' backing data and are never reassigned, only cleared and
     * refilled, because the adapters keep references to these exact objects.
     */
    private ArrayList<GroupMemberInfoBean> mParentList = new ArrayList<>();
    private ArrayList<GroupMemberInfoBean> mTeacherList = new ArrayList<>();
    private ArrayList<GroupMemberInfoBean> mStudentList = new ArrayList<>();

    // 更新群名
    private static final int UPDATE_GROUP_NAME = 1;
    // 更新群介绍
    private static final int UPDATE_GROUP_INTRODUCTION = 2;
    // 更新允许家长私聊标记
    private static final int UPDATE_ALLOW_PRIVATE_CHAT = 3;
    // 更新群头像
    private static final int UPDATE_GROUP_AVATAR = 4;

    /**
     * 启动入口
     */
    public static void start(Context context, boolean isAdminOwner, String conversationID, String groupId) {
        // The extra keys set here must match the ones read in initViewAndData; a mismatch silently
        // falls back to null IDs and a non-admin view.
        Intent starter = new Intent(context, GroupManageActivity.class);
        starter.putExtra("groupId", groupId);
        starter.putExtra("conversationId", conversationID);
        starter.putExtra("isAdmin", isAdminOwner);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_manage;
    }

    @Override
    protected void initViewAndData() {
        // A missing isAdmin extra defaults to false, which gives the plain member view.
        mIsAdminOrOwer = getIntent().getBooleanExtra("isAdmin", false);
        mGroupId = getIntent().getStringExtra("groupId");
        mConversationId = getIntent().getStringExtra("conversationId");
        tvTitleGroupSetting.setText(mIsAdminOrOwer ? "群管理操作" : "群设置");
        // Only admins see the private-chat and entry-approval rows. Only admins fetch their role
        // level, which may swap the exit button for the dismiss button.
        if (mIsAdminOrOwer) {
            // 如果是管理员/群主
            llAllowPrivateChat.setVisibility(View.VISIBLE);
            clGroupEntryApproval.setVisibility(View.VISIBLE);
            getGroupPermissions();
        }
        // Disabling the avatar view blocks taps for non-admins. The click handler also checks the
        // flag.
        ivGroupAvatar.setEnabled(mIsAdminOrOwer);
        // Adapters must exist before any request can return, because initGroupMemberInfo calls
        // notifyDataSetChanged on them.
        initMemberRecyclerView();
        initListener();
        requestGetGroupsInfo();
        requestGetConversationInfo();
        requestGetGroupMembersInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsAdminOrOwer) {
            // Runs on every return to the screen, for example after handling requests in the
            // approval screen, so the pending-application badge stays current.
            requestGetGroupApplicationCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExecutor != null) {
            // shutdownNow interrupts a crop that is still running. Setting the field to null makes
            // later loadAndCutImage calls do nothing.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    private void requestGetGroupMembersInfo() {
        // Roster comes from the app's own HTTP API rather than the IM SDK, because the response is
        // already split into teachers, parents and students with separate counts.
        long req = ApiService.post("chat/support/members")
                .addParam("id", mGroupId)
                .enqueue(new ApiCallback<ApiResponse<GroupMemberInfoResponseBean>, GroupMemberInfoResponseBean>() {
                    @Override
                    protected void onApiSuccess(GroupMemberInfoResponseBean data) {
                        Log.i(TAG, "onApiSuccess: " + data);
                        // The whole response is stored and the three grids are rebuilt from it.
                        // Earlier list contents are discarded rather than merged.
                        mGroupMemberResponseBean = data;
                        initGroupMemberInfo();
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                    }
                });
        // The request ID is recorded in the base-class mRequestTags list alongside other requests
        // started by this screen.
        mRequestTags.add(req);
    }

    /**
     * 初始化群成员信息
     */
    private void initGroupMemberInfo() {
        // Counts come from the server's totals, not list sizes, so a group of 25 parents shows
        // "25位家长 >" even though the grid holds at most 11.
        tvTeacherCount.setText(String.format("%s位老师 >", mGroupMemberResponseBean.getTeacherCount()));
        tvParentCount.setText(String.format("%s位家长 >", mGroupMemberResponseBean.getParentCount()));
        tvStudentCount.setText(String.format("%s位学生 >", mGroupMemberResponseBean.getStudentCount()));

        boolean showTeacher;
        // 老师数据
        List<GroupMemberInfoBean> teachers = mGroupMemberResponseBean.getTeachers();
        // A null or empty teacher list hides the whole teacher section. Teachers are added without
        // the 11-member cap applied to the other two roles.
        showTeacher = teachers != null && !teachers.isEmpty();
        mTeacherList.clear();
        if (showTeacher) {
            mTeacherList.addAll(teachers);
            clTeacherInfo.setVisibility(View.VISIBLE);
        } else {
            clTeacherInfo.setVisibility(View.GONE);
        }
        mTeacherAdapter.notifyDataSetChanged();

        // 家长数据
        List<GroupMemberInfoBean> parents = mGroupMemberResponseBean.getParents();
        boolean showParent = parents != null && !parents.isEmpty();
        mParentList.clear();
        if (showParent) {
            // Parents and students pass through filterMemberData, so the grid holds at most 11
            // entries, while the count label above still shows the full total.
            List<GroupMemberInfoBean> showParents = filterMemberData(parents);
            mParentList.addAll(showParents);
            clParentInfo.setVisibility(View.VISIBLE);
        } else {
            clParentInfo.setVisibility(View.GONE);
        }
        mParentAdapter.notifyDataSetChanged();

        // 学生数据
        List<GroupMemberInfoBean> students = mGroupMemberResponseBean.getStudents();
        boolean showStudent = students != null && !students.isEmpty();
        mStudentList.clear();
        if (showStudent) {
            List<GroupMemberInfoBean> showStudents = filterMemberData(students);
            mStudentList.addAll(showStudents);
            clStudentInfo.setVisibility(View.VISIBLE);
        } else {
            clStudentInfo.setVisibility(View.GONE);
        }
        mStudentAdapter.notifyDataSetChanged();

        // Each divider separates two visible sections. With teachers and students but no parents,
        // the teacher divider shows and the parent divider stays gone.
        viewDividerTeacher.setVisibility(showTeacher && (showParent || showStudent) ? View.VISIBLE : View.GONE);
        viewDividerParent.setVisibility(showParent && showStudent ? View.VISIBLE : View.GONE);
    }

    // 最多显示 11 个成员
    private List<GroupMemberInfoBean> filterMemberData(List<GroupMemberInfoBean> members) {
        // Lists of 10 or fewer are returned unchanged. Longer lists are cut to their first 11
        // entries, so 25 members give 11 and an 11-member list is returned whole. subList returns
        // a view backed by the server's list, which addAll then copies into the field list.
        if (members.size() <= 10) {
            return members;
        }
        return members.subList(0, 11);
    }

    /**
     * Five columns per grid, so 11 members lay out as rows of 5, 5 and 1.
     */
    private int SPAN_COUNT = 5;

    private void initMemberRecyclerView() {
        GridLayoutManager teacherLayoutManager = new GridLayoutManager(mActivity, SPAN_COUNT);
        rvTeacher.setLayoutManager(teacherLayoutManager);
        rvTeacher.addItemDecoration(new GalleryItemDecoration(SPAN_COUNT, AutoSizeUtils.dp2px(this, 16), false));
        // All three grids share the same decoration settings: 5 spans and 16dp spacing converted
        // with AutoSizeUtils. Each adapter receives its own integer argument and backing list.
        mTeacherAdapter = new GroupMemberManageAdapter(mActivity, 3, mGroupId, mTeacherList);
        rvTeacher.setAdapter(mTeacherAdapter);

        GridLayoutManager parentLayoutManager = new GridLayoutManager(mActivity, SPAN_COUNT);
        rvParent.setLayoutManager(parentLayoutManager);
        rvParent.addItemDecoration(new GalleryItemDecoration(SPAN_COUNT, AutoSizeUtils.dp2px(this, 16), false));
        mParentAdapter = new GroupMemberManageAdapter(mActivity, 1, mGroupId, mParentList);
        rvParent.setAdapter(mParentAdapter);

        GridLayoutManager studentLayoutManager = new GridLayoutManager(mActivity, SPAN_COUNT);
        rvStudent.setLayoutManager(studentLayoutManager);
        rvStudent.addItemDecoration(new GalleryItemDecoration(SPAN_COUNT, AutoSizeUtils.dp2px(this, 16), false));
        mStudentAdapter = new GroupMemberManageAdapter(mActivity, 2, mGroupId, mStudentList);
        rvStudent.setAdapter(mStudentAdapter);

    }

    /**
     * 判断当前用户角色
     * 查询当前群聊中用户的权限
     */
    private void getGroupPermissions() {
        // The SDK query needs a logged-in IM session. Without one the exit button stays as the
        // default and dismiss stays hidden.
        if (!IMUtil.isLogged()) {
            return;
        }
        Log.d(TAG, "getGroupPermissions() called");
        List<String> uids = new ArrayList<>();
        uids.add(UserInfoHelper.getLoginUserId());
        // Asks for member info of only the current user in this group, so at most one entry is
        // expected back.
        OpenIMClient.getInstance().groupManager.getGroupMembersInfo(new OnBase<List<GroupMembersInfo>>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "getGroupMembersInfo onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error + "(" + code + ")");
            }

            @Override
            public void onSuccess(List<GroupMembersInfo> data) {
                if (isContextInvalid()) {
                    return;
                }
                // An empty result, for example when the user is no longer a member, leaves the
                // buttons unchanged.
                if (data.isEmpty()) {
                    return;
                }
                // Only a role level of exactly 100 swaps the exit button for the dismiss button.
                // Any other level keeps the layout's defaults.
                boolean groupMember = data.get(0).getRoleLevel() == 100;
                if (groupMember) {
                    tvDismissGroup.setVisibility(View.VISIBLE);
                    tvExitGroup.setVisibility(View.GONE);
                }
            }
        }, mGroupId, uids);
    }

    /**
     * 获取群申请数量
     */
    private void requestGetGroupApplicationCount() {
        Log.d(TAG, "requestGetGroupApplicationCount() called");
        // The SDK returns received applications across all groups, so setUpGroupApplicationCount
        // narrows them to this group.
        OpenIMClient.getInstance().groupManager.getRecvGroupApplicationList(new OnBase<List<GroupApplicationInfo>>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "requestGetGroupApplicationCount onError() called with: code = [" + code + "], error = [" + error + "]");
            }

            @Override
            public void onSuccess(List<GroupApplicationInfo> data) {
                Log.d(TAG, "requestGetGroupApplicationCount onSuccess() called with: data = [" + data + "]");
                if (isContextInvalid()) {
                    return;
                }

                // Skipped when the activity is already invalid, because the badge view would
                // belong to a dead screen.
                setUpGroupApplicationCount(data);
            }
        });
    }

    private void setUpGroupApplicationCount(List<GroupApplicationInfo> data) {
        // A null or empty list hides the badge rather than showing zero.
        if (data == null || data.isEmpty()) {
            tvBadgeApplicationCount.setVisibility(View.GONE);
            return;
        }

        List<GroupApplicationInfo> list = new ArrayList<>();
        for (GroupApplicationInfo info : data) {
            // Keeps only applications for this group whose handle result is 0. With 5 received, 3
            // for this group and 1 of those at another result, the badge shows "2".
            if (TextUtils.equals(info.getGroupID(), mGroupId) && info.getHandleResult() == 0) {
                list.add(info);
            }
        }

        if (list.isEmpty()) {
            tvBadgeApplicationCount.setVisibility(View.GONE);
        } else {
            // Concatenating with an empty string turns the count into text. Passing the int
            // straight to setText would be taken as a resource ID.
            tvBadgeApplicationCount.setText("" + list.size());
            tvBadgeApplicationCount.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // The group's card opens its members page (teachers, parents, QR code).
        findViewById(R.id.ll_group_info).setOnClickListener(v -> GroupMemberManageActivity.start(mActivity, mGroupId));
        // All four switches share one handler, which switches on the view ID. Programmatic
        // setChecked calls also reach it, so the handler filters them out.
        switchMute.setOnCheckedChangeListener(this::onCheckedChanged);
        switchAllowPrivateChat.setOnCheckedChangeListener(this::onCheckedChanged);
        switchPin.setOnCheckedChangeListener(this::onCheckedChanged);
        switchDoNotDisturb.setOnCheckedChangeListener(this::onCheckedChanged);

        // Observers are bound to this activity's lifecycle, so LiveEventBus delivers only while
        // the screen is alive. A group-info change refetches everything, not just the changed
        // field.
        LiveEventBus.get("groupInfoChange", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Log.d(TAG, "MSG_GROUP_INFO_CHANGE onChanged() called with: s = [" + s + "]");
                requestGetGroupsInfo();
            }
        });
        LiveEventBus.get("groupMemberNicknameChange", SetGroupMemberInfo.class).observe(this, new Observer<SetGroupMemberInfo>() {
            @Override
            public void onChanged(SetGroupMemberInfo info) {
                // Nickname events from other groups are ignored. For this group, each role list is
                // scanned separately and only the first matching user in each is updated.
                if (!TextUtils.equals(info.getGroupID(), mGroupId)) {
                    return;
                }
                // Updates the bean in place and notifies only that position, which avoids
                // rebuilding the grid. A user missing from the capped list is simply not found.
                for (int i = 0; i < mTeacherList.size(); i++) {
                    GroupMemberInfoBean userInfo = mTeacherList.get(i);
                    if (!TextUtils.equals(userInfo.getUserId(), info.getUserID())) {
                        continue;
                    }
                    userInfo.setNickname(info.getNickname());
                    mTeacherAdapter.notifyItemChanged(i);
                    break;
                }
                for (int i = 0; i < mParentList.size(); i++) {
                    GroupMemberInfoBean userInfo = mParentList.get(i);
                    if (!TextUtils.equals(userInfo.getUserId(), info.getUserID())) {
                        continue;
                    }
                    userInfo.setNickname(info.getNickname());
                    mParentAdapter.notifyItemChanged(i);
                    break;
                }
                for (int i = 0; i < mStudentList.size(); i++) {
                    GroupMemberInfoBean userInfo = mStudentList.get(i);
                    if (!TextUtils.equals(userInfo.getUserId(), info.getUserID())) {
                        continue;
                    }
                    userInfo.setNickname(info.getNickname());
                    mStudentAdapter.notifyItemChanged(i);
                    break;
                }
            }
        });
        // Any member change, such as a join or a kick, triggers a full roster refetch, which
        // replaces all three lists.
        LiveEventBus.get("groupMemberChange", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Log.d(TAG, "MSG_GROUP_MEMBER_INFO_CHANGE onChanged() called with: s = [" + s + "]");
                requestGetGroupMembersInfo();
            }
        });
    }


    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onCheckedChanged() called with: buttonView = [" + buttonView + "], isChecked = [" + isChecked + "]");
        // isPressed is true only for a user's tap. This skips the callbacks fired when
        // initGroupInfo, initConversationInfo or a failure rollback calls setChecked, which would
        // otherwise resend the request in a loop.
        if (!buttonView.isPressed()) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.switch_mute:
                requestSetGroupMute(isChecked);
                break;
            case R.id.switch_allow_private_chat:
                requestSetAllowParentPrivateChat(isChecked);
                break;
            case R.id.switch_pin:
            case R.id.switch_do_not_disturb:
                // Without conversation info there is no conversation ID to send, so the toggle is
                // flipped back at once. Because that flip happens while the button is still
                // pressed, this case can re-enter the handler.
                if (mConversationInfo == null) {
                    buttonView.setChecked(!isChecked);
                    break;
                }
                requestSetConversation();
                break;
        }
    }

    /**
     * 设置群禁言
     *
     * @param isChecked 是否设置禁言
     */
    private void requestSetGroupMute(boolean isChecked) {
        // The switch already shows the new state when this runs. The SDK call only confirms it, or
        // onError reverts it.
        OpenIMClient.getInstance().groupManager.changeGroupMute(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "requestSetGroupMute onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
                if (!isContextInvalid()) {
                    // Puts the switch back to its state before the tap. A dead activity is skipped
                    // because its views no longer matter.
                    switchMute.setChecked(!isChecked);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (isContextInvalid()) {
                    return;
                }
                showToast("修改成功");
                if (mGroupInfo != null) {
                    // Keeps the cached status in line with the check in initGroupInfo: checked
                    // stores 3, unchecked stores 0.
                    mGroupInfo.setStatus(isChecked ? 3 : 0);
                }
            }
        }, mGroupId, isChecked);
    }

    /**
     * 修改允许家长私聊标记
     *
     * @param allow true 允许，false 禁止
     */
    private void requestSetAllowParentPrivateChat(boolean allow) {
        // Only the group ID and ex are set on this request object, so the update carries just the
        // flag change.
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setGroupID(mGroupId);
        // Without cached group info the existing ex JSON is unknown. Writing now could drop other
        // keys, so the toggle is undone.
        if (mGroupInfo == null) {
            switchAllowPrivateChat.setChecked(!allow);
            return;
        }
        String ex = mGroupInfo.getEx();
        try {
            // Merges into the existing ex JSON so other keys survive. For example, {"a":1} with
            // allow true becomes {"a":1,"allowParentPrivateChat":true}, and an empty ex starts
            // from {}.
            JSONObject jsonObject = TextUtils.isEmpty(ex) ? new JSONObject() : new JSONObject(ex);
            jsonObject.put("allowParentPrivateChat", allow);
            groupInfo.setEx(jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "requestSetAllowParentPrivateChat: ex is not valid JSON", e);
            switchAllowPrivateChat.setChecked(!allow);
            return;
        }
        // Success and rollback are handled in requestUpdateGroupInfo, keyed by
        // UPDATE_ALLOW_PRIVATE_CHAT.
        requestUpdateGroupInfo(UPDATE_ALLOW_PRIVATE_CHAT, groupInfo);
    }

    private void requestSetConversation() {
        ConversationReq conversationReq = new ConversationReq();
        // Both switches are read together, so tapping either one sends both values. Do-not-disturb
        // checked maps to a receive option of 2, otherwise 0.
        final boolean pinned = switchPin.isChecked();
        final int recvMsgOpt = switchDoNotDisturb.isChecked() ? 2 : 0;
        conversationReq.setPinned(pinned);
        conversationReq.setRecvMsgOpt(recvMsgOpt);
        OpenIMClient.getInstance().conversationManager.setConversation(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "requestSetConversationPinned onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
                // Restoring from mConversationInfo uses setChecked without a press, so the
                // isPressed check keeps it from sending another request.
                if (!isContextInvalid()) {
                    // Back to the last saved states.
                    initConversationInfo(mConversationInfo);
                }
            }

            @Override
            public void onSuccess(String data) {
                // The cache is updated even if the activity is gone, so it always matches what the
                // server accepted. Only the toast depends on a live screen.
                mConversationInfo.setPinned(pinned);
                mConversationInfo.setRecvMsgOpt(recvMsgOpt);
                if (isContextInvalid()) {
                    return;
                }
                showToast("设置成功");
            }
        }, mConversationInfo.getConversationID(), conversationReq);

    }

    /**
     * 初始化群信息
     */
    private void initGroupInfo() {
        // Runs after each getGroupsInfo success, including refreshes from the groupInfoChange
        // event, and overwrites all group fields on screen.
        tvGroupName.setText(mGroupInfo.getGroupName());
        tvRowGroupNameValue.setText(mGroupInfo.getGroupName());
        tvGroupNumber.setText("群号：" + mGroupInfo.getGroupID());
        tvRowGroupNumberValue.setText(mGroupInfo.getGroupID());
        GlideUtil.load(mGroupInfo.getFaceURL(), R.drawable.ic_group_manage_default_avatar, ivGroupAvatar);
        String notification = mGroupInfo.getNotification();
        tvRowGroupNoticeContent.setText(notification);
        // An empty notice shows placeholder text in italic muted color. The else branch resets
        // typeface and color, so a notice that becomes non-empty after a refresh doesn't keep the
        // placeholder style.
        if (TextUtils.isEmpty(notification)) {
            tvRowGroupNoticeContent.setText("暂无群公告");
            tvRowGroupNoticeContent.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            tvRowGroupNoticeContent.setTextColor(getResources().getColor(R.color.text_muted));
        } else {
            tvRowGroupNoticeContent.setText(notification);
            tvRowGroupNoticeContent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvRowGroupNoticeContent.setTextColor(getResources().getColor(R.color.color_4B5563));
        }
        // Non-admins never see these switches, so their states are applied only for admins.
        if (mIsAdminOrOwer) {
            // 是否允许私聊
            String ex = mGroupInfo.getEx();
            try {
                // With an empty ex the private-chat switch and the field keep their current values
                // instead of being reset to false. A malformed ex is logged and likewise leaves
                // them unchanged.
                if (!TextUtils.isEmpty(ex)) {
                    JSONObject jsonObject = new JSONObject(ex);
                    allowParentPrivateChat = jsonObject.optBoolean("allowParentPrivateChat", false);
                    switchAllowPrivateChat.setChecked(allowParentPrivateChat);
                }
            } catch (JSONException e) {
                Log.e(TAG, "initGroupInfo JSONException", e);
            }
            Log.i(TAG, "initGroupInfo: ex=" + ex);

            // The mute switch is on only when the group status is exactly 3, matching the value
            // requestSetGroupMute stores on success.
            boolean muted = mGroupInfo.getStatus() == 3;
            switchMute.setChecked(muted);
        }
    }

    @OnClick({R.id.ib_qrcode, R.id.iv_group_avatar,
            R.id.tv_teacher_count, R.id.tv_parent_count, R.id.tv_student_count,
            R.id.ll_group_entry_approval, R.id.ll_group_checkin, R.id.ll_row_group_qrcode,
            R.id.ll_row_group_name, R.id.ll_group_chat_history, R.id.ll_row_group_notice,
            R.id.ll_group_file, R.id.ll_group_album,
            R.id.tv_clear_history, R.id.tv_dismiss_group, R.id.tv_exit_group})
    public void onViewClicked(View view) {
        // All handled IDs route here through Butter Knife. The avatar, name and notice rows also
        // check the admin flag, so non-admins can tap them without effect.
        switch (view.getId()) {
            case R.id.ib_qrcode:
            case R.id.ll_row_group_qrcode:
                GroupQrcodeActivity.start(this, mGroupId);
                break;
            // The gallery flow starts only for admins, and it goes through the permission check
            // first.
            case R.id.iv_group_avatar:
                // 群头像
                if (mIsAdminOrOwer) {
                    onPhotoSelectClick();
                }
                break;
            case R.id.ll_group_entry_approval:
                // 进群验证的处理
                GroupJoinRequestApprovalActivity.start(this, mGroupId);
                break;
            case R.id.ll_group_chat_history:
                // 群聊天记录
                ChatHistorySearchActivity.start(this, mGroupId, true);
                break;
            case R.id.ll_group_checkin:
                CheckInHistoryActivity.start(mActivity, mGroupId);
                break;
            case R.id.ll_row_group_name:
                // 群名称
                if (mIsAdminOrOwer) {
                    showUpdateGroupNameDialog();
                }
                break;
            case R.id.ll_row_group_notice:
                // 群公告
                if (mIsAdminOrOwer && mGroupInfo != null) {
                    // Requires cached group info because the current notice text is passed to the
                    // editor.
                    EditGroupNotificationActivity.start(mActivity, mGroupId, mGroupInfo.getNotification());
                }
                break;
            case R.id.ll_group_file:
                // 群文件
                GroupFilesActivity.start(mActivity, mGroupId);
                break;
            case R.id.ll_group_album:
                // 群相册
                GroupAlbumActivity.start(mActivity, mGroupId);
                break;
            case R.id.tv_clear_history:
                // 清空聊天记录
                showClearHistoryConfirmDialog();
                break;

            case R.id.tv_exit_group:
                // 退出群聊
                showQuitGroupConfirmDialog();
                break;
            case R.id.tv_dismiss_group:
                // 解散群组
                showDismissConfirmDialog();
                break;
            case R.id.tv_teacher_count:
                // 老师查看成员
                if (mTeacherList != null && !mTeacherList.isEmpty()) {
                    // Teacher navigation hands over the in-memory teacher list and is skipped
                    // while that list is empty. Parents and students open a list screen with only
                    // the group ID and a number.
                    TeacherListActivity.start(mActivity, mGroupId, mTeacherList);
                }
                break;
            case R.id.tv_parent_count:
                // 家长查看成员
                GroupMemberListActivity.start(mActivity, mGroupId, 3);
                break;
            case R.id.tv_student_count:
                // 学生查看成员
                GroupMemberListActivity.start(mActivity, mGroupId, 1);
                break;
        }
    }

    /**
     * 显示修改群名称
     */
    private void showUpdateGroupNameDialog() {
        // The dialog needs the current name to prefill, and requestSaveGroupName needs mGroupInfo.
        // Checking it here guarantees both.
        if (mGroupInfo == null) {
            return;
        }
        new UpdateGroupNameDialog.Builder(this)
                .initName(mGroupInfo.getGroupName())
                .setOnConfirmListener(new UpdateGroupNameDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String name) {
                        // Validation and the unchanged-name check happen in requestSaveGroupName,
                        // after the user confirms.
                        requestSaveGroupName(name);
                    }
                })
                .build().show();
    }

    private void showClearHistoryConfirmDialog() {
        // Each of the three confirm dialogs is non-cancelable, so only the two buttons close it.
        // The confirm button dismisses first and then starts the request.
        new MyAlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage("确定要清空群聊记录吗？")
                .setLeftButton("取消", (dialog, view) -> dialog.dismiss())
                .setRightButton("確定", (dialog, view) -> {
                    dialog.dismiss();
                    requestClearHistory();
                }).build().show();
    }

    private void requestClearHistory() {
        // Uses the conversation ID from the intent, not from mConversationInfo, so clearing works
        // even before the conversation query returns.
        OpenIMClient.getInstance().messageManager.clearConversationAndDeleteAllMsg(mConversationId, new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "requestClearHistory onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {
                showToast("聊天记录已清空");

                // Broadcasts on the groupHistoryMessageClear channel so that other open screens
                // listening for it can react. Nothing on this screen observes it.
                LiveEventBus.get("groupHistoryMessageClear", String.class).post("");
            }
        });
    }

    /**
     * 退出群聊
     */
    private void showQuitGroupConfirmDialog() {
        new MyAlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage("确定要退出该群聊吗？")
                .setLeftButton("取消", (dialog, view) -> dialog.dismiss())
                .setRightButton("確定", (dialog, view) -> {
                    dialog.dismiss();
                    requestQuitGroup();
                }).build().show();
    }

    private void requestQuitGroup() {
        // On success this screen and any open ChatActivity are finished, because the user is no
        // longer in the group.
        OpenIMClient.getInstance().groupManager.quitGroup(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "requestQuitGroup onError() called with: code = [" + code + "], error = [" + error + "]");
                // Error code 1002 gets a dedicated toast saying the owner cannot leave the group.
                // Other codes show the SDK's message.
                if (code == 1002) {
                    showToast("群主不能退出群聊");
                } else {
                    showToast(error);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (isContextInvalid()) {
                    return;
                }
                showToast("已退出群聊");
                //关闭ChatActivity
                mActivity.finish();
                // Closes the chat screen through MyActivityManager so the user doesn't land back
                // in a group they left.
                MyActivityManager.finishActivity(ChatActivity.class);
            }
        }, mGroupId);
    }

    /**
     * 解散群聊
     */
    private void showDismissConfirmDialog() {
        new MyAlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage("确定要解散该群吗？")
                .setLeftButton("取消", (dialog, view) -> dialog.dismiss())
                .setRightButton("確定", (dialog, view) -> {
                    dialog.dismiss();
                    requestDismissGroup();
                }).build().show();
    }

    private void requestDismissGroup() {
        // Reached only through the dismiss button, which is visible only after getGroupPermissions
        // finds a role level of 100. On success both this screen and ChatActivity close.
        OpenIMClient.getInstance().groupManager.dismissGroup(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                if (isContextInvalid()) {
                    return;
                }
                Log.d(TAG, "dismissGroup onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {
                if (isContextInvalid()) {
                    return;
                }
                Log.d(TAG, "dismissGroup onSuccess() called with: data = [" + data + "]");
                showToast("群聊已解散");
                //关闭ChatActivity
                mActivity.finish();
                MyActivityManager.finishActivity(ChatActivity.class);
            }
        }, mGroupId);
    }


    private void requestSaveGroupName(String name) {
        // An empty name gets a toast and no request. A name identical to the cached one returns
        // silently, so no server call is made.
        if (TextUtils.isEmpty(name)) {
            showToast("群名称不能为空");
            return;
        }
        if (TextUtils.equals(mGroupInfo.getGroupName(), name)) {
            return;
        }
        // Only the ID and name are filled in, so the update touches just the name field.
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setGroupID(mGroupInfo.getGroupID());
        groupInfo.setGroupName(name);
        requestUpdateGroupInfo(UPDATE_GROUP_NAME, groupInfo);
    }

    private void requestSaveGroupAvatar(String url) {
        // Loading was shown in loadAndCutImage, so every early exit in this chain has to hide it.
        // An empty URL from the upload is one such exit.
        if (TextUtils.isEmpty(url)) {
            hideLoading();
            showToast("图片地址无效");
            return;
        }
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setGroupID(mGroupId);
        groupInfo.setFaceURL(url);
        // Success reloads the avatar and deletes the temp file. Failure only hides loading and
        // shows a toast.
        requestUpdateGroupInfo(UPDATE_GROUP_AVATAR, groupInfo);
    }

    /**
     * 获取会话群组信息
     */
    public void requestGetGroupsInfo() {
        Log.d(TAG, "requestGetGroupsInfo() called");
        List<String> groupIds = new ArrayList<>();
        groupIds.add(mGroupId);
        // Requests a single-ID list, and only the first result is used. This runs at startup and
        // after every groupInfoChange event.
        OpenIMClient.getInstance().groupManager.getGroupsInfo(new OnBase<List<GroupInfo>>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "getGroupsInfo onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
            }

            @Override
            public void onSuccess(List<GroupInfo> data) {
                if (isContextInvalid()) {
                    return;
                }
                if (data.isEmpty()) {
                    return;
                }
                // Replaces the cached object wholesale, which drops any unsaved local edits in
                // favor of server state.
                mGroupInfo = data.get(0);
                GroupManageActivity.this.initGroupInfo();
            }
        }, groupIds);
    }


    /**
     * 保存群信息
     *
     * @param type 1-群名称 2-群介绍 3-群信息额外字段 4-群头像
     */
    public void requestUpdateGroupInfo(int type, GroupInfo groupInfo) {
        // Shared by the name, private-chat flag and avatar updates. The type decides which cached
        // field is patched on success and which cleanup runs on error.
        OpenIMClient.getInstance().groupManager.setGroupInfo(groupInfo, new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                // The avatar path is the only one that showed a loading indicator, so only it
                // hides one here.
                if (type == UPDATE_GROUP_AVATAR) {
                    hideLoading();
                }
                Log.d(TAG, "updateGroupInfo onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
                // Flips the switch away from its current position. Since the tap already moved it,
                // this restores the prior state, and the programmatic call isn't a press, so no
                // new request follows.
                if (type == UPDATE_ALLOW_PRIVATE_CHAT && !isContextInvalid()) {
                    switchAllowPrivateChat.setChecked(!switchAllowPrivateChat.isChecked());
                }
            }

            @Override
            public void onSuccess(String data) {
                if (isContextInvalid()) {
                    return;
                }
                Log.d(TAG, "updateGroupInfo onSuccess() called with: data = [" + data + "]");
                showToast("修改成功");
                // Name, flag and avatar update the cache and views. Other types only show the
                // success toast.
                switch (type) {
                    case UPDATE_GROUP_NAME:
                        mGroupInfo.setGroupName(groupInfo.getGroupName());
                        tvGroupName.setText(mGroupInfo.getGroupName());
                        tvRowGroupNameValue.setText(mGroupInfo.getGroupName());
                        break;
                    case UPDATE_ALLOW_PRIVATE_CHAT:
                        mGroupInfo.setEx(groupInfo.getEx());
                        break;
                    case UPDATE_GROUP_AVATAR:
                        hideLoading();
                        mGroupInfo.setFaceURL(groupInfo.getFaceURL());
                        GlideUtil.load(mGroupInfo.getFaceURL(), R.drawable.ic_group_manage_default_avatar, ivGroupAvatar);
                        // The cropped file is removed only after the server has accepted the new
                        // URL, so a failed update leaves it in the cache directory until the next
                        // pick overwrites it.
                        File tmpHeadFile = new File(getTempHeadSavePath());
                        if (tmpHeadFile.exists()) {
                            tmpHeadFile.delete();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 获取会话信息
     */
    public void requestGetConversationInfo() {
        // Looks the conversation up by group ID with a type argument of 3. It does not use the
        // intent's conversation ID.
        OpenIMClient.getInstance().conversationManager.getOneConversation(new OnBase<ConversationInfo>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "getOneConversation onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
            }

            @Override
            public void onSuccess(ConversationInfo data) {
                if (isContextInvalid()) {
                    return;
                }
                initConversationInfo(data);
            }
        }, mGroupId, 3);
    }

    private void initConversationInfo(ConversationInfo data) {
        // Also used to restore state after a failed setConversation. The switch updates aren't
        // presses, so the change handler ignores them.
        mConversationInfo = data;
        switchPin.setChecked(data.isPinned());
        switchDoNotDisturb.setChecked(mConversationInfo.getRecvMsgOpt() == 2);
    }

    private void onPhotoSelectClick() {
        // If permission has to be requested, this returns false, and openGallery is called later
        // from onRequestPermissionsResult.
        if (requestStoragePermission(0)) {
            openGallery();
        }
    }

    /**
     * 请求存储读取的动态权限
     *
     * @param requestCode 权限请求码
     * @return true, 有权限，false，没有权限无法操作，且发起了授权请求
     */
    private boolean requestStoragePermission(int requestCode) {
        // Before Android 6.0, permissions are granted at install, so no runtime check is needed.
        // From Android 10 the gallery picker needs no storage permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        // 检测是否有存储的权限
        int readCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both read and write must already be granted. One missing permission triggers a request
        // for both.
        if (readCheck == PackageManager.PERMISSION_GRANTED && writeCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request code is 0 from onPhotoSelectClick. The result handler doesn't compare it.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, for example when the request is interrupted, is ignored without a
        // toast.
        if (grantResults.length <= 0) {
            return;
        }
        // Only the first result, read storage, is checked before opening the gallery. A denial
        // shows a toast pointing to system settings.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            ToastUtil.getInstance().showToast("请从设置-隐私-权限管理中开启存储读写权限");
        }
    }

    // 打开相册选择照片
    private static final int REQUEST_CODE_SELECT_PHOTO = 104;

    private void openGallery() {
        // ACTION_PICK on the external images collection, narrowed to image MIME types. The result
        // returns through onActivityResult with code 104.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, null data and null URIs end here silently. No loading is shown yet, so
        // nothing needs hiding.
        if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    // 上传到服务器
                    Uri orignalUri = data.getData();
                    if (orignalUri != null) {
                        // Decoding happens on the UI thread before handing off. A null bitmap
                        // shows a toast and stops the chain.
                        Bitmap src = BitmapUtils.loadOriginalImage(mActivity, orignalUri);
                        if (src != null) {
                            loadAndCutImage(src);
                        } else {
                            showToast("图片加载失败");
                        }
                    }
                }
            }
        }
    }

    private void loadAndCutImage(Bitmap oldBitmap) {
        if (mExecutor == null) {
            return;
        }
        showLoading("处理中...");

        // Cropping, scaling and file writing run on the single executor thread. The loading
        // indicator shown above stays until upload, update or an error hides it.
        mExecutor.execute(() -> {
            // 图片裁剪
            int width = ivGroupAvatar.getWidth() > 0 ? ivGroupAvatar.getWidth() : 200;
            // The target size is the avatar view's current width, or 200 pixels when the view
            // isn't laid out yet.
            Bitmap resultBitmap;
            int bitmapWidth = oldBitmap.getWidth();
            int bitmapHeight = oldBitmap.getHeight();
            // Center-crops to the shorter side. For a 400x300 image the square is 300, the x
            // offset is (400-300)/2 = 50 and the y offset is 0.
            int square = Math.min(bitmapWidth, bitmapHeight);
            resultBitmap = Bitmap.createBitmap(oldBitmap,
                    (bitmapWidth - square) / 2, (bitmapHeight - square) / 2, square, square);
            // Scales the square to width by width, so a 300-pixel crop with a zero-width view
            // becomes 200x200.
            resultBitmap = Bitmap.createScaledBitmap(resultBitmap, width, width, true);
            //保存处理后的图片
            String tmpHeadPath = getTempHeadSavePath();
            // Writes to a fixed cache path, overwriting any file left from an earlier attempt.
            BitmapUtils.saveBitmap(resultBitmap, tmpHeadPath);

            // The UI thread checks that the file exists, since BitmapUtils.saveBitmap gives no
            // result here. A missing file ends the chain with a toast.
            runOnUiThread(() -> {
                File tmpHeadFile = new File(tmpHeadPath);
                if (tmpHeadFile.exists()) {
                    requestUploadAvatar(tmpHeadFile);
                } else {
                    hideLoading();
                    showToast("图片处理失败");
                }
            });
        });
    }

    private String getTempHeadSavePath() {
        // Same file name every time. requestUpdateGroupInfo reads this path again to delete the
        // file after a successful avatar update.
        return getCacheDir() + "/" + "tempGroupHead.png";
    }

    private void requestUploadAvatar(File headFile) {
        List<File> fileList = new ArrayList<>(1);
        fileList.add(headFile);
        // Multipart upload of the single cropped file under the form field "file", with type
        // "avatar" and sensitiveCheck true. The server's response data is taken as the image URL.
        long msgId = ApiService.fileUpload("base/upload/file")
                .addFiles(fileList, "file", MediaType.parse("application/octet-stream"))
                .addParam("type", "avatar")
                .addParam("sensitiveCheck", true)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        Log.d(TAG, "requestUploadAvatar success: " + data);
                        // Hands the returned URL to requestSaveGroupAvatar, which rejects an empty
                        // URL before calling setGroupInfo.
                        requestSaveGroupAvatar(data);
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "requestUploadAvatar onError: " + text);
                        // Upload failure ends the chain here. Loading is hidden and the server
                        // text is shown, and the temp file is left in place.
                        hideLoading();
                        showToast("头像上传失败: " + text);
                    }
                });
        // Recorded in the base class's mRequestTags, like the roster request.
        mRequestTags.add(msgId);
    }


}
