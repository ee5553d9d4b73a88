/*
 * Lists group files with one row each, showing the file name and a line that joins formatted size,
 * uploader name and chat-style time. In select mode each row shows a checkbox tied to the bean's
 * selected flag. A user tap on that box recounts the selected beans across the whole list. The new
 * count is then posted as a string on the selectGroupFileCountChange bus channel.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.GroupFileBean;
import com.torrono.mobile.zjt.module.im.util.IMTimeUtil;
import com.torrono.mobile.zjt.module.im.util.IMUtil;

import java.util.List;

public class GroupFileListAdapter extends RecyclerView.Adapter<GroupFileListAdapter.ViewHolder> {

    private String dataType;

    private List<GroupFileBean> dataList;

    private boolean isSelectMode;

    public GroupFileListAdapter(String dataType, List<GroupFileBean> dataList) {
        this.dataType = dataType;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_file, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int position) {
        GroupFileBean bean = dataList.get(position);
        vh.mTvFileName.setText(bean.getFileName());
        // For example, a size string, an uploader name and a time string are joined as "size ·
        // name · time" with middle dots between them.
        vh.mTvTime.setText(String.format("%s · %s · %s", IMUtil.getFileSizeString(bean.getFileSize()),
                bean.getUserName(), IMTimeUtil.getChatShowTime(bean.getAddTime())));
        // Detach the listener of a recycled holder so setChecked does not touch its previous item
        vh.mCbSelect.setOnCheckedChangeListener(null);
        if (isSelectMode) {
            vh.mCbSelect.setVisibility(View.VISIBLE);
            // Restored while the listener is detached, so binding never posts a count change.
            vh.mCbSelect.setChecked(bean.isSelected());
            vh.itemView.setSelected(bean.isSelected());
        } else {
            vh.mCbSelect.setVisibility(View.GONE);
            vh.itemView.setSelected(false);
        }
        vh.mCbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            vh.itemView.setSelected(isChecked);
            bean.setSelected(isChecked);
            // isPressed is true only while the user is touching the box, so changes not driven by
            // a touch update the bean but post nothing.
            if (vh.mCbSelect.isPressed()) { // 监听用户点击
                // The count covers every bean in the list, including rows not on screen; for
                // example, five beans with two selected post "2".
                LiveEventBus.get("selectGroupFileCountChange", String.class).post(String.valueOf(getSelectedCount()));
            }
        });
    }

    /**
     * Walks the whole list on each call, so its cost grows with the number of files.
     */
    private int getSelectedCount() {
        int count = 0;
        for (GroupFileBean bean : dataList) {
            if (bean.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * Nothing is refreshed here; the caller must rebind rows for the checkboxes to appear or
     * disappear.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_file_type)
        ImageView mIvFileType;
        @BindView(R.id.tv_file_name)
        TextView mTvFileName;
        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.cb_select)
        CheckBox mCbSelect;

        ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields above from this row's view; it must run before
            // onBindViewHolder touches any of them.
            ButterKnife.bind(this, view);
        }
    }
}
