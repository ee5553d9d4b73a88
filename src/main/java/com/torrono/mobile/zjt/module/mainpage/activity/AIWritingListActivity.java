/*
 * Lists saved AI essay records in a two-column grid and lets the user select and delete them. On
 * setup it fetches the records of type "chineseWriting" and keeps only those with status 1 in
 * mChatLogList, which the adapter shares. Tapping a record opens AIWritingPresentsActivity with
 * its input and content. The delete icon switches to an editing mode with a bottom bar, where
 * selection changes update the delete count and the all-check button. A successful delete replaces
 * the list with the unselected records without fetching again, then leaves editing mode.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.mainpage.adapter.AIWritingListAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.IdsRequest;
import com.torrono.mobile.zjt.net.response.ChatLogBean;
import com.torrono.mobile.zjt.net.response.ChatLogListBean;
import com.torrono.mobile.zjt.widget.divider.GridSpaceViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class AIWritingListActivity extends BaseActivity {

    private static final String TAG = "AIWritingListActivity";
    @BindView(R.id.rv_writings)
    RecyclerView mRvWritings;
    @BindView(R.id.cl_empty)
    ConstraintLayout mNoData;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.cl_bottom)
    ConstraintLayout mClBar;
    @BindView(R.id.btn_all_check)
    Button mBtnAllCheck;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;

    /**
     * Shared by reference with the adapter, so it is changed in place with clear and add and never
     * reassigned. The adapter sees changes only after notifyDataSetChanged.
     */
    private List<ChatLogBean> mChatLogList = new ArrayList<>(10);
    private AIWritingListAdapter mAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, AIWritingListActivity.class);
        context.startActivity(intent);
    }

    public AIWritingListActivity() {
        // Built in the constructor, before the views are bound, because it only needs the list.
        mAdapter = new AIWritingListAdapter(mChatLogList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewAndData() {
        // Converts 10 dp to pixels for the spacing between grid cells.
        int verticalSpacing = AutoSizeUtils.dp2px(mActivity, 10);
        mRvWritings.setLayoutManager(new GridLayoutManager(this, 2));
        mRvWritings.addItemDecoration(new GridSpaceViewDivider(verticalSpacing));
        mRvWritings.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new AIWritingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChatLogBean bean) {
                AIWritingPresentsActivity.start(AIWritingListActivity.this, bean.getInput(), bean.getContent());
            }

            @Override
            public void onItemSelect(int position) {
                // Recounts from the whole list instead of tracking changes, so the count is right
                // whichever item changed. For example, 3 of 5 selected shows "删除(3)" and leaves
                // all-check off, while 5 of 5 turns it on.
                int selectCount = 0;
                for (ChatLogBean bean : mChatLogList) {
                    if (bean.isSelected()) {
                        selectCount++;
                    }
                }
                mBtnDelete.setText(String.format("删除(%d)", selectCount));
                boolean selected = false;
                if (selectCount == mChatLogList.size()) {
                    selected = true;
                }
                mBtnAllCheck.setSelected(selected);
            }
        });

        sendRequest();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_writing_list;
    }

    @OnClick({R.id.iv_delete, R.id.btn_all_check, R.id.btn_delete, R.id.tv_cancel})
    public void onClick(View view) {
        // Each branch checks its own id, so only one runs per click.
        if (view.getId() == R.id.iv_delete) {
            mAdapter.setEditing(true);
            mIvDelete.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.VISIBLE);
            mClBar.setVisibility(View.VISIBLE);
        }
        if (view.getId() == R.id.tv_cancel) {
            mAdapter.setEditing(false);
            mIvDelete.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.GONE);
            mClBar.setVisibility(View.GONE);
            // Leaving edit mode clears every selection and resets the button text, so the next
            // edit starts from zero.
            for (ChatLogBean bean : mChatLogList) {
                bean.setSelected(false);
            }
            mAdapter.notifyDataSetChanged();
            mBtnAllCheck.setSelected(false);
            mBtnDelete.setText("删除(0)");
        }
        if (view.getId() == R.id.btn_delete) {
            requestChatDelete();
        }
        if (view.getId() == R.id.btn_all_check) {
            // The button's own selected state decides the direction. If it is on, everything is
            // deselected and the count becomes 0. If it is off, everything is selected and the
            // count becomes the list size.
            boolean selected = mBtnAllCheck.isSelected();
            for (ChatLogBean bean : mChatLogList) {
                bean.setSelected(!selected);
            }
            mBtnDelete.setText(String.format("删除(%d)", selected ? 0 : mChatLogList.size()));
            mAdapter.notifyDataSetChanged();
            mBtnAllCheck.setSelected(!selected);
        }
    }

    private void sendRequest() {
        // Asks for page 1 with up to 2000 records in one call, so no paging is done here.
        PostRequest request = ApiService.post("agent/chat-log/list").addParam("pageNumber", 1)
                .addParam("pageSize", 2000).addParam("type", "chineseWriting");
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<ChatLogListBean>, ChatLogListBean>() {
            @Override
            protected void onApiSuccess(ChatLogListBean data) {
                Log.e(TAG, "writing list onApiSuccess:" + data);
                // Null data, a null list or an empty list all show the empty view. Otherwise the
                // list is rebuilt from the records whose status is 1.
                if (data != null && data.getDataList() != null && !data.getDataList().isEmpty()) {
                    mNoData.setVisibility(View.GONE);
                    mRvWritings.setVisibility(View.VISIBLE);
                    mChatLogList.clear();
                    for (ChatLogBean bean : data.getDataList()) {
                        if (bean.getStatus() == 1) {
                            mChatLogList.add(bean);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    mNoData.setVisibility(View.VISIBLE);
                    mRvWritings.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                Log.e(TAG, "writing list error:" + code + ", text:" + msg);
                // On failure the empty view is shown, and mChatLogList keeps whatever it held
                // before.
                mNoData.setVisibility(View.VISIBLE);
                mRvWritings.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * 删除作文
     */
    private void requestChatDelete() {
        // One pass splits the list into IDs to delete and records to keep. tempList is used on
        // success to update the view without a new fetch.
        List<String> selectIds = new ArrayList<>(5);
        List<ChatLogBean> tempList = new ArrayList<>(5);
        for (ChatLogBean bean : mChatLogList) {
            if (bean.isSelected()) {
                selectIds.add(bean.getId());
            } else {
                tempList.add(bean);
            }
        }

        // With nothing selected, this stops with a toast before the loading indicator shows or any
        // request is sent.
        if (selectIds.isEmpty()) {
            showToast("请至少选择一项");
            return;
        }

        showLoading("删除中...");
        IdsRequest idsRequest = new IdsRequest();
        idsRequest.setIds(selectIds);
        mRequestTags.add(ApiService.post("agent/chat-log/delete").addObject(idsRequest)
                .addParam("type", "chineseWriting").enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        Log.e(TAG, "homework delete onApiSuccess:" + data);
                        hideLoading();
                        // The kept records replace the list. Editing mode then ends, and the bar,
                        // the icon and the cancel label return to their normal state.
                        mChatLogList.clear();
                        mChatLogList.addAll(tempList);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setEditing(false);
                        mBtnAllCheck.setSelected(false);
                        mBtnDelete.setText("删除(0)");
                        mClBar.setVisibility(View.GONE);
                        mIvDelete.setVisibility(View.VISIBLE);
                        mTvCancel.setVisibility(View.GONE);
                        // If no records remain after the delete, the empty view is shown instead
                        // of the grid.
                        if (mChatLogList.isEmpty()) {
                            mRvWritings.setVisibility(View.GONE);
                            mNoData.setVisibility(View.VISIBLE);
                        } else {
                            mRvWritings.setVisibility(View.VISIBLE);
                            mNoData.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        Log.e(TAG, "homework delete error:" + code + ", text:" + msg);
                        // On failure only the loading indicator is hidden. Editing mode and the
                        // selection remain, so the user can try again.
                        hideLoading();
                    }
                }));
    }
}
