/*
 * Lets the user erase or repaint parts of one page image and returns the edited copy's path to the
 * caller. startForResult passes the page index and source file path, and initViewAndData reads
 * them back, loads the image into the erase view and derives a cache path for the result. Button
 * clicks keep one selected stroke size and one selected mode, pushing both to the erase view on
 * each change. Saving writes the edited image, reports index, destination path and success flag
 * through the result intent, and closes; the back key and the title bar's back button ask for
 * confirmation first.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.mainpage.dialog.ExitConfirmDialog;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.LtTitleBar;
import com.torrono.mobile.zjt.widget.PaperEraseView;

import java.io.File;

public class PapersEraseActivity extends BaseActivity {

    /**
     * Used both as the request code for startActivityForResult and as the result code passed to
     * setResult, so the caller sees this value in both places.
     */
    public static final int REQUEST_CODE_ERASE = 104;

    @BindView(R.id.title_bar)
    LtTitleBar mTitleBar;
    @BindView(R.id.paper_erase_view)
    PaperEraseView mPaperEraseView;
    @BindView(R.id.size1)
    Button mBtnSize1;
    @BindView(R.id.size2)
    Button mBtnSize2;
    @BindView(R.id.size3)
    Button mBtnSize3;
    @BindView(R.id.size4)
    Button mBtnSize4;
    @BindView(R.id.size5)
    Button mBtnSize5;
    @BindView(R.id.size6)
    Button mBtnSize6;
    @BindView(R.id.erase)
    Button mBtnErase;
    @BindView(R.id.paint)
    Button mBtnPaint;
    @BindView(R.id.revert)
    Button mBtnRevert;

    /**
     * Echoed back unchanged in the result so the caller knows which page was edited; it is -1 when
     * the extra is absent.
     */
    private int mIndex = -1;
    private String mHandwriteRemovePath;
    /**
     * Cache path for the edited image, built from the source file name; it stays null when the
     * source path is empty or the file does not exist.
     */
    private String mDst;
    /**
     * Current tool mode and width; each click handler sends both to the erase view together, so a
     * size change keeps the mode and a mode change keeps the size.
     */
    private boolean mIsErase = true;
    private int mStrokeWidth = 5;

    private ExitConfirmDialog mExitDialog;

    /**
     * The extra keys here must match the ones read in initViewAndData; the caller gets the outcome
     * through onActivityResult with REQUEST_CODE_ERASE.
     */
    public static void startForResult(Activity activity, int index, String filePath) {
        Intent intent = new Intent(activity, PapersEraseActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("handwriteRemovePath", filePath);
        activity.startActivityForResult(intent, REQUEST_CODE_ERASE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_papers_erase;
    }

    @Override
    protected void initViewAndData() {
        // Pads the bottom panel by the navigation bar height so its buttons are not drawn
        // underneath that bar.
        addNavigationBarHeightToViewPaddingBottom(R.id.cl_panel);
        mTitleBar.setOnBackClickListener(v -> showExit());
        mHandwriteRemovePath = getIntent().getStringExtra("handwriteRemovePath");
        mIndex = getIntent().getIntExtra("index", -1);
        // The initial button state matches the field defaults: the smallest size (width 5) and
        // erase mode are selected.
        mBtnSize1.setSelected(true);
        mBtnErase.setSelected(true);

        if (!TextUtils.isEmpty(mHandwriteRemovePath) && new File(mHandwriteRemovePath).exists()) {
            GlideUtil.load(mHandwriteRemovePath, mPaperEraseView);
            // Keeps only the part after the last slash, e.g. "/a/b/page1.jpg" gives "page1.jpg"
            // and a destination of "<cacheDir>/erase_page1.jpg"; a path with no slash keeps the
            // whole string because lastIndexOf returns -1.
            String fileName = mHandwriteRemovePath.substring(mHandwriteRemovePath.lastIndexOf("/") + 1);
            mDst = getCacheDir().getAbsolutePath() + File.separator + "erase_" + fileName;
        }

    }

    @OnClick({R.id.size1, R.id.size2, R.id.size3, R.id.size4, R.id.size5, R.id.size6, R.id.erase, R.id.paint, R.id.revert, R.id.tv_save})
    public void onClick(View v) {
        // The six size buttons act as a radio group: each case selects its own button, deselects
        // the other five, and sets a width that grows by 5 per step, from 5 for size1 to 30 for
        // size6.
        switch (v.getId()) {
            case R.id.size1:
                mBtnSize1.setSelected(true);
                mBtnSize2.setSelected(false);
                mBtnSize3.setSelected(false);
                mBtnSize4.setSelected(false);
                mBtnSize5.setSelected(false);
                mBtnSize6.setSelected(false);
                mStrokeWidth = 5;
                mPaperEraseView.setEraseMode(mIsErase, mStrokeWidth);
                break;
            case R.id.size2:
                mBtnSize1.setSelected(false);
                mBtnSize2.setSelected(true);
                mBtnSize3.setSelected(false);
                mBtnSize4.setSelected(false);
                mBtnSize5.setSelected(false);
                mBtnSize6.setSelected(false);
                mStrokeWidth = 10;
                mPaperEraseView.setEraseMode(mIsErase, mStrokeWidth);
                break;
            case R.id.size3:
                mBtnSize1.setSelected(false);
                mBtnSize2.setSelected(false);
                mBtnSize3.setSelected(true);
                mBtnSize4.setSelected(false);
                mBtnSize5.setSelected(false);
                mBtnSize6.setSelected(false);
                mStrokeWidth = 15;
                mPaperEraseView.setEraseMode(mIsErase, mStrokeWidth);
                break;
            case R.id.size4:
                mBtnSize1.setSelected(false);
                mBtnSize2.setSelected(false);
                mBtnSize3.setSelected(false);
                mBtnSize4.setSelected(true);
                mBtnSize5.setSelected(false);
                mBtnSize6.setSelected(false);
                mStrokeWidth = 20;
                mPaperEraseView.setEraseMode(mIsErase, mStrokeWidth);
                break;
            case R.id.size5:
                mBtnSize1.setSelected(false);
                mBtnSize2.setSelected(false);
                mBtnSize3.setSelected(false);
                mBtnSize4.setSelected(false);
                mBtnSize5.setSelected(true);
                mBtnSize6.setSelected(false);
                mStrokeWidth = 25;
                mPaperEraseView.setEraseMode(mIsErase, mStrokeWidth);
                break;
            case R.id.size6:
                mBtnSize1.setSelected(false);
                mBtnSize2.setSelected(false);
                mBtnSize3.setSelected(false);
                mBtnSize4.setSelected(false);
                mBtnSize5.setSelected(false);
                mBtnSize6.setSelected(true);
                mStrokeWidth = 30;
                mPaperEraseView.setEraseMode(mIsErase, mStrokeWidth);
                break;
            // Erase and paint are mutually exclusive, and switching between them keeps the stroke
            // width already chosen.
            case R.id.erase:
                mBtnErase.setSelected(true);
                mBtnPaint.setSelected(false);
                mIsErase = true;
                mPaperEraseView.setEraseMode(mIsErase, mStrokeWidth);
                break;
            case R.id.paint:
                mBtnPaint.setSelected(true);
                mBtnErase.setSelected(false);
                mIsErase = false;
                mPaperEraseView.setEraseMode(mIsErase, mStrokeWidth);
                break;
            case R.id.revert:
                // Undo is handled inside the erase view; the activity keeps no history of its own.
                mPaperEraseView.revert();
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    private void save() {
        // The result is sent and the activity finishes whether or not the save succeeded; a
        // failure only adds a short toast, so the caller must check the "ret" extra before using
        // "dst".
        boolean ret = mPaperEraseView.save(mHandwriteRemovePath, mDst);
        if (!ret) {
            Toast.makeText(this, "笔迹消除保存失败", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        intent.putExtra("index", mIndex);
        intent.putExtra("dst", mDst);
        intent.putExtra("ret", ret);
        setResult(REQUEST_CODE_ERASE, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        showExit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the exit dialog when the activity leaves the foreground so it is not left
        // showing over a paused activity.
        hideExit();
    }

    private void showExit() {
        // Any dialog already showing is dismissed first, so repeated back presses never stack
        // dialogs.
        hideExit();
        mExitDialog = new ExitConfirmDialog.Builder(this).setCancelable(true)
                .tip(getString(R.string.papers_edit_exit_erase_confirm_tip))
                .setCallback(new ExitConfirmDialog.Callback() {
                    @Override
                    public void onExitClick(Dialog dialog) {
                        dialog.dismiss();
                        PapersEraseActivity.this.finish();
                    }

                    @Override
                    public void onStayClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).build();
        mExitDialog.show();
    }

    private void hideExit() {
        // Only a dialog that is still showing is dismissed and cleared; one already closed through
        // its own buttons keeps its reference until the next showExit replaces it.
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
            mExitDialog = null;
        }
    }
}
