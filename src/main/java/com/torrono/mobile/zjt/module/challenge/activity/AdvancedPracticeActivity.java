/*
 * Lets a student pick a subject, asks the server to analyse their study of it, and only then
 * allows a training challenge to start. initViewAndData disables the start button and copies the
 * subject list for the user's grade. Tapping the subject text opens a picker built once from that
 * list, and a selection stores mSelectedSubject and calls requestAiAnalysisStudyInfo. That request
 * clears the previous result and disables the button; success stores the new result, swaps the
 * empty placeholders for the two info panels and enables the button, while an error brings the
 * placeholders back. The start button passes the subject key and the result's weak knowledge ids
 * to BusinessHelper.addChallenge.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.AdvancedTrainingBean;
import com.torrono.mobile.zjt.net.response.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

public class AdvancedPracticeActivity extends BaseActivity {
    @BindView(R.id.btn_start_train)
    Button btnStartTrain;
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.cl_learning_info_no_data)
    ConstraintLayout clLearningInfoNoData;
    @BindView(R.id.cl_training_plan_no_data)
    ConstraintLayout clTrainingPlanNoData;
    @BindView(R.id.tv_current_status_desc)
    TextView tvCurrentStatusDesc;
    @BindView(R.id.cl_learning_info)
    ConstraintLayout clLearningInfo;
    @BindView(R.id.tv_practice_plan_desc)
    TextView tvPracticePlanDesc;
    @BindView(R.id.cl_training_plan)
    ConstraintLayout clTrainingPlan;

    /**
     * Subject chosen in the picker; it is null until the first selection and is read by both the
     * analysis request and the start button.
     */
    private KeyValueBean mSelectedSubject;
    /**
     * Copy of the grade's subject list, taken once in initViewAndData; the picker rows are built
     * from it in the same order, so a row index from the picker is also an index into this list.
     */
    private List<KeyValueBean> mSubjectList;
    private OptionsPickerView<String> mSubjectPicker;
    /**
     * Result of the latest analysis; it is null while a request is pending or after one failed,
     * and the start button refuses to act while it is null.
     */
    private AdvancedTrainingBean mAdvancedTrainingBean;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AdvancedPracticeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advanced_pratice;
    }

    @Override
    protected void initViewAndData() {
        // The button starts disabled; only a successful analysis enables it.
        btnStartTrain.setEnabled(false);
        mSubjectList = new ArrayList<>(BusinessHelper.getSubjectListByMyGrade());
    }

    private void showSubjectPicker() {
        // Ignores repeated taps while the picker is already open.
        if (mSubjectPicker != null && mSubjectPicker.isShowing()) {
            return;
        }
        // The picker is built on first use and reused afterwards, so its rows reflect mSubjectList
        // as it was at that moment.
        if (mSubjectPicker == null) {
            mSubjectPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 is the chosen row, so row 2 picks mSubjectList.get(2); every
                    // selection, even of the same subject again, starts a fresh analysis.
                    mSelectedSubject = mSubjectList.get(options1);
                    tvSubject.setText(mSelectedSubject.getValue());
                    requestAiAnalysisStudyInfo();
                }
            }).setItemVisibleCount(5).setCancelColor(Color.parseColor("#6B7280")).setTitleText("选择学科").build();
            List<String> list = new ArrayList<>();
            for (KeyValueBean bean : mSubjectList) {
                list.add(bean.getValue());
            }
            mSubjectPicker.setPicker(list);
        }
        mSubjectPicker.show();
    }

    /**
     * Placeholder state: both empty views are shown and both info panels hidden, the same layout
     * the error callback sets.
     */
    private void showNotSelectSubjectView() {
        clLearningInfoNoData.setVisibility(View.VISIBLE);
        clTrainingPlanNoData.setVisibility(View.VISIBLE);
        clLearningInfo.setVisibility(View.GONE);
        clTrainingPlan.setVisibility(View.GONE);
    }

    @OnClick({R.id.tv_subject, R.id.btn_start_train})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_subject:
                showSubjectPicker();
                break;
            case R.id.btn_start_train:
                // Three checks apply: a subject must be picked, its key must not be "-1", and an
                // analysis result must exist. A subject with key "-1" can still be picked and
                // analysed, but starting training from it is refused here.
                if (mSelectedSubject == null || TextUtils.equals(mSelectedSubject.getKey(), "-1") || mAdvancedTrainingBean == null) {
                    showToast("请先选择要突破的学科");
                } else {
                    BusinessHelper.addChallenge(this, "consolidation", mSelectedSubject.getKey(), null, mAdvancedTrainingBean.getWeakKnowledgeIds(), null, null, null);
                }
                break;
        }
    }

    private void requestAiAnalysisStudyInfo() {
        // Disables the button and drops the old result before the new request, so nothing from the
        // previous subject can be started while the answer is pending.
        btnStartTrain.setEnabled(false);
        mAdvancedTrainingBean = null;
        showLoading("正在分析");
        // The call's tag is kept in mRequestTags from BaseActivity; the request sends the selected
        // subject's key as subjectId, so mSelectedSubject must already be set.
        mRequestTags.add(
                ApiService.post("student/challenge-center/ai-analysis-study-info")
                        .addParam("subjectId", mSelectedSubject.getKey())
                        .enqueue(new ApiCallback<ApiResponse<AdvancedTrainingBean>, AdvancedTrainingBean>() {
                            @Override
                            protected void onApiSuccess(AdvancedTrainingBean data) {
                                Log.i(TAG, "onApiSuccess: " + data);
                                hideLoading();
                                mAdvancedTrainingBean = data;
                                clLearningInfoNoData.setVisibility(View.GONE);
                                clTrainingPlanNoData.setVisibility(View.GONE);
                                clLearningInfo.setVisibility(View.VISIBLE);
                                clTrainingPlan.setVisibility(View.VISIBLE);
                                tvCurrentStatusDesc.setText(data.getAnalyseInfo());
                                tvPracticePlanDesc.setText(data.getPlanInfo());
                                btnStartTrain.setEnabled(true);
                            }

                            @Override
                            protected void onError(int code, String text) {
                                super.onError(code, text);
                                hideLoading();
                                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                                // The server message for this code is replaced with a local one;
                                // any other code shows the server's own text.
                                if (code == 27101) {
                                    text = "请先进行智能同步练习";
                                }
                                showToast(text);
                                // Leaves the button disabled and mAdvancedTrainingBean null, which
                                // matches the placeholder layout set below.
                                btnStartTrain.setEnabled(false);
                                clLearningInfoNoData.setVisibility(View.VISIBLE);
                                clTrainingPlanNoData.setVisibility(View.VISIBLE);
                                clLearningInfo.setVisibility(View.GONE);
                                clTrainingPlan.setVisibility(View.GONE);
                            }
                        }));
    }
}
