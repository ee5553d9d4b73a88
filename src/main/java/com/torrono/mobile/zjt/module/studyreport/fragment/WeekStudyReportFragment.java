/*
 * Shows a weekly study report: on every resume it posts to "study-report/week" and uses the
 * response to fill the weekly totals, the per-subject exercise and video lists, the engagement
 * figures and a knowledge-video list. Non-empty summary inputs in that response start follow-up
 * posts to "study-report/ai-summary", and the returned text fills either the comment view or the
 * video summary view. View lookups and adapter setup run once in initViewAndData, and they must
 * come before bindData because bindData writes into those fields. The exercise and video lists are
 * shared with their adapters and refilled in place, while the knowledge list gets a new adapter on
 * each bind.
 */
package com.torrono.mobile.zjt.module.studyreport.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.module.studyreport.adapter.WeekStudyReportKnowledgeAdapter;
import com.torrono.mobile.zjt.module.studyreport.adapter.WeekStudyReportStudyStatAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.StudyStatBean;
import com.torrono.mobile.zjt.net.response.WeekStudyReportBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 周度学习报告 Fragment
 */
public class WeekStudyReportFragment extends BaseFragment {

    private static final String TAG = "WeekStudyReport";
    /**
     * These values only pick which view requestAISummary writes to: 1 goes to tvComment, any other
     * value goes to tvVideoSummary.
     */
    private static final int TYPE_STUDY_SUMMARY = 1;
    private static final int TYPE_VIDEO_SUMMARY = 2;
    private TextView tvExerciseCount, tvExerciseAvg, tvExerciseGrowth;
    private TextView tvVideoCount, tvVideoAvg, tvVideoGrowth;
    private TextView tvDurationCount, tvDurationAvg, tvDurationGrowth;
    private TextView tvComment;

    // 列表相关
    private RecyclerView rvExerciseStats;
    private RecyclerView rvVideoStats;
    private TextView tvStudyContentStatisticsTitle, tvStudyContentStatisticsTips;
    private LinearLayout llStudyContentStatistics, llExerciseStats, llVideoStats;

    private TextView tvEngRightCount, tvEngWrongCount, tvEngRecCount;
    private TextView tvCorrectRate, tvRateGrowth, tvRecRate, tvRecGrowth, tvRecTotalLabel;
    private TextView tvTotalDuration, tvDurationGrowthV, tvDailyAvg, tvVideoSummary;
    private TextView tvVideoKnowledgeTitle;

    private RecyclerView rvKnowledgeList;

    private WeekStudyReportStudyStatAdapter mExerciseAdapter;
    private WeekStudyReportStudyStatAdapter mVideoAdapter;
    private WeekStudyReportKnowledgeAdapter mKnowledgeAdapter;

    /**
     * These list objects are handed to the adapters in initAdapters and then changed in place
     * (clear, add, notify), so reassigning a field would cut it off from its adapter.
     */
    private List<StudyStatBean> mExerciseDataList = new ArrayList<>();
    private List<StudyStatBean> mVideoDataList = new ArrayList<>();
    private List<WeekStudyReportBean.KnowledgeVideo> mKnowledgeDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_week_study_report;
    }

    public static WeekStudyReportFragment newInstance() {
        return new WeekStudyReportFragment();
    }

    @Override
    public void initViewAndData() {
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestStudyReportData();
    }

    private void initView() {
        findViews();
        initAdapters();
    }

    /**
     * Each lookup goes through the private findViewById below, which returns null while the
     * fragment has no view, so this must run after the view exists.
     */
    private void findViews() {
        tvExerciseCount = findViewById(R.id.tv_exercise_total);
        tvExerciseAvg = findViewById(R.id.tv_exercise_avg);
        tvExerciseGrowth = findViewById(R.id.tv_exercise_growth);

        tvVideoCount = findViewById(R.id.tv_video_total);
        tvVideoAvg = findViewById(R.id.tv_video_avg);
        tvVideoGrowth = findViewById(R.id.tv_video_growth);

        tvDurationCount = findViewById(R.id.tv_duration_total);
        tvDurationAvg = findViewById(R.id.tv_duration_avg);
        tvDurationGrowth = findViewById(R.id.tv_duration_growth);

        tvComment = findViewById(R.id.tv_comment);

        rvExerciseStats = findViewById(R.id.rv_exercise_stats);
        rvVideoStats = findViewById(R.id.rv_video_stats);

        tvStudyContentStatisticsTitle = findViewById(R.id.tv_study_content_statistics_title);
        tvStudyContentStatisticsTips = findViewById(R.id.tv_study_content_statistics_tips);
        llStudyContentStatistics = findViewById(R.id.ll_study_content_statistics);
        llExerciseStats = findViewById(R.id.ll_exercise_stats);
        llVideoStats = findViewById(R.id.ll_video_stats);

        tvEngRightCount = findViewById(R.id.tv_eng_right_count);
        tvEngWrongCount = findViewById(R.id.tv_eng_wrong_count);
        tvEngRecCount = findViewById(R.id.tv_eng_rec_count);
        tvCorrectRate = findViewById(R.id.tv_correct_rate);
        tvRateGrowth = findViewById(R.id.tv_rate_growth);
        tvRecRate = findViewById(R.id.tv_rec_rate);
        tvRecGrowth = findViewById(R.id.tv_rec_growth);
        tvRecTotalLabel = findViewById(R.id.tv_rec_total_label);
        tvTotalDuration = findViewById(R.id.tv_total_duration);
        tvDurationGrowthV = findViewById(R.id.tv_duration_growth_v);
        tvDailyAvg = findViewById(R.id.tv_daily_avg);
        tvVideoSummary = findViewById(R.id.tv_video_summary);

        tvVideoKnowledgeTitle = findViewById(R.id.tv_video_knowledge_title);
        rvKnowledgeList = findViewById(R.id.rv_knowledge_list);
    }

    private void initAdapters() {
        rvExerciseStats.setLayoutManager(new LinearLayoutManager(getContext()));
        rvExerciseStats.setNestedScrollingEnabled(false);
        mExerciseAdapter = new WeekStudyReportStudyStatAdapter(mExerciseDataList);
        rvExerciseStats.setAdapter(mExerciseAdapter);

        rvVideoStats.setLayoutManager(new LinearLayoutManager(getContext()));
        rvVideoStats.setNestedScrollingEnabled(false);
        mVideoAdapter = new WeekStudyReportStudyStatAdapter(mVideoDataList);
        rvVideoStats.setAdapter(mVideoAdapter);

        rvKnowledgeList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvKnowledgeList.setNestedScrollingEnabled(false);
        // The knowledge adapter starts with a base of 1; updateKnowledgeList later replaces it
        // with an adapter built on the week's total study seconds.
        mKnowledgeAdapter = new WeekStudyReportKnowledgeAdapter(mKnowledgeDataList, 1L);
        rvKnowledgeList.setAdapter(mKnowledgeAdapter);
    }

    private void requestStudyReportData() {
        // This is skipped without a view or context, because the result is written straight into
        // views found from getView().
        if (getView() == null || getContext() == null) return;
        showLoading(null);

        mRequestTags.add(ApiService.<ApiResponse<WeekStudyReportBean>>post("study-report/week")
                .enqueue(new ApiCallback<ApiResponse<WeekStudyReportBean>, WeekStudyReportBean>() {
                    @Override
                    protected void onApiSuccess(WeekStudyReportBean data) {
                        // The callback arrives later, so views are touched only if
                        // isContextInvalid reports the context is still usable.
                        if (isContextInvalid()) return;
                        hideLoading();
                        // A null body hides the spinner but leaves every view showing its previous
                        // values.
                        if (data != null) bindData(data);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        // On failure the spinner is hidden and the message from onError is shown
                        // as a toast; the views keep their old content.
                        hideLoading();
                        showToast(msg);
                    }
                }));
    }

    public void bindData(WeekStudyReportBean data) {
        if (data == null) return;

        // parseInt turns null or non-numeric strings into 0, so missing counts show as 0, and
        // growth shows as flat or +100%.
        int qCur = parseInt(data.getCurrentWeekQuestionCount());
        int qLast = parseInt(data.getLastWeekQuestionCount());
        tvExerciseCount.setText(String.valueOf(qCur));
        setAvgAndGrowth(tvExerciseAvg, tvExerciseGrowth, qCur, qLast);

        int vCur = parseInt(data.getCurrentWeekVideoCount());
        int vLast = parseInt(data.getLastWeekVideoCount());
        tvVideoCount.setText(String.valueOf(vCur));
        setAvgAndGrowth(tvVideoAvg, tvVideoGrowth, vCur, vLast);

        long dCur = parseLong(data.getCurrentWeekDuration());
        long dLast = parseLong(data.getLastWeekDuration());
        tvDurationCount.setText(getHourStr(dCur));
        // The daily average is total seconds divided by 7 using integer division, then rounded up
        // to tenths of an hour, e.g. 5000 s → 714 s → "0.2".
        tvDurationAvg.setText("日均: " + getHourStr(dCur / 7));
        setGrowthText(tvDurationGrowth, dCur, dLast, false);

        // The study summary is requested only when there is input; otherwise tvComment keeps
        // whatever text it already had.
        if (!TextUtils.isEmpty(data.getCurrentWeekSummaryInput())) {
            requestAISummary(data.getCurrentWeekSummaryInput(), TYPE_STUDY_SUMMARY);
        }

        // The week totals qCur and vCur become the bar base for each subject row.
        updateContentLists(data, qCur, vCur);

        // Without engagement data, every engagement view keeps its earlier values.
        if (data.getLearningEngagement() != null) {
            bindEngagementData(data.getLearningEngagement(), dCur);
        }
    }

    private String getHourStr(long seconds) {
        // 每次入参换算成h向上取整但是最多保留1位小数，例如0.7h
        double hours = Math.ceil(seconds / 3600.0 * 10) / 10.0;
        return String.format(java.util.Locale.getDefault(), "%.1f", hours);
    }

    private void updateContentLists(WeekStudyReportBean data, int qCur, int vCur) {
        boolean isQuestionListEmpty = true;
        // When getStudyContent() is null, neither the lists nor any visibility changes.
        if (data.getStudyContent() != null) {
            List<WeekStudyReportBean.SubjectQuestionCount> qList = data.getStudyContent().getSubjectQuestionCountList();
            if (qList != null && !qList.isEmpty()) {
                isQuestionListEmpty = false;
                updateQuestionList(qList, qCur);
            }

            // An empty question list skips updateQuestionList, so mExerciseDataList keeps its old
            // rows, but the block holding them is hidden.
            if (isQuestionListEmpty) {
                llExerciseStats.setVisibility(View.GONE);
            } else {
                llExerciseStats.setVisibility(View.VISIBLE);
            }

            boolean isVideoListEmpty = true;
            List<WeekStudyReportBean.SubjectVideoCount> vList = data.getStudyContent().getSubjectVideoCountList();
            if (vList != null && !vList.isEmpty()) {
                isVideoListEmpty = false;
                updateVideoList(vList, vCur);
            }

            if (isVideoListEmpty) {
                llVideoStats.setVisibility(View.GONE);
            } else {
                llVideoStats.setVisibility(View.VISIBLE);
            }

            // 如果视频和问题都为空就隐藏整个模块
            if (isQuestionListEmpty && isVideoListEmpty) {
                tvStudyContentStatisticsTitle.setVisibility(View.GONE);
                tvStudyContentStatisticsTips.setVisibility(View.GONE);
                llStudyContentStatistics.setVisibility(View.GONE);
            } else {
                tvStudyContentStatisticsTitle.setVisibility(View.VISIBLE);
                tvStudyContentStatisticsTips.setVisibility(View.VISIBLE);
                llStudyContentStatistics.setVisibility(View.VISIBLE);
            }

        }
    }

    private void bindEngagementData(WeekStudyReportBean.LearningEngagement engage, long currentWeekTotalStudySeconds) {
        tvEngRightCount.setText(engage.getCurrentWeekRightCount() + " 道");
        tvEngWrongCount.setText(engage.getCurrentWeekWrongCount() + " 道");
        tvEngRecCount.setText(engage.getCurrentWeekRecommendVideoCount() + " 个");

        // %.0f rounds half up, so a rate of 87.5 shows as "88%"; the rate values are used directly
        // as percentages.
        tvCorrectRate.setText(String.format(Locale.CHINA, "%.0f%%", engage.getCurrentWeekRightRate()));
        // Rates pass isPercent=true, so the growth is the difference in points, e.g. 80 vs 75 →
        // "较上周 +5%".
        setGrowthText(tvRateGrowth, engage.getCurrentWeekRightRate(), engage.getLastWeekRightRate(), true);

        tvRecRate.setText(String.format(Locale.CHINA, "%.0f%%", engage.getCurrentWeekRecommendVideoRate()));
        setGrowthText(tvRecGrowth, engage.getCurrentWeekRecommendVideoRate(), engage.getLastWeekRecommendVideoRate(), true);
        tvRecTotalLabel.setText("推荐视频完成 " + engage.getCurrentWeekRecommendVideoCount() + " 个");

        long vDurCur = parseLong(engage.getCurrentWeekVideoDuration());
        long vDurLast = parseLong(engage.getLastWeekVideoDuration());
        tvTotalDuration.setText(formatDuration(vDurCur));
        // Integer division by 60 and then by 7 drops remainders, e.g. 5000 s → 83 min → "日均 11
        // 分钟".
        tvDailyAvg.setText("日均 " + vDurCur / 60 / 7 + " 分钟");
        setGrowthText(tvDurationGrowthV, vDurCur, vDurLast, false);

        // The knowledge bars use the week's overall study seconds from bindData as their base, not
        // the video duration shown above.
        updateKnowledgeList(engage.getKnowledgeVideoTopList(), currentWeekTotalStudySeconds);

        if (!TextUtils.isEmpty(engage.getVideoSummaryInput())) {
            requestAISummary(engage.getVideoSummaryInput(), TYPE_VIDEO_SUMMARY);
        }
    }

    private void updateQuestionList(List<WeekStudyReportBean.SubjectQuestionCount> sourceList,
                                    int currentWeekTotalQuestions) {
        mExerciseDataList.clear();
        if (sourceList == null || sourceList.isEmpty()) {
            if (mExerciseAdapter != null) mExerciseAdapter.notifyDataSetChanged();
            return;
        }

        // The base is the week total, or 1 when that total is zero or negative; e.g. total 40 with
        // math 10 gives a math row of (10, 40).
        int maxCount = currentWeekTotalQuestions > 0 ? currentWeekTotalQuestions : 1;

        // Each subject row carries the subject color and the unit "道" into StudyStatBean; the unit
        // for videos below is "个".
        for (WeekStudyReportBean.SubjectQuestionCount item : sourceList) {
            int count = parseInt(item.getQuestionCount());
            mExerciseDataList.add(new StudyStatBean(
                    item.getSubjectName(),
                    count,
                    maxCount,
                    getSubjectColor(item.getSubjectName()),
                    "道"
            ));
        }
        if (mExerciseAdapter != null) mExerciseAdapter.notifyDataSetChanged();
    }

    private void updateVideoList(List<WeekStudyReportBean.SubjectVideoCount> sourceList,
                                 int currentWeekTotalVideos) {
        mVideoDataList.clear();
        if (sourceList == null || sourceList.isEmpty()) {
            if (mVideoAdapter != null) mVideoAdapter.notifyDataSetChanged();
            return;
        }
        // This follows the same base rule as the question list: a video total of 0 becomes 1.
        int maxCount = currentWeekTotalVideos > 0 ? currentWeekTotalVideos : 1;

        for (WeekStudyReportBean.SubjectVideoCount item : sourceList) {
            int count = parseInt(item.getVideoCount());
            mVideoDataList.add(new StudyStatBean(
                    item.getSubjectName(),
                    count,
                    maxCount,
                    getSubjectColor(item.getSubjectName()),
                    "个"
            ));
        }
        if (mVideoAdapter != null) mVideoAdapter.notifyDataSetChanged();
    }

    private void updateKnowledgeList(List<WeekStudyReportBean.KnowledgeVideo> sourceList,
                                     long currentWeekTotalStudySeconds) {
        // An empty or null list hides the title and the list and clears the shared data, so no old
        // rows remain.
        if (sourceList == null || sourceList.isEmpty()) {
            tvVideoKnowledgeTitle.setVisibility(View.GONE);
            rvKnowledgeList.setVisibility(View.GONE);

            // 清空适配器
            mKnowledgeDataList.clear();
            if (mKnowledgeAdapter != null) {
                mKnowledgeAdapter.notifyDataSetChanged();
            }
            return;
        } else {
            tvVideoKnowledgeTitle.setVisibility(View.VISIBLE);
            rvKnowledgeList.setVisibility(View.VISIBLE);
        }

        mKnowledgeDataList.clear();
        // Entries are copied into the shared list rather than keeping the caller's list object.
        mKnowledgeDataList.addAll(sourceList);

        // 计算进度条基准时长 (currentWeekTotalStudySeconds 来自外部参数)
        long maxStudyDuration = currentWeekTotalStudySeconds > 0 ? currentWeekTotalStudySeconds : 1;

        // 更新适配器
        mKnowledgeAdapter = new WeekStudyReportKnowledgeAdapter(mKnowledgeDataList, maxStudyDuration);
        rvKnowledgeList.setAdapter(mKnowledgeAdapter);
    }

    // --- Helpers ---
    private void setAvgAndGrowth(TextView tvAvg, TextView tvGrow, int cur, int last) {
        // The daily average uses integer division, e.g. 20 a week → 2 and 6 a week → 0.
        tvAvg.setText("日均: " + (cur / 7));
        setGrowthText(tvGrow, cur, last, false);
    }

    private void setGrowthText(TextView tv, double cur, double last, boolean isPercent) {
        // For counts, growth is the relative change, e.g. 30 vs 20 → (10/20)*100 = 50 → "较上周
        // +50%"; when last week was 0, growth is 100 if there is any activity now, else 0.
        double growth = isPercent ? (cur - last) : (last == 0 ? (cur > 0 ? 100 : 0) : ((cur - last) / last * 100));
        String prefix = "较上周 ";
        if (growth > 0) {
            tv.setText(String.format(Locale.getDefault(), prefix + "+%.0f%%", growth));
            // A rise shows in red and a fall shows in green.
            tv.setTextColor(Color.parseColor("#F44336"));
        } else if (growth < 0) {
            tv.setText(String.format(Locale.getDefault(), prefix + "%.0f%%", growth));
            tv.setTextColor(Color.parseColor("#4CAF50"));
        } else {
            tv.setText(prefix + "持平");
            tv.setTextColor(Color.GRAY);
            // Only the flat case clears the background; the rise and fall cases leave it as it is.
            tv.setBackground(null);
        }
    }

    private String formatDuration(long s) {
        // Seconds are dropped, e.g. 3725 s → 1 h, (125 / 60) = 2 → "1小时2分钟"; under an hour only
        // minutes show, e.g. 59 s → "0分钟".
        long h = s / 3600;
        long m = (s % 3600) / 60;
        return h > 0 ? h + "小时" + m + "分钟" : m + "分钟";
    }

    private int getSubjectColor(String name) {
        // A null name is gray, the five named subjects have fixed colors, and any other name gets
        // the default blue-gray.
        if (name == null) return Color.GRAY;
        switch (name) {
            case "数学":
                return Color.parseColor("#9C27B0");
            case "语文":
                return Color.parseColor("#FF9800");
            case "英语":
                return Color.parseColor("#448AFF");
            case "物理":
                return Color.parseColor("#4CAF50");
            case "化学":
                return Color.parseColor("#00BCD4");
            default:
                return Color.parseColor("#607D8B");
        }
    }

    private int parseInt(String s) {
        // Any exception, including one from null input, returns 0, so bad server fields never stop
        // the binding.
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private <T extends View> T findViewById(int id) {
        // This returns null with no view; the result is cast to whatever view type the caller's
        // field expects.
        if (getView() == null) return null;
        return getView().findViewById(id);
    }

    private void requestAISummary(String input, int type) {
        // The input is checked again here so callers can pass server fields directly.
        if(TextUtils.isEmpty(input)) return;
        mRequestTags.add(ApiService.<ApiResponse<String>>post("study-report/ai-summary")
                .addParam("input", input)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        if (isContextInvalid()) return;
                        // Empty text leaves the target view unchanged.
                        if(!TextUtils.isEmpty(data)) {
                            if(type == TYPE_STUDY_SUMMARY) tvComment.setText(data);
                            else tvVideoSummary.setText(data);
                        }
                    }
                    @Override
                    protected void onError(int code, String msg) { super.onError(code, msg); }
                }));
    }
}
