/*
 * Full-screen photo translation screen with two entry modes. Given an image Uri, it connects a
 * WebSocketManager, then shrinks and saves the image on an io thread. It uploads that file over
 * HTTP with a timestamp request id, then appends the streamed text whose id matches that request
 * id. Given content and imageUrl extras instead, it only shows that stored text over the loaded
 * image. mClickable blocks the toggle and language-switch clicks while a translation is in flight,
 * and mPendingRequest defers an upload until the socket reports onOpen.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.xiaokchat.WebSocketManager;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.util.BitmapUtils;
import com.torrono.mobile.zjt.util.FileUtil;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.util.TextViewUtil;
import com.torrono.mobile.zjt.util.UriUtil;
import com.torrono.mobile.zjt.widget.ScrollClickTextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;

public class TranslationActivity extends BaseActivity implements WebSocketManager.WsListener {

    private static final String TAG = "TranslationActivity";

    /**
     * mode = 0:英译中，mode = 1: 中译英
     */
    private int mMode = 0;


    /**
     * Source image from the launching Intent's data; also read again on the io thread when
     * decoding the bitmap.
     */
    private Uri mSrcUri;

    /**
     * Pulsing scale animation on mIvStar; it is created only on the Uri path, so it stays null in
     * compose mode.
     */
    private ObjectAnimator mAnimator;

    @BindView(R.id.iv_star)
    ImageView mIvStar;

    @BindView(R.id.tv_tip)
    TextView mTvTip;

    @BindView(R.id.tv_trans_from)
    TextView mTvTransFrom;

    @BindView(R.id.tv_trans_to)
    TextView mTvTransTo;

    @BindView(R.id.iv_translation)
    ImageView mIvTranslation;

    @BindView(R.id.tv_translation)
    ScrollClickTextView mTvTranslation;

    @BindView(R.id.ll_translation)
    LinearLayout mLlTranslation;

    @BindView(R.id.tv_ai_generate_content_hint)
    TextView mTvAiGenerateContentHint;

    /**
     * Non-null only on the Uri path, and nulled on exit, back or destroy; translate() does nothing
     * while it is null.
     */
    private WebSocketManager mWsManager;

    /**
     * Path of the last compressed file handed to translate(), reused by the language switch; it
     * stays null until compression succeeds.
     */
    private String mPath = null;

    /**
     * Path queued while the socket is not yet connected, replayed by onOpen.
     */
    private String mPendingRequest = null;

    /**
     * False while a translation is streaming, so the toggle and switch clicks are ignored.
     * END_OF_CONVERSATION or a failed upload sets it back to true.
     */
    private boolean mClickable = true;

    /**
     * Id of the latest upload, matched against each socket message so that replies to older
     * uploads are dropped.
     */
    private String mRequestId = "";

    /**
     * Uri entry: the data Uri selects the translate flow in initViewAndData, and mode picks the
     * direction (0 English to Chinese, 1 Chinese to English).
     */
    public static void start(Context context, Uri uri, int mode) {
        Intent intent = new Intent(context, TranslationActivity.class);
        intent.putExtra("mode", mode);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Compose entry: without data the activity only shows content over imageUrl; nothing is
     * uploaded.
     */
    public static void start(Context context, String content, String imageUrl) {
        Intent intent = new Intent(context, TranslationActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("imageUrl", imageUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_translation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewPaddingBottom(R.id.cl_bar);
        // The presence of a data Uri alone chooses the flow; the animator must exist before
        // resizeAndCompress, which starts it.
        if (getIntent().getData() != null) {
            mWsManager = new WebSocketManager(BusinessHelper.getWebsocketUrl(), this);
            mWsManager.connect();
            initScaleAnimation();
            resizeAndCompress();
        } else {//直接撰写
            compose();
        }
    }

    @OnClick({R.id.btn_exit, R.id.iv_translation, R.id.tv_translation, R.id.ll_translation})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                if (mWsManager != null) {
                    mWsManager.close();
                    mWsManager = null;
                }
                finish();
                break;

            // Hide the image and show the translated text; ignored while a request is streaming.
            case R.id.iv_translation://显示译文
                if (!mClickable) {
                    return;
                }
                mIvTranslation.setVisibility(View.GONE);
                mTvTranslation.setVisibility(View.VISIBLE);
                mTvAiGenerateContentHint.setVisibility(View.VISIBLE);
                break;

            // Tapping the text goes back to the image.
            case R.id.tv_translation:
                if (!mClickable) {
                    return;
                }
                mIvTranslation.setVisibility(View.VISIBLE);
                mTvTranslation.setVisibility(View.GONE);
                mTvAiGenerateContentHint.setVisibility(View.GONE);
                break;
            case R.id.ll_translation://换一换

                if (!mClickable) {
                    return;
                }
                // Old text is cleared so the new stream does not append to it.
                mTvTranslation.setText("");
                //切换语言
                if (mMode == 0) {
                    mMode = 1;
                    mTvTransFrom.setText("中文");
                    mTvTransTo.setText("英文");
                } else {
                    mMode = 0;
                    mTvTransFrom.setText("英文");
                    mTvTransTo.setText("中文");
                }
                // If compression has not finished, mPath is null and translate returns at once,
                // though the mode and labels have already flipped.
                translate(mPath);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //取消动画
        if (mAnimator != null) {
            if (mAnimator.isStarted()) {
                mAnimator.cancel();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWsManager != null) {
            mWsManager.close();
            mWsManager = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Close the socket before finishing, so no more messages reach this listener.
        if (mWsManager != null) {
            mWsManager.close();
            mWsManager = null;
        }
        finish();
    }

    /**
     * 直接撰写
     */
    private void compose() {
        String content = getIntent().getStringExtra("content");
        String imageUrl = getIntent().getStringExtra("imageUrl");
        // Both extras are required; if either is empty, the layout stays as it was inflated.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The language switch is hidden because this text cannot be translated again.
        mLlTranslation.setVisibility(View.GONE);
        GlideUtil.load(imageUrl, mIvTranslation);
        mTvTranslation.setText(content);
        mTvTranslation.setVisibility(View.VISIBLE);
        mTvAiGenerateContentHint.setVisibility(View.VISIBLE);
        mIvStar.setVisibility(View.GONE);
        mTvTip.setVisibility(View.GONE);
    }

    /**
     * 压缩
     */
    private void resizeAndCompress() {
        mSrcUri = getIntent().getData();
        mMode = getIntent().getIntExtra("mode", 0);
        // Labels follow the mode: mode 0 shows English to Chinese, and mode 1 the reverse.
        if (mMode == 0) {
            mTvTransFrom.setText("英文");
            mTvTransTo.setText("中文");
        } else {
            mTvTransFrom.setText("中文");
            mTvTransTo.setText("英文");
        }
        if (mSrcUri == null) {
            Log.e(TAG, "null uri");
            return;
        }
        String path = UriUtil.getPathFromUri(TranslationActivity.this, mSrcUri);
        // A Uri that resolves to no readable file path stops the flow before any upload.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Log.e(TAG, "file not exist");
            return;
        }
        //展示原图
        GlideUtil.load(mSrcUri, mIvTranslation);
        if (mAnimator != null) {
            mAnimator.start();
        }
        // The cache name keeps the source file name, so the same photo overwrites its earlier
        // resized copy.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        String outputPath = FileUtil.getRectifyImageCacheDir(mActivity) + File.separator + "resize_compress_" + fileName;
        // Decoding, resizing and saving run on an io thread; the saved path is delivered on the
        // main thread to translate.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    Bitmap originalBitmap = BitmapUtils.loadOriginalImage(mActivity, mSrcUri);
                    Bitmap resultBitmap;
                    // Portrait images pass the width and height pair as 947 then 1684, and
                    // landscape images pass 1684 then 947, so the long side gets the larger bound.
                    if (originalBitmap.getWidth() < originalBitmap.getHeight()) {//竖图
                        resultBitmap = BitmapUtils.compressQualityAndSize(originalBitmap, 1024, 947, 1684);
                    } else {//横图
                        resultBitmap = BitmapUtils.compressQualityAndSize(originalBitmap, 1024, 1684, 947);
                    }
                    BitmapUtils.saveBitmap(resultBitmap, outputPath);
                    emitter.onNext(outputPath);
                    emitter.onComplete();
                }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(pathRes -> translate(pathRes), throwable -> {
                    Log.e(TAG, "resize and compress failed", throwable);
                    mTvTip.setText("出了点小状况");
                });
    }

    /**
     * Starts one translation of the file at path, or defers it until the socket is open.
     */
    private void translate(String path) {
        //压缩尚未完成时没有可翻译的文件
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Saved before the connection checks so that a later language switch or onOpen can reuse
        // it.
        mPath = path;
        if (mWsManager == null) {
            return;
        }
        if (!mWsManager.isConnected()) {
            Log.e(TAG, "socket not connected.");
            // onOpen calls translate with this path once the socket connects.
            mPendingRequest = path;
            return;
        }
        final File imageFile = new File(path);
        if (!imageFile.exists()) {
            Log.e(TAG, "translate file not exist");
            mTvTip.setText("出了点小状况");
            return;
        }
        // Clicks stay locked until END_OF_CONVERSATION arrives or the upload fails.
        mClickable = false;
        mTvTranslation.setVisibility(View.GONE);
        mTvAiGenerateContentHint.setVisibility(View.GONE);
        mIvTranslation.setVisibility(View.VISIBLE);
        mIvStar.setVisibility(View.VISIBLE);
        mTvTip.setVisibility(View.VISIBLE);
        // A millisecond timestamp serves as the request id, which the server echoes on each socket
        // message.
        mRequestId = String.valueOf(System.currentTimeMillis());
        Log.e("devlog", "requestId:" + mRequestId);
        ArrayList<File> fileList = new ArrayList<>(1);
        fileList.add(imageFile);
        mRequestTags.add(
                ApiService.<String>fileUpload("agent/photo-translation/chat")
                        .addParam("requestId", mRequestId)
                        .addParam("language", mMode == 0 ? "中文" : "英文")
                        .addFiles(fileList, "file", MediaType.parse("application/octet-stream"))
                        .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                            @Override
                            protected void onApiSuccess(String data) {
                            }

                            @Override
                            protected void onError(int code, String message) {
                                super.onError(code, message);
                                // Unlocks the clicks, because no END_OF_CONVERSATION will follow a
                                // failed upload.
                                mClickable = true;
                                showToast(message);
                                mTvTip.setText("出了点小状况");
                            }
                        })
        );
    }

    private void initScaleAnimation() {
        // Grows the star to 1.2 times its size and back every 800 ms, repeating until cancelled.
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.0f);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f);
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(mIvStar, holderX, holderY);
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    @Override
    public void onOpen() {
        Log.d(TAG, "socket onOpen");
        // Replays a translation that was queued while the socket was still connecting.
        if (!TextUtils.isEmpty(mPendingRequest)) {
            translate(mPendingRequest);
        }
    }

    @Override
    public void onMessage(String text) {

    }

    @Override
    public void onMessage(String text, String requestId) {
        //response target request
        if (!mRequestId.equals(requestId)) {
            return;
        }
        // CONNECTED is a control message and is never shown.
        if (TextUtils.equals(text, "CONNECTED")) {
            return;
        }
        // End of the stream: clicks unlock, and the text shown so far is the full result.
        if (TextUtils.equals(text, "END_OF_CONVERSATION")) {
            mClickable = true;
            return;
        }

        //翻译第一个字
        if (mTvTranslation.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(text)) {
            mTvTranslation.setVisibility(View.VISIBLE);
            mTvAiGenerateContentHint.setVisibility(View.VISIBLE);
            mIvTranslation.setVisibility(View.GONE);
            mIvStar.setVisibility(View.GONE);
            mTvTip.setVisibility(View.GONE);
        }

        // Each chunk is appended, so the full translation builds up piece by piece, and the view
        // scrolls to the newest text.
        mTvTranslation.append(text);
        TextViewUtil.scrollToBottomImmediately(mTvTranslation);
    }

    @Override
    public void onClosed() {
        Log.d(TAG, "socket onClosed");
    }

    @Override
    public void onFailure(Throwable throwable) {
        Log.d(TAG, "socket onFailure");

    }
}
