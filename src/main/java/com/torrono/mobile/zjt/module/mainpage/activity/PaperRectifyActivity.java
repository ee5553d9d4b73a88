/*
 * Shows a photographed paper with four draggable corners, first placed by automatic contour
 * detection, and turns the user's choice into a cleaned, full-size image. Control runs from
 * initViewAndData to autoContour on an io thread, then to the user's edits, then to save, which
 * rectifies on an io thread. After that, removeHandwrite uploads the rectified file, stores the
 * decoded reply, resizes it back to the rectified size and returns the paths with the index. Every
 * background subscription goes into mDisposables, which onDestroy clears. A back press compares
 * the current corners with the detected ones to decide whether to ask before leaving.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.lib.image.ImageResize;
import com.torrono.mobile.lib.image.rectify.ImageRectify;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.mainpage.dialog.ExitConfirmDialog;
import com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.util.Base64ImageUtil;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.ManualRectifyView;
import com.torrono.tv.lib.utils.log.LogUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

/**
 * 试卷拍摄图片手动校正页面
 */
public class PaperRectifyActivity extends BaseActivity {

    /**
     * 101 is used both as the request code and as the result code passed to setResult.
     */
    public static final int REQUEST_CODE_RECTIFY = 101;

    @BindView(R.id.picture)
    ManualRectifyView mManualView;
    @BindView(R.id.tv_save)
    TextView mTvSave;

    private String mPath;
    /**
     * The cache path that rectify writes to and that is later uploaded. It stays null when
     * initViewAndData returns early.
     */
    private String mRectified;
    // 需要remove handwrite的图片序号
    private int mIndex = -1;
    /**
     * The detected corners, written on the io thread in autoContour and read by exit to tell
     * whether the user moved anything. The field is null when detection returns null.
     */
    private float[] mAutoContourPoints;
    /**
     * mWidth and mHeight hold the source image's pixel size, set together with the detected
     * corners and passed with them to setPoints.
     */
    private int mWidth;
    private int mHeight;
    private LoadingDialog mDialog;
    private ExitConfirmDialog mExitDialog;
    /**
     * Holds the subscriptions from autoContour and save so that onDestroy can cancel them before
     * their callbacks touch the destroyed views.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static void startForResult(Activity activity, String path, int index) {
        Intent intent = new Intent(activity, PaperRectifyActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("index", index);
        activity.startActivityForResult(intent, REQUEST_CODE_RECTIFY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_rectify;
    }

    @Override
    protected void initViewAndData() {
        mTvSave.setOnClickListener(view -> save());
        mPath = getIntent().getStringExtra("path");
        mIndex = getIntent().getIntExtra("index", -1);
        // An early return leaves the view without points, mRectified null and no detection run.
        if (TextUtils.isEmpty(mPath) || !new File(mPath).exists() || mIndex == -1) {
            return;
        }
        // show original image
        GlideUtil.load(mPath, mManualView);
        String fileName = mPath.substring(mPath.lastIndexOf("/") + 1);
        // rectify路径
        mRectified = getCacheDir().getAbsolutePath() + File.separator + "readapt_" + fileName;
        // auto contour
        autoContour(mPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both dialogs are dismissed whenever the activity leaves the foreground. Work already
        // started keeps running, and its later hide calls do nothing once mDialog is null.
        hide();
        hideExit();
    }

    @Override
    public void onBackPressed() {
        // Back presses go through the edit check instead of finishing directly.
        exit();
    }

    /**
     * The confirm dialog appears only when the user has moved a point away from the detected
     * ones. Unchanged or uncomparable points (either array null or lengths differ) finish at once.
     */
    private void exit() {
        float[] curPoints = mManualView.getPoints();
        boolean pointsNotChanged = true;
        if (mAutoContourPoints != null && curPoints != null && mAutoContourPoints.length == curPoints.length) {
            for (int i = 0; i < curPoints.length; i++) {
                // Floats are compared exactly, so a drag that moves one coordinate by any amount
                // counts as a change.
                if (mAutoContourPoints[i] != curPoints[i]) {
                    pointsNotChanged = false;
                    break;
                }
            }
        }
        if (pointsNotChanged) {
            finish();
        } else {
            showExit();
        }
    }

    private void autoContour(final String path) {
        if (!new File(path).exists()) {
            LogUtil.e("Rectify", "image not exit");
            return;
        }
        mDisposables.add(Observable.create(emitter -> {
            // This block runs on an io thread because of subscribeOn, so the fields it sets are
            // later read on the main thread.
            mAutoContourPoints = ImageRectify.getContourPoints(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            mWidth = options.outWidth;
            mHeight = options.outHeight;
            // RxJava 3 rejects null items in onNext, so a failed detection is sent as an empty
            // array.
            emitter.onNext(mAutoContourPoints != null ? mAutoContourPoints : new float[0]);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            float[] points = (float[]) o;
            // Fewer than 8 values means fewer than four x,y pairs. For example, the empty array
            // from a failed detection leaves the view as it is.
            if (points == null || points.length < 8) {
                return;
            }
            mManualView.setPoints(points, mWidth, mHeight);
        }));
    }

    private void save() {
        // The loading dialog stays up through rectifying and uploading. It is hidden when rectify
        // fails or when the upload callback runs.
        show();
        // rectify image
        mDisposables.add(Observable.create(emitter -> {
            float[] points = mManualView.getPoints();
            // Rectifies the source onto mRectified using the current corners. Only the boolean
            // decides which branch runs next.
            boolean res = ImageRectify.rectify(mPath, mRectified, points);
            emitter.onNext(res);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            boolean res = (boolean) o;
            if (res) {
                // On success the dialog stays up and the upload starts. The activity finishes only
                // after the reply is processed.
                removeHandwrite();
            } else {
                hide();
                // On failure the activity stays open, so the user can adjust the corners and save
                // again.
                Toast.makeText(this, "裁剪失败，请重试", Toast.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * 调用服务端接口去掉图片笔迹，同时还原图片原有尺寸
     */
    private void removeHandwrite() {
        List<File> imageFiles = new ArrayList<>(1);
        imageFiles.add(new File(mRectified));
        // Sends the rectified file as the multipart part "files", typed application/octet-stream,
        // to the remove-handwrite endpoint.
        ApiService.fileUpload("content/ocr/remove-handwrite")
                .addFiles(imageFiles, "files", MediaType.parse("application/octet-stream"))
                .enqueue(new ApiCallback<ApiResponse<String[]>, String[]>() {
                    @Override
                    protected void onApiSuccess(String[] data) {
                        // The dialog is hidden before any check, so each outcome of a successful
                        // call leaves it closed.
                        hide();
                        // An empty or missing reply leaves the activity open with no result set.
                        if (data == null || data.length <= 0) {
                            return;
                        }
                        // A timestamp in the name gives each reply its own file, for example
                        // "<cache>/papers_handwriteremove_1700000000000.jpg".
                        long timestamp = System.currentTimeMillis();
                        String base64 = data[0];
                        // 保存base64 file
                        String handwriteRemove = getCacheDir().getAbsolutePath() + File.separator + "papers_handwriteremove_" + timestamp + ".jpg";
                        boolean saved = Base64ImageUtil.saveBase64ToJpg(base64, handwriteRemove);
                        if (!saved) {
                            Log.e(PaperRectifyActivity.this.TAG, "image save error");
                            Toast.makeText(PaperRectifyActivity.this, "裁剪不成功哦，请再试一下吧!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 保存还原尺寸 file
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // The rectified file's size is the target size, so the server's image is
                        // scaled back to the size of the image that was uploaded.
                        BitmapFactory.decodeFile(mRectified, options);
                        int w = options.outWidth;
                        int h = options.outHeight;

                        String name = handwriteRemove.substring(handwriteRemove.lastIndexOf("/") + 1);
                        // For example, "papers_handwriteremove_1700000000000.jpg" becomes
                        // "<cache>/resize_papers_handwriteremove_1700000000000.jpg".
                        String resized = getCacheDir().getAbsolutePath() + File.separator + "resize_" + name;

                        boolean res = ImageResize.resize(handwriteRemove, resized, w, h);
                        if (!res) {
                            Toast.makeText(PaperRectifyActivity.this, "裁剪不成功哦，再试一下吧!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The caller receives the index it passed in, the resized cleaned image
                        // under "handwriteRemove" and the rectified image under "rectified".
                        final Intent intent = new Intent();
                        intent.putExtra("index", mIndex);
                        intent.putExtra("handwriteRemove", resized);
                        intent.putExtra("rectified", mRectified);
                        setResult(REQUEST_CODE_RECTIFY, intent);
                        finish();
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        // After the base handling, the dialog is hidden and the activity stays
                        // open for another try.
                        hide();
                    }
                });
    }

    private void show() {
        // Any loading dialog already showing is replaced, so at most one is tracked at a time.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = new LoadingDialog.Builder(this).build();
        mDialog.show();
    }

    private void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void showExit() {
        // A previous exit dialog is dismissed first, so repeated back presses do not stack
        // dialogs.
        hideExit();
        mExitDialog = new ExitConfirmDialog.Builder(this)
                .setCancelable(true)
                .tip(getString(R.string.papers_edit_exit_confirm_tip))
                .setCallback(new ExitConfirmDialog.Callback() {
                    @Override
                    public void onExitClick(Dialog dialog) {
                        dialog.dismiss();
                        // Leaving from the dialog finishes without setting any result.
                        PaperRectifyActivity.this.finish();
                    }

                    @Override
                    public void onStayClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).build();
        mExitDialog.show();
    }

    private void hideExit() {
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
            mExitDialog = null;
        }
    }
}
