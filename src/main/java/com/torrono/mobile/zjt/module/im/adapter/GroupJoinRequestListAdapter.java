/*
 * Shows group join requests from a list the caller owns, drawing the applicant's avatar, nickname
 * and request message on each row. The handle result of each request picks between the accept and
 * reject buttons and a state label. A button tap passes the row's current position and which
 * button was tapped to the listener set through setOnHandleButtonClickListener. The adapter never
 * changes the list, so the caller must update it and notify after handling a request.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.IMAvatarView;

import java.util.List;

import io.openim.android.sdk.models.GroupApplicationInfo;

/**
 * Requests to join a group: applicant, message and state; a pending one (handleResult 0) has
 * accept and reject buttons.
 */
public class GroupJoinRequestListAdapter extends RecyclerView.Adapter<GroupJoinRequestListAdapter.ViewHolder> {

    /**
     * isAccept is true for the accept button and false for reject; position is read when the tap
     * happens, not when the row was bound.
     */
    public interface OnButtonClickListener {
        void onButtonClick(int position, boolean isAccept);
    }

    private final int mDataType;
    private final List<GroupApplicationInfo> mData;
    /**
     * May be null or set after rows are bound, because each tap checks it at click time.
     */
    private OnButtonClickListener mListener;

    /**
     * The list is kept by reference, not copied, so caller edits show after a notify call.
     */
    public GroupJoinRequestListAdapter(int dataType, List<GroupApplicationInfo> data) {
        mDataType = dataType;
        mData = data;
    }

    public void setOnHandleButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_join_request, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupApplicationInfo info = mData.get(position);
        holder.vAvatar.load(info.getUserFaceURL(), info.getNickname());
        holder.tvNickname.setText(info.getNickname());
        holder.tvContent.setText(info.getReqMsg());
        // handleResult 0 is pending; 1 is labelled "已通过" and every other value "已拒绝". For example,
        // 2 hides both buttons and shows "已拒绝".
        boolean pending = info.getHandleResult() == 0;
        holder.tvAgree.setVisibility(pending ? View.VISIBLE : View.GONE);
        holder.tvReject.setVisibility(pending ? View.VISIBLE : View.GONE);
        holder.tvState.setVisibility(pending ? View.GONE : View.VISIBLE);
        // The label is set even for a pending row, but that row keeps it hidden.
        holder.tvState.setText(info.getHandleResult() == 1 ? "已通过" : "已拒绝");
        // Listeners are set again on every bind, so a recycled view never reports the request it
        // showed before.
        holder.tvAgree.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onButtonClick(holder.getAdapterPosition(), true);
            }
        });
        holder.tvReject.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onButtonClick(holder.getAdapterPosition(), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up the row's views once per inflation, so binding does no further lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        IMAvatarView vAvatar;
        TextView tvNickname;
        TextView tvContent;
        TextView tvState;
        TextView tvAgree;
        TextView tvReject;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            vAvatar = itemView.findViewById(R.id.v_avatar);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvState = itemView.findViewById(R.id.tv_state);
            tvAgree = itemView.findViewById(R.id.tv_agree);
            tvReject = itemView.findViewById(R.id.tv_reject);
        }
    }
}
