/*
 * Shows key-value subjects as selectable text rows, one item_subject view per entry, and reports
 * taps by position. The caller supplies the list through update and the listener through
 * setOnItemSelectListener. Selection state lives in each bean's select flag, which the adapter
 * only reads.
 */
package com.torrono.mobile.zjt.module.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.KeyValueBean;

import java.util.List;

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ViewHolder> {
    private List<KeyValueBean> mSubjectList;
    private OnItemSelectListener mOnItemSelectListener;

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.mOnItemSelectListener = onItemSelectListener;
    }

    /**
     * Only the reference is stored and the RecyclerView is not notified, so the caller must call a
     * notify method afterwards for the rows to redraw.
     */
    public void update(List<KeyValueBean> subjectList) {
        this.mSubjectList = subjectList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mSubjectList != null && !mSubjectList.isEmpty()) {
            KeyValueBean subject = mSubjectList.get(position);
            holder.subject.setText(subject.getValue());
            holder.subject.setSelected(subject.isSelect());

            // The position captured is the one at bind time; for example, tapping the third row
            // passes 2. With no listener set, taps do nothing.
            holder.subject.setOnClickListener(v -> {
                if (mOnItemSelectListener != null) {
                    mOnItemSelectListener.onItemSelect(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no row is bound before update is called.
        return mSubjectList != null ? mSubjectList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_subject)
        TextView subject;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
