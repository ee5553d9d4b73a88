/*
 * Lists ClassInfoBean rows straight from the caller's list, showing each class name with an unbind
 * control. A tap on that control hands the bean to an optional listener. The adapter keeps the
 * very list object it was given, so the caller changes that list and then notifies the adapter
 * itself.
 */
package com.torrono.mobile.zjt.module.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.ClassInfoBean;

import java.util.List;

/**
 * The classes the student is bound to, one row each with an unbind button. Shows the caller's
 * list, which the caller refills and notifies.
 */
public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ViewHolder> {
    private final List<ClassInfoBean> mClassList;
    /**
     * Optional; while null, taps on unbind do nothing.
     */
    private OnItemUnbindListener mOnItemUnbindListener;

    public interface OnItemUnbindListener {
        void onItemUnbind(ClassInfoBean classInfoBean);
    }

    public ClassListAdapter(List<ClassInfoBean> classList) {
        // The reference is kept as given, not copied, so the caller's later edits show up on the
        // next bind.
        this.mClassList = classList;
    }

    public void setOnItemUnbindListener(OnItemUnbindListener onItemUnbindListener) {
        this.mOnItemUnbindListener = onItemUnbindListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClassInfoBean classInfoBean = mClassList.get(position);
        holder.mTvTitle.setText(classInfoBean.getClassName());
        // The lambda captures the bean from this bind and is replaced on every rebind. Until the
        // list change is notified and the row rebound, a tap reports the class that row last
        // showed.
        holder.mTvUnbind.setOnClickListener(v -> {
            if (mOnItemUnbindListener != null) {
                mOnItemUnbindListener.onItemUnbind(classInfoBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the count is only right once the caller's changes
        // have been notified.
        return mClassList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvUnbind;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvUnbind = itemView.findViewById(R.id.tv_unbind);
        }
    }
}
