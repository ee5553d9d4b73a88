/*
 * Shows per-student score reports for one class, with a class picker, a subject picker and a
 * keyword box that reloads the list. Setup in initViewAndData fills the subject names and starts
 * the class-list request. The first class returned becomes mCurrentClass and triggers the first
 * report load. Later class picks, subject picks and each keystroke call requestReport with the
 * current class id and search text. Every report response refills the shared mReportList in place.
 * A sequence counter makes only the newest report request update the screen on success.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.torrono.mobile.zjt.module.mainpage.adapter.StudentInsightAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.ClassBean;
import com.torrono.mobile.zjt.net.response.ClassListBean;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.ReportBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class StudentScoresInsightActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, StudentScoresInsightActivity.class));
    }

    private static final String TAG = "StudentScoresInsightActivity";

    @BindView(R.id.tv_class_val)
    TextView mTvClass;
    @BindView(R.id.tv_subject_val)
    TextView mTvSubject;
    @BindView(R.id.edt_search)
    EditText mEdtSearch;
    @BindView(R.id.rv_insights)
    RecyclerView mRvInsights;
    @BindView(R.id.cl_empty)
    ConstraintLayout mNoData;
    @BindView(R.id.tv_empty)
    TextView mTvNoData;

    /**
     * Backing list shared with mAdapter. It must be cleared and refilled, never replaced, or the
     * adapter keeps showing the old list; 5 is only the starting capacity.
     */
    private List<ReportBean> mReportList = new ArrayList<>(5);
    private StudentInsightAdapter mAdapter = new StudentInsightAdapter(mReportList);

    private OptionsPickerView<String> mSubjectPicker;
    private OptionsPickerView<String> mGroupPicker;
    private ArrayList<String> mSubjectNameList = new ArrayList<>();
    private ArrayList<String> mGroupNameList = new ArrayList<>();
    /**
     * Last class index picked, so the class picker reopens on that row; it starts at 0 to match
     * the first class chosen after loading.
     */
    private int mGroupSelectedIndex = 0;
    /**
     * Increases once per requestReport call. Success callbacks compare their captured value to it
     * to drop replies that a newer request has overtaken.
     */
    private int mReportRequestSeq = 0;
    private List<KeyValueBean> mSubjectList;
    private List<ClassBean> mClassList;
    private ClassBean mCurrentClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_insight;
    }

    @Override
    protected void initViewAndData() {
        // Converts 10dp to pixels so the gap between report rows scales with screen density.
        int padding = AutoSizeUtils.dp2px(mActivity, 10);
        mRvInsights.addItemDecoration(new LinearRecycleViewDivider(RecyclerView.VERTICAL, padding));
        mRvInsights.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRvInsights.setAdapter(mAdapter);

        mSubjectList = BusinessHelper.getSubjectListByMyGrade();
        // Placeholder at index 0 shifts every real subject one place, so picker index i maps to
        // mSubjectList.get(i - 1).
        mSubjectNameList.add("选择学科");
        for (KeyValueBean keyValueBean : mSubjectList) {
            mSubjectNameList.add(keyValueBean.getValue());
        }
        mTvSubject.setText(mSubjectNameList.get(0));

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the class list has loaded only shows a toast, since there is no
                // class id to query yet.
                if (mCurrentClass == null) {
                    showToast("请先选择班级");
                    return;
                }
                // Fires on every keystroke, so typing "ab" sends two requests with keywords "a"
                // and "ab"; the sequence check keeps an older success reply from overwriting a
                // newer one.
                requestReport(mCurrentClass.getId(), s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        requestClassList();
    }

    @OnClick({R.id.tv_class_val, R.id.tv_subject_val})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_subject_val:
                showSubjectPicker();
                break;
            case R.id.tv_class_val:
                showGroupPicker();
                break;
        }
    }

    private void requestClassList() {
        // The request handle is kept in the base activity's mRequestTags alongside the other
        // requests this screen starts.
        mRequestTags.add(ApiService.post("org/class/list").enqueue(new ApiCallback<ApiResponse<ClassListBean>, ClassListBean>() {
            @Override
            protected void onApiSuccess(ClassListBean dataResponse) {
                Log.i(TAG, "onApiSuccess: " + dataResponse);
                if (dataResponse == null) {
                    return;
                }
                // A null or empty class list leaves mCurrentClass null, so the search box and the
                // class picker stay blocked.
                if (dataResponse.getDataList() != null && !dataResponse.getDataList().isEmpty()) {
                    mCurrentClass = dataResponse.getDataList().get(0);
                    mTvClass.setText(mCurrentClass.getName());
                    // The first load uses an empty keyword, which requests the whole class without
                    // a search filter.
                    requestReport(mCurrentClass.getId(), "");
                    mClassList = dataResponse.getDataList();
                    // Names are added in the same order as mClassList, so a picker index picks the
                    // matching ClassBean directly.
                    for (ClassBean classBean : mClassList) {
                        mGroupNameList.add(classBean.getName());
                    }
                }
            }

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + msg + "]");
            }
        }));

    }

    private void requestReport(String classId, String keyword) {
        // The pre-increment hands this call the new value. With calls 1, 2 and 3 in flight, only
        // the reply carrying seq 3 passes the check.
        final int seq = ++mReportRequestSeq;
        mRequestTags.add(ApiService.post("teacher/statistic/student-report").addParam("classId", classId).addParam("keyword", keyword).enqueue(new ApiCallback<ApiResponse<List<ReportBean>>, List<ReportBean>>() {
            @Override
            protected void onApiSuccess(List<ReportBean> dataResponse) {
                if (seq != mReportRequestSeq) {
                    return;
                }
                hideLoading();
                // A null or empty result shows the empty view but leaves the old rows in
                // mReportList; they are hidden only because the list view is set to GONE.
                if (dataResponse == null || dataResponse.isEmpty()) {
                    mNoData.setVisibility(View.VISIBLE);
                    mRvInsights.setVisibility(View.GONE);
                    return;
                }
                mNoData.setVisibility(View.GONE);
                mRvInsights.setVisibility(View.VISIBLE);
                mReportList.clear();
                // Replaces the whole list, then notifies a full refresh, because the new rows
                // share no positions with the old ones.
                mReportList.addAll(dataResponse);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + msg + "]");
                // The empty state is shown before the context check so the views change even when
                // the toast and loading calls are skipped.
                mNoData.setVisibility(View.VISIBLE);
                mRvInsights.setVisibility(View.GONE);
                if (isContextInvalid()) {
                    return;
                }
                hideLoading();
                showToast(msg);
            }
        }));
    }

    private void showSubjectPicker() {
        if (mSubjectNameList.isEmpty()) {
            return;
        }
        // The picker is rebuilt on every open, so it always shows the current mSubjectNameList.
        if (mSubjectPicker != null) {
            mSubjectPicker.dismiss();
            mSubjectPicker = null;
        }
        mSubjectPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mTvSubject.setText(mSubjectNameList.get(options1));
                // Index 0 is the "choose a subject" placeholder entry
                if (options1 == 0) {
                    mNoData.setVisibility(View.VISIBLE);
                    mRvInsights.setVisibility(View.GONE);
                    return;
                }
                // With no class loaded, a real subject pick only updates the label and sends no
                // request.
                if (mCurrentClass != null) {
                    requestReport(mCurrentClass.getId(), mEdtSearch.getText().toString());
                }
            }
        }).setCancelColor(Color.parseColor("#6B7280")).setTitleText("选择学科").build();
        mSubjectPicker.setPicker(mSubjectNameList);
        mSubjectPicker.show();
    }

    private void showGroupPicker() {
        // The list stays empty until the class request succeeds with at least one class, so this
        // also covers opening the picker before loading finishes.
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
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mTvClass.setText(mGroupNameList.get(options1));
                // Relies on mGroupNameList and mClassList sharing indices, which requestClassList
                // guarantees by filling them together.
                mCurrentClass = mClassList.get(options1);
                mGroupSelectedIndex = options1;
                // The current search text is reused, so changing class keeps the keyword filter.
                requestReport(mCurrentClass.getId(), mEdtSearch.getText().toString());
            }
        }).setCancelColor(Color.parseColor("#6B7280")).setTitleText("选择班级").build();
        mGroupPicker.setSelectOptions(mGroupSelectedIndex);
        mGroupPicker.setPicker(mGroupNameList);
        mGroupPicker.show();
    }
}
