/*
 * Shows the parent's students plus a trailing add row, from an internal copy of the data that
 * updateData replaces through a DiffUtil pass. The view type depends only on position: whatever
 * item is last is drawn with the add layout and reported with isAdd true, so callers must append
 * the placeholder themselves. Row taps and set-password taps are wired once per holder and look up
 * the bean by adapter position at tap time. Student rows show the avatar, nickname, grade name and
 * selection state.
 */
package com.torrono.mobile.zjt.module.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.module.mine.diff.SwitchStudentDiff;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent's students, the current one marked selected. The last entry of the list is always
 * the blank "add student" row that the caller appends.
 */
public class SwitchStudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_STUDENT covers every position but the last, which gets TYPE_ADD.
     */
    private static final int TYPE_STUDENT = 0;
    private static final int TYPE_ADD = 1;

    /**
     * The adapter's own copy; later edits to the caller's list are not seen until the next
     * updateData.
     */
    private final List<UserInfoBean> mDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * isAdd is true for the trailing "add student" row.
         */
        void onClick(UserInfoBean userInfoBean, boolean isAdd);

        void onSetPasswordButtonClick(UserInfoBean userInfoBean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the rows, redrawing only those SwitchStudentDiff finds changed.
     */
    public void updateData(List<UserInfoBean> data) {
        // The diff compares the old contents with the new list, so it must run before mDataList is
        // replaced. Passing true lets DiffUtil report moved rows as moves.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new SwitchStudentDiff(mDataList, data), true);
        // The list is refilled before dispatch, so the adapter already reports the new size when
        // RecyclerView applies the updates.
        mDataList.clear();
        mDataList.addAll(data);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemViewType(int position) {
        // With three entries, positions 0 and 1 are students and 2 is the add row. With one entry,
        // that entry is the add row. With none, size minus one is -1 and matches no position.
        return position == mDataList.size() - 1 ? TYPE_ADD : TYPE_STUDENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ADD) {
            holder = new AddViewHolder(inflater.inflate(R.layout.item_switch_student_add, parent, false));
        } else {
            StudentViewHolder studentHolder = new StudentViewHolder(inflater.inflate(R.layout.item_switch_student, parent, false));
            // The position is read at tap time, so rows moved by a diff report the right student.
            studentHolder.mTvSetPassword.setOnClickListener(v -> {
                int position = studentHolder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onSetPasswordButtonClick(mDataList.get(position));
                }
            });
            holder = studentHolder;
        }
        // holder is assigned in either branch above, so the lambda needs this final copy.
        RecyclerView.ViewHolder clickedHolder = holder;
        holder.itemView.setOnClickListener(v -> {
            int position = clickedHolder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                // The add row also passes its own bean from the list, with isAdd true.
                mOnItemClickListener.onClick(mDataList.get(position), getItemViewType(position) == TYPE_ADD);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Add rows have no data to bind.
        if (!(holder instanceof StudentViewHolder)) {
            return;
        }
        StudentViewHolder studentHolder = (StudentViewHolder) holder;
        UserInfoBean userInfoBean = mDataList.get(position);
        GlideUtil.load(userInfoBean.getHeadUrl(), R.drawable.ic_default_header, studentHolder.mIvHead);
        studentHolder.mTvName.setText(userInfoBean.getNickname());
        // The grade name needs the grade list; without it the grade line stays empty.
        String gradeName = "";
        if (Config.getGradeSubjectInfo() != null) {
            gradeName = Config.getGradeSubjectInfo().getGradeNameByKey(userInfoBean.getGradeId());
        }
        studentHolder.mTvGrade.setText(gradeName);
        // INVISIBLE keeps the check mark's space, so the row layout does not shift when the
        // selection changes.
        studentHolder.itemView.setSelected(userInfoBean.isSelect());
        studentHolder.mIvCheck.setVisibility(userInfoBean.isSelect() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class StudentViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHead;
        TextView mTvName;
        TextView mTvGrade;
        ImageView mIvCheck;
        TextView mTvSetPassword;

        StudentViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvHead = itemView.findViewById(R.id.iv_head);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvGrade = itemView.findViewById(R.id.tv_grade);
            mIvCheck = itemView.findViewById(R.id.iv_check);
            mTvSetPassword = itemView.findViewById(R.id.tv_set_password);
        }
    }

    /**
     * Holds no views; what the add row shows comes entirely from its layout.
     */
    static class AddViewHolder extends RecyclerView.ViewHolder {
        AddViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
