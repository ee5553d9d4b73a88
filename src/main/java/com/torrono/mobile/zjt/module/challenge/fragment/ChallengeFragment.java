/*
 * Drives a study-tools screen that shows the user's grade and avatar, shows only the subject
 * practice tiles matching the user's school level, and routes taps on cards and tiles to other
 * screens once the login and child checks pass. initViewAndData builds the subject-tile array that
 * showSubjectByGrade relies on, then renders the view and subscribes to the "loginStatusChange"
 * event, which re-runs initView. onResume fetches the record counts for the four cards when a user
 * is logged in. Choosing a grade in the dialog sends it to the server, and on success it is stored
 * locally and "loginStatusChange" is posted, so this screen and other observers of that key
 * redraw.
 */
package com.torrono.mobile.zjt.module.challenge.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.challenge.activity.AIPoweredWrongAnswerAnalysisActivity;
import com.torrono.mobile.zjt.module.challenge.activity.AdvancedPracticeActivity;
import com.torrono.mobile.zjt.module.challenge.activity.PracticeSyncActivity;
import com.torrono.mobile.zjt.module.challenge.activity.SubjectFocusedPracticeActivity;
import com.torrono.mobile.zjt.module.challenge.activity.VideoResourcesActivity;
import com.torrono.mobile.zjt.module.challenge.activity.WeakKnowledgeAnalysisActivity;
import com.torrono.mobile.zjt.module.challenge.view.ChallengeSubjectFocusedPracticeView;
import com.torrono.mobile.zjt.module.mainpage.dialog.SelectGradeDialog;
import com.torrono.mobile.zjt.module.mine.activity.EditUserInfoActivity;
import com.torrono.mobile.zjt.module.mine.dialog.ModifyGradeDialog;
import com.torrono.mobile.zjt.module.mynote.activity.MyNoteActivity;
import com.torrono.mobile.zjt.module.mypaper.activity.MyPaperActivity;
import com.torrono.mobile.zjt.module.studyreport.activity.StudyReportActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesListActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.ResourceResponse;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.util.ToastUtils;
import com.torrono.mobile.zjt.widget.CustomCardView;
import com.torrono.mobile.zjt.widget.IMAvatarView;
import com.torrono.tv.lib.utils.storage.SPUtils;

import java.util.List;

public class ChallengeFragment extends BaseFragment {

    @BindView(R.id.card_my_puzzle)
    CustomCardView mCardMyPuzzle;
    @BindView(R.id.card_my_paper)
    CustomCardView mCardMyPaper;
    @BindView(R.id.card_my_note)
    CustomCardView mCardMyNote;
    @BindView(R.id.card_question_list)
    CustomCardView mCardQuesList;
    @BindView(R.id.cl_training_math)
    ChallengeSubjectFocusedPracticeView clTrainingMath;
    @BindView(R.id.cl_training_chinese)
    ChallengeSubjectFocusedPracticeView clTrainingChinese;
    @BindView(R.id.cl_training_english)
    ChallengeSubjectFocusedPracticeView clTrainingEnglish;
    @BindView(R.id.cl_training_physics)
    ChallengeSubjectFocusedPracticeView clTrainingPhysics;
    @BindView(R.id.cl_training_chemistry)
    ChallengeSubjectFocusedPracticeView clTrainingChemistry;
    @BindView(R.id.cl_training_science)
    ChallengeSubjectFocusedPracticeView clTrainingScience;
    @BindView(R.id.cl_training_history)
    ChallengeSubjectFocusedPracticeView clTrainingHistory;
    @BindView(R.id.cl_training_politics)
    ChallengeSubjectFocusedPracticeView clTrainingPolitics;
    @BindView(R.id.cl_training_geography)
    ChallengeSubjectFocusedPracticeView clTrainingGeography;
    @BindView(R.id.cl_training_biology)
    ChallengeSubjectFocusedPracticeView clTrainingBiology;
    @BindView(R.id.tv_grade)
    TextView mTvGrade;
    @BindView(R.id.v_avatar)
    IMAvatarView mVAvatar;
    /**
     * Holds every subject tile so visibility can be set in one loop; it stays null until
     * initViewAndData runs, so showSubjectByGrade must not run before that.
     */
    private ChallengeSubjectFocusedPracticeView[] mAllSubjectViews;
    private ModifyGradeDialog mModifyGradeDialog;

    public static ChallengeFragment newInstance() {
        return new ChallengeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_challenge;
    }

    @Override
    public void initViewAndData() {
        // Built before initView because showSubjectByGrade iterates it; a new subject tile needs
        // an entry here as well as in the @OnClick id list and the subject id check in onClick.
        mAllSubjectViews = new ChallengeSubjectFocusedPracticeView[]{
                clTrainingMath,
                clTrainingChinese,
                clTrainingEnglish,
                clTrainingPhysics,
                clTrainingChemistry,
                clTrainingScience,
                clTrainingHistory,
                clTrainingPolitics,
                clTrainingGeography,
                clTrainingBiology,
        };
        initView();
        // Runs after the first render, so the observer only triggers later redraws rather than the
        // initial one.
        registerEventBus();
    }

    @Override
    protected boolean isNeedSetUpImmersionBar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are requested only for a logged-in user, and logged-out users keep the zero
        // subtitles set by initUserInfo; running this in onResume picks up changes made in screens
        // opened from here.
        if (UserInfoHelper.isLogin()) {
            requestResourceCount();
        }
    }

    private void initView() {
        initUserInfo();
        showSubjectByGrade();
    }

    /**
     * 中小学显示不同的科目
     */
    private void showSubjectByGrade() {
        UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
        // Starts from the primary-school list and switches to the middle-school list only when the
        // grade id parses to a number above 6, e.g. "7" gives 7 > 6 and the middle list, while "6"
        // or a missing grade keeps the primary list.
        String[] subjectNames = BusinessHelper.getPrimarySubjectNames();
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getGradeId())) {
            int gradeInt = Integer.parseInt(userInfoBean.getGradeId());
            if (gradeInt > 6) {
                subjectNames = BusinessHelper.getMiddleSubjectNames();
            }
        }

        // A tile is shown only when its own subject name exactly equals an entry of the chosen
        // list, so a tile whose name is in neither list is always hidden.
        for (ChallengeSubjectFocusedPracticeView subjectView : mAllSubjectViews) {
            String subjectName = subjectView.getSubjectName();
            boolean isVisibility = false;
            for (String displaySubjectName : subjectNames) {
                if (TextUtils.equals(subjectName, displaySubjectName)) {
                    isVisibility = true;
                    break;
                }
            }
            subjectView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R.id.tv_grade, R.id.cl_training_math, R.id.cl_training_chinese,
            R.id.cl_training_english, R.id.cl_training_physics,
            R.id.cl_training_chemistry, R.id.cl_training_science,
            R.id.cl_training_history, R.id.cl_training_politics,
            R.id.cl_training_geography, R.id.cl_training_biology,
            R.id.card_my_puzzle, R.id.card_my_paper, R.id.card_my_note, R.id.card_question_list,
            R.id.btn_go_practice,
            R.id.card_regarding_training, R.id.card_advanced_training, R.id.card_after_school_study, R.id.card_personal_recommend,
            R.id.card_study_report, R.id.v_avatar
    })
    public void onClick(View view) {
        // Both gates run before any routing, so every listed view, including the grade label and
        // avatar, does nothing unless checkLogin() and checkHasChild() both return true.
        if (!checkLogin()) {
            return;
        }

        if (!checkHasChild()) {
            return;
        }

        // id and view.getId() hold the same value; the branches below use either one.
        int id = view.getId();

        if (view.getId() == R.id.card_question_list) {
            WrongQuesListActivity.start(mActivity);
        } else if (view.getId() == R.id.card_my_note) {
            MyNoteActivity.start(mActivity);
        } else if (view.getId() == R.id.card_my_paper) {
            MyPaperActivity.start(mActivity);
        } else if (view.getId() == R.id.card_my_puzzle) {
            // Opens the same list screen as the wrong-question card, but passes the extra argument
            // 3.
            WrongQuesListActivity.start(mActivity, 3);
        } else if (id == R.id.btn_go_practice) {
            PracticeSyncActivity.start(getActivity());
        } else if (id == R.id.tv_grade) {
            showSelectGradeDialog();
        } else if (id == R.id.cl_training_math || id == R.id.cl_training_chinese
                || id == R.id.cl_training_english || id == R.id.cl_training_physics
                || id == R.id.cl_training_chemistry || id == R.id.cl_training_science
                || id == R.id.cl_training_history || id == R.id.cl_training_politics
                || id == R.id.cl_training_geography || id == R.id.cl_training_biology) {
            // The fixed math name is used only when the clicked view is not a
            // ChallengeSubjectFocusedPracticeView; every id in this branch is bound to such a tile
            // above, so the tile's own name normally replaces it.
            String subjectName = "数学";
            if (view instanceof ChallengeSubjectFocusedPracticeView) {
                subjectName = ((ChallengeSubjectFocusedPracticeView) view).getSubjectName();
            }
            goToSubjectFocusedPracticeActivity(subjectName);
        } else if (id == R.id.card_regarding_training) {
            WeakKnowledgeAnalysisActivity.start(mActivity);
        } else if (id == R.id.card_advanced_training) {
            AdvancedPracticeActivity.start(mActivity);
        } else if (id == R.id.card_after_school_study) {
            VideoResourcesActivity.start(mActivity);
        } else if (id == R.id.card_personal_recommend) {
            AIPoweredWrongAnswerAnalysisActivity.start(mActivity);
        } else if (id == R.id.card_study_report) {
            StudyReportActivity.start(mActivity);
        } else if (view.getId() == R.id.v_avatar) {
            EditUserInfoActivity.start(mActivity);
        }
    }

    /**
     * 显示选择年级的dialog
     */
    private void showSelectGradeDialog() {
        UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
        // Without a cached user there is no grade id to preselect, so no dialog is shown.
        if (userInfoBean == null) {
            return;
        }

        SelectGradeDialog selectGradeDialog = new SelectGradeDialog();
        selectGradeDialog.setInitGrade(userInfoBean.getGradeId());
        // The picked grade goes straight to the server request; local state changes only after
        // that request succeeds.
        selectGradeDialog.setOnGradeClickListener((gradeId, gradeName) -> requestSaveUserInfo(gradeId, gradeName));
        selectGradeDialog.show(mActivity.getSupportFragmentManager(), "SelectGradeDialog");
    }

    private void goToSubjectFocusedPracticeActivity(String subjectName) {
        // Stays empty when the grade/subject config is missing or no entry matches, and the
        // practice screen still receives the subject name.
        String subjectCode = "";
        List<KeyValueBean> subjectList = Config.getGradeSubjectInfo() != null
                ? Config.getGradeSubjectInfo().getSubjectList() : null;
        // Linear search where each entry's value is the display name and its key the code sent on;
        // the first matching entry wins if names repeat.
        for (int i = 0; subjectList != null && i < subjectList.size(); i++) {
            if (TextUtils.equals(subjectName, subjectList.get(i).getValue())) {
                subjectCode = subjectList.get(i).getKey();
                break;
            }
        }
        SubjectFocusedPracticeActivity.start(mActivity, subjectCode, subjectName);
    }

    private void requestSaveUserInfo(String gradeId, String gradeName) {
        Log.d(TAG, "requestSaveUserInfo() called with: gradeId = [" + gradeId + "]");
        // Only the grade id is sent; gradeName is used solely for the success toast.
        PostRequest postRequest = ApiService.post("user/updateStudentInfo")
                .addParam("gradeId", gradeId);
        postRequest.enqueue(new ApiCallback<ApiResponse<String>, String>() {
            @Override
            protected void onApiSuccess(String data) {
                Log.d(ChallengeFragment.this.TAG, "requestSaveUserInfo() called with: data = [" + data + "]");
                UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
                if (userInfoBean != null) {
                    userInfoBean.setGradeId(gradeId);
                    UserInfoHelper.saveUserInfo(userInfoBean);
                    // The two preference entries are written only when the id is non-empty and the
                    // config exists, so otherwise they keep their previous values.
                    if (!TextUtils.isEmpty(gradeId) && Config.getGradeSubjectInfo() != null) {
                        SPUtils.putString("KHX", "grade", Config.getGradeSubjectInfo().getGradeNameByKey(gradeId));
                        SPUtils.putString("KHX", "gradeCode", gradeId);
                    }
                    // Posting this makes the observer from registerEventBus call initView,
                    // refreshing the grade label and subject tiles; other observers of the same
                    // key react too.
                    LiveEventBus.get("loginStatusChange", String.class).post("");
                }
                // Shown on every success, even when no cached user existed and nothing was saved.
                ToastUtils.getInstance().show(String.format("已切换到%s模式", gradeName));
            }

            @Override
            protected void onError(int code, String text) {
                super.onError(code, text);
                Log.d(ChallengeFragment.this.TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                // View and dialog calls are skipped once isContextInvalid() reports true, so a
                // late reply does not touch a detached screen.
                if (!isContextInvalid()) {
                    hideLoading();
                    showToast(text);
                }
            }
        });
    }

    private void initUserInfo() {
        // Three cases: logged in with a cached user shows grade and avatar; logged in without one
        // shows the launcher icon and the prompt; logged out does the same and also zeroes the
        // four card subtitles.
        if (UserInfoHelper.isLogin()) {
            UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
            if (userInfoBean != null) {
                String grade = "";
                if (Config.getGradeSubjectInfo() != null) {
                    grade = Config.getGradeSubjectInfo().getGradeNameByKey(userInfoBean.getGradeId());
                }
                // An empty name, including the case where the config is missing, falls back to the
                // select-grade prompt.
                if (TextUtils.isEmpty(grade)) {
                    mTvGrade.setText("选择年级");
                } else {
                    mTvGrade.setText(grade);
                }
                mVAvatar.load(userInfoBean.getHeadUrl(), userInfoBean.getRealName());
                mTvGrade.setVisibility(View.VISIBLE);
                mVAvatar.setVisibility(View.VISIBLE);
            } else {
                GlideUtil.loadCircle(getContext(), R.mipmap.ic_launcher, mVAvatar.getIvAvatar());
                mTvGrade.setText("选择年级");
            }
        } else {
            GlideUtil.loadCircle(getContext(), R.mipmap.ic_launcher, mVAvatar.getIvAvatar());
            mTvGrade.setText("选择年级");
            // Logged-out state resets all four counts to 0, so a previous user's counts are not
            // left on screen after a logout event redraws this view.
            Integer count = 0;
            mCardQuesList.setSubTitle(String.format("%d道错题记录", count));
            mCardMyNote.setSubTitle(String.format("%d条学习笔记", count));
            mCardMyPaper.setSubTitle(String.format("%d份试卷记录", count));
            mCardMyPuzzle.setSubTitle(String.format("%d道难题记录", count));
        }
    }

    private void requestResourceCount() {
        PostRequest postRequest = ApiService.post("user/resource-count");
        // The returned tag is kept in mRequestTags from BaseFragment; the grade-save request is
        // not added there.
        mRequestTags.add(postRequest.enqueue(new ApiCallback<ApiResponse<ResourceResponse>, ResourceResponse>() {
            @Override
            protected void onApiSuccess(ResourceResponse data) {
                // Validity is checked before touching views, and a null body leaves the previous
                // subtitles unchanged.
                if (isContextInvalid()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // The subtitle updates are posted through runOnUiThread rather than applied
                // directly in the callback.
                runOnUiThread(() -> {
                    mCardQuesList.setSubTitle(String.format("%d道错题记录", data.getWrongQuestionCount()));
                    mCardMyNote.setSubTitle(String.format("%d条学习笔记", data.getNoteCount()));
                    mCardMyPaper.setSubTitle(String.format("%d份试卷记录", data.getExamCount()));
                    mCardMyPuzzle.setSubTitle(String.format("%d道难题记录", data.getDifficultQuestionCount()));
                });
            }

            @Override
            protected void onError(int code, String text) {
                super.onError(code, text);
                Log.d(ChallengeFragment.this.TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                if (!isContextInvalid()) {
                    hideLoading();
                    showToast(text);
                }
            }
        }));
    }

    private void registerEventBus() {
        // Observed with this fragment as lifecycle owner, so delivery follows the fragment's
        // lifecycle instead of needing manual removal.
        LiveEventBus.get("loginStatusChange", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Re-reads the cached user to redraw the grade label, avatar and subject tiles;
                // the card counts are not requested here but on the next onResume.
                initView();
            }
        });
    }
}
