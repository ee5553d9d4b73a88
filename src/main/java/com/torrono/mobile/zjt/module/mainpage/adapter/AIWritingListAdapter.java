/*
 * Shows ChatLogBean records, each cell with its input as the title, its content below and a check
 * mark. Selection state lives on each bean, and RecordGridAdapter reads and writes it through
 * isSelected and setSelected. Clicks go to the listener passed to setOnItemClickListener, and
 * bindCheck is handed the holder, the check view and the bean.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.ChatLogBean;

import java.util.List;

/**
 * Grid of generated essays: the topic with the start of the essay below.
 */
public class AIWritingListAdapter extends RecordGridAdapter<ChatLogBean, AIWritingListAdapter.ViewHolder> {

    public AIWritingListAdapter(List<ChatLogBean> chatLogList) {
        super(chatLogList);
    }

    @Override
    protected boolean isSelected(ChatLogBean bean) {
        return bean.isSelected();
    }

    @Override
    protected void setSelected(ChatLogBean bean, boolean selected) {
        bean.setSelected(selected);
    }

    /**
     * Narrows the base listener type to this adapter's OnItemClickListener, so callers name this
     * adapter's own interface.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        setListener(onItemClickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_writing_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // mList comes from the base class, and the input is shown as the title with the essay text
        // below it.
        ChatLogBean bean = mList.get(position);
        holder.title.setText(bean.getInput());
        holder.content.setText(bean.getContent());
        // The check view is passed with the bean so that the base class can show and change the
        // selection.
        bindCheck(holder, holder.check, bean);
    }

    /**
     * Adds nothing to OnRecordClickListener except fixing the record type to ChatLogBean.
     */
    public interface OnItemClickListener extends OnRecordClickListener<ChatLogBean> {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        ImageView check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // These ids must exist in item_ai_writing_record, because otherwise findViewById
            // returns null and the first bind fails.
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
