/*
 * Lists each GroupInfo in the given list as a row with avatar, group name and member count,
 * inflated with the activity's inflater. A tap starts ChatActivity for the group, passing false
 * for the private flag and the group's ID.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.im.activity.ChatActivity;
import com.torrono.mobile.zjt.widget.IMAvatarView;

import java.util.List;

import io.openim.android.sdk.models.GroupInfo;

/**
 * The user's groups with their member counts; a tap opens the group chat.
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {

    /**
     * The activity both inflates rows and is the context ChatActivity starts from.
     */
    private final Activity mActivity;
    private final List<GroupInfo> mData;

    public ContactListAdapter(Activity activity, List<GroupInfo> data) {
        mActivity = activity;
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupInfo info = mData.get(position);
        holder.vAvatar.load(info.getFaceURL(), info.getGroupName());
        holder.tvName.setText(info.getGroupName());
        // The count gets the 人 suffix: 12 members show as 12人.
        holder.tvCount.setText(info.getMemberCount() + "人");
        // The listener is replaced on every bind and captures that bind's info, so a recycled row
        // opens the group it now shows.
        holder.itemView.setOnClickListener(v -> ChatActivity.start(mActivity, false, info.getGroupID()));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, unlike ConversationListAdapter, which needs a list.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        IMAvatarView vAvatar;
        TextView tvName;
        TextView tvCount;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            vAvatar = itemView.findViewById(R.id.v_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_member_count);
        }
    }
}
