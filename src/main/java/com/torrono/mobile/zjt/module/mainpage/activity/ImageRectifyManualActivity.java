/*
 * Lets the user place outline points on a photo, straightens the photo by those points, uploads it
 * for question-area recognition and hands the results back to the caller. initViewAndData shrinks
 * the source photo into a cache copy on an IO thread, then shows that copy and runs autoContour to
 * preset the points from a detected contour. The confirm button runs rectify, which writes a
 * straightened cache copy and passes it to getQuestionArea, or passes the shrunken copy if
 * rectification returns false. getQuestionArea uploads the file, saves and resizes the returned
 * handwriting-removed image, and finishes with paths and question blocks in the result intent.
 * Loading and exit dialogs are kept in fields and closed in onPause.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.FileUploadRequest;
import com.torrono.mobile.lib.image.ImageResize;
import com.torrono.mobile.lib.image.rectify.ImageRectify;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.mainpage.dialog.ExitConfirmDialog;
import com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.QuestionAreasBean;
import com.torrono.mobile.zjt.util.Base64ImageUtil;
import com.torrono.mobile.zjt.util.BitmapUtils;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.ManualRectifyView;
import com.torrono.tv.lib.utils.log.LogUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;

/**
 * 调整识别图片
 *
 * @描述: 手动调整识别图片
 */
public class ImageRectifyManualActivity extends BaseActivity {

    /**
     * Used as the request code in startForResult and as the result code in setResult, so callers
     * must compare resultCode with this value rather than with RESULT_OK.
     */
    public static final int REQUEST_CODE_RECTIFY_MANUAL = 101;

    private static final String TAG = "ImageRectifyManual";

    @BindView(R.id.picture)
    ManualRectifyView mManualRectifyView;

    private LoadingDialog mDialog;
    private ExitConfirmDialog mExitDialog;

    /**
     * Path from the "src" extra; it is returned unchanged under "src" in the result intent.
     */
    private String mSrc;

    // 用于矫正图片的输入图片
    private String mResizeAndCompress;
    // 矫正过的图
    private String mRectified;

    /**
     * Pixel size of the shrunken cache copy, written on the IO thread in autoContour and passed to
     * setPoints together with the points found in that same image.
     */
    private int mWidth;
    private int mHeight;

    /**
     * The photo path travels as the "src" extra; the caller's onActivityResult receives
     * REQUEST_CODE_RECTIFY_MANUAL as both request and result code.
     */
    public static void startForResult(Activity context, String src) {
        Intent intent = new Intent(context, ImageRectifyManualActivity.class);
        intent.putExtra("src", src);
        context.startActivityForResult(intent, REQUEST_CODE_RECTIFY_MANUAL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_rectify_manual;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewPaddingBottom(R.id.bottom_container);

        mSrc = getIntent().getStringExtra("src");
        File src = new File(mSrc);
        // With no source file the method returns before the cache paths are set, so the picture
        // stays empty and no contour is searched.
        if (!src.exists()) {
            LogUtil.e("Rectify", "file not exist");
            return;
        }

        // Cache names come from the last path segment, e.g. "/sdcard/DCIM/a.jpg" gives
        // "resize_compress_a.jpg" and "readapt_a.jpg" in the cache dir, so sources with the same
        // file name reuse the same cache files.
        String name = mSrc.substring(mSrc.lastIndexOf("/") + 1);
        mResizeAndCompress = getCacheDir().getAbsolutePath() + File.separator + "resize_compress_" + name;
        mRectified = getCacheDir().getAbsolutePath() + File.separator + "readapt_" + name;

        // Decoding, shrinking and saving run on an IO thread; any exception there, such as a null
        // bitmap from decodeFile, ends in the error handler, which only logs.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            Bitmap origin = BitmapFactory.decodeFile(mSrc);

            Bitmap resized;
            // The two size limits swap order with orientation so the longer side gets 1684; a
            // square image takes the landscape branch.
            if (origin.getWidth() < origin.getHeight()) {
                //限制宽高
                resized = BitmapUtils.compressQualityAndSize(origin, 1024, 947, 1684);
            } else {
                //限制宽高
                resized = BitmapUtils.compressQualityAndSize(origin, 1024, 1684, 947);
            }
            // The file is saved before onNext, so the main-thread step can load it and autoContour
            // finds it on disk.
            BitmapUtils.saveBitmap(resized, mResizeAndCompress);
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // The view shows the cache copy while autoContour reads the same file again on
                    // an IO thread to preset the points.
                    GlideUtil.load(mResizeAndCompress, mManualRectifyView);
                    autoContour();
                }, throwable -> LogUtil.e("Rectify", "image decode failed"));
    }

    /**
     * Shows the loading dialog, then straightens the shrunken copy with the view's current points
     * off the main thread; the dialog is closed later by getQuestionArea's failure paths or by
     * onPause.
     */
    private void rectify() {
        show();
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            float[] point = this.mManualRectifyView.getPoints();
            emitter.onNext(ImageRectify.rectify(this.mResizeAndCompress, this.mRectified, point));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // A false result from ImageRectify falls back to uploading the unstraightened
                    // shrunken copy instead of stopping.
                    if (aBoolean) {
                        getQuestionArea(mRectified);
                    } else {
                        getQuestionArea(mResizeAndCompress);
                    }
                });
    }

    /**
     * 自动轮廓识别
     */
    private void autoContour() {
        // Pressing the auto button before the background shrink has saved the file lands here and
        // does nothing but log.
        if (!new File(this.mResizeAndCompress).exists()) {
            LogUtil.e("Rectify", "image not exit");
            return;
        }

        Observable.create((ObservableOnSubscribe<float[]>) emitter -> {
            float[] points = ImageRectify.getContourPoints(mResizeAndCompress);

            // A bounds-only decode reads width and height without allocating pixels; the fields
            // are set on the IO thread and read in the main-thread subscriber after observeOn.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mResizeAndCompress, options);
            this.mWidth = options.outWidth;
            this.mHeight = options.outHeight;

            // RxJava refuses a null item, so no contour goes on as an empty array.
            emitter.onNext(points != null ? points : new float[0]);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(points -> {

                    // With fewer than eight values, the view keeps its current points.
                    if (points != null && points.length >= 8) {
                        this.mManualRectifyView.setPoints(points, this.mWidth, this.mHeight);
                    }
                });
    }

    /**
     * Back asks for confirmation through the exit dialog instead of finishing at once.
     */
    @Override
    public void onBackPressed() {
        showExit();
    }

    @OnClick({R.id.auto, R.id.confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auto:
                autoContour();
                break;
            case R.id.confirm:
                rectify();
                break;
        }
    }

    /**
     * 上传图片，识别题目区域
     *
     * @param path 待识别的图片路径
     */
    private void getQuestionArea(String path) {
        // The uploaded path is either the straightened or the shrunken copy; if it is missing, the
        // dialog is closed and a retry toast shown.
        File rectifyImageFile = new File(path);
        if (!rectifyImageFile.exists()) {
            hide();
            Toast.makeText(ImageRectifyManualActivity.this, "识别错误，请重试", Toast.LENGTH_LONG).show();
            return;
        }
        Log.e(TAG, "path:" + path);
        //图片宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;

        ArrayList<File> list = new ArrayList<>(1);
        list.add(rectifyImageFile);

        // Sends the single file as a multipart part named "file" with a generic binary media type.
        FileUploadRequest postRequest = ApiService
                .fileUpload("content/ocr/get-question-area-info").
                        addFiles(list, "file", MediaType.parse("application/octet-stream"));

        postRequest.enqueue(new ApiCallback<ApiResponse<QuestionAreasBean>, QuestionAreasBean>() {
            @Override
            protected void onApiSuccess(QuestionAreasBean response) {
                Log.e(TAG, "onApiSuccess:" + response);
                // Success needs a non-null reply with at least one question block; an empty list
                // is treated as a recognition failure.
                if (response != null && response.getBlockList().size() > 0) {

                    // The timestamp makes each saved name distinct, e.g.
                    // "handwriteremove_<millis>.jpg", then "resize_handwriteremove_<millis>.jpg"
                    // after resizing.
                    long time = System.currentTimeMillis();

                    String handwriteRemovePath = response.getHandleWriteImage();
                    String handwriteRemoveSave = getCacheDir().getAbsolutePath() + File.separator + "handwriteremove_" + time + ".jpg";
                    // The reply's handwriting-removed image is base64 text decoded and written as
                    // a JPEG; a false return stops with the retry toast.
                    boolean isImageSave = Base64ImageUtil.saveBase64ToJpg(handwriteRemovePath, handwriteRemoveSave);
                    if (!isImageSave) {
                        Log.e(TAG, "image save error");
                        hide();
                        Toast.makeText(ImageRectifyManualActivity.this, "识别错误，请重试", Toast.LENGTH_LONG).show();
                        return;
                    }

                    String name = handwriteRemoveSave.substring(handwriteRemoveSave.lastIndexOf("/") + 1);
                    String resize = getCacheDir().getAbsolutePath() + File.separator + "resize_" + name;
                    boolean resizeStatus = ImageResize.resize(handwriteRemoveSave, resize, width, height);
                    if (!resizeStatus) {
                        hide();
                        Toast.makeText(ImageRectifyManualActivity.this, "识别错误，请重试", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // "rectified" holds the file actually uploaded, which may be the
                    // unstraightened copy when rectification failed.
                    Intent intent = new Intent();
                    intent.putExtra("src", mSrc);
                    intent.putExtra("rectified", path);
                    intent.putExtra("handwriteRemove", resize);

                    intent.putParcelableArrayListExtra("questionBlocks", response.getBlockList());
                    setResult(REQUEST_CODE_RECTIFY_MANUAL, intent);
                    // The loading dialog is not closed here; onPause closes it as the screen
                    // finishes.
                    finish();
                } else {
                    hide();
                    Toast.makeText(ImageRectifyManualActivity.this, "识别错误，请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onError(int codeCode, String errorMessage) {
                super.onError(codeCode, errorMessage);
                hide();
                // Any error code shows the timeout message, not only real timeouts.
                Toast.makeText(ImageRectifyManualActivity.this, "识别超时，请重试", Toast.LENGTH_LONG).show();
                Log.e(TAG, "onError, code:" + codeCode + ", text:" + errorMessage);
            }
        });
    }

    /**
     * Closing both dialogs on pause keeps neither showing after the screen leaves the foreground
     * or finishes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hide();
        hideExit();
    }

    /**
     * Closing any current dialog first keeps a second confirm press from stacking loading dialogs.
     */
    private void show() {
        hide();
        mDialog = new LoadingDialog.Builder(this).build();
        mDialog.show();
    }

    private void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Cancelable, so tapping outside dismisses it; the exit button finishes the screen and the
     * stay button only dismisses.
     */
    private void showExit() {
        hideExit();
        mExitDialog = new ExitConfirmDialog.Builder(this)
                .setCancelable(true)
                .tip(getString(R.string.papers_edit_exit_confirm_tip))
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
