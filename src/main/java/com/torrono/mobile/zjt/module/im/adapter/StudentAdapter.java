/*
 * Lists students as radio buttons, one per UserInfoBean, each checked according to the bean's
 * isSelect. When the user checks a row, the registered listener receives that row's position.
 * Unchecking a row reports nothing. The adapter never writes isSelect itself, so the checked state
 * seen after a rebind comes only from the beans.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.UserInfoBean;

import java.util.List;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.ViewHolder> {

    private List<UserInfoBean> mStudentList;
    private OnItemSelectListener mOnItemSelectListener;

    /**
     * The list is kept as given; a null list gives zero rows.
     */
    public StudentAdapter(List<UserInfoBean> studentList){
        mStudentList=studentList;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_student,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guards against a null list, matching getItemCount.
        if(mStudentList==null)return ;
        UserInfoBean userInfoBean=mStudentList.get(position);
        holder.student.setText(userInfoBean.getNickname());
        // The old listener is removed before setChecked. Otherwise, restoring the state on a
        // recycled holder would fire the listener of the row the holder showed before and report a
        // false selection.
        holder.student.setOnCheckedChangeListener(null);
        holder.student.setChecked(userInfoBean.isSelect());

        holder.student.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mOnItemSelectListener == null)return;
            // Only changes to checked are passed on, so a button losing its check never reaches
            // the listener.
            if (isChecked) {
                mOnItemSelectListener.onItemSelect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStudentList != null ? mStudentList.size() : 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rb_student)
        RadioButton student;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
