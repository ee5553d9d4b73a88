/*
 * Binds a list of wrong-question beans into rows numbered by position. Each row shows either a
 * deleted notice or a mastered label plus the question: question-bank types render HTML in a
 * WebView, and other types show a Glide-loaded image sized to the row width. After a WebView
 * finishes loading, its rendered content is drawn into a bitmap, saved as a PNG in a cache
 * directory, and the path is stored on the bean. Row taps report the bean to OnItemClickListener,
 * except for deleted rows, which show a toast. mMaxIvShowWidth is measured once and then reused by
 * every row.
 */
package com.torrono.mobile.zjt.module.mypaper.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.mypaper.diff.WrongQuesDiff;
import com.torrono.mobile.zjt.net.response.SimilarQuestionBean;
import com.torrono.mobile.zjt.net.response.WrongQuesBean;
import com.torrono.mobile.zjt.util.BitmapUtils;
import com.torrono.mobile.zjt.util.FileUtil;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.util.ToastUtils;

import java.io.File;
import java.util.List;

public class WrongPaperDetailAdapter extends RecyclerView.Adapter<WrongPaperDetailAdapter.ViewHolder> {

    private static final String TAG = "WrongPaperDetailAdapter";

    private List<WrongQuesBean> mData;
    /**
     * Zero means not yet measured. It is set from the first laid-out image view's width and then
     * shared by all rows.
     */
    private int mMaxIvShowWidth = 0; // 题目图片最大展示宽度
    private OnItemClickListener mOnItemClickListener;

    /**
     * The first call adopts the caller's list instance. Later calls diff old against new with move
     * detection, copy the new elements into the existing list, dispatch the granular updates and
     * then still refresh everything.
     */
    public void updateData(List<WrongQuesBean> newData) {
        if (mData == null) {
            mData = newData;
            notifyDataSetChanged();
        } else {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new WrongQuesDiff(mData, newData), true);
            // calculateDiff runs the callback immediately, so it must finish before mData is
            // cleared; clearing first would make it compare against an empty list.
            mData.clear();
            mData.addAll(newData);
            result.dispatchUpdatesTo(this);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wrong_paper_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final WrongQuesBean bean = mData.get(position);
        // The number comes from the position, so deleted rows still count: a placeholder at
        // position 1 is shown as question 2.
        holder.tvNum.setText(String.format("第%d题", position + 1));
        if (bean.isDelete()) {
            holder.tvAlreadyDelete.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the label's space in the layout while hiding it.
            holder.tvLearn.setVisibility(View.INVISIBLE);
            holder.ivQues.setVisibility(View.GONE);
            holder.clQuestionWrapper.setVisibility(View.GONE);
        } else {
            holder.tvAlreadyDelete.setVisibility(View.GONE);
            holder.tvLearn.setVisibility(View.VISIBLE);
            if (bean.getGrasped()) {
                holder.tvLearn.setSelected(true);
                holder.tvLearn.setText("已掌握");
            } else {
                holder.tvLearn.setSelected(false);
                holder.tvLearn.setText("未掌握");
            }

            // Bank questions show the WebView instead of the image. initWebView runs on every
            // bind, so the screenshot listener always targets the bean bound now.
            if (BusinessHelper.isTypeQuestionBank(bean.getQuestionType())) {
                holder.ivQues.setVisibility(View.GONE);
                holder.clQuestionWrapper.setVisibility(View.VISIBLE);
                // 初始化WebView
                initWebView(holder.wvQuestion, bean);
                // 设置透明点击层事件，将点击事件传递给父View
                holder.clickOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.itemView.performClick();
                    }
                });

                List<SimilarQuestionBean> questions = bean.getQuestions();
                if (questions != null && !questions.isEmpty()) {
                    SimilarQuestionBean similarQuestionBean = questions.get(0);
                    String html = similarQuestionBean.getFullText();
                    holder.wvQuestion.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                } else {
                    // Loading an empty page keeps a recycled WebView from still showing the
                    // previous row's question.
                    holder.wvQuestion.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
                }
            } else {
                holder.ivQues.setVisibility(View.VISIBLE);
                holder.clQuestionWrapper.setVisibility(View.GONE);

                Glide.with(holder.itemView.getContext())
                        .asBitmap()
                        .load(GlideUtil.getRealUrl(bean.getRestoreUrl()))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                int pos = holder.getAdapterPosition();
                                // The Glide callback can arrive after the holder was recycled; the
                                // bitmap is dropped unless the holder still shows this same bean.
                                if (holder.ivQues == null || pos == RecyclerView.NO_POSITION || mData.get(pos) != bean)
                                    return;
                                // The view's width is zero until layout, so the first measurement
                                // is posted. Rows arriving before it runs also see zero and post
                                // too.
                                if (mMaxIvShowWidth == 0) {
                                    holder.ivQues.post(() -> {
                                        mMaxIvShowWidth = holder.ivQues.getWidth();
                                        adjustImageView(holder.ivQues, resource);
                                    });
                                } else {
                                    adjustImageView(holder.ivQues, resource);
                                }
                            }
                        });
            }
        }
        // Set on every bind so the click uses this bind's bean, including its deleted flag.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isDelete()) {
                    ToastUtils.getInstance().show("该题已被删除");
                    return;
                }

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(bean);
                }
            }
        });
    }

    /**
     * 初始化WebView设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(final WebView webView, final WrongQuesBean bean) {
        // Settings are reapplied on every bind. With zoom off and wide viewport and overview mode
        // disabled, the HTML lays out to the view's own width.
        WebSettings webSettings = webView.getSettings();

        // JavaScript支持 - 允许执行网页自带的JS
        webSettings.setJavaScriptEnabled(true);

        // 禁用缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        // 适配内容
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);

        // 启用图片加载
        webSettings.setLoadsImagesAutomatically(true);

        // 允许混合内容（HTTPS页面加载HTTP资源）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 设置滚动条样式
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面加载完成后制作题目截图
                captureWebView(webView, bean);
            }
        });
    }

    /**
     * Posted so size is read after pending layout. Height is content height times scale, e.g. 500
     * × 2.0 gives a 1000-pixel-tall bitmap. A zero size logs and skips, and any exception is
     * printed and swallowed, so the bean's path is left unchanged.
     */
    private void captureWebView(WebView webView, WrongQuesBean bean) {
        // 等待 WebView 渲染完成
        webView.post(() -> {
            try {
                float scale = webView.getScale();
                int width = webView.getWidth();
                int height = (int) (webView.getContentHeight() * scale);
                if (height <= 0 || width <= 0) {
                    Log.e("WebViewCapture", "WebView size invalid");
                    return;
                }
                // 创建 Bitmap 并绘制
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                webView.draw(canvas);
                // 保存到文件
                String shotImageName = "wrong_ques_screenshot_" + System.currentTimeMillis() + ".png";
                String shotImagePath = FileUtil.getRectifyImageCacheDir(webView.getContext()) + File.separator + shotImageName;
                BitmapUtils.saveBitmap(bitmap, shotImagePath);
                Log.i(TAG, "captureWebView: " + shotImagePath);
                bean.setScreenShotImagePath(shotImagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Images narrower than the measured width keep their natural size. Wider ones are scaled down
     * to that width with integer math keeping the ratio: 1200×600 at width 800 becomes 800×400.
     * The zero checks prevent dividing by zero.
     */
    private void adjustImageView(ImageView iv, Bitmap bmp) {
        int newWidth = mMaxIvShowWidth;
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        if (newWidth == 0 || w == 0 || h == 0)
            return;

        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        if (w < newWidth) {
            lp.width = w;
            lp.height = h;
        } else {
            lp.width = newWidth;
            lp.height = newWidth * h / w;
        }
        iv.setLayoutParams(lp);

        iv.setImageBitmap(bmp);
    }

    @Override
    public int getItemCount() {
        // Zero before the first updateData, so an empty list shows nothing.
        return mData != null ? mData.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_num)
        TextView tvNum;
        @BindView(R.id.tv_learn)
        TextView tvLearn;
        @BindView(R.id.iv_ques)
        ImageView ivQues;
        @BindView(R.id.tv_already_delete)
        TextView tvAlreadyDelete;
        @BindView(R.id.wv_question)
        WebView wvQuestion;
        @BindView(R.id.cl_question_wrapper)
        ConstraintLayout clQuestionWrapper;
        @BindView(R.id.clickOverlay)
        View clickOverlay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives only beans not marked deleted, since the row click handler returns early for those.
     */
    public interface OnItemClickListener {
        void onClick(WrongQuesBean detailBean);
    }

}
