package com.torrono.mobile.zjt.module.mypaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.entity.MsgCheckCountBean;
import com.torrono.mobile.zjt.module.mypaper.diff.RestorePaperDiff;
import com.torrono.mobile.zjt.net.response.RestorePaperResponse;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 重练卷列表适配器. Each row shows the paper's first page, title, subject, page count and time. In
 * manage mode a tick box shows and a row tap picks the paper; the picked count goes out on
 * "paperCheckedCountChange".
 */
public class RestorePaperAdapter extends RecyclerView.Adapter<RestorePaperAdapter.ViewHolder> {

    private final List<RestorePaperResponse> mData = new ArrayList<>();
    private boolean mIsShowCheck = false;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Replaces the rows with a copy of data; only rows RestorePaperDiff finds changed are redrawn.
     */
    public void updateData(List<RestorePaperResponse> data) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new RestorePaperDiff(mData, data), true);
        mData.clear();
        mData.addAll(data);
        diffResult.dispatchUpdatesTo(this);
        // Picks live on the old beans, so in manage mode every row is redrawn unpicked and the
        // count goes out again.
        if (mIsShowCheck) {
            notifyDataSetChanged();
            postCheckedCount();
        }
    }

    /**
     * 移除列表元素，并通知选中数量
     */
    public void notifyRemove(List<RestorePaperResponse> removeData) {
        mData.removeAll(removeData);
        notifyDataSetChanged();
        postCheckedCount();
    }

    /**
     * 更新是否显示选择框，隐藏时清空选中
     */
    public void updateCheckStatus(boolean isShowCheck) {
        if (mIsShowCheck == isShowCheck) {
            return;
        }
        mIsShowCheck = isShowCheck;
        if (!mIsShowCheck) {
            checkAll(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 是否显示选择框
     */
    public boolean isShowCheck() {
        return mIsShowCheck;
    }

    /**
     * 全选或全不选: picks every paper unless all are picked already, then picks none.
     */
    public void checkAllOrNothing() {
        checkAll(!isAllChecked());
        notifyDataSetChanged();
        postCheckedCount();
    }

    private void checkAll(boolean isCheck) {
        for (RestorePaperResponse bean : mData) {
            bean.setCheck(isCheck);
        }
    }

    private boolean isAllChecked() {
        for (RestorePaperResponse bean : mData) {
            if (!bean.isCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取选中的试卷
     */
    public List<RestorePaperResponse> getCheckedQuesList() {
        List<RestorePaperResponse> checkedList = new ArrayList<>();
        for (RestorePaperResponse bean : mData) {
            if (bean.isCheck()) {
                checkedList.add(bean);
            }
        }
        return checkedList;
    }

    private void postCheckedCount() {
        LiveEventBus.get("paperCheckedCountChange", MsgCheckCountBean.class)
                .post(new MsgCheckCountBean(getCheckedQuesList().size(), getItemCount()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_restore_paper, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RestorePaperResponse bean = mData.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvSubject.setText(Config.getGradeSubjectInfo() != null
                ? Config.getGradeSubjectInfo().getSubjectNameByKey(bean.getSubjectCode()) : "");
        List<RestorePaperResponse.PageListBean> pageList = bean.getPageList();
        int count = pageList != null ? pageList.size() : 0;
        holder.tvCount.setText(String.format("共%d页", count));
        GlideUtil.load(count > 0 ? pageList.get(0).getImageUrl() : null, holder.ivPaper);
        holder.tvTime.setText(bean.getCreateTime());
        holder.ivCheck.setVisibility(mIsShowCheck ? View.VISIBLE : View.GONE);
        holder.ivCheck.setSelected(bean.isCheck());

        // The bean is looked up by the holder's current position, so a row moved by a diff
        // acts on the paper it now shows.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            RestorePaperResponse item = mData.get(pos);
            if (mIsShowCheck) {//选择模式下点击切换选中
                item.setCheck(!item.isCheck());
                holder.ivCheck.setSelected(item.isCheck());
                postCheckedCount();
                return;
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCheck;
        ImageView ivPaper;
        TextView tvTitle;
        TextView tvSubject;
        TextView tvCount;
        TextView tvTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.iv_check);
            ivPaper = itemView.findViewById(R.id.iv_paper);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubject = itemView.findViewById(R.id.tv_subject);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClickListener {
        void onClick(RestorePaperResponse bean);
    }
}
