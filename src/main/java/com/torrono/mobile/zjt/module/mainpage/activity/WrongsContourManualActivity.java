/*
 * Lets the user draw or adjust a rectangular crop region over an image file and returns it to the
 * caller as an activity result. One of three startForResult overloads packs the image path, an
 * optional starting rectangle, an index and a mode into the Intent. initViewAndData reads them
 * back, shows the delete button only in the edit-wrong-question mode, loads the image into
 * ManualContourView and seeds the view through manualContour. Save returns the view's rectangle
 * and the index, delete returns an isDeleteBlock flag and the index, and both back paths open an
 * exit confirmation that onPause dismisses.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.mainpage.dialog.ExitConfirmDialog;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.LtTitleBar;
import com.torrono.mobile.zjt.widget.ManualContourView;
import com.torrono.tv.lib.utils.log.LogUtil;

import java.io.File;

public class WrongsContourManualActivity extends BaseActivity {

    /**
     * Used as the request code by every launcher and also as the result code on save and delete,
     * so the caller checks both against this value.
     */
    public static final int REQUEST_CODE_CONTOUR_MANUAL = 102;

    @BindView(R.id.title_bar)
    LtTitleBar mTitleBar;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;
    @BindView(R.id.manualContourView)
    ManualContourView mManualContourView;

    private String mSrc;
    private int mType;
    /**
     * Starting rectangle read from the Intent; manualContour treats all four edges at zero as
     * having no existing contour.
     */
    private float mLeft = 0f;
    private float mTop = 0f;
    private float mRight = 0f;
    private float mBottom = 0f;
    /**
     * Sent back unchanged in every result so the caller can tell which block was edited; stays -1
     * when the launcher passed no index, as in add mode.
     */
    private int mIndex = -1;

    /**
     * Launch modes stored under the "type" extra; only the edit-wrong-question mode makes the
     * delete button visible.
     */
    private final static int TYPE_WRONG_QUESTION_CONTOUR_EDIT = 1;
    private final static int TYPE_WRONG_QUESTION_CONTOUR_ADD = 2;
    private final static int TYPE_PAPER_CONTOUR_EDIT = 3;

    /**
     * At most one confirmation dialog is referenced at a time, because showExit hides the previous
     * one before building a new one.
     */
    private ExitConfirmDialog mExitDialog;

    public WrongsContourManualActivity() {
    }

    /**
     * 编辑错题手动抠题
     *
     * @param activity
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static void startForResult(Activity activity, String src, float left, float top, float right, float bottom, int index) {
        Intent intent = new Intent(activity, WrongsContourManualActivity.class);
        intent.putExtra("src", src);
        intent.putExtra("left", left);
        intent.putExtra("top", top);
        intent.putExtra("right", right);
        intent.putExtra("bottom", bottom);
        intent.putExtra("index", index);
        // Edit mode is the only mode that sends a starting rectangle.
        intent.putExtra("type", TYPE_WRONG_QUESTION_CONTOUR_EDIT);
        activity.startActivityForResult(intent, REQUEST_CODE_CONTOUR_MANUAL);
    }

    /**
     * 添加错题手动抠题
     *
     * @param activity
     * @param src
     */
    public static void startForResult(Activity activity, String src) {
        Intent intent = new Intent(activity, WrongsContourManualActivity.class);
        intent.putExtra("src", src);
        // Add mode sends no rectangle and no index, so the view starts without a contour and
        // results carry index -1.
        intent.putExtra("type", TYPE_WRONG_QUESTION_CONTOUR_ADD);
        activity.startActivityForResult(intent, REQUEST_CODE_CONTOUR_MANUAL);
    }

    /**
     * 试卷手动抠题
     *
     * @param activity
     * @param src
     */
    public static void startForResult(Activity activity, String src, int index) {
        Intent intent = new Intent(activity, WrongsContourManualActivity.class);
        intent.putExtra("src", src);
        intent.putExtra("index", index);
        // Paper mode sends an index but no rectangle, so the four edges default to 0 and the view
        // starts without a contour.
        intent.putExtra("type", TYPE_PAPER_CONTOUR_EDIT);
        activity.startActivityForResult(intent, REQUEST_CODE_CONTOUR_MANUAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrongs_manual_contour;
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewPaddingBottom(R.id.cl_panel);
        // The title-bar back arrow goes through the same confirmation as the system back key.
        mTitleBar.setOnBackClickListener(v -> showExit());
        mSrc = getIntent().getStringExtra("src");

        File file = new File(mSrc);
        // A missing file stops setup here: no other extras are read, no image is loaded, mType
        // stays 0 and the delete button keeps its layout visibility.
        if (!file.exists()) {
            LogUtil.e("AutoContour", "file not exist");
            return;
        }

        mLeft = getIntent().getFloatExtra("left", 0);
        mTop = getIntent().getFloatExtra("top", 0);
        mRight = getIntent().getFloatExtra("right", 0);
        mBottom = getIntent().getFloatExtra("bottom", 0);
        // A missing "type" extra falls back to paper mode, which hides the delete button.
        mType = getIntent().getIntExtra("type", TYPE_PAPER_CONTOUR_EDIT);
        mIndex = getIntent().getIntExtra("index", -1);
        if (mType == TYPE_WRONG_QUESTION_CONTOUR_EDIT) {
            mBtnDelete.setVisibility(View.VISIBLE);
        } else {
            mBtnDelete.setVisibility(View.GONE);
        }
        GlideUtil.load(mSrc, mManualContourView);
        // The image is loaded for display by GlideUtil, while manualContour reads the file again
        // on its own to get the pixel size.
        manualContour();
    }

    @Override
    public void onBackPressed() {
        showExit();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes any confirmation that is still open when the activity leaves the foreground.
        hideExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.btn_save, R.id.btn_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                RectF rectF = mManualContourView.getContour();
                Intent intent = new Intent();
                // The edges go back under the same keys the edit launcher uses, so the caller can
                // pass them straight back in to edit the region again.
                intent.putExtra("left", rectF.left);
                intent.putExtra("top", rectF.top);
                intent.putExtra("right", rectF.right);
                intent.putExtra("bottom", rectF.bottom);
                intent.putExtra("index", mIndex);
                setResult(REQUEST_CODE_CONTOUR_MANUAL, intent);
                finish();
                break;
            case R.id.btn_delete:
                onDeleteClick();
                break;
        }
    }


    private void onDeleteClick() {
        Intent intent = new Intent();
        // The delete result carries no rectangle; the caller tells it apart from a save by this
        // flag.
        intent.putExtra("isDeleteBlock", true);
        intent.putExtra("index", mIndex);
        setResult(REQUEST_CODE_CONTOUR_MANUAL, intent);
        finish();
    }

    private void manualContour() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and decodes no
        // pixels, so the view learns the image size (for example 3000 by 4000) without loading the
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mSrc, options);
        // Exact zero test: a rectangle whose four edges are all 0 is passed as null, meaning no
        // starting contour.
        if (mLeft == 0 && mTop == 0 && mRight == 0 && mBottom == 0) {
            mManualContourView.setContour(null, options.outWidth, options.outHeight);
        } else {
            mManualContourView.setContour(new RectF(mLeft, mTop, mRight, mBottom), options.outWidth, options.outHeight);
        }
    }

    private void showExit() {
        // Closes any dialog still showing, so repeated back presses don't stack dialogs.
        hideExit();
        mExitDialog = new ExitConfirmDialog
                .Builder(this)
                .setCancelable(true)
                .tip(getString(R.string.wrongs_add_contour_exit_confirm_tip))
                .setCallback(new ExitConfirmDialog.Callback() {
                    @Override
                    public void onExitClick(Dialog dialog) {
                        dialog.dismiss();
                        // Exit finishes without calling setResult, so no rectangle or index
                        // reaches the caller on this path.
                        WrongsContourManualActivity.this.finish();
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
        // The reference is cleared only while the dialog is showing, so a dialog closed by its own
        // buttons stays referenced until the next showExit replaces it.
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
            mExitDialog = null;
        }
    }

}
