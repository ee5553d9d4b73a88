/*
 * Shows the student's corrected homework records in a two-column grid, and lets the user enter an
 * edit mode, select records and delete them on the server. initViewAndData wires the adapter and
 * its item listener, then loads the list. onClick switches edit mode, toggles select-all and
 * starts deletion. Selection lives in each HomeworkRecordBean's selected flag, which both the
 * delete counter and the all-check button read back. Deletion works out the surviving records
 * before the request and puts them into the list only after the server reports success.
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
import com.torrono.mobile.zjt.module.mainpage.adapter.HomeworkListAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.IdsRequest;
import com.torrono.mobile.zjt.net.response.HomeworkListBean;
import com.torrono.mobile.zjt.net.response.HomeworkRecordBean;
import com.torrono.mobile.zjt.widget.divider.GridSpaceViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class HomeworkListActivity extends BaseActivity {

    private static final String TAG = "HomeworkListActivity";
    @BindView(R.id.rv_homework)
    RecyclerView mRvHomework;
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
     * Passed to the adapter at construction and afterwards only changed in place (clear, add,
     * addAll), each time followed by notifyDataSetChanged.
     */
    private List<HomeworkRecordBean> mHomeworkList = new ArrayList<>(10);
    /**
     * Field initializers run in textual order, so mHomeworkList already exists here; declared
     * above this line it would be null when handed to the adapter.
     */
    private HomeworkListAdapter mAdapter = new HomeworkListAdapter(mHomeworkList);

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeworkListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewAndData() {
        // 10 dp is converted to pixels for the current screen density and used as the grid
        // divider's spacing.
        int span = AutoSizeUtils.dp2px(mActivity, 10);
        mRvHomework.setLayoutManager(new GridLayoutManager(this, 2));
        mRvHomework.addItemDecoration(new GridSpaceViewDivider(span));
        mRvHomework.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new HomeworkListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HomeworkRecordBean bean) {
                HomeworkActivity.start(HomeworkListActivity.this, bean.getDetail(), bean.getImageUrl());
            }

            @Override
            public void onItemSelect(int pos) {
                // The count is rebuilt from every bean's flag instead of being adjusted by one, so
                // it stays right however the flag was changed.
                int count = 0;
                for (HomeworkRecordBean o : mHomeworkList) {
                    if (o.isSelected()) {
                        count++;
                    }
                }
                mBtnDelete.setText(String.format("删除(%d)", count));
                // The all-check button counts as selected only when every record is selected, for
                // example 3 of 3; with an empty list 0 equals 0, so it is selected too.
                mBtnAllCheck.setSelected(count == mHomeworkList.size());
            }
        });

        requestHomeworkList();
    }

    /**
     * All four views share this handler; each id matches exactly one of the independent if blocks
     * below.
     */
    @OnClick({R.id.iv_delete, R.id.tv_cancel, R.id.btn_delete, R.id.btn_all_check})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            // Entering edit mode swaps the delete icon for the cancel text and shows the bottom
            // bar with the all-check and delete buttons.
            mAdapter.setEditing(true);
            mIvDelete.setVisibility(View.GONE);
            mTvCancel.setVisibility(View.VISIBLE);
            mClBar.setVisibility(View.VISIBLE);
        }
        if (id == R.id.tv_cancel) {
            mAdapter.setEditing(false);
            mIvDelete.setVisibility(View.VISIBLE);
            mTvCancel.setVisibility(View.GONE);
            mClBar.setVisibility(View.GONE);
            // 取消选中
            for (HomeworkRecordBean bean : mHomeworkList) {
                bean.setSelected(false);
            }
            // The redraw clears the check marks, and the counter and all-check button are reset to
            // match the cleared flags.
            mAdapter.notifyDataSetChanged();
            mBtnAllCheck.setSelected(false);
            mBtnDelete.setText("删除(0)");
        }
        if (id == R.id.btn_delete) {
            requestHomeworkDelete();
        }
        if (id == R.id.btn_all_check) {
            // The button's current state picks the direction: if every record was selected, all
            // are cleared, otherwise all are selected. Example: with 2 of 5 selected, all 5 become
            // selected and the label reads 删除(5).
            boolean isSelected = mBtnAllCheck.isSelected();
            for (HomeworkRecordBean bean : mHomeworkList) {
                bean.setSelected(!isSelected);
            }
            // Every bean now has the same state, so the count is either 0 or the list size and
            // needs no recount.
            mBtnDelete.setText(String.format("删除(%d)", isSelected ? 0 : mHomeworkList.size()));
            mAdapter.notifyDataSetChanged();
            mBtnAllCheck.setSelected(!isSelected);
        }
    }

    private void requestHomeworkList() {
        // Asks for page 1 with page size 2000, so the whole list arrives in a single page; the
        // request's tag is kept in mRequestTags.
        mRequestTags.add(ApiService.post("student/correct-homework/list")
            .addParam("pageNumber", 1)
            .addParam("pageSize", 2000)
            .enqueue(new ApiCallback<ApiResponse<HomeworkListBean>, HomeworkListBean>() {
                @Override
                protected void onApiSuccess(HomeworkListBean bean) {
                    Log.e(TAG, "homework list onApiSuccess:" + bean);
                    // A null body, a null list or an empty list shows the empty view and leaves
                    // mHomeworkList as it was.
                    if (bean == null || bean.getDataList() == null || bean.getDataList().isEmpty()) {
                        mNoData.setVisibility(View.VISIBLE);
                        mRvHomework.setVisibility(View.GONE);
                        return;
                    }

                    mNoData.setVisibility(View.GONE);
                    mRvHomework.setVisibility(View.VISIBLE);
                    // The list is cleared before refilling so a repeated load does not duplicate
                    // records. If records arrive but none has status 1, the grid stays visible and
                    // empty.
                    mHomeworkList.clear();
                    for (HomeworkRecordBean o : bean.getDataList()) {
                        // 只保留 status 为 1 的作业
                        if (o.getStatus() == 1) {
                            mHomeworkList.add(o);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                protected void onError(int code, String text) {
                    super.onError(code, text);
                    Log.e(TAG, "homework list error:" + code + ", text:" + text);
                    // On failure the grid is hidden even if records were loaded earlier.
                    mNoData.setVisibility(View.VISIBLE);
                    mRvHomework.setVisibility(View.GONE);
                }
            }));
    }

    private void requestHomeworkDelete() {
        List<String> ids = new ArrayList<>(5);
        // 过滤掉被删除的作业，后续删除成功后，更新列表
        List<HomeworkRecordBean> tempList = new ArrayList<>(5);
        // One pass splits the records into ids to send and survivors to keep.
        for (HomeworkRecordBean bean : mHomeworkList) {
            if (bean.isSelected()) {
                ids.add(bean.getId());
            } else {
                tempList.add(bean);
            }
        }
        // With nothing selected, a toast asks for at least one item and no request or loading
        // dialog is started.
        if (ids.isEmpty()) {
            showToast("请至少选择一项");
            return;
        }
        showLoading("删除中...");

        // The selected ids travel as the request body object.
        IdsRequest request = new IdsRequest();
        request.setIds(ids);
        mRequestTags.add(ApiService.post("student/correct-homework/delete")
            .addObject(request)
            .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                @Override
                protected void onApiSuccess(String s) {
                    Log.e(TAG, "homework delete onApiSuccess:" + s);
                    hideLoading();

                    // The survivors were fixed before the request. Example: with 5 records and 2
                    // selected, 2 ids are sent and the list becomes the other 3.
                    mHomeworkList.clear();
                    mHomeworkList.addAll(tempList);
                    mAdapter.notifyDataSetChanged();
                    // 重置按钮
                    mBtnAllCheck.setSelected(false);
                    mBtnDelete.setText("删除(0)");
                    mClBar.setVisibility(View.GONE);
                    mIvDelete.setVisibility(View.VISIBLE);
                    mTvCancel.setVisibility(View.GONE);
                    // The adapter also leaves edit mode, matching the icon and bar reset above.
                    mAdapter.setEditing(false);

                    // Deleting the last records switches to the empty view.
                    if (mHomeworkList.isEmpty()) {
                        mRvHomework.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                    } else {
                        mRvHomework.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void onError(int code, String text) {
                    super.onError(code, text);
                    Log.e(TAG, "homework delete error:" + code + ", text:" + text);
                    // On failure only the loading dialog goes away; the selection and edit mode
                    // stay, so the user can try again.
                    hideLoading();
                }
            }));
    }

}
