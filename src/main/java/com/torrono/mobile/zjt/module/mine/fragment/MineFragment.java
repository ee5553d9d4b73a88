/*
 * Builds a screen showing the logged-in user's avatar, name, ID, grade and school, and shows or
 * hides rows such as role switching, role verification, family binding, class list, TV binding and
 * account security based on login state, the stored role value (1, 2 or 3), isChangeRole and
 * hasChild. initView rebuilds this layout from UserInfoHelper, once at start and again on every
 * loginStatusChange event. onClick sends each tap to an activity, a dialog or a request.
 * changeRole, addIdentity, requestLogout and requestUserInfo update stored state and then the
 * views or events. A Handler polls student info after a family invite, counting attempts in
 * mCount.
 */
package com.torrono.mobile.zjt.module.mine.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.MyAlertDialog;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.listener.BaseCallback;
import com.torrono.mobile.zjt.module.im.IMHelper;
import com.torrono.mobile.zjt.module.login.LoginActivity;
import com.torrono.mobile.zjt.module.mine.activity.AboutUsActivity;
import com.torrono.mobile.zjt.module.mine.activity.AccountSecurityActivity;
import com.torrono.mobile.zjt.module.mine.activity.AddStudentActivity;
import com.torrono.mobile.zjt.module.mine.activity.BindFamilyActivity;
import com.torrono.mobile.zjt.module.mine.activity.BindTVActivity;
import com.torrono.mobile.zjt.module.mine.activity.ClassListActivity;
import com.torrono.mobile.zjt.module.mine.activity.EditUserInfoActivity;
import com.torrono.mobile.zjt.module.mine.activity.SwitchStudentActivity;
import com.torrono.mobile.zjt.module.mine.dialog.ContactCustomerServiceDialog;
import com.torrono.mobile.zjt.module.mine.dialog.FamilyInviteDialog;
import com.torrono.mobile.zjt.module.mine.dialog.FamilyListDialog;
import com.torrono.mobile.zjt.module.mine.dialog.RoleVerifyDialog;
import com.torrono.mobile.zjt.module.mine.dialog.SwitchVersionDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.LoginBean;
import com.torrono.mobile.zjt.net.response.ParentInfoBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.CacheDataManager;
import com.torrono.mobile.zjt.util.GlideUtil;

/**
 * 我的模块 首页
 */
public class MineFragment extends BaseFragment {

    /**
     * The view fields below are filled by Butter Knife from the ids in fragment_mine, so they are
     * only usable once the layout has been bound and before the fragment's view is gone.
     */
    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_user_name)
    TextView mTvName;
    @BindView(R.id.tv_id)
    TextView mTvId;
    @BindView(R.id.btn_login_or_not)
    Button mBtnLoginOrNot;
    @BindView(R.id.tv_role_icon)
    TextView mTvRole;
    @BindView(R.id.tv_cache_size)
    TextView mTvCacheSize;
    @BindView(R.id.ll_role_verify)
    ConstraintLayout mClRoleVerify;
    @BindView(R.id.tv_role_verify)
    TextView mTvRoleVerify;
    @BindView(R.id.iv_role_verify_hint)
    TextView mTvRoleVerifyHint;
    @BindView(R.id.tv_target_role)
    TextView mTvTargetRole;
    @BindView(R.id.iv_edit)
    ImageView mIvEdit;
    @BindView(R.id.cl_bind_tv)
    ConstraintLayout mClBindTv;
    @BindView(R.id.ll_account_security)
    ConstraintLayout mClAccountSecurity;
    @BindView(R.id.ll_switch_version)
    ConstraintLayout mClSwitchVersion;
    @BindView(R.id.tv_switch_version)
    TextView mTvSwitchVersion;
    @BindView(R.id.tv_switch_version_hint)
    TextView mTvSwitchVersionHint;
    @BindView(R.id.iv_repeat)
    ImageView mIvSwitchStudent;
    @BindView(R.id.cl_switch_info)
    ConstraintLayout mClSwitchInfo;
    @BindView(R.id.ll_switch_wrapper)
    LinearLayout mLlSwitchWrapper;
    @BindView(R.id.cl_class_info_root_container)
    ConstraintLayout mClClassInfo;
    @BindView(R.id.cl_family_info_root_container)
    ConstraintLayout mClFamilyBind;
    @BindView(R.id.ll_switch_student)
    ConstraintLayout mClSwitchStudent;
    @BindView(R.id.tv_grade)
    TextView mTvGrade;
    @BindView(R.id.tv_current_version)
    TextView mTvCurrentVersion;
    @BindView(R.id.tv_guest)
    TextView mTvGuest;
    @BindView(R.id.ll_contact_customer_service)
    ConstraintLayout mClCustomService;
    @BindView(R.id.cl_add_student)
    ConstraintLayout mClAddStudent;
    @BindView(R.id.cl_student_info)
    ConstraintLayout mClStudentInfo;

    /**
     * Number of polls made since the last family invite. showFamilyDialog resets it to 0 before
     * the first delayed message, and handleMessage stops when it is past 18.
     */
    private int mCount = 0;
    private FamilyInviteDialog mFamilyInviteDialog;
    private FamilyListDialog mFamilyListDialog;
    private RoleVerifyDialog mVerifyDialog;
    private ContactCustomerServiceDialog mContactCustomerServiceDialog;

    /**
     * Handles only message 101, the poll tick. Trace from a reset: mCount 0 becomes 1 and
     * requests, and so on up to 18 becoming 19. The next tick sees 19 > 18 and stops, so there are
     * 19 requests about 10 s apart, roughly three minutes. Each further tick is scheduled by
     * requestUserInfo's callbacks, not here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (101 == msg.what) {
                if (mCount > 18) {
                    return true;
                }
                mCount++;
                requestUserInfo();
            }
            return true;
        }
    });

    /**
     * Plain factory. No arguments are set on the fragment, so all state comes from UserInfoHelper
     * at start-up.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }


    @Override
    protected boolean isNeedSetUpImmersionBar() {
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initViewAndData() {
        // Views are laid out from stored user data before the cache size is read. The event
        // observers are registered last, so the first render never waits for an event.
        initView();
        initData();
        registerEventBus();
    }

    /**
     * Safe to run repeatedly: each branch sets the visibility of every row it owns. The
     * loginStatusChange observer calls it again to redraw after login, logout, role change or new
     * student data.
     */
    private void initView() {
        initUserInfo();

        // When logged out, the early return skips all role branches, so rows such as family bind
        // or class info keep whatever visibility they had before.
        if (!UserInfoHelper.isLogin()) {
            mLlSwitchWrapper.setVisibility(View.GONE);
            mClBindTv.setVisibility(View.GONE);
            mClAccountSecurity.setVisibility(View.GONE);
            mClCustomService.setVisibility(View.GONE);
            return;
        }
        mLlSwitchWrapper.setVisibility(View.VISIBLE);
        mClCustomService.setVisibility(View.VISIBLE);


        //登录后 老师不可见家庭绑定
        if (UserInfoHelper.isLogin() && UserInfoHelper.isTeacher()) {
            mClFamilyBind.setVisibility(View.GONE);
        } else {
            mClFamilyBind.setVisibility(View.VISIBLE);
        }

        // getRole is called on getLoginInfo without a null check, so a logged-in state must come
        // with stored login info. A role value other than 1, 2 or 3 leaves the role rows
        // unchanged.
        if (UserInfoHelper.getLoginInfo().getRole() == 1) {
            mClAccountSecurity.setVisibility(View.GONE);
            mClSwitchInfo.setVisibility(View.GONE);
            mClClassInfo.setVisibility(View.VISIBLE);
        } else if (UserInfoHelper.getLoginInfo().getRole() == 2) {
            //切换学生、绑定电视、班级都隐藏
            mClSwitchInfo.setVisibility(View.VISIBLE);
            mClSwitchVersion.setVisibility(View.VISIBLE);
            mClSwitchStudent.setVisibility(View.GONE);
            mClAccountSecurity.setVisibility(View.VISIBLE);
            mClBindTv.setVisibility(View.GONE);
            mClClassInfo.setVisibility(View.GONE);

            // This check decides the final state of the switch row, overriding the VISIBLE set
            // just above. Once isChangeRole is true, the switch row shows and the verify row
            // hides; otherwise the reverse.
            if (UserInfoHelper.getLoginInfo().isChangeRole()) {
                mClSwitchVersion.setVisibility(View.VISIBLE);
                mClRoleVerify.setVisibility(View.GONE);
            } else {
                mClSwitchVersion.setVisibility(View.GONE);
                mClRoleVerify.setVisibility(View.VISIBLE);
            }

            mTvSwitchVersionHint.setText("切换到家长模式");
            mTvCurrentVersion.setText("当前为老师模式");
            mTvRoleVerify.setText("家长认证");
            mTvRoleVerifyHint.setText("您是家长？欢迎一键认证！");
            mTvTargetRole.setText("认证为家长");
        } else if (UserInfoHelper.getLoginInfo().getRole() == 3) {
            mClSwitchInfo.setVisibility(View.VISIBLE);
            mClSwitchVersion.setVisibility(View.VISIBLE);
            mClAccountSecurity.setVisibility(View.VISIBLE);
            mClClassInfo.setVisibility(View.VISIBLE);

            //有孩子时显示切换学生和绑定电视 没有就隐藏
            if (UserInfoHelper.hasChild()) {
                mClSwitchStudent.setVisibility(View.VISIBLE);
                mClBindTv.setVisibility(View.VISIBLE);
            } else {
                mClSwitchStudent.setVisibility(View.GONE);
                mClBindTv.setVisibility(View.GONE);
            }

            // Same rule as the role 2 branch: the switch row and the verify row are never shown at
            // once.
            if (UserInfoHelper.getLoginInfo().isChangeRole()) {
                mClSwitchVersion.setVisibility(View.VISIBLE);
                mClRoleVerify.setVisibility(View.GONE);
            } else {
                mClSwitchVersion.setVisibility(View.GONE);
                mClRoleVerify.setVisibility(View.VISIBLE);
            }

            mTvSwitchVersionHint.setText("切换到老师模式");
            mTvCurrentVersion.setText("当前为家长模式");
            mTvRoleVerify.setText("老师认证");
            mTvRoleVerifyHint.setText("您是老师？欢迎一键认证！");
            mTvTargetRole.setText("认证为老师");
        }

    }

    private void initData() {
        try {
            // The cache size comes back as display text. Any exception is only printed, leaving
            // the label at its layout default.
            mTvCacheSize.setText(CacheDataManager.getTotalCacheSize(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The invite dialog is dismissed when the fragment pauses, so it does not outlive the
        // visible screen. A poll already scheduled keeps running.
        hideInviteDialog();
    }

    @Override
    public void onDestroy() {
        // Drops any pending 101 tick, so no poll or network call starts after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        // Login text, edit icon, role badge and name are set here for both logged-in cases. The
        // teacher and student branches below fill in the rest.
        if (UserInfoHelper.isLogin()) {
            mBtnLoginOrNot.setText("退出该账号");
            mIvEdit.setVisibility(View.VISIBLE);
            mTvRole.setVisibility(View.VISIBLE);
            mTvGuest.setVisibility(View.GONE);
            mTvName.setVisibility(View.VISIBLE);

            if (UserInfoHelper.isTeacher()) {
                mIvSwitchStudent.setVisibility(View.GONE);
                // 老师信息
                ParentInfoBean parentInfo = UserInfoHelper.getParentInfo();
                // With no stored parent info, avatar, name, grade and ID keep their previous
                // values.
                if (parentInfo != null) {
                    // 设置用户头像
                    GlideUtil.load(parentInfo.getHeadUrl(), R.drawable.ic_default_header, mIvHead);
                    // 设置用户昵称
                    mTvName.setText(parentInfo.getNickname());

                    // 设置年级与学校信息
                    if (Config.getGradeSubjectInfo() != null) {
                        mTvGrade.setVisibility(View.VISIBLE);

                        String stepName = Config.getGradeSubjectInfo().getGradeNameByKey(UserInfoHelper.getParentInfo().getGradeId());
                        String stepSchool = parentInfo.getSchool();
                        String stepText;
                        // Both parts must be present. For example, grade name "G" and school "S"
                        // give "G | S", while an empty school or an unknown grade key shows the
                        // prompt to edit instead.
                        if (TextUtils.isEmpty(stepName) || TextUtils.isEmpty(stepSchool)) {
                            stepText = "还没有年级学校哦，去编辑吧！";
                        } else {
                            stepText = stepName + " | " + stepSchool;
                        }
                        mTvGrade.setText(stepText);
                    }

                    // 角色相关
                    mTvId.setVisibility(View.VISIBLE);
                    mTvId.setText(String.format("ID: %s", parentInfo.getUserId()));
                    mTvRole.setText("教师");
                }
            } else {
                // 学生信息
                UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
                // No stored student info means no student to show, so the add-student container
                // replaces the student info block.
                if (userInfoBean != null) {
                    mClAddStudent.setVisibility(View.GONE);
                    mClStudentInfo.setVisibility(View.VISIBLE);

                    // 设置用户头像
                    GlideUtil.load(userInfoBean.getHeadUrl(), R.drawable.ic_default_header, mIvHead);

                    // 设置用户昵称
                    mTvName.setText(userInfoBean.getNickname());
                    // 设置年级与学校信息
                    if (Config.getGradeSubjectInfo() != null) {
                        mTvGrade.setVisibility(View.VISIBLE);

                        String gradeName = Config.getGradeSubjectInfo().getGradeNameByKey(userInfoBean.getGradeId());
                        String school = userInfoBean.getSchool();
                        String stepText;
                        // Unlike the teacher branch, a missing school still shows the grade name
                        // alone. With grade "G" and no school the line reads "G"; with school "S"
                        // it reads "G | S".
                        if (TextUtils.isEmpty(school)) {
                            stepText = gradeName;
                        } else {
                            stepText = gradeName + " | " + school;
                        }
                        mTvGrade.setText(stepText);
                    }

                    // 角色相关
                    mTvId.setVisibility(View.VISIBLE);
                    mTvId.setText(String.format("ID: %s", userInfoBean.getUserId()));
                    mTvRole.setText("学生");
                } else {
                    mClAddStudent.setVisibility(View.VISIBLE);
                    mClStudentInfo.setVisibility(View.GONE);
                }

                // The switch-student icon appears only for role 3. It is hidden for role 2, and
                // for teachers in the branch above.
                if (UserInfoHelper.getLoginInfo().getRole() == 3) {
                    mIvSwitchStudent.setVisibility(View.VISIBLE);
                } else {
                    mIvSwitchStudent.setVisibility(View.GONE);
                }
            }
        } else {
            //未登录时隐藏登录信息
            mTvGuest.setVisibility(View.VISIBLE);
            // Every field is cleared as well as hidden, so when initView reruns after a logout,
            // nothing of the previous account is left in the views.
            mTvName.setVisibility(View.GONE);
            mIvHead.setImageResource(R.drawable.ic_default_header);
            mTvName.setText("");
            mTvGrade.setVisibility(View.GONE);
            mTvGrade.setText("");
            mTvId.setVisibility(View.GONE);
            mTvId.setText("");
            mBtnLoginOrNot.setText("登录");
            mIvEdit.setVisibility(View.GONE);
            mTvRole.setVisibility(View.GONE);
            mIvSwitchStudent.setVisibility(View.GONE);
        }
    }


    private void registerEventBus() {
        //登录状态改变
        LiveEventBus.get("loginStatusChange", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                initView();
            }
        });

        LiveEventBus.get("bindClassChange", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {

            }
        });

        // Refreshes student info once when family binding changes. This call does not reset
        // mCount, so a failure here continues the count from its current value.
        LiveEventBus.get("bindFamilyChange", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                requestUserInfo();
            }
        });
    }

    @OnClick({R.id.iv_head, R.id.btn_login_or_not, R.id.iv_repeat, R.id.ll_switch_student, R.id.ll_clear_cache, R.id.ll_contact_customer_service, R.id.ll_about_us, R.id.ll_account_security, R.id.iv_edit, R.id.cl_bind_tv, R.id.ll_role_verify, R.id.ll_switch_version, R.id.cl_family_info_root_container, R.id.cl_class_info_root_container, R.id.cl_add_student, R.id.tv_add_student})
    public void onClick(View view) {

        // Taps are told apart by view id. Branches wrapped in checkLogin act only when it returns
        // true, while clear cache, about us and contact customer service run without a login
        // check.
        if (view.getId() == R.id.cl_add_student || view.getId() == R.id.tv_add_student) {
            if (checkLogin()) {
                AddStudentActivity.start(mActivity);
            }
        } else if (view.getId() == R.id.cl_bind_tv) {
            if (checkLogin()) {
                BindTVActivity.start(mActivity);
            }
        } else if (view.getId() == R.id.ll_role_verify) {
            if (checkLogin()) {
                showVerifyDialog();
            }
        } else if (view.getId() == R.id.ll_switch_version) {
            if (checkLogin()) {
                // Role 2 asks to switch with 3. Any other state, including missing login info,
                // uses 2. The number only picks the dialog text in switchVersion.
                if (UserInfoHelper.getLoginInfo() != null && UserInfoHelper.getLoginInfo().getRole() == 2) {
                    switchVersion(3);
                } else {
                    switchVersion(2);
                }
            }
        } else if (view.getId() == R.id.cl_family_info_root_container) {
            if (!checkLogin()) {
                return;
            }
            showFamilyDialog();
        } else if (view.getId() == R.id.cl_class_info_root_container) {
            if (!checkLogin()) {
                return;
            }
            // The class list needs both a login and a child. Either check failing returns before
            // the activity starts.
            if (!checkHasChild()) {
                return;
            }
            ClassListActivity.start(mActivity);
        } else if (view.getId() == R.id.iv_edit || view.getId() == R.id.iv_head) {
            if (checkLogin()) {
                EditUserInfoActivity.start(mActivity);
            }
        } else if (view.getId() == R.id.ll_switch_student || view.getId() == R.id.iv_repeat) {
            if (checkLogin()) {
                SwitchStudentActivity.start(mActivity);
            }
        } else if (view.getId() == R.id.ll_clear_cache) {
            onClearCacheClick();
        } else if (view.getId() == R.id.ll_about_us) {
            AboutUsActivity.start(mActivity);
        } else if (view.getId() == R.id.ll_account_security) {
            if (checkLogin()) {
                AccountSecurityActivity.start(mActivity);
            }
        } else if (view.getId() == R.id.btn_login_or_not) {
            // One button serves both states: it logs out when logged in and opens the login screen
            // otherwise, matching the text set in initUserInfo.
            if (UserInfoHelper.isLogin()) {
                requestLogout();
            } else {
                login();
            }
        } else if (view.getId() == R.id.ll_contact_customer_service) {
            showContactDialog();
        }
    }

    /**
     * role only chooses the title and hint text: 2 gives one pair and anything else the other. The
     * server call in changeRole sends no target role. Cancel just closes the dialog; confirm
     * closes it before starting the request.
     */
    private void switchVersion(int role) {
        SwitchVersionDialog.Builder builder = new SwitchVersionDialog.Builder(mActivity);
        builder.title(role == 2 ? "确认切换到教师模式?" : "确认切换到家长模式?")
                .hint(role == 2 ? "切换后您将进入教师模式界面" : "切换后您将进入家长模式界面")
                .callback(new SwitchVersionDialog.Callback() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        changeRole();
                    }
                }).build().show();
    }

    private void changeRole() {
        // The duration log is queued before the change-role request. A start-up log is queued
        // again after success, so the two logs come before and after the switch.
        mRequestTags.add(BusinessHelper.requestRecordAppDurationLog());

        // platformId is sent as the fixed value 2 along with version, channel and platform from
        // BaseConfig. The response is a full LoginBean for the new role.
        mRequestTags.add(ApiService.post("user/change-role")
                .addParam("platformId", 2)
                .addParam("appVersion", BaseConfig.VERSION_NAME)
                .addParam("channel", BaseConfig.CHANNEL_CODE)
                .addParam("platform", BaseConfig.PLATFORM)
                .enqueue(new ApiCallback<ApiResponse<LoginBean>, LoginBean>() {
                    @Override
                    protected void onApiSuccess(LoginBean data) {
                        Log.i(TAG, "onApiSuccess: " + data);
                        // The token is replaced before the login info is saved, so later requests
                        // and the IM re-login that follows use the new session.
                        ApiService.updateToken(data.getToken());
                        UserInfoHelper.saveLoginInfo(data);

                        // The labels are set from the role the server returned, not from the one
                        // requested. A role outside 2 and 3 leaves them unchanged.
                        if (data.getRole() == 2) {
                            mClSwitchVersion.setVisibility(View.VISIBLE);
                            mClSwitchStudent.setVisibility(View.VISIBLE);

                            // 当前为教师模式
                            mTvSwitchVersion.setText("切换到学生版");
                            mTvSwitchVersionHint.setText("切换到学生/家长版本");
                        }

                        if (data.getRole() == 3) {
                            mClSwitchVersion.setVisibility(View.VISIBLE);
                            mClSwitchStudent.setVisibility(View.VISIBLE);
                            // 当前为家长 或 学生模式
                            mTvSwitchVersion.setText("切换到教师版");
                            mTvSwitchVersionHint.setText("切换到教师版本");
                        }

                        // IM is re-logged in for the new account, then roleChange is posted for
                        // other screens. The start-up log comes last, after the new token is in
                        // place.
                        requestLoginIm();
                        LiveEventBus.get("roleChange", String.class).post("");
                        mRequestTags.add(BusinessHelper.requestRecordAppStartUpLog());
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                    }
                }));
    }


    private void requestLoginIm() {

        // 注销当前IM账号并登录新的IM账号
        IMHelper.logoutIm(new BaseCallback<String>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "onError() called with: code = [" + code + "], error = [" + error + "]");
            }

            @Override
            public void onSuccess(String data) {
                LoginBean loginInfo = UserInfoHelper.getLoginInfo();
                // The stored IM token is used when present. Missing login info or an empty token
                // falls back to requesting a new one first. Both calls pass a null callback, so
                // their result is not watched here.
                if (loginInfo == null || TextUtils.isEmpty(loginInfo.getImToken())) {
                    IMHelper.requestImTokenAndLoginIm(null);
                } else {
                    IMHelper.loginIm(loginInfo.getImToken(), null);
                }
                //阿里推送绑定账号
                BusinessHelper.aliPushBindAccount();
            }
        });
    }

    private void addIdentity() {
        // The request sends no parameters. Which identity is added is left to the server session,
        // which carries the current token.
        mRequestTags.add(ApiService.post("user/add-identity")
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        Log.i(TAG, "onApiSuccess: " + data);
                        // The login info is saved with changeRole set, so the switch row stays
                        // after a restart. The two role blocks match the ones in initView, so the
                        // rows update without a redraw.
                        UserInfoHelper.getLoginInfo().setChangeRole(true);
                        UserInfoHelper.saveLoginInfo(UserInfoHelper.getLoginInfo());

                        if (UserInfoHelper.getLoginInfo().getRole() == 2) {
                            mClSwitchVersion.setVisibility(View.VISIBLE);
                            mClRoleVerify.setVisibility(View.GONE);
                            mTvSwitchVersionHint.setText("切换到家长模式");
                            mTvCurrentVersion.setText("当前为老师模式");
                        }

                        if (UserInfoHelper.getLoginInfo().getRole() == 3) {
                            mClSwitchVersion.setVisibility(View.VISIBLE);
                            mClRoleVerify.setVisibility(View.GONE);
                            mTvSwitchVersionHint.setText("切换到老师模式");
                            mTvCurrentVersion.setText("当前为家长模式");
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                    }
                }));
    }

    private void showContactDialog() {
        // A dialog that is still showing is dismissed first. A new one is then always created, so
        // each tap shows a fresh dialog and the field holds only the latest.
        if (mContactCustomerServiceDialog != null && mContactCustomerServiceDialog.isShowing()) {
            mContactCustomerServiceDialog.dismiss();
            mContactCustomerServiceDialog = null;
        }

        mContactCustomerServiceDialog = new ContactCustomerServiceDialog(mActivity);
        mContactCustomerServiceDialog.show();
    }

    /**
     * 显示解绑班级提醒弹框
     */
    private void showUnbindClassConfirmDialog() {
        // setCancelable(false) means only the two buttons can close it. The unbind request starts
        // only after the confirm button has dismissed the dialog.
        new MyAlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage("确定要解绑班级吗？解绑后将无法同步学校作业。")
                .setLeftButton("取消", (dialog, v) -> {
                    dialog.dismiss();
                })
                .setRightButton("确定", (dialog, v) -> {
                    dialog.dismiss();
                    requestUnbindClass();
                })
                .build()
                .show();
    }

    /**
     * 请求解绑班级
     */
    private void requestUnbindClass() {
        // The stored class info is used without a null check, so a class must be bound before this
        // runs.
        String id = UserInfoHelper.getClassInfoBean().getId();
        mRequestTags.add(ApiService.post("user/unbind")
                .addParam("id", id)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        // Clearing the stored class and posting bindClassChange lets other screens
                        // react. This fragment's own observer for that event does nothing.
                        UserInfoHelper.saveClassInfo(null);
                        showToast("解绑成功");

                        LiveEventBus.get("bindClassChange", String.class).post("");
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        if (!isContextInvalid()) {
                            hideLoading();
                            showToast(text);
                        }
                    }
                })
        );
    }

    /**
     * 点击清除缓存
     */
    private void onClearCacheClick() {
        // The cache is cleared right away. The one-second loading state is only a pause for
        // display, and the label is then set to the fixed "0M" rather than measured again.
        CacheDataManager.clearAllCache(mActivity);
        showLoading("清理缓存中");
        mTvCacheSize.postDelayed(() -> {
            hideLoading();
            showToast("清理完成");
            mTvCacheSize.setText("0M");
        }, 1000);
    }

    /**
     * 请求登录
     */
    private void login() {
        LoginActivity.start(mActivity);
    }

    /**
     * 请求退出登录
     */
    private void requestLogout() {
        //上报应用使用时长
        mRequestTags.add(BusinessHelper.requestRecordAppDurationLog());
        // Local state is cleared only after the server confirms logout. On error the user stays
        // logged in and only the loading state is hidden.
        mRequestTags.add(ApiService.post("user/logout")
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {

                        //阿里推送解绑账号
                        BusinessHelper.aliPushUnbindAccount();
                        // 退出IM账号
                        IMHelper.logoutIm(null);

                        // 清除用户信息与token, 并通知其他界面执行退出登录后需要执行的逻辑
                        UserInfoHelper.saveUserInfo(null);
                        // Token and user info are cleared before loginStatusChange is posted, so
                        // observers that redraw, including initView here, see the logged-out
                        // state. The login screen then opens and the host activity finishes.
                        ApiService.clearToken();
                        UserInfoHelper.clearUserInfo();
                        LiveEventBus.get("loginStatusChange", String.class).post("");
                        login();
                        mActivity.finish();
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        if (!isContextInvalid()) {
                            hideLoading();
                        }
                    }
                }));
    }

    /**
     * 显示邀请家人弹框
     */
    private void showInviteDialog() {
        // Any invite dialog still showing is closed first, so at most one stays on screen.
        hideInviteDialog();
        mFamilyInviteDialog = new FamilyInviteDialog.Builder(mActivity)
                .build();
        mFamilyInviteDialog.show();
    }

    /**
     * 隐藏邀请家人弹框
     */
    private void hideInviteDialog() {
        // The field is cleared only when the dialog was showing. A dismissed but non-null dialog
        // stays referenced until the next show replaces it.
        if (mFamilyInviteDialog != null && mFamilyInviteDialog.isShowing()) {
            mFamilyInviteDialog.dismiss();
            mFamilyInviteDialog = null;
        }
    }

    /**
     * 显示家人信息弹框
     */
    private void showFamilyDialog() {
        hideFamilyDialog();
        mFamilyListDialog = new FamilyListDialog.Builder(mActivity)
                .callback(new FamilyListDialog.Callback() {
                    @Override
                    public void onInviteClick(Dialog dialog) {
                        dialog.dismiss();

                        showInviteDialog();

                        // Inviting restarts polling: pending ticks are dropped, mCount goes back
                        // to 0, and the first check runs after 10 s. The invite dialog is hidden
                        // once requestUserInfo gets student data.
                        mHandler.removeCallbacksAndMessages(null);
                        mCount = 0;
                        mHandler.sendEmptyMessageDelayed(101, 10 * 1000);
                    }

                    @Override
                    public void onBindClick(Dialog dialog) {
                        dialog.dismiss();
                        BindFamilyActivity.start(mActivity);
                    }
                })
                .build();
        mFamilyListDialog.show();
    }

    /**
     * 隐藏家人信息弹框
     */
    private void hideFamilyDialog() {
        if (mFamilyListDialog != null && mFamilyListDialog.isShowing()) {
            mFamilyListDialog.dismiss();
            mFamilyListDialog = null;
        }
    }

    /**
     * 家长或老师角色认证
     */
    private void showVerifyDialog() {
        LoginBean loginInfo = UserInfoHelper.getLoginInfo();
        // Role 1 has no verification flow, and missing login info means there is no role to pass,
        // so both return without showing a dialog.
        if (loginInfo == null || loginInfo.getRole() == 1) {
            return;
        }
        hideVerifyDialog();
        mVerifyDialog = new RoleVerifyDialog.Builder(mActivity)
                .role(loginInfo.getRole())
                .callback(new RoleVerifyDialog.Callback() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        // The dialog closes before addIdentity starts. The rows switch only when
                        // that request succeeds.
                        addIdentity();
                    }
                })
                .build();
        mVerifyDialog.show();
    }

    /**
     * 隐藏家长或老师角色认证弹框
     */
    private void hideVerifyDialog() {
        // Same pattern as the other dialogs: it is dismissed and forgotten only while it is
        // showing.
        if (mVerifyDialog != null && mVerifyDialog.isShowing()) {
            mVerifyDialog.dismiss();
            mVerifyDialog = null;
        }
    }

    // 每10s请求一次孩子的信息，最多重试约3分钟，获取到后隐藏邀请弹框
    private void requestUserInfo() {
        // Each call either ends the chain or schedules exactly one more 101. A null body clears
        // the saved student info and retries in 10 s, an error only retries in 10 s, while a
        // non-null body stops polling.
        mRequestTags.add(ApiService.post("user/getStudentInfo")
                .enqueue(new ApiCallback<ApiResponse<UserInfoBean>, UserInfoBean>() {
                    @Override
                    protected void onApiSuccess(UserInfoBean data) {
                        Log.d(TAG, "home refresh userInfo: " + data);
                        // The null-body branch does not touch mCount. Only handleMessage counts,
                        // so this retry still ends after the 19th poll.
                        if (data == null) {
                            UserInfoHelper.saveUserInfo(null);
                            mHandler.sendEmptyMessageDelayed(101, 10000);
                        } else {
                            // Once data arrives, the invite dialog is closed and the student info
                            // saved, and loginStatusChange is posted. That makes initView redraw
                            // the header and rows with the new student.
                            hideInviteDialog();
                            UserInfoHelper.saveUserInfo(data);
                            LiveEventBus.get("loginStatusChange", String.class).post("");
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        // Errors retry the same way as an empty body, on the same 10 s interval
                        // and within the same mCount limit.
                        mHandler.sendEmptyMessageDelayed(101, 10000);
                    }
                }));
    }
}
