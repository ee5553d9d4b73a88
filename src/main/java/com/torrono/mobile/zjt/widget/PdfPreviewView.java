/*
 * Lays a list of question views out into stacked fixed-height pages inside a scroll view, behind a
 * white background for each page. startPreview loads the questions strictly one at a time: each
 * PdfQuesItemView is configured and told to load, and its completion callback stores it, advances
 * mQuesIndex and starts the next. After the last one, addAndAdjustQuesView places every view by
 * absolute top margin in a FrameLayout and moves to a new page on overflow, then addPdfBackground
 * adds one background per page used. adjustQuesViewByConfig re-measures the views and repeats both
 * steps, and the print config must be set before either path, because layout reads it.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.PdfPreviewBean;
import com.torrono.mobile.zjt.net.response.PrintConfigBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 将大量题目在排版的方向上切分成一页,一页内也可能有多的题目组成
 */
public class PdfPreviewView extends ScrollView {

    private static final String TAG = "PdfPreviewViewTag";

    /**
     * Fired once per startPreview, after layout and backgrounds, or straight away for an empty
     * list.
     */
    public interface OnLoadCompleteCallback {
        void loadComplete();
    }

    @BindView(R.id.ll_bg_container)
    LinearLayout mLlBgContainer;

    @BindView(R.id.fl_ques_container)
    FrameLayout mFlQuesContainer;

    /**
     * Must be set before layout, since addAndAdjustQuesView calls getAnswerArea on it without a
     * null check.
     */
    private PrintConfigBean mPrintConfigBean;
    /**
     * Loaded views in question order, which is also the order they are laid out.
     */
    private List<PdfQuesItemView> mQuesItemViews = new ArrayList<>();
    private List<PdfPreviewBean.PdfQuesBean> mQuesList;
    /**
     * Running y position in the question container, counted across all pages, where the next
     * question is placed.
     */
    private int mQuesTopMargin;
    private int mQuesIndex;
    /**
     * Zero-based index of the last page used, so the page count is mPageIndex + 1.
     */
    private int mPageIndex;

    //以下为布局属性
    private final int mContentWidthPerPage;            // 一页的题目宽度
    private final int mContentHeightPerPage;           // 一页的展示区域高度
    private final int mContentTopMarginPerPage;        // 题目距离顶部的固定距离
    private final int mContentBottomMarginPerPage;     // 题目距离底部的固定距离
    private final int mAnswerAreaHeight;               // 每个题目下面的作答区域高度
    private final int mPageHeight;                     // 一页总的高度,顶部固定距离+内容高度+底部固定距离

    private OnLoadCompleteCallback mOnLoadCompleteCallback;

    public PdfPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PdfPreviewView);
        // Attributes are read by position in R.styleable.PdfPreviewView, so these indices must
        // match the styleable's order; missing ones become 0.
        mContentWidthPerPage = array.getDimensionPixelOffset(4, 0);
        mContentHeightPerPage = array.getDimensionPixelOffset(2, 0);
        mContentTopMarginPerPage = array.getDimensionPixelOffset(3, 0);
        mContentBottomMarginPerPage = array.getDimensionPixelOffset(1, 0);
        mAnswerAreaHeight = array.getDimensionPixelOffset(0, 0);
        array.recycle();

        // Example: top 40, content 1000 and bottom 60 give a page stride of 1100 px.
        mPageHeight = mContentTopMarginPerPage + mContentHeightPerPage + mContentBottomMarginPerPage;

        LayoutInflater.from(context).inflate(R.layout.layout_pdf_preview, this, true);
        ButterKnife.bind(this);

        mQuesIndex = 0;

        // Children are not clipped to this view's bounds or padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    //设置配置参数
    public void setPrintConfigBean(PrintConfigBean printConfigBean) {
        this.mPrintConfigBean = printConfigBean;
    }

    //开始预览
    public void startPreview(List<PdfPreviewBean.PdfQuesBean> quesList) {
        this.mQuesList = quesList;
        // Both counters restart so that a repeated call rebuilds the preview from the first
        // question and page.
        mQuesIndex = 0;
        mPageIndex = 0;

        // The containers are cleared before the empty check, so an empty or null list leaves a
        // blank preview and completion is reported at once.
        mLlBgContainer.removeAllViews();
        mFlQuesContainer.removeAllViews();

        if (mQuesList == null || mQuesList.size() <= 0) {
            if (mOnLoadCompleteCallback != null) {
                mOnLoadCompleteCallback.loadComplete();
            }
            return;
        }

        mQuesItemViews.clear();
        loadNextQuesItem();
    }

    /**
     * Completion callback that chains the loads: the next question view is created only after the
     * previous one reports it is drawn.
     */
    private PdfQuesItemView.OnDrawCompleteCallback mLoadSingleQuesEndCallback = quesItemView -> {
        mQuesItemViews.add(quesItemView);
        Log.d(TAG, "called index: " + mQuesIndex + " w: " + quesItemView.getMeasuredWidth() + " h: " + quesItemView.getMeasuredHeight());
        mQuesIndex++;
        loadNextQuesItem();
    };

    //加载下一道题目
    private void loadNextQuesItem() {
        //所有题目已加载完毕
        if (mQuesIndex >= mQuesList.size()) {
            //排版所有题目
            addAndAdjustQuesView();
            //添加背景
            addPdfBackground();

            Log.d(TAG, "加载完成!!");

            // Completion is reported only after both the layout and the backgrounds exist.
            if (mOnLoadCompleteCallback != null) {
                mOnLoadCompleteCallback.loadComplete();
            }
            return;
        }

        PdfPreviewBean.PdfQuesBean quesBean = mQuesList.get(mQuesIndex);
        PdfQuesItemView questionItemView = new PdfQuesItemView(getContext());
        //设置最大宽高
        questionItemView.setContentMaxSize(mContentWidthPerPage, mContentHeightPerPage);
        questionItemView.setAnswerAreaHeight(mAnswerAreaHeight);
        questionItemView.setPrintConfig(mPrintConfigBean);

        // Passes the index and the chaining callback; mQuesIndex advances only inside that
        // callback.
        questionItemView.startLoad(quesBean, mQuesIndex, mLoadSingleQuesEndCallback);
    }

    //根据配置参数,调整预览界面
    public void adjustQuesViewByConfig() {
        if (mQuesItemViews == null) {
            return;
        }

        for (PdfQuesItemView itemView : mQuesItemViews) {
            itemView.setPrintConfig(mPrintConfigBean);
            itemView.adjustViewByConfig();
            // Layout uses the measured sizes, so each view is measured again after its config
            // changes.
            itemView.measure();
        }

        // Layout starts over from page 0 and must run before addPdfBackground, which reads the
        // final mPageIndex to decide how many pages to add.
        mPageIndex = 0;
        addAndAdjustQuesView();
        addPdfBackground();
    }

    private void addAndAdjustQuesView() {
        // Placement restarts below the first page's top margin; callers reset mPageIndex before
        // this runs.
        mQuesTopMargin = mContentTopMarginPerPage;
        mFlQuesContainer.removeAllViews();
        for (PdfQuesItemView quesItemView : mQuesItemViews) {
            int quesWidth = quesItemView.getMeasuredWidth();
            int quesHeight = quesItemView.getMeasuredHeight();

            // Bottom of the current page's content area; with 40/1000/60 it is 1040 on page 0 and
            // 2140 on page 1.
            int leftLimit = mPageIndex * mPageHeight + mContentTopMarginPerPage + mContentHeightPerPage;
            int totalQuesHeight = quesHeight;
            // The answer area reserves space below the question but is not part of the view's own
            // height.
            if (mPrintConfigBean.getAnswerArea()) {
                totalQuesHeight += mAnswerAreaHeight;
            }

            // Example: top 900 and total 300 on page 0 gives 1200 > 1040 with 900 > 40, so the
            // question moves to page 1 at 1140; a question already at a page's top stays there
            // even if it is taller than the content area.
            if (mQuesTopMargin + totalQuesHeight > leftLimit
                    && mQuesTopMargin > mPageIndex * mPageHeight + mContentTopMarginPerPage) {
                //当前页放不下,换到下一页
                mPageIndex++;
                mQuesTopMargin = mPageIndex * mPageHeight + mContentTopMarginPerPage;
            }

            Log.i(TAG, "addAndAdjustQuesView() quesWidth: " + quesWidth + "  quesHeight: " + quesHeight);

            // Each view is sized to its measured size and placed absolutely through topMargin in
            // the FrameLayout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(quesWidth, quesHeight);
            layoutParams.topMargin = mQuesTopMargin;
            mFlQuesContainer.addView(quesItemView, layoutParams);

            // The cursor advances by the full height, including any answer area, leaving that
            // space empty below the view.
            mQuesTopMargin += totalQuesHeight;
        }
    }

    private void addPdfBackground() {
        Log.d(TAG, "addPdfBackground() called mPageIndex: " + mPageIndex);

        mLlBgContainer.removeAllViews();
        // The date is formatted once, so every page shows the same text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String timeText = dateFormat.format(new Date());
        // All pages share one params object, each mContentWidthPerPage wide and mPageHeight tall,
        // the same stride the question layout uses.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mContentWidthPerPage, mPageHeight);
        //加载N页高度
        for (int i = 0; i < mPageIndex + 1; i++) {
            // With a null parent the inflated root's own layout params are dropped, and the params
            // given to addView apply instead.
            View bgView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pdf_page, null);
            bgView.setBackgroundColor(Color.WHITE);
            TextView tvPage = bgView.findViewById(R.id.tv_page);
            // Page numbers shown to the user start at 1.
            tvPage.setText(String.format("第%d页", i + 1));
            TextView tvTime = bgView.findViewById(R.id.tv_time);
            tvTime.setText(timeText);
            mLlBgContainer.addView(bgView, layoutParams);
        }
    }

    public void setOnLoadCompleteCallback(OnLoadCompleteCallback onLoadCompleteCallback) {
        mOnLoadCompleteCallback = onLoadCompleteCallback;
    }
}
