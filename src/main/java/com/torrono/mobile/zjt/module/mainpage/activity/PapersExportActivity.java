/*
 * Lets the user pick pages from a paper list received by intent and export them, either as a
 * multi-page PDF or as a single shared image. The two radio groups set the shared flags mIsPdf and
 * mIsPrint. Those flags decide how taps on grid items change each PaperBean's isSelected flag, and
 * which file path savePdf collects for each selected page. A PDF export is asynchronous: savePdf
 * shows a loading dialog and starts PdfExportUtil, and the pdfExportMsg observer registered in
 * initViewAndData hides the dialog and shares the file. The more dialog switches the grid between
 * a two-column small layout and a one-column big layout.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.MsgPdfExportBean;
import com.torrono.mobile.zjt.entity.PaperBean;
import com.torrono.mobile.zjt.module.mainpage.adapter.PaperExportAdapter;
import com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog;
import com.torrono.mobile.zjt.module.mainpage.dialog.PaperMoreDialog;
import com.torrono.mobile.zjt.util.PdfExportUtil;
import com.torrono.mobile.zjt.util.ShareUtil;
import com.torrono.mobile.zjt.widget.divider.GridSpaceViewDivider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 试卷导出
 */
public class PapersExportActivity extends BaseActivity implements PaperExportAdapter.OnItemSelectListener {

    @BindView(R.id.recyclers)
    RecyclerView mRecyclers;
    @BindView(R.id.rg_export)
    RadioGroup mRgExport;
    @BindView(R.id.rg_exhibit)
    RadioGroup mRgExhibit;

    // false: 图片导出
    private boolean mIsPdf = true;
    // false: 试卷原图
    private boolean mIsPrint = true;
    // 1: 小布局 0: 大布局
    private int mCurrentSize = PaperMoreDialog.SIZE_SMALL;

    /**
     * The layout-size dialog; it is kept so it can be replaced when reopened and dismissed in
     * onStop.
     */
    private PaperMoreDialog mDialog;

    /**
     * Puts the list under "papers" and the title under "title"; initViewAndData reads back exactly
     * these keys.
     */
    public static void start(Context context, ArrayList<PaperBean> paperList, String title) {
        Intent intent = new Intent(context, PapersExportActivity.class);
        intent.putParcelableArrayListExtra("papers", paperList);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private PaperExportAdapter mAdapter;
    private ArrayList<PaperBean> mPaperList;

    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_papers_export;
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewPaddingBottom(R.id.cl_panel);

        // Registered first, so the result observer is in place before any export can be started.
        registerEventbus();

        // Choosing image export clears every selection, so the single-select rule in onItemSelect
        // starts from nothing. Switching back to PDF keeps whatever is selected.
        mRgExport.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rb_pdf) {
                mIsPdf = true;
            }

            if (i == R.id.rb_image) {
                mIsPdf = false;
                if (mPaperList != null && mAdapter != null) {
                    for (PaperBean bean : mPaperList) {
                        bean.isSelected = false;
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // The display choice is read again by savePdf to pick each page's path, and it is also
        // passed to the adapter so the grid redraws with the matching image.
        mRgExhibit.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rb_print) {
                mIsPrint = true;
            }

            if (i == R.id.rb_origins) {
                mIsPrint = false;
            }

            if (mAdapter != null) {
                mAdapter.setIsPrint(mIsPrint);
                mAdapter.notifyDataSetChanged();
            }
        });

        // Both listeners are already set before this check. With a null or empty list the method
        // returns before any adapter exists, which is why the listeners test mAdapter for null.
        mPaperList = getIntent().getParcelableArrayListExtra("papers");
        if (mPaperList == null || mPaperList.size() == 0) {
            return;
        }

        mTitle = getIntent().getStringExtra("title");

        // Starts with the small layout, matching the default value of mCurrentSize.
        bindSmallLayout();
    }

    /**
     * Builds a fresh adapter over the same mPaperList, so isSelected flags survive a layout swap.
     * All existing item decorations are removed before one is added, so repeated swaps don't stack
     * extra spacing.
     */
    private void bindSmallLayout() {
        mAdapter = new PaperExportAdapter(this, R.layout.layout_papers_export_small, mPaperList, mIsPrint);
        mAdapter.setOnItemSelectListener(this);
        while (mRecyclers.getItemDecorationCount() > 0) mRecyclers.removeItemDecorationAt(0);

        int dp10 = AutoSizeUtils.dp2px(mActivity, 10);
        mRecyclers.addItemDecoration(new GridSpaceViewDivider(dp10));
        mRecyclers.setAdapter(mAdapter);
        // Small items sit two per row; bindBigLayout uses one per row.
        mRecyclers.setLayoutManager(new GridLayoutManager(this, 2));
    }

    /**
     * Same steps as bindSmallLayout, but with the big item layout and a single column.
     */
    private void bindBigLayout() {
        mAdapter = new PaperExportAdapter(this, R.layout.layout_papers_export_big, mPaperList, mIsPrint);
        mAdapter.setOnItemSelectListener(this);
        while (mRecyclers.getItemDecorationCount() > 0) mRecyclers.removeItemDecorationAt(0);

        int dp10 = AutoSizeUtils.dp2px(mActivity, 10);
        mRecyclers.addItemDecoration(new GridSpaceViewDivider(dp10));
        mRecyclers.setAdapter(mAdapter);
        mRecyclers.setLayoutManager(new GridLayoutManager(this, 1));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both the size dialog and the loading dialog are dismissed when the screen stops, so
        // neither outlives the visible activity.
        hideDialog();
        hide();
    }

    @Override
    public void onItemSelect(int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= mPaperList.size()) {
            return;
        }

        if (mAdapter == null) {
            return;
        }

        // 图片导出 单选
        if (!mIsPdf) {
            // In image mode exactly one item ends up selected. For example, with four papers and
            // position 2, only index 2 is true, and the whole grid is redrawn to clear the others.
            for (int i = 0; i < mPaperList.size(); i++) {
                PaperBean bean = mPaperList.get(i);
                if (i == position) {
                    bean.isSelected = true;
                } else {
                    bean.isSelected = false;
                }
            }
            mAdapter.notifyDataSetChanged();
            return;
        }

        // PDF 多选
        PaperBean bean = mPaperList.get(position);
        // In PDF mode only the tapped item is set, and only that row is redrawn, so earlier picks
        // stay selected.
        bean.isSelected = true;

        mAdapter.notifyItemChanged(position);

    }

    @Override
    public void onItemDeselect(int position) {
        if (position < 0 || position >= mPaperList.size()) {
            return;
        }

        if (mAdapter == null) {
            return;
        }

        // Deselecting behaves the same in both modes and clears just this item.
        PaperBean bean = mPaperList.get(position);
        bean.isSelected = false;

        mAdapter.notifyItemChanged(position);
    }

    /**
     * Save and WeChat both run the same export. A PDF is shared later, when the result event
     * arrives.
     */
    @OnClick({R.id.save, R.id.wechat, R.id.tv_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more:
                showDialog();
                break;
            case R.id.save:
            case R.id.wechat:
                savePdf();
                break;
        }
    }

    private void savePdf() {
        if (mPaperList == null || mPaperList.size() == 0) {
            return;
        }

        // pdf 导出
        ArrayList<String> images = new ArrayList<>(3);
        // Pages are collected in list order, so the PDF page order follows mPaperList, not the
        // order of taps.
        for (PaperBean bean : mPaperList) {
            if (!bean.isSelected) {
                continue;
            }

            // Printed view exports handwriteRemovePath; original view exports path.
            if (mIsPrint) {
                images.add(bean.handwriteRemovePath);
            } else {
                images.add(bean.path);
            }
        }

        // Nothing selected: a short toast is shown and the export stops.
        if (images.size() == 0) {
            Toast.makeText(this, "至少选择一项", Toast.LENGTH_SHORT).show();
            return;
        }
        // Image export shares the one selected page as a picture.
        if (!mIsPdf) {
            // Returns before the loading dialog is shown, because no pdfExportMsg event follows an
            // image share.
            ShareUtil.shareBitmap(this, BitmapFactory.decodeFile(images.get(0)));
            return;
        }

        // The loading dialog stays until the pdfExportMsg observer or onStop hides it.
        show();

        File cacheDir = getCacheDir();
        String cachePath = cacheDir.getAbsolutePath();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        String now = format.format(new Date());
        // With a title, the name uses title, underscore and current milliseconds, and every ':' is
        // replaced by '-'. For example, title "U1:A" at 12345 gives the prefix plus
        // "_U1-A_12345.pdf". Without a title it uses the formatted timestamp instead.
        String name = String.format("刻后学_%s.pdf", !TextUtils.isEmpty(mTitle) ? (mTitle + "_" + System.currentTimeMillis()).replace(":", "-") : now);

        // Returns nothing; success or failure arrives later as a MsgPdfExportBean on pdfExportMsg.
        PdfExportUtil.exportImagesToPdf(images, cachePath, name);
    }

    private void registerEventbus() {
        // The observer is tied to this activity as lifecycle owner, so events reach it only while
        // the activity lifecycle allows.
        LiveEventBus.get("pdfExportMsg", MsgPdfExportBean.class).observe(this, new Observer<MsgPdfExportBean>() {
            @Override
            public void onChanged(MsgPdfExportBean msg) {
                if (isContextInvalid()) {
                    return;
                }

                // Hidden before the null check, so the spinner clears even for an empty message.
                hide();

                if (msg == null) {
                    return;
                }

                Log.e(TAG, "savePdf result: " + msg.toString());
                // Only a successful result is shared. A failure is logged and nothing else
                // happens.
                if (msg.isSuccess()) {
                    ShareUtil.sharePdf(PapersExportActivity.this, msg.getSavePath());
                }
            }
        });
    }

    private void showDialog() {
        // Any dialog already showing is dismissed first, so only one size dialog exists at a time.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new PaperMoreDialog.Builder(this)
                .setDefaultSize(mCurrentSize) // 1小  0大
                .setCallback(index -> {
                    // Stores the chosen size so the next open of the dialog preselects it, then
                    // rebuilds the grid.
                    mCurrentSize = index;
                    if (index == PaperMoreDialog.SIZE_BIG) {
                        // 大布局
                        bindBigLayout();
                    } else {
                        // 小布局
                        bindSmallLayout();
                    }
                })
                .build();
        mDialog.show();
    }

    private void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private LoadingDialog mLoadingDialog;

    private void show() {
        // Dismisses any earlier loading dialog first, so repeated exports never stack spinners.
        hide();

        mLoadingDialog = new LoadingDialog.Builder(this).build();
        mLoadingDialog.show();
    }

    private void hide() {
        // Nulling the field after dismissing lets show() create a new dialog next time.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
