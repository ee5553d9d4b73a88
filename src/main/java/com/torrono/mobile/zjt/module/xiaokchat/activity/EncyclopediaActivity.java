/*
 * Shows a two-column grid of up to six randomly picked encyclopedia questions and opens the chat
 * bottom sheet in teacher mode when a question or the input box is tapped. initViewAndData builds
 * the views and adapter, then posts a form request whose key/value map is parsed into
 * mQuestionBeanList. processRandomData shuffles that list and copies its head into mDisplayList,
 * the list handed to the adapter, then refreshes the grid.
 */
package com.torrono.mobile.zjt.module.xiaokchat.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostFormRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.EncyclopediaQuestionBean;
import com.torrono.mobile.zjt.module.xiaokchat.adapter.EncyclopediaAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EncyclopediaActivity extends BaseActivity {
    private static final String TAG = "EncyclopediaActivity";

    private RecyclerView mRecyclerView;
    private TextView mEtInput;
    private ImageView mBtnSend;

    private EncyclopediaAdapter mAdapter;
    /**
     * Every question parsed from the last response; shuffled in place each time processRandomData
     * runs.
     */
    private List<EncyclopediaQuestionBean> mQuestionBeanList = new ArrayList<>();
    /**
     * The subset on screen; it was passed to the adapter at construction, so it is cleared and
     * refilled rather than replaced.
     */
    private List<EncyclopediaQuestionBean> mDisplayList = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, EncyclopediaActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_encyclopedia;
    }

    @Override
    protected void initViewAndData() {
        initView();
        // Runs after initView because the response path ends in mAdapter.notifyDataSetChanged(),
        // which needs mAdapter set.
        requestQuestions();
    }

    private void initView() {
        addNavigationBarHeightToViewPaddingBottom(R.id.cl_input);
        mRecyclerView = findViewById(R.id.recyclerView);
        mEtInput = findViewById(R.id.et_input);
        mBtnSend = findViewById(R.id.btn_send);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);

        mAdapter = new EncyclopediaAdapter(mDisplayList);
        mRecyclerView.setAdapter(mAdapter);

        // A tapped card passes its question text, which the dialog sends automatically; the input
        // box passes "", so the chat opens with nothing sent.
        mAdapter.setOnItemClickListener(bean -> openChatDialog(bean.getQuestion()));
        // 点击输入框，打开对话
        mEtInput.setOnClickListener(view -> openChatDialog(""));
    }

    private void openChatDialog(String question) {
        XiaoKChatDialogFragment xiaoKChatDialogFragment = XiaoKChatDialogFragment.newInstance(XiaoKChatDialogFragment.TYPE_TEACHER_K, question);
        xiaoKChatDialogFragment.show(getSupportFragmentManager(), "ChatBot");
    }

    private void requestQuestions() {
        PostFormRequest request = ApiService.postForm("common/param/get")
                .addParam("code", "cyclopedia");
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<LinkedTreeMap<String, String>>, LinkedTreeMap<String, String>>() {
            @Override
            protected void onApiSuccess(LinkedTreeMap<String, String> data) {
                Log.v(TAG, "onApiSuccess() called with: data = [" + data + "]");
                // Cleared first so a repeated response does not duplicate entries; on null data
                // the list stays empty and the grid is emptied.
                mQuestionBeanList.clear();
                if (data != null) {
                    for (String key : data.keySet()) {
                        String value = data.get(key);
                        EncyclopediaQuestionBean bean = new EncyclopediaQuestionBean();
                        // Each entry's value is used as the card image URL; the key carries the
                        // category and question.
                        bean.setImageUrl(value);
                        // Splits on the full-width colon, e.g. "A：B：C" gives category "A" and
                        // question "B：C" (substring after the first colon, whose length is 1).
                        // "A：" splits to one element, since trailing empty strings are dropped, so
                        // it falls to the default category with the whole key as question.
                        String[] split = key.split("：");
                        if (split.length >= 2) {
                            bean.setCategory(split[0]);
                            bean.setQuestion(key.substring(split[0].length() + 1));
                        } else {
                            bean.setCategory("百科知识");
                            bean.setQuestion(key);
                        }
                        mQuestionBeanList.add(bean);
                    }
                }
                processRandomData();
            }
        }));
    }

    private void processRandomData() {
        mDisplayList.clear();
        if (mQuestionBeanList != null && !mQuestionBeanList.isEmpty()) {
            Collections.shuffle(mQuestionBeanList);
            // Caps at six: ten questions show the first six after shuffling, four show all four.
            int minCount = Math.min(6, mQuestionBeanList.size());
            for (int i = 0; i < minCount; i++) {
                mDisplayList.add(mQuestionBeanList.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
