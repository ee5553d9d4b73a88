/*
 * Lets the user confirm which question region of a photographed page should be analysed. The
 * screen is started with an image Uri, and a subject/grade/semester selection is read from
 * SPUtils, with missing entries defaulted from Config. The photo is uploaded to an OCR endpoint,
 * which answers with a rectified image, a handwriting-removed image (both as base64) and a list of
 * block boxes. Both images are saved, and the block nearest the vertical centre becomes the
 * initial contour on QuestionContourView. On confirm, both images are cropped to the contour, the
 * source and intermediate files are deleted, and QuestionAnalysisActivity is started with the two
 * crops. A loading dialog is shown while the request runs and is hidden on response, on error or
 * on pause.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.FileUploadRequest;
import com.torrono.mobile.lib.image.ImageCrop;
import com.torrono.mobile.lib.image.ImageResize;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.QuestionAreasBean;
import com.torrono.mobile.zjt.net.response.QuestionBlockBean;
import com.torrono.mobile.zjt.util.Base64ImageUtil;
import com.torrono.mobile.zjt.util.FileUtil;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.util.UriUtil;
import com.torrono.mobile.zjt.widget.QuestionContourView;
import com.torrono.tv.lib.utils.storage.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

public class QuestionConfirmActivity extends BaseActivity {

    private static final String TAG = "QuestionConfirmActivity";
    private String mSubjectCode;
    private String mGradeCode;
    private String mSemesterCode;

    @BindView(R.id.question_contour)
    QuestionContourView mQuestionContourView;

    /**
     * The path is fixed before the upload, but the file is written only on a successful response;
     * mHandwriteRemovePath is assigned only there, which is what lets goAnalyze detect that no
     * result has arrived yet.
     */
    private String mRectifiedPath;
    private String mHandwriteRemovePath;
    private Uri mSrcUri;

    private LoadingDialog mDialog;

    /**
     * The image travels as the Intent's data, and initQuestionBlock reads it back with
     * getIntent().getData().
     */
    public static void start(Context context, Uri uri) {
        Intent intent = new Intent(context, QuestionConfirmActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_confirm;
    }

    @Override
    protected void initViewAndData() {
        addTitleBarHeightToViewMarginTop(mQuestionContourView);
        addNavigationBarHeightToViewPaddingBottom(R.id.bottom_wrapper);

        initSubjectGradeSemester();
        initQuestionBlock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the dialog so it is not left up when the screen goes to the background; the
        // request callbacks call hide as well.
        hide();
    }

    private void initQuestionBlock() {
        Uri uri = getIntent().getData();
        mSrcUri = uri;
        // With no Uri, nothing is uploaded and mHandwriteRemovePath stays null, so Confirm does
        // nothing.
        if (uri == null) {
            Log.e(TAG, "null uri");
            return;
        }

        String path = UriUtil.getPathFromUri(this, uri);
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Log.e(TAG, "file not exist");
            return;
        }
        show();

        // Example: "/sdcard/DCIM/a.jpg" gives "a.jpg", so the rectified image goes to the rectify
        // cache dir as "adapt_a.jpg".
        String fileName = path.substring(path.lastIndexOf("/") + 1);

        mRectifiedPath = FileUtil.getRectifyImageCacheDir(mActivity, true) + File.separator
                + "adapt_" + fileName;

        getQuestionArea(path);
    }

    private void initSubjectGradeSemester() {
        // Names that are missing are stored from the first entry's value, and missing codes below
        // from the first entry's key; get(0) requires each Config list to have at least one entry.
        String subjectName = SPUtils.getString("KHX", "subject", "");
        String gradeName = SPUtils.getString("KHX", "grade", "");
        String semesterName = SPUtils.getString("KHX", "semester", "");
        if (TextUtils.isEmpty(subjectName)) {
            SPUtils.putString("KHX", "subject",
                    Config.getGradeSubjectInfo().getSubjectList().get(0).getValue());
        }
        if (TextUtils.isEmpty(gradeName)) {
            SPUtils.putString("KHX", "grade",
                    Config.getGradeSubjectInfo().getGradeList().get(0).getValue());
        }
        if (TextUtils.isEmpty(semesterName)) {
            SPUtils.putString("KHX", "semester",
                    Config.getGradeSubjectInfo().getSemesterList().get(0).getValue());
        }

        String subjectCode = SPUtils.getString("KHX", "subjectCode", "");
        String gradeCode = SPUtils.getString("KHX", "gradeCode", "");
        String semesterCode = SPUtils.getString("KHX", "semesterCode", "");
        if (TextUtils.isEmpty(subjectCode)) {
            subjectCode = Config.getGradeSubjectInfo().getSubjectList().get(0).getKey();
            SPUtils.putString("KHX", "subjectCode", subjectCode);
        }
        if (TextUtils.isEmpty(gradeCode)) {
            gradeCode = Config.getGradeSubjectInfo().getGradeList().get(0).getKey();
            SPUtils.putString("KHX", "gradeCode", gradeCode);
        }
        if (TextUtils.isEmpty(semesterCode)) {
            semesterCode = Config.getGradeSubjectInfo().getSemesterList().get(0).getKey();
            SPUtils.putString("KHX", "semesterCode", semesterCode);
        }
        mSubjectCode = subjectCode;
        mGradeCode = gradeCode;
        mSemesterCode = semesterCode;
    }

    private void getQuestionArea(String path) {
        File resizeFile = new File(path);
        // The dialog is already showing at this point, so every early return must hide it.
        if (!resizeFile.exists()) {
            Log.e(TAG, "resize file not exist");
            hide();
            return;
        }

        // Shows the original photo while OCR runs; it is replaced by the rectified image once the
        // response arrives.
        GlideUtil.load(path, mQuestionContourView);

        List<File> files = new ArrayList<>(1);
        files.add(resizeFile);
        // Uploads the single photo under the multipart field "file".
        FileUploadRequest request = ApiService.fileUpload("content/ocr/get-question-area-info")
                .addFiles(files, "file", MediaType.parse("application/octet-stream"));

        ApiCallback<ApiResponse<QuestionAreasBean>, QuestionAreasBean> callback = new ApiCallback<ApiResponse<QuestionAreasBean>, QuestionAreasBean>() {
            @Override
            protected void onApiSuccess(QuestionAreasBean data) {
                Log.e(TAG, "getQuestionArea onApiSuccess:" + data.toString());

                hide();

                // If saving fails, the method returns with the dialog hidden and
                // mHandwriteRemovePath still unset, so Confirm stays inert.
                boolean saveResult = Base64ImageUtil.saveBase64ToJpg(data.getImage(), mRectifiedPath);
                if (!saveResult) {
                    Log.e(TAG, "image save error");
                    return;
                }
                // inJustDecodeBounds reads only the size, without decoding pixels. That width and
                // height set the pixel space for the contour.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mRectifiedPath, options);
                int bitmapWidth = options.outWidth;
                int bitmapHeight = options.outHeight;

                // The handwriting-removed image, at the rectified image's size since the box is
                // cut from both; without it both crops read the rectified image.
                mHandwriteRemovePath = getCacheDir().getAbsolutePath() + File.separator + "handwriteremove_"
                        + mRectifiedPath.substring(mRectifiedPath.lastIndexOf("/") + 1);
                // Because of the short-circuit, the resize runs only when the save succeeded, and
                // it overwrites the saved file in place.
                if (!Base64ImageUtil.saveBase64ToJpg(data.getHandleWriteImage(), mHandwriteRemovePath)
                        || !ImageResize.resize(mHandwriteRemovePath, mHandwriteRemovePath, bitmapWidth, bitmapHeight)) {
                    mHandwriteRemovePath = mRectifiedPath;
                }
                GlideUtil.load(mRectifiedPath, mQuestionContourView);

                // Default box is 600×200 around the centre; e.g. a 1200×1600 image gives centre
                // (600, 800) and box (300, 700, 900, 900), used when no blocks come back.
                float centerX = bitmapWidth / 2f, centerY = bitmapHeight / 2f;
                float blockLeft = centerX - 300, blockTop = centerY - 100;
                float blockRight = centerX + 300, blockBottom = centerY + 100;
                if (data != null && data.getBlockList() != null && !data.getBlockList().isEmpty()) {
                    QuestionBlockBean firstBlock = data.getBlockList().get(0);
                    // Block boxes are read as [left, top, right, bottom], starting from the first
                    // block.
                    blockLeft = firstBlock.getBlockBbox()[0];
                    blockTop = firstBlock.getBlockBbox()[1];
                    blockRight = firstBlock.getBlockBbox()[2];
                    blockBottom = firstBlock.getBlockBbox()[3];
                    // pick the block whose vertical center is closest to the image center
                    for (QuestionBlockBean bean : data.getBlockList()) {
                        float[] blockBbox = bean.getBlockBbox();
                        float tempLeft = blockBbox[0];
                        float tempTop = blockBbox[1];
                        float tempRight = blockBbox[2];
                        float tempBottom = blockBbox[3];

                        // The current centre is recomputed from whichever box is chosen so far;
                        // with centreY 800 and block centres 500 then 850, the distances are 300
                        // then 50, so the second wins, and the strict < keeps the earlier block on
                        // ties.
                        float currentCenterY = blockTop + (blockBottom - blockTop) / 2;
                        float tempCenterY = tempTop + (tempBottom - tempTop) / 2;
                        if (Math.abs(tempCenterY - centerY) < Math.abs(currentCenterY - centerY)) {
                            blockLeft = tempLeft;
                            blockTop = tempTop;
                            blockRight = tempRight;
                            blockBottom = tempBottom;
                        }
                    }
                }

                RectF contour = new RectF(blockLeft, blockTop, blockRight, blockBottom);
                // The box is in rectified-image pixels, so the image size is passed along with it.
                mQuestionContourView.setContour(contour, bitmapWidth, bitmapHeight);
            }

            @Override
            protected void onError(int errorCode, String errorText) {
                super.onError(errorCode, errorText);
                // Recognition failure only shows a toast and hides the dialog; no contour is set
                // and Confirm stays inert.
                Toast.makeText(QuestionConfirmActivity.this, "未能识别题目区域", Toast.LENGTH_SHORT).show();

                hide();

                Log.e(TAG, "getQuestionArea onError, code:" + errorCode + ", text:" + errorText);
            }
        };
        // The request's tag goes into mRequestTags, which is held by the base class.
        mRequestTags.add(request.enqueue(callback));
    }

    @OnClick({R.id.btn_back, R.id.btn_confirm})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            goAnalyze();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void goAnalyze() {
        // Both paths are set only after a successful response, so a tap before it arrives or after
        // it fails just logs and returns.
        if (TextUtils.isEmpty(mRectifiedPath) || TextUtils.isEmpty(mHandwriteRemovePath)) {
            Log.e(TAG, "null src path or handwriteRemove path");
            return;
        }

        // Reads the contour as the view holds it now, which may differ from the one set at load;
        // null means none was set.
        RectF contour = mQuestionContourView.getContour();
        if (contour == null) {
            Log.e(TAG, "no question contour");
            return;
        }

        float[] cropRect = new float[]{contour.left, contour.top, contour.right, contour.bottom};
        String handwriteRemoveFileName = mHandwriteRemovePath.substring(mHandwriteRemovePath.lastIndexOf("/") + 1);
        // The box coordinates go into the name so different boxes do not share a file; e.g.
        // (300.0, 700.0, 900.0, 900.0) with "handwriteremove_adapt_a.jpg" yields
        // "300.0_700.0_900.0_900.0_handwriteremove_adapt_a.jpg".
        String handwriteRemoveCacheFile = getCacheDir().getAbsolutePath() + File.separator
                + cropRect[0] + "_" + cropRect[1] + "_" + cropRect[2] + "_" + cropRect[3] + "_"
                + handwriteRemoveFileName;
        // Any crop failure returns before the deletions below, so the source images survive a
        // failed confirm.
        boolean handwriteRemoveCrop = ImageCrop.crop(mHandwriteRemovePath, handwriteRemoveCacheFile,
                cropRect);
        if (!handwriteRemoveCrop) {
            Log.e(TAG, "handwrite remove crop error");
            return;
        }

        String rectifiedFileName = mRectifiedPath.substring(mRectifiedPath.lastIndexOf("/") + 1);
        String singleRectifyCacheFile = getCacheDir().getAbsolutePath() + File.separator
                + cropRect[0] + "_" + cropRect[1] + "_" + cropRect[2] + "_" + cropRect[3] + "_"
                + rectifiedFileName;
        // If the handwriting path fell back to the rectified one, both names match, so this crop
        // rewrites the same file with the same content.
        boolean singleRectifyCrop = ImageCrop.crop(mRectifiedPath, singleRectifyCacheFile, cropRect);
        if (!singleRectifyCrop) {
            Log.e(TAG, "rectified crop error");
            return;
        }

        // Deletion happens only after both crops exist; when the two paths coincide, the second
        // exists() check is false and that delete is skipped.
        String srcFilePath = UriUtil.getPathFromUri(this, mSrcUri);
        File srcFile = new File(srcFilePath);
        if (srcFile.exists()) {
            srcFile.delete();
        }
        File rectifiedFile = new File(mRectifiedPath);
        if (rectifiedFile.exists()) {
            rectifiedFile.delete();
        }
        File handwriteRemoveFile = new File(mHandwriteRemovePath);
        if (handwriteRemoveFile.exists()) {
            handwriteRemoveFile.delete();
        }
        // The rectified crop is passed first and the handwriting-removed crop second; finish
        // removes this screen from the back stack.
        QuestionAnalysisActivity.start(this, singleRectifyCacheFile, handwriteRemoveCacheFile);
        finish();
    }

    /**
     * Dismisses any dialog still showing before building a new one, so at most one is ever up.
     */
    private void show() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new LoadingDialog.Builder(this).build();
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is showing, which lets onPause and both callbacks call it
     * freely.
     */
    private void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
