/*
 * Lists chat groups by name and member count, each with a checkbox. A row starts checked only when
 * its group ID equals the default ID given to setDefaultGroupId. User toggles go to an optional
 * OnItemSelectListener as a select or deselect of that GroupInfo. The adapter keeps no selection
 * of its own, so several rows can be checked at once, and rebinding resets each box to the
 * default-ID rule.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;

import io.openim.android.sdk.models.GroupInfo;

import java.util.List;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.ViewHolder> {

    private List<GroupInfo> mGroups;

    private String mDefaultGroupId;

    private OnItemSelectListener mOnItemSelectListener;

    public GroupsAdapter(List<GroupInfo> groups) {
        mGroups = groups;
    }

    /**
     * Only stored; rows show the new default once they are bound again.
     */
    public void setDefaultGroupId(String id) {
        mDefaultGroupId = id;
    }


    //创建ViewHolder（将item1项显示在ViewHolder的itemView中）
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new ViewHolder(view);
    }

    //将Viewholder和数据绑定在一起（将ViewHolder.itemView显示在界面）
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItemCount already returns 0 for a null or empty list, so this guard only matters if
        // the list is emptied without a refresh.
        if (mGroups == null || mGroups.isEmpty()) {
            return;
        }
        GroupInfo info = mGroups.get(position);
        holder.groupName.setText(info.getGroupName());
        // The count is followed by a person suffix, so 12 members shows as "12人".
        holder.studentCount.setText(info.getMemberCount() + "人");
        // Detached first so the setChecked below does not report a select or deselect for the
        // state being restored.
        holder.groupCheckBox.setOnCheckedChangeListener(null);
        // A null or empty default ID leaves every row unchecked; otherwise only an exact ID match
        // is checked.
        holder.groupCheckBox.setChecked(!TextUtils.isEmpty(mDefaultGroupId) && info.getGroupID().equals(mDefaultGroupId));
        holder.groupCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // With no listener set, the box still toggles but the change is not reported anywhere.
            if (mOnItemSelectListener == null) {
                return;
            }
            if (isChecked) {
                mOnItemSelectListener.onItemSelect(info);
            } else {
                mOnItemSelectListener.onItemDeselect(info);
            }
        });
    }

    //item数目
    @Override
    public int getItemCount() {
        return mGroups != null ? mGroups.size() : 0;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener {

        void onItemSelect(GroupInfo groupInfo);

        void onItemDeselect(GroupInfo groupInfo);
    }

    //获取item1项子控件
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_group_name) TextView groupName;
        @BindView(R.id.tv_student_count) TextView studentCount;
        @BindView(R.id.cb_group) CheckBox groupCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
