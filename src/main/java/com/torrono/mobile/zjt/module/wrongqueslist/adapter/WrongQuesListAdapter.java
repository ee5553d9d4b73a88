/*
 * Backs the wrong-question list: it holds the items and draws each row either as an HTML question
 * in a WebView or as a question image. Each item's checked flag, used by a selection mode, is
 * stored on the WrongQuesBean itself. So checkAll, isAllChecked, getCheckedCount,
 * getCheckedQuesList and onBindViewHolder all read or write the same flags. Changes to the checked
 * count are posted on the "wrongQuesCheckedCountChange" LiveEventBus channel as a
 * MsgCheckCountBean of checked count and total count. A row tap either toggles the check box in
 * selection mode or goes to the registered OnQuesItemClickListener.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.MsgCheckCountBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.wrongqueslist.diff.WrongQuesListDiff;
import com.torrono.mobile.zjt.net.response.SimilarQuestionBean;
import com.torrono.mobile.zjt.net.response.WrongQuesBean;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题列表适配器
 */
public class WrongQuesListAdapter extends RecyclerView.Adapter<WrongQuesListAdapter.ViewHolder> {

    /**
     * Null until the first updateData call; every reader here treats null as an empty list.
     */
    private List<WrongQuesBean> mData;
    private boolean mIsShowCheckBox = false;
    private OnQuesItemClickListener mOnQuesItemClickListener;

    public void updateData(List<WrongQuesBean> data) {
        if (mData == null) {
            // On the first call the caller's list object is kept by reference, so later clear and
            // addAll calls modify that same list.
            mData = data;
            notifyDataSetChanged();
        } else {
            // The diff is computed before mData is cleared because it must compare the old
            // contents with the new list; the true argument turns on move detection.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new WrongQuesListDiff(mData, data), true);
            mData.clear();
            mData.addAll(data);
            diffResult.dispatchUpdatesTo(this);
            notifyDataSetChanged();
        }
    }

    /**
     * 移除列表元素，并通知选中数量清零
     */
    public void notifyRemove(List<WrongQuesBean> removeData) {
        if (mData != null) {
            mData.removeAll(removeData);
            notifyDataSetChanged();
            // Posts a checked count of 0 against the remaining total. For example, removing 3 of 8
            // items posts (0, 5).
            LiveEventBus.get("wrongQuesCheckedCountChange", MsgCheckCountBean.class).post(new MsgCheckCountBean(0, getItemCount()));
        }
    }

    /**
     * 更新是否显示选择框，隐藏时清空选中
     */
    public void updateCheckStatus(boolean checked) {
        // Returns early when the mode is unchanged, so nothing is unchecked or redrawn.
        if (mIsShowCheckBox == checked) {
            return;
        }
        mIsShowCheckBox = checked;
        if (!mIsShowCheckBox) {
            // Leaving selection mode unchecks every item, so no hidden selection carries over; no
            // count event is posted here.
            checkAll(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 全选或全不选
     */
    public void checkAllOrNothing() {
        if (mData != null) {
            // isAllChecked is read before checkAll changes any flag, and its result picks the
            // direction. If all 4 items are checked, they become unchecked and (0, 4) is posted;
            // otherwise all become checked and (4, 4) is posted. An empty list counts as all
            // checked and posts (0, 0).
            boolean isAllChecked = isAllChecked();
            checkAll(!isAllChecked);
            notifyDataSetChanged();
            if (isAllChecked) { //设置为不选中
                LiveEventBus.get("wrongQuesCheckedCountChange", MsgCheckCountBean.class).post(new MsgCheckCountBean(0, getItemCount()));
            } else { //全选中
                LiveEventBus.get("wrongQuesCheckedCountChange", MsgCheckCountBean.class).post(new MsgCheckCountBean(getItemCount(), getItemCount()));
            }
        }
    }

    /**
     * Only sets the flags; callers must call notifyDataSetChanged themselves to redraw.
     */
    public void checkAll(boolean isCheck) {
        if (mData != null) {
            for (WrongQuesBean itemData : mData) {
                itemData.setCheck(isCheck);
            }
        }
    }

    /**
     * 是否全选了
     */
    private boolean isAllChecked() {
        // A null list gives false, but an empty list gives true because the loop finds no
        // unchecked item.
        if (mData == null) {
            return false;
        }
        for (WrongQuesBean itemData : mData) {
            if (!itemData.isCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 已选中的数量
     */
    private int getCheckedCount() {
        if (mData == null) {
            return 0;
        }
        int count = 0;
        for (WrongQuesBean itemData : mData) {
            if (itemData.isCheck()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取选中的错题数据
     */
    public ArrayList<WrongQuesBean> getCheckedQuesList() {
        // Returns null rather than an empty list when no data has been set; otherwise returns a
        // new list of the checked items in display order.
        if (mData != null) {
            ArrayList<WrongQuesBean> checkedList = new ArrayList<>();
            for (WrongQuesBean itemData : mData) {
                if (itemData.isCheck()) {
                    checkedList.add(itemData);
                }
            }
            return checkedList;
        }
        return null;
    }

    /**
     * 是否显示选择框
     */
    public boolean isShowCheckedBox() {
        return mIsShowCheckBox;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wrong_ques_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WrongQuesBean item = mData.get(position);
        if (item.getGrasped()) {//已掌握
            holder.tvLearn.setSelected(true);
            holder.tvLearn.setText("已掌握");
        } else {//未掌握
            holder.tvLearn.setSelected(false);
            holder.tvLearn.setText("未掌握");
        }
        holder.tvTime.setText(item.getCreateTime());
        if (mIsShowCheckBox) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {//不显示选择框
            holder.ivCheck.setVisibility(View.GONE);
        }
        // The selected state is set even while the box is hidden, so it is already correct when
        // selection mode is turned on.
        holder.ivCheck.setSelected(item.isCheck());
        //根据题目类型显示相应的内容
        if (BusinessHelper.isTypeQuestionBank(item.getQuestionType())) {//题库类型显示问题
            holder.ivQues.setVisibility(View.GONE);
            holder.clQuestionWrapper.setVisibility(View.VISIBLE);
            // 初始化WebView
            initWebView(holder.wvQuestion);
            // Taps on the overlay are forwarded to the row's itemView, so they reach the same row
            // click handler set below.
            holder.clickOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //覆盖层点击交给条目点击处理
                    holder.itemView.performClick();
                }
            });
            List<SimilarQuestionBean> questionList = item.getQuestions();
            if (questionList != null && !questionList.isEmpty()) {
                // Only the first question of the item is shown.
                SimilarQuestionBean questionBean = questionList.get(0);
                holder.wvQuestion.loadDataWithBaseURL(null, questionBean.getFullText(), "text/html", "UTF-8", null);
            } else {
                // Loads an empty page when there are no questions, so a recycled holder does not
                // keep the previous row's question.
                holder.wvQuestion.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
            }
        } else {//非题库类型显示问题图片
            holder.ivQues.setVisibility(View.VISIBLE);
            holder.clQuestionWrapper.setVisibility(View.GONE);
            // The stored URL goes through GlideUtil.getRealUrl before Glide loads it into the
            // image view.
            String realUrl = GlideUtil.getRealUrl(item.getImageUrl());
            Glide.with(holder.itemView.getContext()).load(realUrl).into(holder.ivQues);
        }

        // Listeners are set again on every bind because holders are reused for other items. A tap
        // flips the item's flag, updates only this box and posts the recounted checked total.
        holder.ivCheck.setOnClickListener(v -> {
            item.setCheck(!item.isCheck());
            holder.ivCheck.setSelected(item.isCheck());
            LiveEventBus.get("wrongQuesCheckedCountChange", MsgCheckCountBean.class).post(new MsgCheckCountBean(getCheckedCount(), getItemCount()));
        });
        holder.itemView.setOnClickListener(v -> {
            // In selection mode a row tap delegates to the check box, so it toggles exactly as
            // tapping the box would.
            if (mIsShowCheckBox) {//选择模式下点击切换选中
                holder.ivCheck.performClick();
                return;
            }
            if (mOnQuesItemClickListener != null) {
                // The listener receives the whole list together with the position captured when
                // this row was bound.
                mOnQuesItemClickListener.onItemClick(mData, position);
            }
        });
    }

    /**
     * 初始化WebView配置
     */
    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);  // 禁用缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLoadsImagesAutomatically(true);

        // setMixedContentMode is available only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 设置滚动条样式
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setOnQuesItemClickListener(OnQuesItemClickListener onQuesItemClickListener) {
        mOnQuesItemClickListener = onQuesItemClickListener;
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, through the binding class for this
     * holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_check)
        ImageView ivCheck;
        @BindView(R.id.tv_learn)
        TextView tvLearn;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_ques)
        ImageView ivQues;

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

    public interface OnQuesItemClickListener {
        void onItemClick(List<WrongQuesBean> allData, int position);
    }
}
