/*
 * Shows three per-subject analyses of a student's wrong answers: weak knowledge points, error
 * counts by question type, and error reasons. The subject spinner drives the whole screen. Each
 * selection stores the subject key in preferences and sends three independent POST requests. Each
 * success callback refills its backing list, refreshes its adapter, sets its completed flag and
 * calls checkNoData, which shows or hides each section and the overall empty view. A response is
 * dropped when the selected subject has changed since its request was sent, compared by reference.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.challenge.adapter.ErrorQuestionTypeStatisticsAdapter;
import com.torrono.mobile.zjt.module.challenge.adapter.ErrorReasonAdapter;
import com.torrono.mobile.zjt.module.challenge.adapter.TargetedTrainingSubjectSpinnerAdapter;
import com.torrono.mobile.zjt.module.challenge.adapter.WeakKnowledgeAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.ErrorQuestionTypeStatisticsBean;
import com.torrono.mobile.zjt.net.response.ErrorReasonBean;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.WeakKnowledgeBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;
import com.torrono.tv.lib.utils.storage.SPUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class AIPoweredWrongAnswerAnalysisActivity extends BaseActivity {

    @BindView(R.id.spinner_subject)
    Spinner spinnerSubject;
    @BindView(R.id.rv_weak_knowledge)
    RecyclerView rvWeakKnowledge;
    @BindView(R.id.rv_error_type_statistics)
    RecyclerView rvErrorTypeStatistics;
    @BindView(R.id.rv_error_reason)
    RecyclerView rvErrorReason;
    @BindView(R.id.cl_empty)
    ViewGroup mClEmpty;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.tv_suggestion)
    TextView mTvSuggestion;
    @BindView(R.id.tv_title_error_reason)
    TextView mTvTittleErrorReason;
    @BindView(R.id.tv_title_weak_knowledge)
    TextView mTvTittleWeakKnowledge;
    @BindView(R.id.tv_title_error_type_statistics)
    TextView mTvTittleErrorTypeStatistics;
    @BindView(R.id.ll_error_type_statistics)
    LinearLayout mLlErrorTypeStatistics;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;

    /**
     * Subjects offered by the spinner; selectDefaultSubject searches this list by key and by
     * display value.
     */
    private List<KeyValueBean> mSubjectList;
    /**
     * Subject chosen by the last spinner selection. Each request captures it, and its callback
     * compares by reference to drop a response for a subject the user has since left. It is null
     * until the first selection, and every request reads its key, so requests must follow a
     * selection.
     */
    private KeyValueBean mSelectedSubject;
    private WeakKnowledgeAdapter mWeakKnowledgeAdapter;
    /**
     * Backing lists are created once, handed to their adapters, and afterwards only refilled in
     * place with clear and addAll, so the adapters and checkNoData keep working on the same
     * objects.
     */
    private List<WeakKnowledgeBean> mWeakKnowledgeList = new ArrayList<>();
    private ErrorQuestionTypeStatisticsAdapter mErrorQuestionTypeStatisticsAdapter;
    private List<ErrorQuestionTypeStatisticsBean> mErrorQuestionTypeStatisticsList = new ArrayList<>();
    private List<ErrorReasonBean> mErrorReasonList = new ArrayList<>();
    private ErrorReasonAdapter mErrorReasonAdapter;
    /**
     * Each flag turns false when its request is sent and true only after a response for the
     * current subject is applied; an error leaves it false. checkNoData updates a section only
     * when its flag is true, and shows the overall empty view only when all three are true.
     */
    private boolean mRequestStatisticWeakKnowledgeCompleted;
    private boolean mRequestStatisticByQuestionTypeCompleted;
    private boolean mRequestAnalysisErrorReasonCompleted;

    /**
     * Launches this screen; no extras are passed, since the subject comes from the spinner and the
     * stored preference.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AIPoweredWrongAnswerAnalysisActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_powered_wrong_answer_analysis;
    }

    /**
     * initSpinner selects a subject, which leads to requests whose callbacks fill the three
     * adapters set up by the calls after it.
     */
    @Override
    protected void initViewAndData() {
        mTvEmpty.setText("还没有记录哦~快去学习吧");
        initSpinner();
        initRvErrorReason();
        initRvWeakKnowledge();
        initRvErrorTypeStatistics();
    }

    private void initRvErrorReason() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        rvErrorReason.setLayoutManager(layoutManager);
        // A 12 dp gap is converted to pixels for the current screen by AutoSizeUtils; the weak
        // knowledge list uses the same spacing.
        int equalDimension = AutoSizeUtils.dp2px(mActivity, 12);
        rvErrorReason.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, equalDimension));
        mErrorReasonAdapter = new ErrorReasonAdapter(mActivity, mErrorReasonList);
        rvErrorReason.setAdapter(mErrorReasonAdapter);
    }

    private void initRvErrorTypeStatistics() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        rvErrorTypeStatistics.setLayoutManager(layoutManager);

        // Unlike the other two lists, this one uses the framework divider with a drawable, taking
        // its orientation from the layout manager so both stay vertical.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_error_type_statistics_list));
        rvErrorTypeStatistics.addItemDecoration(dividerItemDecoration);

        mErrorQuestionTypeStatisticsAdapter = new ErrorQuestionTypeStatisticsAdapter(mErrorQuestionTypeStatisticsList);
        rvErrorTypeStatistics.setAdapter(mErrorQuestionTypeStatisticsAdapter);
    }

    private void initRvWeakKnowledge() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        rvWeakKnowledge.setLayoutManager(layoutManager);
        int equalDimension = (AutoSizeUtils.dp2px(mActivity, 12));
        rvWeakKnowledge.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, equalDimension));
        mWeakKnowledgeAdapter = new WeakKnowledgeAdapter(mActivity, mWeakKnowledgeList);
        rvWeakKnowledge.setAdapter(mWeakKnowledgeAdapter);
    }

    private void initSpinner() {
        // Copies the grade's subjects into a new list, so the spinner and selectDefaultSubject
        // work on this screen's own list.
        mSubjectList = new ArrayList<>(BusinessHelper.getSubjectListByMyGrade());
        TargetedTrainingSubjectSpinnerAdapter subjectSpinnerAdapter = new TargetedTrainingSubjectSpinnerAdapter(mActivity, mSubjectList);
        subjectSpinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerSubject.setAdapter(subjectSpinnerAdapter);
        // The listener is installed before selectDefaultSubject, so the default selection is
        // delivered here and triggers the first load.
        spinnerSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is checked for null because every request reads the subject's
                // key.
                if (spinnerSubject.getSelectedItem() != null) {
                    mSelectedSubject = (KeyValueBean) spinnerSubject.getSelectedItem();

                    // Every selection, including the default one, reloads all three sections and
                    // stores the key under the KHX preference so the next visit restores it.
                    requestAllData();
                    Log.i(TAG, "onItemSelected: " + mSelectedSubject.getValue());
                    SPUtils.putString("KHX", "subjectCode", mSelectedSubject.getKey());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        selectDefaultSubject();
    }

    /**
     * Sends the three requests back to back, with no ordering between their responses. Each
     * response handles its own result and calls checkNoData, which waits on all three flags before
     * deciding the screen is empty.
     */
    private void requestAllData() {
        requestStatisticWeakKnowledge();
        requestStatisticByQuestionType();
        requestErrorReasonList();
    }

    // Restores the last chosen subject; otherwise falls back to math, or the first entry.
    private void selectDefaultSubject() {
        if (mSubjectList == null) {
            return;
        }
        // Example: the saved key is no longer among this grade's three subjects and math sits at
        // index 2, so the key loop leaves index at -1 and the fallback selects position 2. With no
        // math entry either, position 0 is selected.
        String subjectCode = SPUtils.getString("KHX", "subjectCode", "");
        if (!TextUtils.isEmpty(subjectCode)) {
            int index = -1;
            for (int i = 0; i < mSubjectList.size(); i++) {
                if (TextUtils.equals(subjectCode, mSubjectList.get(i).getKey())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                spinnerSubject.setSelection(index);
                return;
            }
        }
        int index = 0;
        for (int i = 0; i < mSubjectList.size(); i++) {
            if (TextUtils.equals("数学", mSubjectList.get(i).getValue())) {
                index = i;
                break;
            }
        }
        spinnerSubject.setSelection(index);
    }

    /**
     * Loads weak knowledge points for the selected subject, with topLimit sent as the string 9. It
     * replaces the list on success and scrolls back to the top whether the call succeeds or fails.
     */
    private void requestStatisticWeakKnowledge() {
        mRequestStatisticWeakKnowledgeCompleted = false;
        final KeyValueBean requestSubject = mSelectedSubject;
        PostRequest request = ApiService.post("student/challenge-center/statistic-weak-knowledge")
                .addParam("subjectId", mSelectedSubject.getKey())
                .addParam("topLimit", "9");
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<List<WeakKnowledgeBean>>, List<WeakKnowledgeBean>>() {
            @Override
            protected void onApiSuccess(List<WeakKnowledgeBean> data) {
                Log.i(TAG, "onApiSuccess: " + data);
                // A response for a subject the user has since left is ignored. This section's flag
                // stays false until the newer request returns.
                if (requestSubject != mSelectedSubject) {
                    return;
                }
                mWeakKnowledgeList.clear();
                mWeakKnowledgeList.addAll(data);
                mWeakKnowledgeAdapter.notifyDataSetChanged();
                // The flag is set before checkNoData so that this section's visibility is decided
                // from the new list.
                mRequestStatisticWeakKnowledgeCompleted = true;
                checkNoData();
                scrollToTop();
            }

            @Override
            protected void onError(int code, String text) {
                super.onError(code, text);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                showToast(text);
                scrollToTop();
            }
        }));
    }

    /**
     * Does nothing once the activity is finishing or destroyed. Otherwise it scrolls the
     * NestedScrollView back to its origin, so the newly loaded content is seen from the top.
     */
    private void scrollToTop() {
        if (mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        mScrollView.scrollTo(0, 0);
    }

    /**
     * Loads error counts per question type, fills the statistics list, and builds the suggestion
     * text from the type with the most errors.
     */
    private void requestStatisticByQuestionType() {
        mRequestStatisticByQuestionTypeCompleted = false;
        final KeyValueBean requestSubject = mSelectedSubject;
        PostRequest request = ApiService.post("student/challenge-center/error-count-by-question-type").addParam("subjectId", mSelectedSubject.getKey());
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<List<ErrorQuestionTypeStatisticsBean>>, List<ErrorQuestionTypeStatisticsBean>>() {
            @Override
            protected void onApiSuccess(List<ErrorQuestionTypeStatisticsBean> data) {
                Log.i(TAG, "onApiSuccess: " + data);
                if (requestSubject != mSelectedSubject) {
                    return;
                }
                mErrorQuestionTypeStatisticsList.clear();
                mErrorQuestionTypeStatisticsList.addAll(data);
                mErrorQuestionTypeStatisticsAdapter.notifyDataSetChanged();
                mRequestStatisticByQuestionTypeCompleted = true;
                // This lifecycle guard runs after the list and flag updates. On a closing activity
                // it returns before the suggestion and checkNoData are handled, and mTvSuggestion
                // is null after unbind.
                if (mActivity.isDestroyed() || mActivity.isFinishing() || mTvSuggestion == null) {
                    return;
                }
                if (!mErrorQuestionTypeStatisticsList.isEmpty()) {
                    ErrorQuestionTypeStatisticsBean errorQuestionTypeStatisticsBean = mErrorQuestionTypeStatisticsList.get(0);
                    // Linear scan for the largest getErrorCount; the strict greater-than keeps the
                    // earliest entry on a tie. Example: counts 3, 5, 5 pick the entry at index 1.
                    for (ErrorQuestionTypeStatisticsBean bean : mErrorQuestionTypeStatisticsList) {
                        if (bean.getErrorCount() > errorQuestionTypeStatisticsBean.getErrorCount()) {
                            errorQuestionTypeStatisticsBean = bean;
                        }
                    }
                    mTvSuggestion.setText(String.format("💡 %s错题占比最高，建议重点关注解题思路训练", BusinessHelper.getQuestionTypeName(errorQuestionTypeStatisticsBean)));
                    mTvSuggestion.setVisibility(View.VISIBLE);
                } else {
                    mTvSuggestion.setVisibility(View.GONE);
                }
                checkNoData();
            }

            @Override
            protected void onError(int code, String text) {
                super.onError(code, text);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                showToast(text);
            }
        }));
    }

    /**
     * Loads the error reason analysis for the selected subject; on error only a toast is shown and
     * the flag stays false.
     */
    private void requestErrorReasonList() {
        mRequestAnalysisErrorReasonCompleted = false;
        final KeyValueBean requestSubject = mSelectedSubject;
        PostRequest request = ApiService.post("student/challenge-center/error-reason-analysis-positioning")
                .addParam("subjectId", mSelectedSubject.getKey());
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<List<ErrorReasonBean>>, List<ErrorReasonBean>>() {
                    @Override
                    protected void onApiSuccess(List<ErrorReasonBean> data) {
                        Log.i(TAG, "onApiSuccess: " + data);
                        if (requestSubject != mSelectedSubject) {
                            return;
                        }
                        mErrorReasonList.clear();
                        mErrorReasonList.addAll(data);
                        // Passes the current subject key to the adapter before
                        // notifyDataSetChanged, so it is already set when the rows rebind.
                        mErrorReasonAdapter.setSubjectCode(mSelectedSubject.getKey());
                        mErrorReasonAdapter.notifyDataSetChanged();
                        mRequestAnalysisErrorReasonCompleted = true;
                        checkNoData();
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        showToast(text);
                    }
                }
        ));
    }

    /**
     * Shows or hides each section and its title from its own list. Only sections whose request has
     * completed are touched, so pending sections keep their previous state.
     */
    private void checkNoData() {
        // Views are null after the binding's unbind, and the activity may be closing when a late
        // response arrives; in either case nothing is touched.
        if (mActivity.isDestroyed() || mActivity.isFinishing() || rvErrorReason == null || mLlErrorTypeStatistics == null || rvWeakKnowledge == null) {
            return;
        }

        if (mRequestAnalysisErrorReasonCompleted) {
            if (mErrorReasonList.isEmpty()) {
                rvErrorReason.setVisibility(View.GONE);
                mTvTittleErrorReason.setVisibility(View.GONE);
            } else {
                rvErrorReason.setVisibility(View.VISIBLE);
                mTvTittleErrorReason.setVisibility(View.VISIBLE);
            }
        }

        if (mRequestStatisticByQuestionTypeCompleted) {
            if (mErrorQuestionTypeStatisticsList.isEmpty()) {
                mLlErrorTypeStatistics.setVisibility(View.GONE);
                mTvTittleErrorTypeStatistics.setVisibility(View.GONE);
            } else {
                mLlErrorTypeStatistics.setVisibility(View.VISIBLE);
                mTvTittleErrorTypeStatistics.setVisibility(View.VISIBLE);
            }
        }

        if (mRequestStatisticWeakKnowledgeCompleted) {
            if (mWeakKnowledgeList.isEmpty()) {
                rvWeakKnowledge.setVisibility(View.GONE);
                mTvTittleWeakKnowledge.setVisibility(View.GONE);
            } else {
                rvWeakKnowledge.setVisibility(View.VISIBLE);
                mTvTittleWeakKnowledge.setVisibility(View.VISIBLE);
            }
        }

        // Example: the reasons and weak points lists are empty but the question type request
        // failed. Its flag is then false, so the empty view stays hidden.
        if (mRequestAnalysisErrorReasonCompleted && mRequestStatisticByQuestionTypeCompleted && mRequestStatisticWeakKnowledgeCompleted
                && mErrorReasonList.isEmpty() && mErrorQuestionTypeStatisticsList.isEmpty() && mWeakKnowledgeList.isEmpty()) {
            mClEmpty.setVisibility(View.VISIBLE);
        } else {
            mClEmpty.setVisibility(View.GONE);
        }
    }
}
