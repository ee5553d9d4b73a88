/*
 * Builds a one-day study report screen from two network requests: an overview that fills the
 * score, footprint and knowledge sections, and a map of daily tasks keyed by subject code that
 * fills the goal list. Each adapter is constructed once with one of the fragment's own list
 * fields, and later updates change those same list objects with clear and addAll, then call
 * notifyDataSetChanged. Both requests are sent again on every onResume, so the screen reloads each
 * time it becomes visible. Tapping an unfinished goal either opens its existing challenge or first
 * creates one through a third request, writes the returned id back onto the goal bean, then opens
 * it. A selected-subject index survives reloads and decides which weak and mastered knowledge
 * lists are shown.
 */
package com.torrono.mobile.zjt.module.studyreport.fragment;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.DayStudyReportGoalBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.studyreport.adapter.DayStudyReportExerciseAdapter;
import com.torrono.mobile.zjt.module.studyreport.adapter.DayStudyReportGoalAdapter;
import com.torrono.mobile.zjt.module.studyreport.adapter.DayStudyReportMasteredPointAdapter;
import com.torrono.mobile.zjt.module.studyreport.adapter.DayStudyReportScoreAdapter;
import com.torrono.mobile.zjt.module.studyreport.adapter.DayStudyReportSubjectTabAdapter;
import com.torrono.mobile.zjt.module.studyreport.adapter.DayStudyReportVideoAdapter;
import com.torrono.mobile.zjt.module.studyreport.adapter.DayStudyReportWeakPointAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.AddDailyTaskResponseBean;
import com.torrono.mobile.zjt.net.response.DayStudyReportBean;
import com.torrono.mobile.zjt.net.response.DayStudyReportDailyTaskBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description 日复盘的 Fragment
 */
public class DayStudyReportFragment extends BaseFragment {

    private static final String TAG = "DayStudyReportFragment";

    // ====================== 控件声明 ======================

    // 专属目标模块
    @BindView(R.id.cl_goal_container)
    ConstraintLayout clGoalContainer;
    @BindView(R.id.tv_goal_header)
    TextView tvGoalHeader;
    @BindView(R.id.rv_daily_goals)
    RecyclerView rvDailyGoals;

    // 战力与成绩模块
    @BindView(R.id.tv_power_score)
    TextView tvPowerScore;
    @BindView(R.id.tv_medal_name)
    TextView tvMedalName;
    @BindView(R.id.tv_power_rank)
    TextView tvPowerRank;
    @BindView(R.id.card_subject_score)
    ConstraintLayout clSubjectScore;
    @BindView(R.id.rv_subject_scores)
    RecyclerView rvSubjectScores;
    @BindView(R.id.tv_subject_score_no_data)
    TextView tvSubjectScoreNoData;

    // 学习足迹模块
    @BindView(R.id.tv_footprint_header)
    TextView tvFootprintHeader;
    @BindView(R.id.ll_footprint_container)
    LinearLayout llFootprintContainer;
    @BindView(R.id.tv_exercise_header)
    TextView tvExerciseHeader;
    @BindView(R.id.rv_footprint_exercises)
    RecyclerView rvFootprintExercises;
    @BindView(R.id.tv_video_header)
    TextView tvVideoHeader;
    @BindView(R.id.rv_footprint_videos)
    RecyclerView rvFootprintVideos;

    // 知识图谱模块
    @BindView(R.id.tv_knowledge_header)
    TextView tvKnowledgeHeader;
    @BindView(R.id.ll_knowledge_container)
    LinearLayout llKnowledgeContainer;
    @BindView(R.id.rv_knowledge_subjects)
    RecyclerView rvKnowledgeSubjects;
    @BindView(R.id.tv_weak_point_header)
    TextView tvWeakPointHeader;
    @BindView(R.id.rv_weak_points)
    RecyclerView rvWeakPoints;
    @BindView(R.id.tv_mastered_point_header)
    TextView tvMasteredPointHeader;
    @BindView(R.id.rv_mastered_points)
    RecyclerView rvMasteredPoints;

    // ====================== 变量声明 ======================

    // Adapter 实例
    private DayStudyReportGoalAdapter mGoalAdapter;
    private DayStudyReportScoreAdapter mScoreAdapter;
    private DayStudyReportExerciseAdapter mExerciseAdapter;
    private DayStudyReportVideoAdapter mVideoAdapter;
    private DayStudyReportSubjectTabAdapter mSubjectTabAdapter;
    private DayStudyReportWeakPointAdapter mWeakPointAdapter;
    private DayStudyReportMasteredPointAdapter mMasteredPointAdapter;

    // 数据列表
    private List<DayStudyReportGoalBean> mGoalList = new ArrayList<>();
    /**
     * These lists are never reassigned in this class: their instances are handed to the adapters
     * in initView, so every update must clear and refill them in place, or the adapter would keep
     * showing the old object.
     */
    private List<DayStudyReportBean.SubjectPerformance> mScoreList = new ArrayList<>();
    private List<DayStudyReportBean.QuestionInfos> mExerciseList = new ArrayList<>();
    private List<DayStudyReportBean.VideoInfos> mVideoList = new ArrayList<>();
    private List<DayStudyReportBean.SubjectKnowledge> mKnowledgeTabList = new ArrayList<>();
    private List<DayStudyReportBean.KnowledgeInfo> mWeakPointList = new ArrayList<>();
    private List<DayStudyReportBean.KnowledgeInfo> mMasteredPointList = new ArrayList<>();

    /**
     * Position in mKnowledgeTabList of the selected knowledge subject. It is set by tab clicks,
     * reset to 0 by updateKnowledgeModule when a reload returns fewer subjects, and read by
     * updateKnowledgeDetailList.
     */
    private int mCurrentSubjectIndex = 0;

    /**
     * Takes no arguments; all content comes from the requests sent in onResume.
     */
    public static DayStudyReportFragment newInstance() {
        return new DayStudyReportFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_day_study_report;
    }

    @Override
    public void initViewAndData() {
        // Only wires lists and listeners; loading is left to onResume so that it repeats whenever
        // the fragment is resumed.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two requests are independent and may finish in either order; only the overview
        // request shows the loading indicator.
        requestDayStudyReportData();
        requestGetDailyTask();
    }

    /**
     * 初始化 UI 与 资源
     */
    private void initView() {
        // 1. 专属目标列表
        mGoalAdapter = new DayStudyReportGoalAdapter(getContext(), mGoalList);
        rvDailyGoals.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDailyGoals.setNestedScrollingEnabled(false);
        rvDailyGoals.setAdapter(mGoalAdapter);
        mGoalAdapter.setOnChallengeClickListener((view, position) -> {
            // A reload may have shrunk mGoalList after the row was bound, so an out-of-range
            // position is ignored instead of throwing.
            if (position < 0 || position >= mGoalList.size()) {
                return;
            }

            DayStudyReportGoalBean item = mGoalList.get(position);
            // Goals already finished do nothing on tap.
            if (item.isFinished) {
                return;
            }

            // An empty id, including null, which TextUtils.isEmpty also treats as empty, leads to
            // requestAddDailyChallengeTask, which opens the answer page itself on success; a
            // non-empty id opens the answer page at once.
            if (TextUtils.isEmpty(item.challengeId)) {
                requestAddDailyChallengeTask(item);
            } else {
                BusinessHelper.goToAnswerQuestionPage(mActivity, item.challengeId);
            }
        });

        // 2. 成绩表现列表
        mScoreAdapter = new DayStudyReportScoreAdapter(getContext(), mScoreList);
        rvSubjectScores.setLayoutManager(new LinearLayoutManager(getContext()));
        // Unlike the other lists, the score list keeps nested scrolling on, because it scrolls
        // inside its card rather than growing with the page.
        rvSubjectScores.setNestedScrollingEnabled(true);
        // While a finger is down or moving on the score list, the parent is asked not to
        // intercept, so vertical drags scroll the list instead of the outer view; on up or cancel
        // the parent may intercept again. Returning false leaves each event to the RecyclerView's
        // normal handling.
        rvSubjectScores.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        });
        rvSubjectScores.setAdapter(mScoreAdapter);

        // 3. 练习足迹列表
        mExerciseAdapter = new DayStudyReportExerciseAdapter(getContext(), mExerciseList);
        rvFootprintExercises.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFootprintExercises.setNestedScrollingEnabled(false);
        rvFootprintExercises.setAdapter(mExerciseAdapter);

        // 4. 视频足迹列表
        mVideoAdapter = new DayStudyReportVideoAdapter(getContext(), mVideoList);
        rvFootprintVideos.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFootprintVideos.setNestedScrollingEnabled(false);
        rvFootprintVideos.setAdapter(mVideoAdapter);

        // 5. 知识图谱科目切换列表
        mSubjectTabAdapter = new DayStudyReportSubjectTabAdapter(getContext(), mKnowledgeTabList);
        // Stores the tapped index so it survives the next overview reload, then rebuilds the weak
        // and mastered lists for that subject.
        mSubjectTabAdapter.setOnItemClickListener(index -> {
            mCurrentSubjectIndex = index;
            updateKnowledgeDetailList();
        });
        rvKnowledgeSubjects.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvKnowledgeSubjects.setAdapter(mSubjectTabAdapter);

        // 6. 待提升知识列表
        mWeakPointAdapter = new DayStudyReportWeakPointAdapter(getContext(), mWeakPointList);
        rvWeakPoints.setLayoutManager(new LinearLayoutManager(getContext()));
        rvWeakPoints.setNestedScrollingEnabled(false);
        rvWeakPoints.setAdapter(mWeakPointAdapter);

        // 7. 已掌握知识列表 (2列网格)
        mMasteredPointAdapter = new DayStudyReportMasteredPointAdapter(getContext(), mMasteredPointList);
        // Mastered points are shown two per row.
        rvMasteredPoints.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvMasteredPoints.setNestedScrollingEnabled(false);
        rvMasteredPoints.setAdapter(mMasteredPointAdapter);
    }

    /**
     * 请求全局学习总览
     */
    private void requestDayStudyReportData() {
        // Skips the request when the view or context is already gone, because the callbacks write
        // into bound views.
        if (getView() == null || getContext() == null) {
            return;
        }
        // hideLoading is called in both callbacks, after their isContextInvalid check.
        showLoading(null);
        mRequestTags.add(ApiService.post("study-report/overall")
                .enqueue(new ApiCallback<ApiResponse<DayStudyReportBean>, DayStudyReportBean>() {
                    @Override
                    protected void onApiSuccess(DayStudyReportBean data) {
                        if (isContextInvalid()) return;
                        hideLoading();
                        // A null payload leaves all sections as they were before the request.
                        if (data != null) {
                            updateMainUI(data);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (isContextInvalid()) return;
                        hideLoading();
                        showToast(msg);
                    }
                })
        );
    }

    /**
     * 获取专属今日目标
     */
    private void requestGetDailyTask() {
        if (getView() == null || getContext() == null) {
            return;
        }
        // Sent without a loading indicator; the goal list simply refreshes when the reply arrives.
        mRequestTags.add(ApiService.post("challenge/get-daily-task-info")
                .enqueue(new ApiCallback<ApiResponse<Map<String, DayStudyReportDailyTaskBean>>, Map<String, DayStudyReportDailyTaskBean>>() {
                    @Override
                    protected void onApiSuccess(Map<String, DayStudyReportDailyTaskBean> data) {
                        if (isContextInvalid()) return;
                        // updateGoalUI also handles a null map by leaving the goal list empty.
                        updateGoalUI(data);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (isContextInvalid()) return;
                        // On failure the goal list is emptied, so goals from an earlier load are
                        // not shown with outdated progress.
                        mGoalList.clear();

                        if (mGoalAdapter != null) {
                            mGoalAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    /**
     * 准备挑战
     */
    private void requestAddDailyChallengeTask(DayStudyReportGoalBean goalModel) {
        // The request asks for a dailyTask challenge for the tapped goal's subject, using the
        // grade and semester read from UserInfoHelper at tap time plus the build's version,
        // channel and platform.
        String gradeId = UserInfoHelper.getUserInfoBean().getGradeId();
        String semester = UserInfoHelper.getUserInfoBean().getSemester();

        mRequestTags.add(ApiService.post("challenge/add-daily")
                .addParam("appVersion", BaseConfig.VERSION_NAME)
                .addParam("channel", BaseConfig.CHANNEL_CODE)
                .addParam("platform", BaseConfig.PLATFORM)
                .addParam("challengeType", "dailyTask")
                .addParam("gradeCode", gradeId)
                .addParam("semesterCode", semester)
                .addParam("subjectCode", goalModel.subjectCode)
                .enqueue(new ApiCallback<ApiResponse<AddDailyTaskResponseBean>, AddDailyTaskResponseBean>() {
                    @Override
                    protected void onApiSuccess(AddDailyTaskResponseBean data) {
                        if (isContextInvalid()) return;

                        // Writing the id onto the same bean in mGoalList makes a second tap open
                        // this challenge directly instead of creating another, until the next
                        // updateGoalUI rebuilds the beans from the server map.
                        if (data != null && data.getId() != null) {
                            goalModel.challengeId = data.getId();
                            BusinessHelper.goToAnswerQuestionPage(mActivity, data.getId());
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        showToast(msg);
                    }
                }));
    }

    // ====================== 更新界面区域 ======================

    /**
     * 更新整体展示模块
     */
    private void updateMainUI(DayStudyReportBean dataBean) {
        // 1. 更新战力与排名
        if (dataBean.getLearningCapacity() != null) {
            // Score and rank change only when learning capacity is present; otherwise these views
            // keep their earlier text.
            tvPowerScore.setText(String.valueOf(dataBean.getLearningCapacity().getScore()));
            // A rank of 3, for example, is shown as "第3名".
            tvPowerRank.setText("第" + dataBean.getLearningCapacity().getRank() + "名");
        }
        // Only a null medal shows the placeholder; an empty string is shown as it is.
        tvMedalName.setText(dataBean.getMedal() == null ? "暂无勋章" : dataBean.getMedal());

        // 2. 各科目表现列表判空展示
        updateSubjectScoreList(dataBean.getSubjectPerformance());

        // 3. 练习及视频足迹模块展示
        updateFootprintModules(dataBean.getQuestionInfos(), dataBean.getVideoInfos());

        // 4. 知识图谱模块展示
        updateKnowledgeModule(dataBean.getSubjectKnowledgeData());
    }

    /**
     * 更新专属目标数据
     */
    private void updateGoalUI(Map<String, DayStudyReportDailyTaskBean> dailyTaskMap) {
        // Cleared first, so a null or empty map leaves an empty goal list.
        mGoalList.clear();
        if (dailyTaskMap != null && !dailyTaskMap.isEmpty()) {
            // Row order, and so the color each row gets, follows the iteration order of the Map
            // the network layer returned.
            int index = 0;
            for (Map.Entry<String, DayStudyReportDailyTaskBean> entry : dailyTaskMap.entrySet()) {
                String subjectCode = entry.getKey();
                DayStudyReportDailyTaskBean taskInfo = entry.getValue();

                // 根据 subjectCode 查询科目名称
                String subjectName = (Config.getGradeSubjectInfo() != null) ? Config.getGradeSubjectInfo().getSubjectNameByKey(subjectCode) : "";
                // 没有科目名称时取"其它"
                if (TextUtils.isEmpty(subjectName)) {
                    subjectName = "其它";
                }

                // 正确率百分比
                String levelName = null;
                // A null task counts as 0 of 0 questions with no level: score 0, not finished.
                int questionCount = 0, rightCount = 0;
                if (taskInfo != null) {
                    questionCount = taskInfo.getQuestionCount();
                    rightCount = taskInfo.getRightCount();
                    levelName = taskInfo.getLevel();
                }
                // The ratio is computed in float and truncated: 7 right of 9 gives 77.77…, stored
                // as 77. A question count of 0 gives 0 instead of dividing by zero.
                int score = questionCount > 0 ? (int) ((float) rightCount / questionCount * 100) : 0;

                // 状态文字与三种颜色交替配色
                boolean isFinished = rightCount >= questionCount && questionCount > 0;
                // Without a level name the status is always "待完成", even when finished; with one,
                // the level is followed by " 已完成" or " 待完成".
                String status = TextUtils.isEmpty(levelName) ? "待完成" : levelName + (isFinished ? " 已完成" : " 待完成");
                String statusBg;
                String statusColor;

                // The color pairs repeat every three rows: indexes 0, 3, 6 take the first pair, 1
                // and 4 the second, 2 and 5 the third.
                switch (index % 3) {
                    case 0:
                        statusBg = "#f0fdf4";
                        statusColor = "#16A34A";
                        break;
                    case 1:
                        statusBg = "#fef6ee";
                        statusColor = "#ea580c";
                        break;
                    default:
                        statusBg = "#fffce9";
                        statusColor = "#ca8a04";
                        break;
                }

                // A null task stores an empty id, which the click listener treats as a challenge
                // still to be created.
                String challengeId = taskInfo == null ? "" : taskInfo.getId();
                mGoalList.add(new DayStudyReportGoalBean(subjectCode, challengeId, subjectName, status, score, isFinished, statusBg, statusColor));
                index++;
            }
        }
        // The adapter is null only before initView has run.
        if (mGoalAdapter != null) {
            mGoalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理科目成绩列表展示逻辑
     */
    private void updateSubjectScoreList(List<DayStudyReportBean.SubjectPerformance> list) {
        // The score RecyclerView itself stays visible; when the list is empty it shows no rows and
        // the no-data text appears instead.
        mScoreList.clear();
        if (list == null || list.isEmpty()) {
            tvSubjectScoreNoData.setVisibility(View.VISIBLE);
        } else {
            tvSubjectScoreNoData.setVisibility(View.GONE);
            mScoreList.addAll(list);
        }
        if (mScoreAdapter != null) {
            mScoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理练习及视频足迹独立判空与整块隐藏逻辑
     */
    private void updateFootprintModules(List<DayStudyReportBean.QuestionInfos> exerciseList, List<DayStudyReportBean.VideoInfos> videoList) {
        // 1. 处理做题足迹
        boolean isExerciseEmpty = (exerciseList == null || exerciseList.isEmpty());
        // Exercise and video footprints are shown or hidden separately: with exercises but no
        // videos, only the video header and list are hidden and the footprint block stays.
        mExerciseList.clear();
        if (isExerciseEmpty) {
            tvExerciseHeader.setVisibility(View.GONE);
            rvFootprintExercises.setVisibility(View.GONE);
        } else {
            mExerciseList.addAll(exerciseList);
            tvExerciseHeader.setVisibility(View.VISIBLE);
            rvFootprintExercises.setVisibility(View.VISIBLE);
        }
        if (mExerciseAdapter != null) {
            mExerciseAdapter.notifyDataSetChanged();
        }

        // 2. 处理视频足迹
        boolean isVideoEmpty = (videoList == null || videoList.isEmpty());
        mVideoList.clear();
        if (isVideoEmpty) {
            tvVideoHeader.setVisibility(View.GONE);
            rvFootprintVideos.setVisibility(View.GONE);
        } else {
            mVideoList.addAll(videoList);
            tvVideoHeader.setVisibility(View.VISIBLE);
            rvFootprintVideos.setVisibility(View.VISIBLE);
        }
        if (mVideoAdapter != null) {
            mVideoAdapter.notifyDataSetChanged();
        }

        // 3. 两类足迹都为空时隐藏整个足迹模块
        if (isExerciseEmpty && isVideoEmpty) {
            tvFootprintHeader.setVisibility(View.GONE);
            llFootprintContainer.setVisibility(View.GONE);
        } else {
            tvFootprintHeader.setVisibility(View.VISIBLE);
            llFootprintContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理知识图谱主板块展示
     */
    private void updateKnowledgeModule(List<DayStudyReportBean.SubjectKnowledge> subjectKnowledgeList) {
        // When there are no subjects, the detail lists are cleared too, so their adapters do not
        // keep rows from an earlier subject inside the hidden block.
        mKnowledgeTabList.clear();
        if (subjectKnowledgeList == null || subjectKnowledgeList.isEmpty()) {
            tvKnowledgeHeader.setVisibility(View.GONE);
            llKnowledgeContainer.setVisibility(View.GONE);
            mWeakPointList.clear();
            mMasteredPointList.clear();

            if (mSubjectTabAdapter != null) {
                mSubjectTabAdapter.notifyDataSetChanged();
            }
            if (mWeakPointAdapter != null) {
                mWeakPointAdapter.notifyDataSetChanged();
            }
            if (mMasteredPointAdapter != null) {
                mMasteredPointAdapter.notifyDataSetChanged();
            }
        } else {
            tvKnowledgeHeader.setVisibility(View.VISIBLE);
            llKnowledgeContainer.setVisibility(View.VISIBLE);
            mKnowledgeTabList.addAll(subjectKnowledgeList);

            if (mSubjectTabAdapter != null) {
                // 校正科目索引，防止由于科目动态缺失导致的数组越界异常
                if (mCurrentSubjectIndex >= mKnowledgeTabList.size()) {
                    // For example, index 3 selected and a reload bringing 2 subjects: 3 >= 2, so
                    // the first subject becomes selected. A smaller index is kept, even if it now
                    // points to a different subject.
                    mCurrentSubjectIndex = 0;
                }
                mSubjectTabAdapter.setSelectIndex(mCurrentSubjectIndex);
                mSubjectTabAdapter.notifyDataSetChanged();
            }
            // Called after the tab list is refilled, because it reads mKnowledgeTabList and
            // mCurrentSubjectIndex.
            updateKnowledgeDetailList();
        }
    }

    /**
     * 根据当前选中科目索引刷新所有知识详情
     */
    private void updateKnowledgeDetailList() {
        // With no subjects or an out-of-range index, it returns without touching the detail lists,
        // so they keep what they showed before.
        if (mKnowledgeTabList.isEmpty() || mCurrentSubjectIndex < 0 || mCurrentSubjectIndex >= mKnowledgeTabList.size()) {
            return;
        }
        DayStudyReportBean.SubjectKnowledge selectedSubject = mKnowledgeTabList.get(mCurrentSubjectIndex);

        // 1. 待提升薄弱点列表判空
        mWeakPointList.clear();
        // Weak and mastered lists are handled the same way: each header and list is hidden when
        // its data is null or empty.
        List<DayStudyReportBean.KnowledgeInfo> weakList = selectedSubject.getNotMasteredKnowledgeList();
        if (weakList == null || weakList.isEmpty()) {
            tvWeakPointHeader.setVisibility(View.GONE);
            rvWeakPoints.setVisibility(View.GONE);
        } else {
            mWeakPointList.addAll(weakList);
            tvWeakPointHeader.setVisibility(View.VISIBLE);
            rvWeakPoints.setVisibility(View.VISIBLE);
        }
        if (mWeakPointAdapter != null) {
            // The adapter receives the selected subject's id along with the new rows.
            mWeakPointAdapter.setSubjectId(selectedSubject.getSubjectId());
            mWeakPointAdapter.notifyDataSetChanged();
        }

        // 2. 已掌握知识点列表判空
        mMasteredPointList.clear();
        List<DayStudyReportBean.KnowledgeInfo> masteredList = selectedSubject.getMasteredKnowledgeList();
        // The two-column grid and its header follow the same empty-or-null rule as the weak list
        // above.
        if (masteredList == null || masteredList.isEmpty()) {
            tvMasteredPointHeader.setVisibility(View.GONE);
            rvMasteredPoints.setVisibility(View.GONE);
        } else {
            mMasteredPointList.addAll(masteredList);
            tvMasteredPointHeader.setVisibility(View.VISIBLE);
            rvMasteredPoints.setVisibility(View.VISIBLE);
        }
        if (mMasteredPointAdapter != null) {
            mMasteredPointAdapter.notifyDataSetChanged();
        }
    }

}
