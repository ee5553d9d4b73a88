/*
 * Screen where a signed-in user applies to join a group chat from an invite code. On start it
 * requests the invite details (group id and name) and the account's student list in parallel. It
 * then shows either teacher fields or a student/parent identity selector that defaults to parent.
 * Every change to identity, selected students, parent role, teacher name or subject rebuilds a
 * default remark through updateRemark, which reads the displayed labels and mSelectedStudents.
 * Commit checks the fields for the current identity, builds a JSON body and posts it, and the
 * activity finishes on success.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.android.flexbox.FlexboxLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.mine.activity.EditUserInfoActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.InviteDetailBean;
import com.torrono.mobile.zjt.net.response.ParentInfoBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJoinGroupChatActivity extends BaseActivity {
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_group_id_display)
    TextView tvGroupIdDisplay;

    @BindView(R.id.cl_identity_student)
    ConstraintLayout clIdentityStudent;
    @BindView(R.id.cl_identity_parent)
    ConstraintLayout clIdentityParent;
    @BindView(R.id.iv_check_student)
    ImageView ivCheckStudent;
    @BindView(R.id.iv_check_parent)
    ImageView ivCheckParent;
    @BindView(R.id.ll_identity_selector)
    LinearLayout llIdentitySelector;

    @BindView(R.id.ll_parent_role_field)
    LinearLayout llParentRoleField;
    @BindView(R.id.cl_select_role)
    ConstraintLayout clSelectRole;
    @BindView(R.id.tv_selected_role)
    TextView tvSelectedRole;

    @BindView(R.id.ll_student_select_field)
    LinearLayout llStudentSelectField;
    @BindView(R.id.ll_student_names_container)
    FlexboxLayout llStudentNamesContainer;
    @BindView(R.id.tv_single_student_name)
    TextView tvSingleStudentName;
    @BindView(R.id.tv_modify_student)
    TextView tvModifyStudent;
    @BindView(R.id.tv_label_student_name)
    TextView tvLabelStudentName;

    @BindView(R.id.ll_teacher_fields)
    LinearLayout llTeacherFields;
    @BindView(R.id.tv_teacher_name_display)
    TextView tvTeacherNameDisplay;
    @BindView(R.id.tv_teacher_subject_display)
    TextView tvTeacherSubjectDisplay;
    @BindView(R.id.tv_modify_teacher)
    TextView tvModifyTeacher;

    @BindView(R.id.cl_form_container)
    ConstraintLayout clFormContainer;
    @BindView(R.id.et_remark)
    EditText etRemark;

    @BindView(R.id.btn_commit)
    Button btnCommit;


    /**
     * Filled only from the invite detail response; until that response arrives it stays null.
     */
    private String mInviteCode;
    private String mGroupNumber;
    /**
     * Subject key taken from the parent info in setUpSubject; it is sent only when the identity is
     * teacher.
     */
    private String mSubjectId;


    private static final int IDENTITY_TYPE_STUDENT = 1;
    private static final int IDENTITY_TYPE_PARENT = 2;
    private static final int IDENTITY_TYPE_TEACHER = 3;

    /**
     * Zero means no identity chosen, and requestJoinGroupChat rejects it. Both branches of
     * initViewAndData set a non-zero type before the user can press commit.
     */
    private int mIdentityType = 0;

    private OptionsPickerView<String> mRolePicker;
    private String mSelectedParentRole;

    /**
     * Labels shown in the role picker; the picker's first-column index is used directly as an
     * index into this list.
     */
    private final List<String> mRoleList = Arrays.asList("爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他");


    /**
     * Replaced wholesale by each student-list response. mSelectedStudents holds the beans picked
     * from it, matched through contains and remove.
     */
    private List<UserInfoBean> mAllStudentList = new ArrayList<>();
    private List<UserInfoBean> mSelectedStudents = new ArrayList<>();

    /**
     * The invite code travels under the "inviteCode" extra, which initViewAndData reads back
     * before any request is made.
     */
    public static void start(Context context, String inviteCode) {
        Intent intent = new Intent(context, ApplyJoinGroupChatActivity.class);
        intent.putExtra("inviteCode", inviteCode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_join_group_chat;
    }

    @Override
    protected void initViewAndData() {
        mInviteCode = getIntent().getStringExtra("inviteCode");
        // Both requests are asynchronous, so their callbacks may arrive in either order relative
        // to the UI setup below.
        requestInviteInfo();

        requestStudentList();

        initRolePicker();

        // Teachers skip the student/parent selector entirely; their identity is fixed to teacher.
        if (UserInfoHelper.isTeacher()) {

            mIdentityType = IDENTITY_TYPE_TEACHER;
            setupTeacherUI();

            setUpSubject();

            // A subject change made elsewhere re-runs setUpSubject, so the subject label and
            // mSubjectId stay current while this screen is open.
            LiveEventBus.get("teacherSubjectChange", String.class).observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    setUpSubject();
                }
            });
        } else {
            llIdentitySelector.setVisibility(View.VISIBLE);
            llTeacherFields.setVisibility(View.GONE);
            llStudentSelectField.setVisibility(View.VISIBLE);
            // Non-teachers start as parent, which shows the role field and the multi-select
            // student chips.
            selectIdentity(IDENTITY_TYPE_PARENT);
        }

        // Runs after the branch above because loadCurrentUserInfo reads mIdentityType to decide
        // which label to fill.
        loadCurrentUserInfo();
        LiveEventBus.get("loginStatusChange", String.class).observe(this,
                s -> loadCurrentUserInfo());
    }

    private void initRolePicker() {
        // options1 is the selected row; choosing a role switches the label from its hint colour to
        // body colour and rebuilds the remark so it names the role.
        mRolePicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            mSelectedParentRole = mRoleList.get(options1);
            tvSelectedRole.setText(mSelectedParentRole);
            tvSelectedRole.setTextColor(getResources().getColor(R.color.text_body));
            updateRemark();
        })
                .setSubmitColor(getResources().getColor(R.color.text_purple))
                .setCancelColor(getResources().getColor(R.color.text_muted))
                .setTitleText("选择家长角色")
                .build();
        mRolePicker.setPicker(mRoleList);
    }

    private void setupTeacherUI() {
        llIdentitySelector.setVisibility(View.GONE);
        llTeacherFields.setVisibility(View.VISIBLE);

        llStudentSelectField.setVisibility(View.GONE);
        llParentRoleField.setVisibility(View.GONE);

        updateRemark();
    }

    /**
     * In teacher mode the real name from the parent info goes into the teacher label, with "-"
     * when there is none. updateRemark and the commit check treat that placeholder as a missing
     * name. Otherwise the single-student label gets the real name, falling back to the nickname.
     */
    private void loadCurrentUserInfo() {
        if (mIdentityType == IDENTITY_TYPE_TEACHER) {
            ParentInfoBean parentInfo = UserInfoHelper.getParentInfo();
            String name = "";
            if (parentInfo != null) {
                name = parentInfo.getRealName();
            }
            tvTeacherNameDisplay.setText(TextUtils.isEmpty(name) ? "-" : name);
            updateRemark();
        } else {
            UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
            if (userInfoBean == null) {
                return;
            }
            String name = TextUtils.isEmpty(userInfoBean.getRealName()) ? userInfoBean.getNickname() : userInfoBean.getRealName();
            tvSingleStudentName.setText(name);
        }
    }

    /**
     * Maps the stored subject key to a display name through the grade/subject config, showing "-"
     * when nothing matches. If there is no parent info, neither the label nor mSubjectId changes.
     */
    private void setUpSubject() {
        ParentInfoBean parentInfo = UserInfoHelper.getParentInfo();
        if (parentInfo != null) {
            mSubjectId = parentInfo.getSubjectId();
            String subjectName = Config.getGradeSubjectInfo().getSubjectNameByKey(mSubjectId);
            tvTeacherSubjectDisplay.setText(TextUtils.isEmpty(subjectName) ? "-" : subjectName);

            // The remark is only rebuilt for teachers, because only the teacher remark uses the
            // subject.
            if (mIdentityType == IDENTITY_TYPE_TEACHER) {
                updateRemark();
            }
        }
    }

    @OnClick({R.id.btn_commit, R.id.cl_identity_parent, R.id.cl_identity_student, R.id.cl_select_role,
            R.id.tv_modify_student, R.id.tv_modify_teacher})
    public void onViewClicked(View view) {
        // Both modify links open the profile editor; the other ids switch identity, open the role
        // picker or submit.
        switch (view.getId()) {
            case R.id.cl_identity_student:
                selectIdentity(IDENTITY_TYPE_STUDENT);
                break;
            case R.id.cl_identity_parent:
                selectIdentity(IDENTITY_TYPE_PARENT);
                break;
            case R.id.cl_select_role:
                if (mRolePicker != null) mRolePicker.show();
                break;
            case R.id.tv_modify_student:
            case R.id.tv_modify_teacher:
                EditUserInfoActivity.start(mActivity);
                break;
            case R.id.btn_commit:
                requestJoinGroupChat();
                break;
        }
    }


    /**
     * The loading indicator is hidden before the context check, so it is cleared even when the
     * screen is already gone.
     */
    private void requestStudentList() {
        showLoading("");
        mRequestTags.add(ApiService.post("user/student-list")
                .enqueue(new ApiCallback<ApiResponse<List<UserInfoBean>>, List<UserInfoBean>>() {

                    @Override
                    protected void onApiSuccess(List<UserInfoBean> data) {
                        hideLoading();
                        if (isContextInvalid()) return;

                        mAllStudentList = data;

                        // A null list from the server is normalised to empty so
                        // renderStudentListUI and later size checks do not need their own null
                        // handling.
                        if (mAllStudentList == null) {
                            mAllStudentList = new ArrayList<>();
                        }
                        renderStudentListUI();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        hideLoading();
                        if (!isContextInvalid()) {
                            showToast(message);
                        }
                    }
                }));
    }

    /**
     * Rebuilds the student chips from mAllStudentList. It clears both the container and
     * mSelectedStudents first, so a second response cannot leave selections pointing at chips that
     * no longer exist. Each chip is a horizontal LinearLayout holding a state-driven icon and the
     * name, and it carries its bean as the tag.
     */
    private void renderStudentListUI() {
        llStudentNamesContainer.removeAllViews();
        mSelectedStudents.clear();
        if (mAllStudentList == null || mAllStudentList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mAllStudentList.size(); i++) {
            UserInfoBean userInfoBean = mAllStudentList.get(i);

            LinearLayout studentItem = new LinearLayout(this);
            FlexboxLayout.LayoutParams itemParams = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Right and bottom margins only, so chips wrapped by the FlexboxLayout get gaps
            // between columns and rows without a leading gap.
            itemParams.setMargins(0, 0, dp2px(12), dp2px(12));
            studentItem.setLayoutParams(itemParams);

            studentItem.setOrientation(LinearLayout.HORIZONTAL);

            studentItem.setGravity(Gravity.CENTER_VERTICAL);

            studentItem.setPadding(dp2px(12), dp2px(8), dp2px(16), dp2px(8));
            studentItem.setBackgroundResource(R.drawable.selector_student_item_bg);

            ImageView icon = new ImageView(this);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp2px(16), dp2px(16));
            icon.setLayoutParams(iconParams);
            icon.setBackgroundResource(R.drawable.selector_student_icon);
            icon.setDuplicateParentStateEnabled(true); // 关键：使内部 Icon 跟随父 View 的 selected 状态

            TextView nameText = new TextView(this);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            textParams.leftMargin = dp2px(8);
            nameText.setLayoutParams(textParams);
            String realName = userInfoBean.getRealName();
            // Same naming rule as elsewhere in the screen: real name, or nickname when the real
            // name is empty.
            nameText.setText(TextUtils.isEmpty(realName) ? userInfoBean.getNickname() : realName);
            nameText.setTextColor(getResources().getColor(R.color.text_body));
            nameText.setTextSize(14);

            studentItem.addView(icon);
            studentItem.addView(nameText);

            // The listener captures this chip's bean and view, so a toggle updates the matching
            // entry in mSelectedStudents.
            studentItem.setOnClickListener(v -> {
                onStudentItemClicked(userInfoBean, studentItem);
            });
            studentItem.setTag(userInfoBean);

            llStudentNamesContainer.addView(studentItem);
        }
        // Clicking the first chip goes through onStudentItemClicked, so one student is selected
        // and the remark updated. With three students, the first becomes selected and the others
        // stay unselected.
        if (llStudentNamesContainer.getChildCount() > 0) {
            llStudentNamesContainer.getChildAt(0).performClick();
        }
    }


    /**
     * Toggles a chip's selection and keeps mSelectedStudents in step with it. The only selected
     * chip cannot be deselected: with {A, B} selected, tapping A leaves {B}, and then tapping B
     * does nothing.
     */
    private void onStudentItemClicked(UserInfoBean userInfoBean, View view) {
        if (view.isSelected()) {
            if (mSelectedStudents.size() <= 1) {
                return;
            }

            view.setSelected(false); // 取消选中
            mSelectedStudents.remove(userInfoBean);
        } else {
            view.setSelected(true);
            // The contains check prevents a bean from being added twice if the view and list ever
            // disagree.
            if (!mSelectedStudents.contains(userInfoBean)) {
                mSelectedStudents.add(userInfoBean);
            }
        }
        updateRemark();
    }

    /**
     * Any type other than parent gets the student layout. Parent shows the chips and role field;
     * student shows the current user's own name with a link to edit it.
     */
    private void selectIdentity(int type) {
        mIdentityType = type;

        boolean isParent = type == IDENTITY_TYPE_PARENT;
        clIdentityParent.setSelected(isParent);
        clIdentityStudent.setSelected(!isParent);
        ivCheckParent.setVisibility(isParent ? View.VISIBLE : View.GONE);
        ivCheckStudent.setVisibility(isParent ? View.GONE : View.VISIBLE);

        if (isParent) {
            tvLabelStudentName.setText("学生姓名 (可多选)");
            llStudentNamesContainer.setVisibility(View.VISIBLE);
            tvSingleStudentName.setVisibility(View.GONE);
            llParentRoleField.setVisibility(View.VISIBLE);
            tvModifyStudent.setVisibility(View.GONE);
        } else {
            tvLabelStudentName.setText("学生姓名");
            llStudentNamesContainer.setVisibility(View.GONE);
            tvSingleStudentName.setVisibility(View.VISIBLE);
            llParentRoleField.setVisibility(View.GONE);
            tvModifyStudent.setVisibility(View.VISIBLE);
        }
        updateRemark();
    }

    /**
     * Builds a default self-introduction for the current identity and writes it into the remark
     * box, replacing whatever was typed there. For teachers both name and subject give one form
     * and name alone gives a shorter one; with neither, the remark is empty. The "-" placeholder
     * counts as missing.
     */
    private void updateRemark() {
        String remark = "";
        if (mIdentityType == IDENTITY_TYPE_TEACHER) {
            String teacherName = tvTeacherNameDisplay.getText().toString();
            String subjectName = tvTeacherSubjectDisplay.getText().toString();

            boolean hasName = !TextUtils.isEmpty(teacherName) && !"-".equals(teacherName);
            boolean hasSubject = !TextUtils.isEmpty(subjectName) && !"-".equals(subjectName);

            if (hasName && hasSubject) {
                remark = "我是" + subjectName + "老师" + teacherName;
            } else if (hasName) {
                remark = "我是老师" + teacherName;
            }

        } else if (mIdentityType == IDENTITY_TYPE_STUDENT) {
            String name = tvSingleStudentName.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                remark = "我是学生" + name;
            }
        } else if (mIdentityType == IDENTITY_TYPE_PARENT) {
            // Selected student names are joined with "、" in selection order; for selections A then
            // B this gives "A、B".
            StringBuilder namesBuilder = new StringBuilder();
            for (int i = 0; i < mSelectedStudents.size(); i++) {
                UserInfoBean bean = mSelectedStudents.get(i);
                String name = TextUtils.isEmpty(bean.getRealName()) ? bean.getNickname() : bean.getRealName();
                namesBuilder.append(name);
                if (i < mSelectedStudents.size() - 1) {
                    namesBuilder.append("、");
                }
            }
            String studentNames = namesBuilder.toString();

            // With students A and B and role R this yields "我是A、B的R". With a role but no students
            // only the role is used, and with no role the remark stays empty even if students are
            // selected.
            if (!TextUtils.isEmpty(studentNames) && !TextUtils.isEmpty(mSelectedParentRole)) {
                remark = "我是" + studentNames + "的" + mSelectedParentRole;
            } else if (!TextUtils.isEmpty(mSelectedParentRole)) {
                remark = "我是" + mSelectedParentRole;
            }
        }
        etRemark.setText(remark);
        // Moves the cursor to the end so further typing appends to the generated text.
        if (!TextUtils.isEmpty(remark)) etRemark.setSelection(remark.length());
    }

    /**
     * Posts the invite code; a successful response goes to handleInviteInfo, which also handles a
     * null body.
     */
    private void requestInviteInfo() {
        mRequestTags.add(ApiService.post("ssg/invite/detail")
                .addParam("inviteCode", mInviteCode)
                .enqueue(new ApiCallback<ApiResponse<InviteDetailBean>, InviteDetailBean>() {

                    @Override
                    protected void onApiSuccess(InviteDetailBean data) {
                        handleInviteInfo(data);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        ToastUtils.getInstance().show(message);
                    }
                }));
    }

    /**
     * With a null body it shows a toast and leaves the group fields unset. An expired invite only
     * triggers a toast, and the group id and name are still filled in. The group id and name come
     * from the invite's extra values, and a missing name falls back to a generic label.
     */
    private void handleInviteInfo(InviteDetailBean inviteDetailBean) {
        if (inviteDetailBean == null) {
            showToast("网络错误");
            return;
        }
        if (isTimeExpired(inviteDetailBean.getEndTime())) {
            showToast("邀请已过期");
        }
        mGroupNumber = inviteDetailBean.getExtraValueByKey("groupId");
        String groupName = inviteDetailBean.getExtraValueByKey("groupName");

        tvGroupName.setText(TextUtils.isEmpty(groupName) ? "群聊" : groupName);

        tvGroupIdDisplay.setText("群ID: " + mGroupNumber);
    }

    /**
     * Returns true only when the current time is strictly after the parsed end time. An empty
     * string or a value that fails to parse counts as not expired.
     */
    public static boolean isTimeExpired(String endTimeStr) {
        if (TextUtils.isEmpty(endTimeStr)) return false;

        // The pattern is parsed in the device's default time zone, and a new formatter is created
        // on each call because SimpleDateFormat keeps mutable parse state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            Date endDate = sdf.parse(endTimeStr);
            Date currentDate = new Date();

            return currentDate.after(endDate);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gathers the group id, applicant id and message, then adds the fields for the current
     * identity. A failed check shows a toast and returns before any request is sent.
     */
    private void requestJoinGroupChat() {
        if (mIdentityType == 0) {
            showToast("请选择入群身份");
            return;
        }

        // The logged-in user id is the default; for the student identity it is replaced by the
        // user-info bean's own id when that bean exists.
        String userId = UserInfoHelper.getLoginUserId();
        if (mIdentityType == IDENTITY_TYPE_STUDENT) {
            UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
            if (userInfoBean != null) {
                userId = userInfoBean.getUserId();
            }
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("groupId", mGroupNumber);
            jsonObj.put("inviterUserId", userId);

            String applyMsg = etRemark.getText().toString();
            // An empty remark is replaced by a fixed default application message.
            jsonObj.put("applyMsg", TextUtils.isEmpty(applyMsg) ? "申请加入群聊" : applyMsg);

            if (mIdentityType == IDENTITY_TYPE_TEACHER) {
                // The "-" placeholder written by loadCurrentUserInfo counts as no name, so
                // teachers must complete their profile first.
                if (TextUtils.isEmpty(tvTeacherNameDisplay.getText()) || TextUtils.equals(tvTeacherNameDisplay.getText(), "-")) {
                    showToast("请先完善教师信息");
                    return;
                }
                jsonObj.put("subject", mSubjectId);
                jsonObj.put("teacherName", tvTeacherNameDisplay.getText().toString());
            } else if (mIdentityType == IDENTITY_TYPE_PARENT) {
                if (mSelectedStudents.isEmpty()) {
                    showToast("请至少选择一名学生");
                    return;
                }

                if (TextUtils.isEmpty(mSelectedParentRole)) {
                    showToast("请选择家长角色");
                    return;
                }

                // Each selected student becomes one entry carrying the same chosen relationship,
                // the displayed name and the student's user id.
                JSONArray studentArray = new JSONArray();
                for (UserInfoBean userInfoBean : mSelectedStudents) {
                    JSONObject studentJson = new JSONObject();
                    studentJson.put("relationship", mSelectedParentRole);
                    String name = TextUtils.isEmpty(userInfoBean.getRealName()) ? userInfoBean.getNickname() : userInfoBean.getRealName();
                    studentJson.put("studentName", name);
                    studentJson.put("studentId", userInfoBean.getUserId());
                    studentArray.put(studentJson);
                }
                jsonObj.put("studentList", studentArray);
            } else if (mIdentityType == IDENTITY_TYPE_STUDENT) {
                // Students only need a displayed name; no extra fields are added for them.
                if (TextUtils.isEmpty(tvSingleStudentName.getText())) {
                    showToast("请先完善学生信息");
                    return;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On success the screen shows a confirmation and closes; on error the server message is
        // shown and the form stays as it was.
        mRequestTags.add(ApiService.post("chat/support/join-chat-group").addJsonObject(jsonObj)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {

                    @Override
                    protected void onApiSuccess(String data) {
                        showToast("已提交入群申请");
                        mActivity.finish();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        showToast(message);
                    }
                }));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 7dp at density 1.5 gives 10.5 +
     * 0.5 = 11px.
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
