/*
 * Lists groups as checkable rows for choosing where a notice is published. The selected flag is
 * stored on each WrapGroupInfoBean, so the caller reads the choice back from the same list it
 * passed in. Rows show the group name and member count. Tapping anywhere on a row toggles its
 * checkbox, and the checkbox listener then updates the bean.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.WrapGroupInfoBean;

import io.openim.android.sdk.models.GroupInfo;

import java.util.List;

public class PublishGroupNoticeGroupSelectAdapter
        extends RecyclerView.Adapter<PublishGroupNoticeGroupSelectAdapter.ViewHolder> {

    private List<WrapGroupInfoBean> dataList;

    public PublishGroupNoticeGroupSelectAdapter(List<WrapGroupInfoBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_publish_group_notice_select_group, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // 获取数据
        WrapGroupInfoBean data = dataList.get(position);
        GroupInfo groupInfo = data.getGroupInfo();
        // 绑定数据到视图中
        viewHolder.tvName.setText(groupInfo.getGroupName());
        // Appending an empty string turns the int member count into text.
        viewHolder.tvMemberCount.setText(groupInfo.getMemberCount() + "");
        // 复用的ViewHolder可能还带着上一条数据的监听，先移除
        viewHolder.cbSelect.setOnCheckedChangeListener(null);
        // The saved state is restored while no listener is attached, so restoring it writes
        // nothing back into any bean.
        viewHolder.cbSelect.setChecked(data.isSelected());
        viewHolder.cbSelect.setOnCheckedChangeListener(((button, isChecked) -> {
            data.setSelected(isChecked);
        }));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox goes through its change listener, so the bean is updated
                // the same way as by a direct tap on the box.
                viewHolder.cbSelect.setChecked(!viewHolder.cbSelect.isChecked());
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList != null ? dataList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_select)
        CheckBox cbSelect;
        @BindView(R.id.v_avatar)
        ImageView vAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_member_count)
        TextView tvMemberCount;

        ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields from the row view; the returned unbinder is not kept.
            ButterKnife.bind(this, view);
        }
    }

}
