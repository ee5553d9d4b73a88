package com.torrono.mobile.zjt.module.challenge.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.net.response.ErrorReasonBean;

import java.util.List;

/**
 * Reasons for wrong answers: the reason, its count and share, a suggestion, and a button that
 * practises the knowledge points the reason touched in the subject set by setSubjectCode. The
 * button is hidden for a reason without knowledge points. The list is the caller's, not copied.
 */
public class ErrorReasonAdapter extends RecyclerView.Adapter<ErrorReasonAdapter.ViewHolder> {

    private final Activity mActivity;
    private final List<ErrorReasonBean> mDataList;
    private String mSubjectCode;

    /**
     * activity must be a BaseActivity: the practice button passes it to BusinessHelper.
     */
    public ErrorReasonAdapter(Activity activity, List<ErrorReasonBean> dataList) {
        mActivity = activity;
        mDataList = dataList;
    }

    public void setSubjectCode(String subjectCode) {
        mSubjectCode = subjectCode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_error_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ErrorReasonBean bean = mDataList.get(position);
        holder.tvReason.setText(bean.getErrorReason());
        holder.tvCount.setText(String.format("%d道 · %d%%", bean.getErrorCount(), bean.getProportion()));
        holder.tvSuggestion.setText(bean.getSuggestion());
        boolean canPractice = bean.getKnowledgeIds() != null && !bean.getKnowledgeIds().isEmpty();
        holder.btnPractice.setVisibility(canPractice ? View.VISIBLE : View.GONE);
        holder.btnPractice.setOnClickListener(v -> BusinessHelper.addChallenge((BaseActivity) mActivity,
                "weakPoints", mSubjectCode, null, bean.getKnowledgeIds(), null, null, null));
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvReason;
        final TextView tvCount;
        final TextView tvSuggestion;
        final TextView btnPractice;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvReason = itemView.findViewById(R.id.tv_error_reason);
            tvCount = itemView.findViewById(R.id.tv_error_count);
            tvSuggestion = itemView.findViewById(R.id.tv_suggestion);
            btnPractice = itemView.findViewById(R.id.btn_practice);
        }
    }
}
