/*
 * Shows class-level wrong-question and practice statistics for a teacher's chosen class and
 * subject, with per-knowledge-point and per-category lists below them. initViewAndData builds the
 * subject choices from local data and sets up both lists, then fetches the class list, which
 * selects the first class by default. Analysis is requested only once both a class and a real
 * subject are chosen, through either picker, and the response fills the summary texts and the two
 * lists. mCurrentClass and mCurrentSubject are the shared selection state that both pickers and
 * the class-list callback read before calling requestAnalysis.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.mainpage.adapter.CategoryAnalysisAdapter;
import com.torrono.mobile.zjt.module.mainpage.adapter.KnowledgeAnalysisAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.AnalysisBean;
import com.torrono.mobile.zjt.net.response.CategoryAnalysisBean;
import com.torrono.mobile.zjt.net.response.ClassBean;
import com.torrono.mobile.zjt.net.response.ClassListBean;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.KnowledgeAnalysisBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class StudentScoresAnalysisActivity extends BaseActivity {

    private static final String TAG = "StudentScoresAnalysis";

    @BindView(R.id.tv_class_val)
    TextView mTvClass;
    @BindView(R.id.tv_subject_val)
    TextView mTvSubject;
    @BindView(R.id.tv_wrongs_count)
    TextView mWrongsCount;
    @BindView(R.id.tv_wrongs_trending)
    TextView mWrongsTrending;
    @BindView(R.id.tv_wrongs_uploads)
    TextView mWrongsUploads;
    @BindView(R.id.tv_corrects_rate)
    TextView mCorrectsRate;
    @BindView(R.id.tv_corrects_trending)
    TextView mCorrectsTrending;
    @BindView(R.id.tv_corrects_uploads)
    TextView mCorrectsUploads;
    @BindView(R.id.rv_knowledge)
    RecyclerView mRvKnowledge;
    @BindView(R.id.rv_category)
    RecyclerView mRvCategory;
    @BindView(R.id.cl_knowledge_empty)
    ConstraintLayout mKnowledgeNoData;
    @BindView(R.id.cl_chapter_empty)
    ConstraintLayout mChapterNoData;


    private OptionsPickerView<String> mGroupPicker;
    private OptionsPickerView<String> mSubjectPicker;
    /**
     * Last chosen row of each picker, passed to setSelectOptions so a reopened picker starts on
     * the previous choice; both start at 0.
     */
    private int mGroupSelectedIndex = 0, mSubjectSelectedIndex = 0;
    /**
     * Set from the class-list response; its order matches mGroupNameList, so a picker index
     * selects the same class in both.
     */
    private List<ClassBean> mClassList;
    private ClassBean mCurrentClass;
    /**
     * The subject index here is one less than in mSubjectNameList, because that list has an extra
     * placeholder at index 0.
     */
    private List<KeyValueBean> mSubjectList;
    /**
     * Stays null until a non-placeholder subject is picked, and every analysis request waits for
     * it.
     */
    private KeyValueBean mCurrentSubject;

    /**
     * Index 0 holds a placeholder label, and index i + 1 holds the name of mSubjectList.get(i).
     */
    private ArrayList<String> mSubjectNameList = new ArrayList<>();
    /**
     * Filled only from the class-list response, so it stays empty and blocks the class picker
     * until that request succeeds.
     */
    private ArrayList<String> mGroupNameList = new ArrayList<>();

    /**
     * Each adapter is built over the list instance beside it, so the response handler refills
     * these lists in place rather than replacing them.
     */
    private List<KnowledgeAnalysisBean> mKnowledgeList = new ArrayList<>(5);
    private KnowledgeAnalysisAdapter mKnowledgeAdapter = new KnowledgeAnalysisAdapter(mKnowledgeList);
    private List<CategoryAnalysisBean> mCategoryList = new ArrayList<>(5);
    private CategoryAnalysisAdapter mCategoryAdapter = new CategoryAnalysisAdapter(mCategoryList);

    /**
     * Opens this screen with no extras; nothing is passed in, and the class and subject come from
     * the pickers.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, StudentScoresAnalysisActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_analysis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewAndData() {
        //科目列表
        mSubjectList = BusinessHelper.getSubjectListByMyGrade();
        // The placeholder goes first so that picker row 0 means "nothing chosen" and real subjects
        // start at row 1.
        mSubjectNameList.add("选择学科");
        for (KeyValueBean bean : mSubjectList) {
            mSubjectNameList.add(bean.getValue());
        }
        // The label starts on the placeholder, which matches mSubjectSelectedIndex being 0.
        mTvSubject.setText(mSubjectNameList.get(0));

        // The 10dp gap is converted to pixels once and reused for both lists' dividers.
        int divider = AutoSizeUtils.dp2px(mActivity, 10);
        mRvKnowledge.addItemDecoration(new LinearRecycleViewDivider(1, divider));
        mRvKnowledge.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRvKnowledge.setAdapter(mKnowledgeAdapter);
        mRvCategory.addItemDecoration(new LinearRecycleViewDivider(1, divider));
        mRvCategory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRvCategory.setAdapter(mCategoryAdapter);

        // Class names arrive asynchronously, so the class picker shows its empty-list toast until
        // this call succeeds.
        requestClassList();
    }

    @OnClick({R.id.tv_class_val, R.id.tv_subject_val})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_class_val:
                showGroupPicker();
                break;
            case R.id.tv_subject_val:
                showSubjectPicker();
                break;
        }
    }

    /**
     * Posts classId and subject key, and the tag returned by enqueue is collected in mRequestTags
     * from the base class. On success, the six summary texts and both lists are replaced from the
     * response. On error, both lists are swapped for their empty layouts, and the summary texts
     * keep their earlier values.
     */
    private void requestAnalysis(String classId, String subject) {
        mRequestTags.add(
                ApiService.post("teacher/statistic/class-analysis")
                        .addParam("classId", classId)
                        .addParam("subject", subject)
                        .enqueue(new ApiCallback<ApiResponse<AnalysisBean>, AnalysisBean>() {
                            @Override
                            protected void onApiSuccess(AnalysisBean data) {
                                hideLoading();
                                // A null payload shows both empty layouts and leaves the summary
                                // numbers as they were.
                                if (data == null) {
                                    mKnowledgeNoData.setVisibility(View.VISIBLE);
                                    mRvKnowledge.setVisibility(View.GONE);
                                    mChapterNoData.setVisibility(View.VISIBLE);
                                    mRvCategory.setVisibility(View.GONE);
                                } else {
                                    mWrongsCount.setText(String.valueOf(data.getWrongQuestionCount()));
                                    // The change values are shown as returned, so any sign or
                                    // format comes from the server.
                                    mWrongsTrending.setText("较上周：" + data.getChangeWrongQuestionCount());
                                    mWrongsUploads.setText("错题上传人数：" + data.getWrongQuestionUploadUserCount() + "人");
                                    mCorrectsRate.setText(data.getBankRightRate() + "%");
                                    mCorrectsTrending.setText("较上周：" + data.getChangeBankRightRate() + "%");
                                    mCorrectsUploads.setText("练习人数：" + data.getBankQuestionUserCount());

                                    // Clearing and then adding keeps the adapter's list reference
                                    // valid, and notifyDataSetChanged redraws every row.
                                    mKnowledgeList.clear();
                                    mKnowledgeList.addAll(data.getKnowledgeAnalysisList());
                                    mKnowledgeAdapter.notifyDataSetChanged();
                                    // The list and its empty layout are switched as a pair, so
                                    // exactly one of them is visible after each response.
                                    if (mKnowledgeList.isEmpty()) {
                                        mKnowledgeNoData.setVisibility(View.VISIBLE);
                                        mRvKnowledge.setVisibility(View.GONE);
                                    } else {
                                        mKnowledgeNoData.setVisibility(View.GONE);
                                        mRvKnowledge.setVisibility(View.VISIBLE);
                                    }

                                    mCategoryList.clear();
                                    mCategoryList.addAll(data.getCategoryAnalysisList());
                                    mCategoryAdapter.notifyDataSetChanged();
                                    if (mCategoryList.isEmpty()) {
                                        mChapterNoData.setVisibility(View.VISIBLE);
                                        mRvCategory.setVisibility(View.GONE);
                                    } else {
                                        mChapterNoData.setVisibility(View.GONE);
                                        mRvCategory.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            protected void onError(int code, String text) {
                                super.onError(code, text);
                                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");

                                // Any failure hides both lists and shows their empty layouts, even
                                // if earlier data had been displayed.
                                mKnowledgeNoData.setVisibility(View.VISIBLE);
                                mRvKnowledge.setVisibility(View.GONE);
                                mChapterNoData.setVisibility(View.VISIBLE);
                                mRvCategory.setVisibility(View.GONE);

                                // The loading view and toast are only touched while the activity
                                // context is still valid, because the callback may arrive after
                                // the screen is gone.
                                if (!isContextInvalid()) {
                                    hideLoading();
                                    showToast(text);
                                }
                            }
                        })
        );
    }

    /**
     * Loads the classes once. Success needs a non-null, non-empty list, and errors are only
     * logged, so the class picker stays empty after a failure.
     */
    private void requestClassList() {
        mRequestTags.add(ApiService.post("org/class/list")
                .enqueue(new ApiCallback<ApiResponse<ClassListBean>, ClassListBean>() {
                    @Override
                    protected void onApiSuccess(ClassListBean data) {
                        Log.i(TAG, "onApiSuccess: " + data);
                        if (data != null && data.getDataList() != null && !data.getDataList().isEmpty()) {
                            //班级列表
                            mCurrentClass = data.getDataList().get(0);
                            mTvClass.setText(mCurrentClass.getName());
                            mClassList = data.getDataList();
                            // Names are appended in list order to keep mGroupNameList
                            // index-aligned with mClassList.
                            for (ClassBean bean : mClassList) {
                                mGroupNameList.add(bean.getName());
                            }

                            // On first load no subject has been chosen yet, so this stops with a
                            // toast until the subject picker supplies one.
                            if (mCurrentSubject == null) {
                                showToast("您还没有选择科目哦");
                                return;
                            }

                            requestAnalysis(mCurrentClass.getId(), mCurrentSubject.getKey());
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                    }
                }));
    }

    /**
     * Rebuilds the subject picker on every open. The listener turns the picked row into
     * mCurrentSubject and requests analysis if a class is already set.
     */
    private void showSubjectPicker() {
        if (mSubjectNameList.isEmpty()) {
            return;
        }

        // Any earlier picker is dismissed and dropped, so only one subject picker exists at a
        // time.
        if (mSubjectPicker != null) {
            mSubjectPicker.dismiss();
            mSubjectPicker = null;
        }

        mSubjectPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mTvSubject.setText(mSubjectNameList.get(options1));
                mSubjectSelectedIndex = options1;

                // Choosing the placeholder only changes the label, and mCurrentSubject keeps any
                // subject picked before.
                if (options1 == 0) {
                    return;
                }
                // Row 2, for example, maps to mSubjectList.get(1), because row 0 is the
                // placeholder.
                mCurrentSubject = mSubjectList.get(options1 - 1);

                // The class-list response may not have arrived yet, in which case no request is
                // sent.
                if (mCurrentClass == null) {
                    showToast("请先选择班级");
                    return;
                }

                requestAnalysis(mCurrentClass.getId(), mCurrentSubject.getKey());
            }
        }).setCancelColor(Color.parseColor("#6B7280"))
                .setTitleText("选择学科")
                .build();
        // The selection is set on the built picker, using the index saved by the last pick.
        mSubjectPicker.setSelectOptions(mSubjectSelectedIndex);

        mSubjectPicker.setPicker(mSubjectNameList);
        mSubjectPicker.show();
    }

    /**
     * Builds the class picker from mGroupNameList, which is empty until the class-list request has
     * succeeded.
     */
    private void showGroupPicker() {
        if (mGroupNameList.isEmpty()) {
            showToast("您还没有创级班级群组哦");
            return;
        }

        if (mGroupPicker != null) {
            mGroupPicker.dismiss();
            mGroupPicker = null;
        }

        mGroupPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mTvClass.setText(mGroupNameList.get(options1));
                // options1 indexes mGroupNameList and mClassList alike, because both were filled
                // in the same order.
                mCurrentClass = mClassList.get(options1);
                mGroupSelectedIndex = options1;

                // With no subject yet, the class choice is kept and sent with the next subject
                // pick.
                if (mCurrentSubject == null) {
                    showToast("您还没有选择科目哦");
                    return;
                }

                requestAnalysis(mCurrentClass.getId(), mCurrentSubject.getKey());
            }
        }).setCancelColor(Color.parseColor("#6B7280"))
                .setTitleText("选择班级")
                .build();
        // Reopening starts on the previously picked class; the default class set by the class-list
        // callback leaves this index at 0, which is that class.
        mGroupPicker.setSelectOptions(mGroupSelectedIndex);
        mGroupPicker.setPicker(mGroupNameList);
        mGroupPicker.show();
    }
}
