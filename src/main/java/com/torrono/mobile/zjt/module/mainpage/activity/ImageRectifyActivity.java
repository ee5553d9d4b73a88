/*
 * Takes an image Uri from the launching intent, shows the image with a looping progress bar, and
 * uploads the file to an OCR endpoint that returns a rectified image, a copy with handwriting
 * removed and question blocks. Both base64 images are saved as JPEGs, and the handwriting-free
 * copy is resized to the rectified image's pixel size. WrongsCollectActivity is then opened with
 * the original, resized and rectified paths and the blocks, and this screen finishes. The progress
 * loop is mTask reposting itself on a main-looper handler; onPause stops it and onResume restarts
 * it. Failures show a retake tip.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.FileUploadRequest;
import com.torrono.mobile.lib.image.ImageResize;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.QuestionAreasBean;
import com.torrono.mobile.zjt.util.Base64ImageUtil;
import com.torrono.mobile.zjt.util.FileUtil;
import com.torrono.mobile.zjt.util.UriUtil;
import com.torrono.tv.lib.utils.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

public class ImageRectifyActivity extends BaseActivity {

  private static final String TAG = "ImageRectifyActivityTag";

  /**
   * The image Uri travels as the intent's data and is read back in requestPermission.
   */
  public static void start(Context context, Uri imageUri) {
    Intent intent = new Intent(context, ImageRectifyActivity.class);
    intent.setData(imageUri);
    context.startActivity(intent);
  }

  @BindView(R.id.picture)
  ImageView mIvPicture;
  @BindView(R.id.progressBar)
  ProgressBar mProgressBar;
  @BindView(R.id.tv_tip)
  TextView mTvTip;
  @BindView(R.id.exit)
  Button mBtnExit;

  private Uri mSrcUri; // 源图片
  /**
   * Built in requestPermission before the upload starts, then written by the success callback.
   */
  private String mRectifiedPath;// 纠正后的图
  private String mResizeAndCompressPath;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_image_rectify;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void initViewAndData() {
    addTitleBarHeightToViewMarginTop(mBtnExit);
    addNavigationBarHeightToViewMarginBottom(R.id.progressBar);

    requestPermission();
  }

  /**
   * Reads the source Uri, starts the progress loop, resolves a file path and builds the rectified
   * output path, then starts the upload.
   */
  private void requestPermission() {
    mSrcUri = getIntent().getData();
    // Without a Uri nothing starts, and onResume will not start the progress loop either.
    if (mSrcUri == null) {
      LogUtil.e("Rectify", "null uri");
      return;
    }

    mIvPicture.setImageURI(mSrcUri);
    mHandler.postDelayed(mTask, 100);

    String ImagePath = UriUtil.getPathFromUri(this, mSrcUri);
    // If the file is missing, the progress loop keeps running but no upload is made.
    if (!new File(ImagePath).exists()) {
      LogUtil.e(TAG, "file not exist");
      return;
    }

    // Takes the text after the last slash: "/sdcard/DCIM/a.jpg" gives "a.jpg" and the output name
    // "adapt_a.jpg". With no slash, lastIndexOf returns -1 and the whole string is kept.
    String fileName = ImagePath.substring(ImagePath.lastIndexOf("/") + 1);
    mRectifiedPath =
        FileUtil.getRectifyImageCacheDir(mActivity, true) + File.separator + "adapt_" + fileName;

    getQuestionArea(ImagePath);
  }

  private void getQuestionArea(String path) {
    final File file = new File(path);
    if (!file.exists()) {
      Log.e(TAG, "getQuestionArea() file not exist");
      return;
    }
    Log.w(TAG, "getQuestionArea() called with: path = [" + path + "]");
    List<File> fileList = new ArrayList<>(1);
    fileList.add(file);
    // The single file is sent in the multipart field "file" as application/octet-stream.
    FileUploadRequest request = ApiService.fileUpload("content/ocr/get-question-area-info")
        .addFiles(fileList, "file", MediaType.parse("application/octet-stream"));

    mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<QuestionAreasBean>, QuestionAreasBean>() {
      @Override
      protected void onApiSuccess(final QuestionAreasBean bean) {
        Log.e(TAG, "getQuestionArea onApiSuccess:" + bean.toString());

        // 本地保存去手写后的图(wrongs) resize输入
        long time = System.currentTimeMillis();
        String imageWithoutHandWrite = bean.getHandleWriteImage();
        // The millisecond timestamp gives each run its own file name in the cache directory.
        final String rawImagePath =
            getCacheDir().getAbsolutePath() + File.separator + "wrongs_handwriteremove_" + time + ".jpg";
        // If either image fails to save, the retake tip is shown and nothing is opened, while the
        // progress bar keeps cycling.
        boolean result = Base64ImageUtil.saveBase64ToJpg(imageWithoutHandWrite, rawImagePath);
        if (!result) {
          Log.e(TAG, "image save error");
          mTvTip.setText("无法识别哦，请重新拍摄试试");
          return;
        }

        // 本地保存纠正后的图(rectify)
        String rectifiedImage = bean.getImage();
        result = Base64ImageUtil.saveBase64ToJpg(rectifiedImage, mRectifiedPath);
        if (!result) {
          Log.e(TAG, "image save error");
          mTvTip.setText("无法识别哦，请重新拍摄试试");
          return;
        }

        // 将去手写后的图调整为纠正后的图的宽高
        // 获取纠正后的图宽高
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the width and height are read without allocating the
        // bitmap's pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mRectifiedPath, options);
        int rectifyWidth = options.outWidth;
        int rectifyHeight = options.outHeight;
        // resize
        String rawFileName = rawImagePath.substring(rawImagePath.lastIndexOf("/") + 1);
        String resizeImagePath =
            getCacheDir().getAbsolutePath() + File.separator + "resize_" + rawFileName;
        ImageResize.resize(rawImagePath, resizeImagePath, rectifyWidth, rectifyHeight);

        WrongsCollectActivity.start(ImageRectifyActivity.this, path, resizeImagePath, mRectifiedPath,
            bean.getBlockList());
        finish();
      }

      @Override
      protected void onError(int code, String text) {
        super.onError(code, text);
        Log.e(TAG, "getQuestionArea onError, code:" + code + ", text:" + text);
        // The screen stays open with the tip shown; the exit button closes it.
        mTvTip.setText("无法识别哦，请重新拍摄试试");
      }
    }));
  }

  /**
   * Runs from 0 to 100, then wraps back to 0.
   */
  int mProgress = 0;

  private Runnable mTask = () -> {
    // Post-increment shows the current value first; after 100 is shown the counter reaches 101 and
    // is reset to 0.
    mProgressBar.setProgress(mProgress++);
    if (mProgress > 100) {
      mProgress = 0;
    }
    // The task reaches itself through this.mTask because a field's own initializer may not read
    // that field by its simple name. At 100 ms per tick, one sweep of 101 steps takes about 10
    // seconds.
    this.mHandler.postDelayed(this.mTask, 100);
  };

  /**
   * Declared after mTask, which is fine because the lambda reads mHandler only when it runs.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  @Override
  protected void onResume() {
    super.onResume();
    // The progress loop stopped by onPause goes on; removing first keeps a single loop.
    if (mSrcUri != null) {
      mHandler.removeCallbacks(mTask);
      mHandler.postDelayed(mTask, 100);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pending callbacks are removed. The handler is kept, as onPause can run again.
    mHandler.removeCallbacks(mTask);
    mHandler.removeCallbacksAndMessages(null);
  }

  @OnClick({ R.id.exit})
  public void onClick(View view) {
    finish();
  }
}
