/*
 * Shows the details of one group chat member and lets the viewer act on that member. The member
 * bean and group id come in through start. The screen then makes up to three separate async
 * requests. The app's member-detail endpoint fills the views through refreshUI. An OpenIM lookup
 * of the logged-in user's own membership decides which admin controls show. An OpenIM group info
 * lookup decides whether the private chat entry shows. The callbacks can finish in any order and
 * share mGroupMemberInfoBean, mIsTeacher, mMemberRoleName and isAdmin. Nickname edits and member
 * removal go through OpenIM's group manager and are then posted on LiveEventBus.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.MyAlertDialog;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.GroupMemberInfoBean;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.mobile.zjt.widget.CustomDrawableSizeTextView;
import com.torrono.mobile.zjt.widget.DrawableCenterButton;
import com.torrono.mobile.zjt.widget.IMAvatarView;
import com.torrono.mobile.zjt.widget.LtTitleBar;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.SetGroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Role label such as "学生", "教师" or "家长". Only refreshUI sets it, and it stays empty until
     * then. The delete dialog text and the delete button text read it.
     */
    private String mMemberRoleName = "";

    private LtTitleBar mLtTitleBar;
    private IMAvatarView mVAvatar;
    private TextView mTvNickName;
    private TextView mTvEditGroupNickname;
    private ConstraintLayout mClMemberName;
    private ConstraintLayout mClGroupNickname;
    private TextView mTvValueGroupNickname;
    private EditText mEtGroupNickname;
    private TextView mTvValuePhoneNumber;
    private CustomDrawableSizeTextView mTvShowPhoneNumber;
    private LinearLayout mLlPhoneNumber;
    private Button mBtnCancel;
    private Button mBtnSave;
    private LinearLayout mLlGroupNicknameEditAction;
    private DrawableCenterButton mBtnSendMessage;
    private ConstraintLayout mClOrganization;
    private ConstraintLayout mClUserId;
    private ConstraintLayout mClRealName;
    private ConstraintLayout mClSubject;
    private ConstraintLayout mClStudent;
    private LinearLayout mLLPrivateChat;
    private Button mBtnDeleteMember;

    // 群聊id
    private String mGroupId;

    // 成员信息
    private GroupMemberInfoBean mGroupMemberInfoBean;

    // 是否查看管理自己
    private boolean mIsMe;

    // 是否管理员或者创建者
    private boolean isAdmin;

    private String mMemberId;
    /**
     * Set first from the bean in the intent, then set again from the member-detail response.
     * initPrivateChatButton reads whichever value is current when the group info callback runs.
     */
    private boolean mIsTeacher = false;

    /**
     * The extra keys here must match the ones read in initViewAndData. The bean travels as a
     * Parcelable extra.
     */
    public static void start(Context context, String groupId, GroupMemberInfoBean groupMemberInfoBean) {
        Intent intent = new Intent(context, GroupMemberDetailActivity.class);
        intent.putExtra("groupMemberInfoBean", groupMemberInfoBean);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member_detail;
    }


    @Override
    protected void initViewAndData() {
        // A missing bean stops setup before bindView, so no views are bound and no request is
        // sent.
        mGroupId = getIntent().getStringExtra("groupId");
        mGroupMemberInfoBean = getIntent().getParcelableExtra("groupMemberInfoBean");
        if (mGroupMemberInfoBean == null) {
            showToast("参数错误");
            return;
        }
        // 设置成员ID
        mMemberId = mGroupMemberInfoBean.getUserId();
        // 是否查看管理自己
        mIsMe = TextUtils.equals(mGroupMemberInfoBean.getUserId(), UserInfoHelper.getLoginUserId());

        // 是否为老师
        mIsTeacher = mGroupMemberInfoBean.getRole() == 2; // 1:学生, 2:老师, 3:家长

        //绑定view
        bindView();
        //请求成员详情
        requestMemberDetail();
        // 获取群聊的权限
        checkGroupPermissions();

        // The group info request uses mIsTeacher as set from the intent bean. This is why
        // mIsTeacher is assigned above, before any response arrives.
        requestGetGroupsInfo();
    }

    private void requestMemberDetail() {
        showLoading("");

        String url = "chat/support/member-detail";

        PostRequest post = ApiService.post(url).addParam("groupId", mGroupId);
        // The value returned by enqueue is kept in mRequestTags.
        mRequestTags.add(post.addParam("memberId", mMemberId)
                .enqueue(new ApiCallback<ApiResponse<GroupMemberInfoBean>, GroupMemberInfoBean>() {

                    @Override
                    protected void onApiSuccess(GroupMemberInfoBean data) {
                        // Loading is hidden before the context check, so the loading state is
                        // cleared even when the result is then dropped.
                        hideLoading();

                        if (isContextInvalid()) {
                            return;
                        }

                        // refreshUI is the only place that writes member data into the views. A
                        // null result keeps the intent bean, and the views stay as the layout
                        // defines them.
                        if (data != null) {
                            mGroupMemberInfoBean = data;
                            // 设置是否为老师
                            mIsTeacher = mGroupMemberInfoBean.getRole() == 2; // 1:学生, 2:老师, 3:家长

                            refreshUI();
                        }

                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        hideLoading();
                        Log.e(TAG, "requestMemberDetail onError: " + errorMsg);
                    }

                }));
    }

    private void refreshUI() {

        // 设置title
        switch (mGroupMemberInfoBean.getRole()) {
            case 1:
                this.mMemberRoleName = "学生";
                break;
            case 2:
                this.mMemberRoleName = "教师";
                break;
            case 3:
                this.mMemberRoleName = "家长";
                break;
            default:
                this.mMemberRoleName = "";
        }
        mLtTitleBar.setTitle(this.mMemberRoleName + "详情");

        //头像
        mVAvatar.load(mGroupMemberInfoBean.getAvatar(), mGroupMemberInfoBean.getNickname());
        //群聊昵称
        mTvNickName.setText(mGroupMemberInfoBean.getNickname());
        // The edit field is pre-filled with the current nickname. requestUpdateGroupMemberInfo
        // compares against this nickname to detect "no change".
        mEtGroupNickname.setText(mGroupMemberInfoBean.getNickname());
        mTvValueGroupNickname.setText(mGroupMemberInfoBean.getNickname());

        initInfo(mClOrganization, "企业/组织", mGroupMemberInfoBean.getOrganization());
        initInfo(mClUserId, "ID", mGroupMemberInfoBean.getUserId());

        //老师信息
        if (mIsTeacher) {
            //老师信息显示
            mClRealName.setVisibility(View.VISIBLE);
            mClSubject.setVisibility(View.VISIBLE);
            mLlPhoneNumber.setVisibility(View.VISIBLE);
            //学生/家长信息隐藏
            mClStudent.setVisibility(View.GONE);

            //手机号码
            mTvValuePhoneNumber.setText(maskPhoneNumber(mGroupMemberInfoBean.getPhone()));
            //老师姓名
            initInfo(mClRealName, "姓名", mGroupMemberInfoBean.getRealName());
            //学科
            GradeSubjectResponse gradeSubjectResponse = Config.getGradeSubjectInfo();
            // Without cached grade/subject config, the subject row is not filled and keeps its
            // layout text.
            if (gradeSubjectResponse != null) {
                //根据学科ID获取学科名称
                String subjectName = gradeSubjectResponse.getSubjectNameByKey(mGroupMemberInfoBean.getSubjectId());
                initInfo(mClSubject, "学科", subjectName);
            }
        }
        //学生/家长信息
        else {
            //老师信息隐藏
            mClRealName.setVisibility(View.GONE);
            mClSubject.setVisibility(View.GONE);
            mLlPhoneNumber.setVisibility(View.GONE);
            //学生/家长信息显示
            mClStudent.setVisibility(View.VISIBLE);

            // Each related person is shown as a nickname if their role is 3, otherwise as a real
            // name. Names are joined with "、". For example, two parents with nicknames A and B
            // give "A、B". An empty or null list gives "", which initInfo shows as "-".
            List<GroupMemberInfoBean> list = mGroupMemberInfoBean.getParentOrStudentList();
            //家长/学生：家长信息/学生姓名，多个用顿号隔开
            StringBuilder sb = new StringBuilder();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    GroupMemberInfoBean item = list.get(i);
                    sb.append(item.getRole() == 3 ? item.getNickname() : item.getRealName());

                    if (i < list.size() - 1) {
                        sb.append("、");
                    }
                }
            }

            // A parent member (role 3) lists their students, so the row label is "学生". Every other
            // member lists parents under "家长".
            String label = mGroupMemberInfoBean.getRole() == 3 ? "学生" : "家长";
            initInfo(mClStudent, label, sb.toString());
        }
    }

    private void bindView() {
        mLtTitleBar = (LtTitleBar) findViewById(R.id.title_bar);

        mVAvatar = (IMAvatarView) findViewById(R.id.v_avatar);
        mTvNickName = (TextView) findViewById(R.id.tv_nickName);
        mTvEditGroupNickname = (TextView) findViewById(R.id.tv_edit_group_nickname);
        mClMemberName = (ConstraintLayout) findViewById(R.id.cl_member_name);
        mTvValueGroupNickname = (TextView) findViewById(R.id.tv_value_group_nickname);
        mEtGroupNickname = (EditText) findViewById(R.id.et_group_nickname);
        mClGroupNickname = (ConstraintLayout) findViewById(R.id.cl_group_nickname);
        mTvValuePhoneNumber = (TextView) findViewById(R.id.tv_value_phone_number);
        mTvShowPhoneNumber = (CustomDrawableSizeTextView) findViewById(R.id.tv_show_phone_number);
        mLlPhoneNumber = (LinearLayout) findViewById(R.id.ll_phone_number);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mLlGroupNicknameEditAction = (LinearLayout) findViewById(R.id.ll_group_nickname_edit_action);
        mBtnSendMessage = (DrawableCenterButton) findViewById(R.id.btn_send_message);

        mClOrganization = (ConstraintLayout) findViewById(R.id.item_organization);
        mClUserId = (ConstraintLayout) findViewById(R.id.item_user_id);
        mClRealName = (ConstraintLayout) findViewById(R.id.item_name);
        mClSubject = (ConstraintLayout) findViewById(R.id.item_subject);
        mClStudent = (ConstraintLayout) findViewById(R.id.item_student);
        mLLPrivateChat = (LinearLayout) findViewById(R.id.ll_private_chat);

        mBtnDeleteMember = (Button) findViewById(R.id.btn_delete_member);

        //事件初始化
        mTvShowPhoneNumber.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnSendMessage.setOnClickListener(this);
        mTvEditGroupNickname.setOnClickListener(this);
        mBtnDeleteMember.setOnClickListener(this);
    }

    /**
     * Fills one reusable info row. The row is expected to contain views with ids tv_label and
     * tv_value. A null row or a missing child is skipped. A null or empty value is shown as "-".
     */
    private void initInfo(ConstraintLayout item, String label, String value) {
        if (item == null) return;
        TextView tvLabel = item.findViewById(R.id.tv_label);
        TextView tvValue = item.findViewById(R.id.tv_value);

        if (tvLabel != null) {
            tvLabel.setText(label);
        }

        if (tvValue != null) {
            tvValue.setText(TextUtils.isEmpty(value) ? "-" : value);
        }
    }

    @Override
    public void onClick(View view) {
        // Every clickable view registered in bindView sends its click here, and the view id picks
        // the action.
        switch (view.getId()) {
            case R.id.tv_show_phone_number:
                switchPhoneNumberMask();
                break;
            //编辑群聊昵称
            case R.id.tv_edit_group_nickname:
                showGroupNicknameEdit();
                break;
            //取消编辑（用于查看自己信息取消修改）
            case R.id.btn_cancel:
                hideGroupNicknameEdit();
                break;
            //保存编辑（用于查看自己信息修改）
            case R.id.btn_save:
                requestUpdateGroupMemberInfo();
                break;
            //发送消息
            case R.id.btn_send_message:
                goToPrivateChat();
                break;
            case R.id.btn_delete_member:
                showDeleteMemberConfirmDialog();
                break;

        }
    }

    // 展示删除群聊成员确认对话框
    private void showDeleteMemberConfirmDialog() {
        // The dialog cannot be cancelled with back or an outside tap, so only its two buttons
        // close it.
        new MyAlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage(String.format("确定要删除该%s吗？删除后将无法恢复。", mMemberRoleName))
                .setLeftButton("取消", (dialog, which) -> dialog.dismiss())
                .setRightButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // The dialog is dismissed first, then the removal request is sent.
                    requestDeleteMember();
                }).build().show();
    }

    // 请求删除群聊成员
    private void requestDeleteMember() {
        List<String> ids = new ArrayList<>();
        // Only this one member is removed. The empty string passed last is the kick reason.
        ids.add(mMemberId);
        OpenIMClient.getInstance().groupManager.kickGroupMember(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {
                showToast("删除成功");
                // Other screens that listen on "groupMemberChange" get an empty payload as a
                // refresh signal. The screen then closes because the member is gone.
                LiveEventBus.get("groupMemberChange", String.class).post("");
                mActivity.finish();
            }
        }, mGroupId, ids, "");
    }

    private void goToPrivateChat() {
        ChatActivity.start(mActivity, true, mMemberId);
    }

    private void requestUpdateGroupMemberInfo() {
        String newName = mEtGroupNickname.getText().toString();
        // The "unchanged" check runs before the empty check. For example, with nickname "A",
        // typing "A" gives "昵称未改变", while clearing the field gives "昵称不能为空".
        if (newName.equals(mGroupMemberInfoBean.getNickname())) {
            showToast("昵称未改变");
            return;
        }
        if (newName.isEmpty()) {
            showToast("昵称不能为空");
            return;
        }
        final SetGroupMemberInfo groupInfo = new SetGroupMemberInfo();
        groupInfo.setGroupID(mGroupId);
        groupInfo.setUserID(mMemberId);
        groupInfo.setNickname(newName);

        OpenIMClient.getInstance().groupManager.setGroupMemberInfo(groupInfo, new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "setGroupMemberInfo onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {
                if (isContextInvalid()) {
                    return;
                }
                showToast("修改成功");
                hideGroupNicknameEdit();
                // 成功后修改ui
                mGroupMemberInfoBean.setNickname(newName);
                mTvValueGroupNickname.setText(newName);
                mTvNickName.setText(newName);
                // The same request object that was sent to OpenIM is posted, so listeners receive
                // the group id, user id and new nickname.
                LiveEventBus.get("groupMemberNicknameChange", SetGroupMemberInfo.class)
                        .post(groupInfo);
            }
        });

    }

    private void switchPhoneNumberMask() {
        String currentPhoneNumber = mTvValuePhoneNumber.getText().toString();
        // The displayed text holds the state: a "*" means masked. A number shorter than 8
        // characters is never masked, so it always takes the else branch and stays in full.
        if (currentPhoneNumber.contains("*")) {
            // 显示完整手机号码
            mTvValuePhoneNumber.setText(mGroupMemberInfoBean.getPhone());
            mTvShowPhoneNumber.setText("隐藏");
        } else {
            // 隐藏手机号码
            mTvValuePhoneNumber.setText(maskPhoneNumber(mGroupMemberInfoBean.getPhone()));
            mTvShowPhoneNumber.setText("显示");
        }
    }

    private void showGroupNicknameEdit() {
        // The edit field's visibility acts as the edit-mode flag. The guard makes repeated taps do
        // nothing.
        if (mEtGroupNickname.getVisibility() == View.VISIBLE) {
            return;
        }
        mEtGroupNickname.setVisibility(View.VISIBLE);
        mTvValueGroupNickname.setVisibility(View.GONE);
        mLlGroupNicknameEditAction.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving edit mode does not reset the field. A cancelled edit therefore stays in the field
     * the next time it opens.
     */
    private void hideGroupNicknameEdit() {
        if (mEtGroupNickname.getVisibility() == View.GONE) {
            return;
        }
        mEtGroupNickname.setVisibility(View.GONE);
        mTvValueGroupNickname.setVisibility(View.VISIBLE);
        mLlGroupNicknameEditAction.setVisibility(View.GONE);
    }

    // 手机号脚本替换 12345678901 -》 123****901
    public static String maskPhoneNumber(String phoneNumber) {
        // Keeps the first 3 characters and everything from index 8 on. The five characters in
        // between become four stars, so the result is one character shorter. For example, an
        // 8-character number gives "123****".
        if (phoneNumber == null || phoneNumber.length() < 8) {
            return phoneNumber;
        }
        if (phoneNumber.length() <= 7) {
            return phoneNumber;
        }
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(8);
    }

    private void checkGroupPermissions() {
        // When IM is not logged in, updateAdminRelatedUI never runs. The edit, delete and cancel
        // controls then keep their layout visibility.
        if (!IMUtil.isLogged()) {
            return;
        }
        Log.d(TAG, "getGroupPermissions() called");
        List<String> ids = new ArrayList<>();
        // The query is for the viewer's own membership, not the member being shown, because the
        // viewer's rights decide the controls.
        ids.add(UserInfoHelper.getLoginUserId());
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
                if (data.isEmpty()) {
                    return;
                }

                GroupMembersInfo memberInfo = data.get(0);
                // 20 = 普通成员，其余视为管理员或创建者
                isAdmin = memberInfo.getRoleLevel() != 20;
                updateAdminRelatedUI();
                Log.i(TAG, "getGroupPermissions onSuccess: isAdminOrCreator =" + isAdmin);
            }
        }, mGroupId, ids);
    }

    private void updateAdminRelatedUI() {
        // Admins can edit any member's nickname and members can edit their own. Only admins
        // viewing someone else can delete.
        mTvEditGroupNickname.setVisibility(isAdmin || mIsMe ? View.VISIBLE : View.GONE);
        mBtnDeleteMember.setVisibility(isAdmin && !mIsMe ? View.VISIBLE : View.GONE);
        mBtnCancel.setVisibility(mIsMe ? View.VISIBLE : View.GONE);

        // Uses mMemberRoleName at the moment this runs. If the member detail has not arrived yet,
        // the label is just "删除".
        mBtnDeleteMember.setText("删除" + this.mMemberRoleName);
    }

    public void requestGetGroupsInfo() {
        List<String> ids = new ArrayList<>();
        ids.add(mGroupId);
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
                // Only the first group in the result is used, since a single group id was
                // requested.
                GroupInfo groupInfo = data.get(0);
                initPrivateChatButton(groupInfo);
            }
        }, ids);
    }

    private void initPrivateChatButton(GroupInfo groupInfo) {
        // Compares against mMemberId rather than mIsMe, with the same result.
        if (TextUtils.equals(UserInfoHelper.getLoginUserId(), mMemberId)) {
            // 查看自己 不显示私聊按钮
            mLLPrivateChat.setVisibility(View.GONE);
            return ;
        }

        // 当前用户或该成员是老师时可以私聊，否则由群设置 allowParentPrivateChat 决定
        if (UserInfoHelper.isTeacher() || mIsTeacher) {
            mLLPrivateChat.setVisibility(View.VISIBLE);
        } else {
            // ex is read as JSON. For example, {"allowParentPrivateChat":true} shows the entry. A
            // missing key, empty ex or malformed JSON leaves it hidden.
            String ex = groupInfo.getEx();
            boolean allowParentPrivateChat = false;
            if (!TextUtils.isEmpty(ex)) {
                try {
                    JSONObject jsonObject = new JSONObject(ex);
                    allowParentPrivateChat = jsonObject.optBoolean("allowParentPrivateChat", false);
                } catch (JSONException e) {
                    Log.e(TAG, "initPrivateChatButton parse ex failed", e);
                }
            }
            mLLPrivateChat.setVisibility(allowParentPrivateChat ? View.VISIBLE : View.GONE);
        }
    }
}
