/*
 * Shows the received papers in a two-column grid that can be reordered by drag. It returns the
 * list to the caller when save is tapped. Back press asks for confirmation through an exit dialog
 * instead of closing at once. The dialog is dismissed on pause, so it does not outlive the visible
 * screen.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.PaperBean;
import com.torrono.mobile.zjt.module.mainpage.adapter.DragItemHelper;
import com.torrono.mobile.zjt.module.mainpage.adapter.PaperSortAdapter;
import com.torrono.mobile.zjt.module.mainpage.dialog.ExitConfirmDialog;
import com.torrono.mobile.zjt.widget.divider.GridSpaceViewDivider;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 试卷排序
 */
public class PapersSortActivity extends BaseActivity {

    /**
     * Used both as the request code and as the result code in save, so a caller must match result
     * code 103, not RESULT_OK.
     */
    public static final int REQUEST_CODE_SORT = 103;
    @BindView(R.id.paper_list)
    RecyclerView mRecyclers;
    @BindView(R.id.tv_save)
    TextView mTvSave;

    /**
     * Sends the list under "papers"; save returns it under the same key.
     */
    public static void startForResult(Activity activity, ArrayList<PaperBean> paperList) {
        Intent intent = new Intent(activity, PapersSortActivity.class);
        intent.putParcelableArrayListExtra("papers", paperList);
        activity.startActivityForResult(intent, REQUEST_CODE_SORT);
    }

    private PaperSortAdapter mAdapter;
    private ArrayList<PaperBean> mPaperList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_papers_sort;
    }

    @Override
    protected void initViewAndData() {
        mPaperList = getIntent().getParcelableArrayListExtra("papers");
        // With no list, nothing is set up, including the save click and the drag helper.
        if (mPaperList == null) {
            return;
        }

        mTvSave.setOnClickListener((view) -> {
            save();
        });

        // The adapter works over mPaperList itself, and save sends that same list back.
        mAdapter = new PaperSortAdapter(this, mPaperList);

        int dp10 = AutoSizeUtils.dp2px(mActivity, 10);
        mRecyclers.addItemDecoration(new GridSpaceViewDivider(dp10));
        mRecyclers.setAdapter(mAdapter);
        mRecyclers.setLayoutManager(new GridLayoutManager(this, 2));

        // Drag gestures are handled by an ItemTouchHelper driven by DragItemHelper over the
        // adapter.
        DragItemHelper helper = new DragItemHelper(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(helper);
        itemTouchHelper.attachToRecyclerView(mRecyclers);
    }

    /**
     * Marks index 0 as the only selected paper. For example, with three papers, only the one now
     * first is true. It then returns mPaperList in its current order and closes.
     */
    private void save() {
        // 排序取第一张
        for (int i = 0; i < mPaperList.size(); i++) {
            PaperBean bean = mPaperList.get(i);
            if (i == 0) {
                bean.isSelected = true;
            } else {
                bean.isSelected = false;
            }
        }

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("papers", mPaperList);
        setResult(REQUEST_CODE_SORT, intent);
        finish();
    }

    private ExitConfirmDialog mExitDialog;

    @Override
    protected void onPause() {
        super.onPause();
        hideExit();
    }

    @Override
    public void onBackPressed() {
        showExit();
    }

    private void showExit() {
        hideExit();
        // Any earlier dialog is dismissed first. Exit closes without returning a result; stay just
        // dismisses the dialog.
        mExitDialog = new ExitConfirmDialog.Builder(this).setCancelable(true)
                .tip(getString(R.string.papers_edit_exit_sort_confirm_tip))
                .setCallback(new ExitConfirmDialog.Callback() {
                    @Override
                    public void onExitClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onStayClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
        mExitDialog.show();
    }

    private void hideExit() {
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
            mExitDialog = null;
        }
    }
}
