/*
 * Shows the user's saved photo translations as a two-column grid, opens one on tap, and offers an
 * edit mode for choosing and deleting entries. initViewAndData sets up the grid and adapter, then
 * loads the list through requestTranslationList. onClick switches edit mode on and off, toggles
 * select-all and starts requestChatDelete. Selection lives in each ChatLogBean's selected flag
 * inside mChatLogList, the list the adapter was built with. Every path edits that list in place,
 * then refreshes the adapter and the delete-count label.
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
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.mainpage.adapter.TranslationListAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.IdsRequest;
import com.torrono.mobile.zjt.net.response.ChatLogBean;
import com.torrono.mobile.zjt.net.response.ChatLogListBean;
import com.torrono.mobile.zjt.widget.divider.GridSpaceViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class TranslationListActivity extends BaseActivity {

    private static final String TAG = "TranslationListActivity";

    /**
     * Opens the list with no extras; everything shown is fetched from the server once the screen
     * initializes.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, TranslationListActivity.class);
        context.startActivity(starter);
    }

    @BindView(R.id.rv_translation)
    RecyclerView mRvTranslation;

    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;

    @BindView(R.id.cl_empty)
    ConstraintLayout mNoData;
    @BindView(R.id.cl_bottom)
    ConstraintLayout mClBar;
    @BindView(R.id.btn_all_check)
    Button mBtnAllCheck;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;

    /**
     * Declared before mAdapter so it is already set when the adapter is constructed from it; the
     * code only clears and refills it and never assigns a new list.
     */
    private List<ChatLogBean> mChatLogList = new ArrayList<>(10);
    private TranslationListAdapter mAdapter = new TranslationListAdapter(mChatLogList);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_translation_list;
    }

    @Override
    protected void initViewAndData() {
        // The 10 dp gap is converted to pixels for the current screen before it is handed to the
        // grid divider.
        int space = AutoSizeUtils.dp2px(mActivity, 10);
        mRvTranslation.setLayoutManager(new GridLayoutManager(this, 2));
        mRvTranslation.addItemDecoration(new GridSpaceViewDivider(space));
        mRvTranslation.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new TranslationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChatLogBean item) {
                TranslationActivity.start(TranslationListActivity.this, item.getContent(), item.getImageUrl());
            }

            @Override
            public void onItemSelect(int position) {
                // The count is taken over the whole list, not from position, so the label stays
                // right however many items changed; e.g. 5 entries with 2 selected show a delete
                // count of 2 with select-all off, and selecting all 5 turns select-all on.
                int size = 0;
                for (ChatLogBean bean : mChatLogList) {
                    if (bean.isSelected()) {
                        size++;
                    }
                }
                mBtnDelete.setText(String.format("删除(%d)", size));
                mBtnAllCheck.setSelected(size == mChatLogList.size());
            }
        });
        requestTranslationList();
    }

    @OnClick({R.id.iv_delete, R.id.btn_delete, R.id.btn_all_check, R.id.tv_cancel})
    public void onClick(View view) {
        // Each click matches exactly one of the four bound ids, so only one of these branches
        // runs.
        if (view.getId() == R.id.iv_delete) {
            // 进入编辑模式
            mAdapter.setEditing(true);
            mIvDelete.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.VISIBLE);
            mClBar.setVisibility(View.VISIBLE);
        }
        if (view.getId() == R.id.tv_cancel) {
            // 取消编辑模式
            mAdapter.setEditing(false);
            mIvDelete.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.GONE);
            mClBar.setVisibility(View.GONE);
            // Leaving edit mode clears every selected flag, because the flags are stored on the
            // beans themselves; the select-all button and count label are reset to match.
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
            // The button's selected state records whether everything is already selected, and the
            // click flips it; e.g. with 4 entries and select-all off, all 4 become selected and
            // the label shows 4, and a second click clears them and shows 0.
            boolean selected = mBtnAllCheck.isSelected();
            for (ChatLogBean bean : mChatLogList) {
                bean.setSelected(!selected);
            }
            mBtnDelete.setText(String.format("删除(%d)", selected ? 0 : mChatLogList.size()));
            mAdapter.notifyDataSetChanged();
            mBtnAllCheck.setSelected(!selected);
        }
    }

    /**
     * Loads the whole list in one request for page 1 with up to 2000 photo translation entries;
     * the value returned by enqueue is added to mRequestTags.
     */
    private void requestTranslationList() {
        mRequestTags.add(ApiService.post("agent/chat-log/list")
                .addParam("pageNumber", 1)
                .addParam("pageSize", 2000)
                .addParam("type", "photoTranslation")
                .enqueue(new ApiCallback<ApiResponse<ChatLogListBean>, ChatLogListBean>() {
                    @Override
                    protected void onApiSuccess(ChatLogListBean data) {
                        Log.e(TAG, "translation list onApiSuccess:" + data);
                        // A null body, a null list or an empty list all show the empty view
                        // instead of the grid.
                        if (data == null || data.getDataList() == null || data.getDataList().isEmpty()) {
                            mNoData.setVisibility(View.VISIBLE);
                            mRvTranslation.setVisibility(View.GONE);
                        } else {
                            mNoData.setVisibility(View.GONE);
                            mRvTranslation.setVisibility(View.VISIBLE);
                            // Only entries with status 1 are kept; for example, a reply with
                            // statuses 1, 0, 1 leaves two entries in the grid.
                            mChatLogList.clear();
                            for (ChatLogBean bean : data.getDataList()) {
                                if (bean.getStatus() == 1) {
                                    mChatLogList.add(bean);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onError(int errCode, String msg) {
                        super.onError(errCode, msg);
                        Log.e(TAG, "homework list error:" + errCode + ", text:" + msg);
                        // On failure the empty view is shown and the grid hidden, whatever was
                        // loaded before.
                        mNoData.setVisibility(View.VISIBLE);
                        mRvTranslation.setVisibility(View.GONE);
                    }
                }));
    }

    private void requestChatDelete() {
        // Splits the list in one pass: ids of selected entries go into the request, and unselected
        // entries are kept as the list to show if the delete succeeds; e.g. 4 entries with the 1st
        // and 3rd selected give two ids and a remaining list of 2.
        final List<String> deleteIds = new ArrayList<>(5);
        final List<ChatLogBean> tempList = new ArrayList<>(5);
        for (ChatLogBean bean : mChatLogList) {
            if (bean.isSelected()) {
                deleteIds.add(bean.getId());
            } else {
                tempList.add(bean);
            }
        }

        // With nothing selected, a toast asks for at least one choice, and neither a request nor a
        // loading indicator is started.
        if (deleteIds.isEmpty()) {
            showToast("请至少选择一项");
            return;
        }
        showLoading("删除中...");

        IdsRequest deleteRequest = new IdsRequest();
        deleteRequest.setIds(deleteIds);
        mRequestTags.add(ApiService.post("agent/chat-log/delete")
                .addObject(deleteRequest)
                .addParam("type", "photoTranslation")
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        Log.e(TAG, "homework delete onApiSuccess:" + data);
                        hideLoading();
                        // The list is rebuilt from the entries captured before the request; edit
                        // mode, select-all, the delete label and the bottom bar are then reset as
                        // on cancel, and if nothing remains the empty view replaces the grid.
                        mChatLogList.clear();
                        mChatLogList.addAll(tempList);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setEditing(false);
                        mBtnAllCheck.setSelected(false);
                        mBtnDelete.setText("删除(0)");
                        mClBar.setVisibility(View.GONE);
                        mIvDelete.setVisibility(View.VISIBLE);
                        mTvCancel.setVisibility(View.GONE);
                        if (mChatLogList.isEmpty()) {
                            mRvTranslation.setVisibility(View.GONE);
                            mNoData.setVisibility(View.VISIBLE);
                        } else {
                            mRvTranslation.setVisibility(View.VISIBLE);
                            mNoData.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onError(int errCode, String msg) {
                        super.onError(errCode, msg);
                        Log.e(TAG, "homework delete error:" + errCode + ", text:" + msg);
                        // On failure only the loading indicator is hidden, and the list,
                        // selections and edit mode stay as they were.
                        hideLoading();
                    }
                }));
    }

}
