/*
 * Shows the signed-in student's weak knowledge points for one subject, picked from a spinner of
 * the subjects returned by BusinessHelper.getSubjectListByMyGrade(). initViewAndData builds the
 * spinner and the list, and the first onResume then picks a starting subject. Every spinner
 * selection sets mSelectedSubject, posts the subject key to the statistic-weak-knowledge endpoint,
 * and saves the key under "KHX"/"subjectCode" so the next visit can restore it. A successful reply
 * refills mDataLst and switches between the list and the empty view. Later resumes re-request the
 * current subject so the list stays current.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.torrono.mobile.zjt.module.challenge.adapter.TargetedTrainingSubjectSpinnerAdapter;
import com.torrono.mobile.zjt.module.challenge.adapter.WeakKnowledgeAnalysisAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.WeakKnowledgeBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;
import com.torrono.tv.lib.utils.storage.SPUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class WeakKnowledgeAnalysisActivity extends BaseActivity {

    @BindView(R.id.spinner_subject)
    Spinner spinnerSubject;
    @BindView(R.id.rv_weak_knowledge)
    RecyclerView rvWeakKnowledge;
    @BindView(R.id.cl_empty)
    ViewGroup mClEmpty;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;

    private List<KeyValueBean> mSubjectList;
    private KeyValueBean mSelectedSubject;
    /**
     * Backing list for mAdapter; it is cleared and refilled in place by handleData rather than
     * replaced.
     */
    private List<WeakKnowledgeBean> mDataLst = new ArrayList<>();
    private WeakKnowledgeAnalysisAdapter mAdapter;
    /**
     * True only until the first onResume, so the starting subject is chosen once and a later
     * resume does not override the user's pick.
     */
    private boolean mFirstIn = true;

    public static void start(Context context) {
        Intent starter = new Intent(context, WeakKnowledgeAnalysisActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weak_knowledge_analysis;
    }

    @Override
    protected void initViewAndData() {
        mTvEmpty.setText("还没有记录哦～快去学习吧");
        // Copies the grade's subjects into a new list owned by this screen; the spinner adapter
        // and selectDefaultSubject both read this copy.
        mSubjectList = new ArrayList<>(BusinessHelper.getSubjectListByMyGrade());
        TargetedTrainingSubjectSpinnerAdapter spinnerAdapter = new TargetedTrainingSubjectSpinnerAdapter(mActivity, mSubjectList);
        spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerSubject.setAdapter(spinnerAdapter);
        spinnerSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is read back from the spinner and null-checked, so an empty
                // subject list never reaches the request, which dereferences mSelectedSubject.
                if (spinnerSubject.getSelectedItem() != null) {
                    mSelectedSubject = (KeyValueBean) spinnerSubject.getSelectedItem();
                    Log.i(TAG, "onItemSelected: " + mSelectedSubject.getValue());
                    requestStatisticWeakKnowledge();
                    // Persisted after the request is queued; selectDefaultSubject reads the same
                    // file and key back on the next first resume.
                    SPUtils.putString("KHX", "subjectCode", mSelectedSubject.getKey());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rvWeakKnowledge.setLayoutManager(layoutManager);
        int orientation = DividerItemDecoration.VERTICAL;
        // A 16dp gap between rows, converted to pixels for the divider.
        int itemHeight = AutoSizeUtils.dp2px(mActivity, 16f);
        rvWeakKnowledge.addItemDecoration(new LinearRecycleViewDivider(orientation, itemHeight));
        mAdapter = new WeakKnowledgeAnalysisAdapter(mActivity, mDataLst);
        rvWeakKnowledge.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Selecting a position lets the spinner listener issue the request, so the first resume
        // does not request directly.
        if (mFirstIn) {
            selectDefaultSubject();
            mFirstIn = false;
        } else if (mSelectedSubject != null) {
            requestStatisticWeakKnowledge();
        }
    }

    private void selectDefaultSubject() {
        if (mSubjectList == null) return;
        String savedSubjectCode = SPUtils.getString("KHX", "subjectCode", "");
        // A saved key is used only if it still matches a subject in the current list; otherwise
        // the code falls through to the default. Example: saved key absent from a new grade's list
        // leaves index at -1.
        if (!TextUtils.isEmpty(savedSubjectCode)) {
            int index = -1;
            for (int i = 0; i < mSubjectList.size(); i++) {
                if (TextUtils.equals(savedSubjectCode, mSubjectList.get(i).getKey())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                spinnerSubject.setSelection(index);
                return;
            }
        }
        // Fallback is the subject whose value equals "数学", or position 0 when no subject matches.
        int index = 0;
        for (int i = 0; i < mSubjectList.size(); i++) {
            if (TextUtils.equals("数学", mSubjectList.get(i).getValue())) {
                index = i;
                break;
            }
        }
        spinnerSubject.setSelection(index);
    }

    private void requestStatisticWeakKnowledge() {
        PostRequest postRequest = ApiService
                .post("student/challenge-center/statistic-weak-knowledge")
                .addParam("subjectId", mSelectedSubject.getKey());
        // The tag returned by enqueue is kept in mRequestTags, a list from BaseActivity.
        mRequestTags.add(postRequest.enqueue(new ApiCallback<ApiResponse<List<WeakKnowledgeBean>>, List<WeakKnowledgeBean>>() {
            @Override
            protected void onApiSuccess(List<WeakKnowledgeBean> data) {
                Log.i(TAG, "onApiSuccess: " + data);
                handleData(data);
            }

            @Override
            protected void onError(int statusCode, String errorStr) {
                super.onError(statusCode, errorStr);
                Log.d(TAG, "onError() called with: code = [" + statusCode + "], text = [" + errorStr + "]");
                showToast(statusCode + " " + errorStr);
                // On failure the old rows stay on screen; only the scroll position is reset.
                scrollToTop();
            }
        }));
    }

    private void scrollToTop() {
        rvWeakKnowledge.scrollToPosition(0);
    }

    /**
     * Replaces the rows with the reply, scrolls to the first row, and shows the empty view instead
     * of the list when the reply has no rows.
     */
    private void handleData(List<WeakKnowledgeBean> data) {
        mDataLst.clear();
        mDataLst.addAll(data);
        mAdapter.notifyDataSetChanged();
        scrollToTop();
        if (mDataLst.isEmpty()) {
            rvWeakKnowledge.setVisibility(View.GONE);
            mClEmpty.setVisibility(View.VISIBLE);
        } else {
            rvWeakKnowledge.setVisibility(View.VISIBLE);
            mClEmpty.setVisibility(View.GONE);
        }
    }

    private void requestListWeakKnowledgeQuestion() {
        PostRequest postRequest = ApiService
                .post("student/challenge-center/list-question-by-knowledge")
                .addParam("subjectId", mSelectedSubject.getKey());
        mRequestTags.add(postRequest.enqueue(new ApiCallback<ApiResponse<String>, String>() {
            @Override
            protected void onApiSuccess(String data) {
                Log.i(TAG, "onApiSuccess: " + data);
            }

            @Override
            protected void onError(int statusCode, String errorStr) {
                super.onError(statusCode, errorStr);
                Log.d(TAG, "onError() called with: code = [" + statusCode + "], text = [" + errorStr + "]");
                showToast(statusCode + " " + errorStr);
            }
        }));
    }
}
