/*
 * Drives a subject tab strip with one tab per SubjectKnowledge, highlighting only the tab at
 * selectedPosition. setSelectIndex sets that state from outside and redraws every tab, but it does
 * not call the listener. A tap updates the state, redraws only the old and new tabs, and then
 * reports the new index to the optional OnItemClickListener.
 */
package com.torrono.mobile.zjt.module.studyreport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.DayStudyReportBean;

import java.util.List;

public class DayStudyReportSubjectTabAdapter extends RecyclerView.Adapter<DayStudyReportSubjectTabAdapter.ViewHolder> {

    private Context context;
    private List<DayStudyReportBean.SubjectKnowledge> data;
    /**
     * Starts at 0, so the first tab is highlighted before any selection. Nothing checks it against
     * the list size, so an index past the end leaves every tab unhighlighted.
     */
    private int selectedPosition = 0;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public DayStudyReportSubjectTabAdapter(Context context, List<DayStudyReportBean.SubjectKnowledge> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The index is not range-checked. Every row is rebound because the previously selected row is
     * not passed in.
     */
    public void setSelectIndex(int index) {
        this.selectedPosition = index;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_knowledge_subject_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (data == null || position >= data.size()) return;
        
        DayStudyReportBean.SubjectKnowledge item = data.get(position);
        holder.tvName.setText(item.getSubjectName());

        // Every branch sets color, weight and indicator visibility, so a recycled view drops the
        // previous tab's styling. INVISIBLE rather than GONE keeps the indicator's space, so tabs
        // do not shift when the selection moves.
        if (position == selectedPosition) {
            holder.tvName.setTextColor(Color.parseColor("#4B6EF2"));
            holder.tvName.setTypeface(null, Typeface.BOLD);
            holder.vIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.tvName.setTextColor(Color.parseColor("#666666"));
            holder.tvName.setTypeface(null, Typeface.NORMAL);
            holder.vIndicator.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time. NO_POSITION, for a row being removed, is ignored,
            // and so is re-tapping the current tab, so the listener fires only on a real change.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || pos == selectedPosition) return;
            
            // The old index is saved before it is overwritten so both tabs can be redrawn. For
            // example, with tab 0 selected, tapping tab 2 rebinds rows 0 and 2: row 0 loses its
            // highlight and row 2 gains it.
            int old = selectedPosition;
            selectedPosition = pos;
            notifyItemChanged(old);
            notifyItemChanged(selectedPosition);
            
            if (listener != null) {
                listener.onItemClick(selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        View vIndicator;

        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_subject_name);
            vIndicator = v.findViewById(R.id.v_indicator);
        }
    }
}
