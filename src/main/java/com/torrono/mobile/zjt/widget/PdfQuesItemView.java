/*
 * Builds one question item for a PDF preview. startLoad fills in a number label and a mastery tag,
 * then gets the question picture in one of two ways: through Glide from image URLs, or by
 * rendering the question's HTML in an off-screen WebView and drawing it into a bitmap. Two flags
 * track the original bitmap and the handwriting-removed bitmap. Each loader sets its flag and
 * calls onLoadComplete, which waits for both flags, then applies the print config, sizes the image
 * view, measures the item and passes it to the callback. setPrintConfig has to come before
 * startLoad, because the tag label reads the config at once.
 */
package com.torrono.mobile.zjt.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.PdfFontSizeEnum;
import com.torrono.mobile.zjt.entity.PdfPreviewBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.net.response.PrintConfigBean;
import com.torrono.mobile.zjt.util.GlideUtil;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class PdfQuesItemView extends ConstraintLayout {

    private static final String TAG = "PdfQuesItemView";
    private boolean mIsTypeQuestionBank;
    private PrintConfigBean mPrintConfigBean;
    @BindView(R.id.tv_num)
    TextView mTvNum;
    @BindView(R.id.ll_tags)
    LinearLayout mLlTags;
    @BindView(R.id.iv_ques)
    ImageView mIvQues;
    @BindView(R.id.tv_answer_area)
    TextView mTvAnswerArea;
    /**
     * Upper bounds for the item, used both as the AT_MOST measure limits and as the base of the
     * image's target size.
     */
    private int mContentMaxWidth;
    private int mContentMaxHeight;
    /**
     * Subtracted from the image's height budget only when the config shows the answer area.
     */
    private int mAnswerAreaHeight;
    /**
     * The bitmap shown by default; on the HTML path it holds the same capture as mRestoreBmp.
     */
    private Bitmap mOriginBmp;
    /**
     * Shown instead of mOriginBmp when handwriting removal is on; it stays null when there is no
     * restore URL or its load fails, so the original is kept.
     */
    private Bitmap mRestoreBmp;
    /**
     * Completion needs both flags to be true. Each flag is set once its bitmap has arrived, or
     * when there is nothing more to wait for, as after a failed load.
     */
    private boolean mIsOriginBmpLoadSuccess = false; //原图是否已加载
    private boolean mIsRestoreBmpLoadSuccess = false; //去除笔迹后的图片是否已加载
    private int mIndex;
    private PdfPreviewBean.PdfQuesBean mQuesBean;
    /**
     * Called from onLoadComplete after both flags are set, with this item as its argument.
     */
    private OnDrawCompleteCallback mCallback;

    public PdfQuesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_pdf_question_item, this);
        ButterKnife.bind(this);
    }

    public PdfQuesItemView(Context context) {
        this(context, null);
    }

    public void setPrintConfig(PrintConfigBean printConfig) {
        mPrintConfigBean = printConfig;
    }

    public void setContentMaxSize(int maxWidth, int maxHeight) {
        mContentMaxWidth = maxWidth;
        mContentMaxHeight = maxHeight;
        Log.v(TAG, "setContentMaxSize() called with: maxWidth = [" + maxWidth + "], maxHeight = [" + maxHeight + "]");
    }

    public void setAnswerAreaHeight(int answerAreaHeight) {
        mAnswerAreaHeight = answerAreaHeight;
    }

    /**
     * The fields are stored before the null check, so a null bean leaves the view unfilled and the
     * callback is never called.
     */
    public void startLoad(PdfPreviewBean.PdfQuesBean quesBean, int index, OnDrawCompleteCallback callback) {
        this.mQuesBean = quesBean;
        this.mIndex = index;
        this.mCallback = callback;
        if (quesBean == null) {
            return;
        }
        // Question-bank types are drawn from the bean's HTML; all other types come from image
        // URLs.
        mIsTypeQuestionBank = BusinessHelper.isTypeQuestionBank(quesBean.getQuestionType());
        showQuesDetail();
    }

    private void showQuesDetail() {
        // mIndex is zero-based and the label shows mIndex + 1, so index 0 is labelled as question
        // 1.
        mTvNum.setText(String.format("第%d题", mIndex + 1));
        mLlTags.addView(getTagTextView(mQuesBean.isGrasped() ? "已掌握" : "未掌握"));

        if (mIsTypeQuestionBank) {
            //题库
            captureWebViewOffscreen();
        } else {
            //加载题目原图
            Glide.with(getContext()).asBitmap()
                    .load(GlideUtil.getRealUrl(mQuesBean.getImageUrl()))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            Log.e(TAG, "onResourceReady bitmap: " + bitmap.getWidth() + "  " + bitmap.getHeight());
                            // mIvQues becomes null once the bindings are cleared, so a result that
                            // arrives after that is dropped and completion never fires.
                            if (mIvQues == null) {
                                return;
                            }
                            mOriginBmp = bitmap;
                            mIsOriginBmpLoadSuccess = true;
                            onLoadComplete();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (mIvQues == null) {
                                return;
                            }
                            // A failed load still sets the flag so completion is not blocked;
                            // mOriginBmp stays null, and adjustViewByConfig then skips the image
                            // sizing.
                            mIsOriginBmpLoadSuccess = true;
                            onLoadComplete();
                        }
                    });

            //去除笔迹后的图片
            String restoreUrl = mQuesBean.getRestoreUrl();
            // With no restore URL the flag is set at once; this onLoadComplete only goes on if the
            // original has already arrived, otherwise the original's callback finishes the work.
            if (TextUtils.isEmpty(restoreUrl)) {
                mIsRestoreBmpLoadSuccess = true;
                onLoadComplete();
            } else {
                Glide.with(getContext()).asBitmap()
                        .load(GlideUtil.getRealUrl(restoreUrl))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                Log.e(TAG, "onResourceReady bitmap: " + bitmap.getWidth() + "  " + bitmap.getHeight());
                                if (mIvQues == null) {
                                    return;
                                }
                                mRestoreBmp = bitmap;
                                mIsRestoreBmpLoadSuccess = true;
                                onLoadComplete();
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (mIvQues == null) {
                                    return;
                                }
                                mIsRestoreBmpLoadSuccess = true;
                                onLoadComplete();
                            }
                        });
            }
        }
    }

    /**
     * JavaScript is on and zoom and the wide viewport are off, so the page lays out at the
     * WebView's own width; mixed content is allowed from API 21 on.
     */
    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false); // 隐藏原生的缩放控件
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * A WebView has to be in a window to lay out and draw, so it is wrapped in a FrameLayout and
     * added, invisible, to the activity's decor view; the context must be an Activity for that
     * cast to work.
     */
    public void captureWebViewOffscreen() {
        Context context = getContext();
        WebView webView = new WebView(context);
        initWebView(webView);
        webView.setVisibility(INVISIBLE);

        // 创建临时父容器
        FrameLayout offscreenContainer = new FrameLayout(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The capture runs 100 ms after onPageFinished and before the container is
                // detached, because drawing needs the laid-out view; the WebView is destroyed
                // afterwards.
                view.postDelayed(() -> {
                    takeWebViewScreenshot(view);
                    // 移除视图
                    ((ViewGroup) offscreenContainer.getParent()).removeView(offscreenContainer);
                    view.destroy();
                }, 100);
            }
        });

        // 添加到容器并挂载到屏幕窗口
        offscreenContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decorView.addView(offscreenContainer);
        // 加载内容
        webView.loadDataWithBaseURL(null, mQuesBean.getHtmlCode(), "text/html", "UTF-8", null);
    }

    /**
     * The height is the content height times the scale, so a content height of 800 at scale 2.0
     * gives a 1600 px bitmap; the width is the view's laid-out width. If either is zero it returns
     * without setting the flags, so the callback is not called.
     */
    private void takeWebViewScreenshot(WebView webView) {
        try {
            float scale = webView.getScale(); // 获取实际缩放比例
            int width = webView.getWidth();
            int height = (int) (webView.getContentHeight() * scale);
            if (width == 0 || height == 0) {
                Log.e("WebViewShot", "WebView未渲染完成，无法截图");
                return;
            }

            // 创建Bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas); // 绘制到Canvas
            // The same capture goes into both bitmap fields, so the handwriting-removal setting
            // makes no difference on this path.
            Glide.with(getContext()).load(bitmap).into(mIvQues);
            mOriginBmp = bitmap;
            mRestoreBmp = bitmap;
            mIsOriginBmpLoadSuccess = true;
            mIsRestoreBmpLoadSuccess = true;
            onLoadComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every loader calls this, and the flag check makes the order in which the loads finish
     * irrelevant.
     */
    private void onLoadComplete() {
        if (mIsOriginBmpLoadSuccess && mIsRestoreBmpLoadSuccess) {
            adjustViewByConfig();
            measure();
            if (mCallback != null) {
                mCallback.onComplete(this);
            }
        }
    }

    public void adjustViewByConfig() {
        // Without a config it returns early, but onLoadComplete still measures the item and calls
        // back.
        if (mPrintConfigBean == null) {
            return;
        }
        mTvAnswerArea.setVisibility(mPrintConfigBean.getAnswerArea() ? VISIBLE : GONE);
        mLlTags.setVisibility(!mPrintConfigBean.getTag() ? View.GONE : View.VISIBLE);
        PdfFontSizeEnum fontEnum = mPrintConfigBean.getFontEnum();
        // The font enum sets the number label and answer-area text sizes in sp; any other value
        // leaves the layout's sizes unchanged.
        if (fontEnum == PdfFontSizeEnum.SMALL) {
            mTvNum.setTextSize(12);
            mTvAnswerArea.setTextSize(8);
        } else if (fontEnum == PdfFontSizeEnum.MIDDLE) {
            mTvNum.setTextSize(14);
            mTvAnswerArea.setTextSize(10);
        } else if (fontEnum == PdfFontSizeEnum.BIG) {
            mTvNum.setTextSize(16);
            mTvAnswerArea.setTextSize(12);
        }

        Bitmap bitmapToSet = mOriginBmp;
        // The restored bitmap is used only when removal is requested and that bitmap loaded;
        // otherwise the original is used.
        if (mPrintConfigBean.getRemoveHandwriting()) {
            if (mRestoreBmp != null) {
                bitmapToSet = mRestoreBmp;
            }
        }
        Log.w(TAG, "adjustViewByConfig() mRestoreBmp: " + mRestoreBmp + "  mOriginBmp:  " + mOriginBmp);

        //调整mIvQues的大小
        if (bitmapToSet != null) {
            mIvQues.setImageBitmap(bitmapToSet);
            int markerMargin = AutoSizeUtils.dp2px(getContext(), 32);
            // The width target is (max width minus 32dp) times fontEnum.percent; the height budget
            // is the max height minus 100dp, less the answer area height when it is shown.
            float k = fontEnum.percent;
            float contentTargetWidth = (mContentMaxWidth - markerMargin) * k;
            int contentTargetHeight = mPrintConfigBean.getAnswerArea() ?//最大高
                    (mContentMaxHeight - AutoSizeUtils.dp2px(getContext(), 100) - mAnswerAreaHeight) :
                    (mContentMaxHeight - AutoSizeUtils.dp2px(getContext(), 100));

            int bmpWidth = bitmapToSet.getWidth();
            int bmpHeight = bitmapToSet.getHeight();
            int ivWidth, ivHeight;
            // Compares aspect ratios to find the limiting side. For example, with targets 900×1200
            // (0.75) and a 1000×500 bitmap (2.0), width limits: ivWidth = min(900, 1000) = 900 and
            // ivHeight = 900*500/1000 = 450.
            if (1f * bmpWidth / bmpHeight > contentTargetWidth / contentTargetHeight) {
                //达到最宽
                Log.d(TAG, "adjustViewByConfig() width bigger ");
                // Taking the min with the bitmap size means an image is never scaled up beyond its
                // own pixels.
                ivWidth = (int) Math.min(contentTargetWidth, bmpWidth);
                // Integer division truncates, so the height may be up to one pixel short of the
                // exact ratio.
                ivHeight = ivWidth * bmpHeight / bmpWidth;
            } else {
                //高达到最大
                Log.d(TAG, "adjustViewByConfig() height bigger ");
                ivHeight = Math.min(contentTargetHeight, bmpHeight);
                ivWidth = ivHeight * bmpWidth / bmpHeight;
            }

            Log.d(TAG, "onResourceReady() bmpWidth: " + bmpWidth + "  bmpHeight:  " + bmpHeight + "  ivWidth:  " + ivWidth + "  ivHeight:  " + ivHeight);
            ViewGroup.LayoutParams lp = mIvQues.getLayoutParams();
            lp.width = ivWidth;
            lp.height = ivHeight;
            mIvQues.setLayoutParams(lp);

        }
    }

    /**
     * Measures with AT_MOST bounds so the measured size is ready by the time the callback runs.
     */
    public void measure() {
        measure(MeasureSpec.makeMeasureSpec(mContentMaxWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mContentMaxHeight, MeasureSpec.AT_MOST));
    }

    /**
     * The tag text follows the same font enum at 8, 10 or 12 sp, and it reads mPrintConfigBean
     * directly.
     */
    private TextView getTagTextView(String name) {
        TextView tv = new TextView(getContext());
        tv.setText(name);
        PdfFontSizeEnum fontEnum = mPrintConfigBean.getFontEnum();
        if (fontEnum == PdfFontSizeEnum.SMALL) {
            tv.setTextSize(8);
        } else if (fontEnum == PdfFontSizeEnum.MIDDLE) {
            tv.setTextSize(10);
        } else if (fontEnum == PdfFontSizeEnum.BIG) {
            tv.setTextSize(12);
        }
        tv.setTextColor(getResources().getColor(R.color.text_body));
        tv.setBackgroundResource(R.drawable.shape_pdf_tag_bg);
        int padding6 = AutoSizeUtils.dp2px(getContext(), 6);
        int padding2 = AutoSizeUtils.dp2px(getContext(), 2);
        tv.setPadding(padding6, padding2, padding6, padding2);
        return tv;
    }

    public interface OnDrawCompleteCallback {
        void onComplete(PdfQuesItemView itemView);
    }
}
