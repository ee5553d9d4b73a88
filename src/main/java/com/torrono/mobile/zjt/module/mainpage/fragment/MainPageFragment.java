package com.torrono.mobile.zjt.module.mainpage.fragment;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.internal.LinkedTreeMap;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.im.activity.CheckInHistoryActivity;
import com.torrono.mobile.zjt.module.im.activity.GroupNoticeListActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.AIWritingActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.dialog.SelectGradeDialog;
import com.torrono.mobile.zjt.module.mine.activity.EditUserInfoActivity;
import com.torrono.mobile.zjt.module.xiaokchat.activity.EncyclopediaActivity;
import com.torrono.mobile.zjt.module.xiaokchat.activity.XiaoKChatDialogFragment;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.CheckNewMessageResponse;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.util.ToastUtils;
import com.torrono.mobile.zjt.widget.IMAvatarView;
import com.torrono.tv.lib.utils.storage.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 主页Fragment
 * </pre>
 */
public class MainPageFragment extends BaseFragment {
    @BindView(R.id.tv_grade)
    TextView mTvGrade;
    @BindView(R.id.v_avatar)
    IMAvatarView mVAvatar;
    @BindView(R.id.tv_question1)
    TextView mTvQuestion1;
    @BindView(R.id.tv_question2)
    TextView mTvQuestion2;
    @BindView(R.id.tv_change_question)
    TextView mTvChangeQuestion;
    @BindView(R.id.cl_ask_ai)
    ConstraintLayout mTvAskAi;
    @BindView(R.id.v_check_in_dot)
    View mVCheckInDot;
    @BindView(R.id.v_notice_dot)
    View mVNoticeDot;
    @BindView(R.id.iv_ai_avatar)
    ImageView mIvAiAvatar;

    private List<String> mXiaoKQuestions = new ArrayList<>();
    private int mCurrentXiaoKQuestionIndex = 0;

    public static MainPageFragment newInstance() {
        return new MainPageFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged() called with: newConfig = [" + newConfig + "]");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_page;
    }

    @Override
    protected boolean isNeedSetUpImmersionBar() {
        return true;
    }

    @Override
    public void initViewAndData() {
        initView();
        registerEventBus();
        requestXiaoKQuestions();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserInfoHelper.isLogin()) {
            requestGetUnreadNoticeCount();
        }
    }


    /**
     * 消息通知
     */
    private void requestGetUnreadNoticeCount() {
        Long tag = ApiService.post("message/check-new").enqueue(new ApiCallback<ApiResponse<CheckNewMessageResponse>, CheckNewMessageResponse>() {
            @Override
            protected void onApiSuccess(CheckNewMessageResponse data) {
                mVNoticeDot.setVisibility(data.getNotice() > 0 ? View.VISIBLE : View.GONE);
                mVCheckInDot.setVisibility(data.getCheckin() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                Log.e(TAG, "unread notices error:" + errorMessage);
            }
        });
        mRequestTags.add(tag);
    }

    private void initView() {
        GlideUtil.loadCircle(getContext(), R.mipmap.ic_launcher, mIvAiAvatar);
        // 更新用户信息
        initUserInfo();
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
        if (UserInfoHelper.isLogin() && userInfoBean != null) {
            String gradeName = "";
            if (Config.getGradeSubjectInfo() != null) {
                gradeName = Config.getGradeSubjectInfo().getGradeNameByKey(userInfoBean.getGradeId());
            }

            if (TextUtils.isEmpty(gradeName)) {
                mTvGrade.setText("选择年级");
            } else {
                mTvGrade.setText(gradeName);
            }
            mVAvatar.load(userInfoBean.getHeadUrl(), userInfoBean.getRealName());
            mTvGrade.setVisibility(View.VISIBLE);
            mVAvatar.setVisibility(View.VISIBLE);
        } else {
            GlideUtil.loadCircle(getContext(), R.mipmap.ic_launcher, mVAvatar.getIvAvatar());
            mTvGrade.setText("选择年级");
        }
    }

    private void registerEventBus() {
        LiveEventBus
                .get("loginStatusChange", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        initView();
                    }
                });
    }


    @OnClick({R.id.iv_check_in_icon, R.id.iv_notice_icon, R.id.tv_grade, R.id.card_question, R.id.card_homework,
            R.id.card_wrongs, R.id.card_translation, R.id.cl_writing, R.id.cl_papers, R.id.cl_encyclopedia,
            R.id.cl_notes, R.id.tv_change_question, R.id.cl_ask_ai, R.id.tv_question1, R.id.tv_question2,
            R.id.v_avatar})
    public void onClick(View view) {
        if (!checkLogin()) {
            return;
        }
        if (!checkHasChild()) {
            return;
        }
        if (view.getId() == R.id.iv_check_in_icon) {
            CheckInHistoryActivity.start(mActivity, null);
        } else if (view.getId() == R.id.iv_notice_icon) {
            GroupNoticeListActivity.start(mActivity, null);
        } else if (view.getId() == R.id.tv_grade) {
            showSelectGradeDialog();
        } else if (view.getId() == R.id.card_question) {
            CameraCaptureActivity.start(getContext(), CameraCaptureActivity.SECTION_PUZZLES);
        } else if (view.getId() == R.id.card_homework) {
            CameraCaptureActivity.start(getContext(), CameraCaptureActivity.SECTION_HOMEWORK);
        } else if (view.getId() == R.id.card_wrongs) {
            CameraCaptureActivity.start(getContext(), CameraCaptureActivity.SECTION_WRONGS);
        } else if (view.getId() == R.id.card_translation) {
            CameraCaptureActivity.start(getContext(), CameraCaptureActivity.SECTION_TRANSLATION);
        } else if (view.getId() == R.id.cl_writing) {
            AIWritingActivity.start(getContext());
        } else if (view.getId() == R.id.cl_papers) {
            CameraCaptureActivity.start(getContext(), CameraCaptureActivity.SECTION_PAPERS);
        } else if (view.getId() == R.id.cl_encyclopedia) {
            EncyclopediaActivity.start(mActivity);
        } else if (view.getId() == R.id.cl_notes) {
            CameraCaptureActivity.start(getContext(), CameraCaptureActivity.SECTION_NOTES);
        } else if (view.getId() == R.id.tv_change_question) {
            if (mXiaoKQuestions == null || mXiaoKQuestions.isEmpty()) {
                return;
            }
            mCurrentXiaoKQuestionIndex += 2;
            updateXiaoKQuestions();
        } else if (view.getId() == R.id.cl_ask_ai) {
            jumpToAiChat("");
        } else if (view.getId() == R.id.tv_question1) { // 预设问题
            jumpToAiChat(mTvQuestion1.getText().toString());
        } else if (view.getId() == R.id.tv_question2) { // 预设问题
            jumpToAiChat(mTvQuestion2.getText().toString());
        } else if (view.getId() == R.id.v_avatar) {
            EditUserInfoActivity.start(mActivity);
        }
    }

    /**
     * 显示选择年级对话框
     */
    private void showSelectGradeDialog() {
        UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
        if (userInfoBean == null) {
            return;
        }
        SelectGradeDialog selectGradeDialog = new SelectGradeDialog();
        selectGradeDialog.setInitGrade(userInfoBean.getGradeId());
        selectGradeDialog.setOnGradeClickListener(this::requestSaveUserInfo);
        selectGradeDialog.show(mActivity.getSupportFragmentManager(), "SelectGradeDialog");
    }

    /**
     * 跳转AI聊天界面
     */
    private void jumpToAiChat(String question) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("ChatBot");
        if (fragment != null) {
            return;
        }
        XiaoKChatDialogFragment.newInstance(XiaoKChatDialogFragment.TYPE_XIAO_K, question)
                .show(getChildFragmentManager(), "ChatBot");
    }


    /**
     * 保存用户信息
     */
    private void requestSaveUserInfo(String gradeId, String gradeName) {
        Log.d(TAG, "requestSaveUserInfo() called with: gradeId = [" + gradeId + "]");
        ApiService.post("user/updateStudentInfo")
                .addParam("gradeId", gradeId)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String pdfUrl) {
                        Log.d(TAG, "requestSaveUserInfo() called with: data = [" + pdfUrl + "]");
                        UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
                        if (userInfoBean != null) {
                            userInfoBean.setGradeId(gradeId);
                            UserInfoHelper.saveUserInfo(userInfoBean);
                            if (!TextUtils.isEmpty(gradeId) && Config.getGradeSubjectInfo() != null) {
                                SPUtils.putString("KHX", "grade", Config.getGradeSubjectInfo().getGradeNameByKey(gradeId));
                                SPUtils.putString("KHX", "gradeCode", gradeId);
                            }
                            // 通知更新UI
                            LiveEventBus.get("loginStatusChange", String.class).post("");
                        }
                        ToastUtils.getInstance().show(String.format("已切换到%s模式", gradeName));
                    }

                    @Override
                    protected void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMessage + "]");
                        if (isContextInvalid()) {
                            return;
                        }
                        hideLoading();
                        showToast(errorMessage);
                    }
                });
    }

    /**
     * 获取小K问题预设
     */
    private void requestXiaoKQuestions() {
        Long tag = ApiService.postForm("common/param/get")
                .addParam("code", "k_assistant_preset_question")
                .enqueue(new ApiCallback<ApiResponse<LinkedTreeMap<String, String>>, LinkedTreeMap<String, String>>() {
                    @Override
                    protected void onApiSuccess(LinkedTreeMap<String, String> dataMap) {
                        Log.v(TAG, "onApiSuccess() called with: data = [" + dataMap + "]");
                        mXiaoKQuestions.clear();
                        if (dataMap != null) {
                            for (String question : dataMap.keySet()) {
                                if (!TextUtils.isEmpty(question)) {
                                    mXiaoKQuestions.add(question);
                                }
                            }
                        }
                        mCurrentXiaoKQuestionIndex = 0;
                        updateXiaoKQuestions();
                    }
                });
        mRequestTags.add(tag);
    }

    /**
     * 更新小K问题
     */
    private void updateXiaoKQuestions() {
        if (mXiaoKQuestions == null || mXiaoKQuestions.isEmpty()) {
            return;
        }
        int size = mXiaoKQuestions.size();
        String question1 = mXiaoKQuestions.get(mCurrentXiaoKQuestionIndex % size);
        mTvQuestion1.setText(question1);
        String question2 = mXiaoKQuestions.get((mCurrentXiaoKQuestionIndex + 1) % size);
        mTvQuestion2.setText(question2);
    }
}
