/*
 * Binds a list of GroupNoticeBean the caller owns to notice cards. For each card, onBindViewHolder
 * works out three things: whether to show the unread dot, whether the deadline has passed (through
 * IMUtil.isAfterTheDeadline), and whether the user may still confirm, which also depends on
 * UserInfoHelper.isTeacher. The card and its action button share one click listener. That listener
 * fetches the notice at the current position and hands it to OnSeeDetailClickListener, and the
 * adapter changes no data itself.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.GroupNoticeBean;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.mobile.zjt.util.TimeUtil;

import java.util.List;

/**
 * Group notices, one card each: title, content, publisher and time, the confirm state with its
 * deadline, and an action that reads "确认收到" while the user still has to confirm, else
 * "查看详情". A dot marks a notice whose message is unread. Tapping the card or the action hands
 * the position and notice to the listener, which decides between confirming and opening it.
 */
public class GroupNoticeListAdapter extends RecyclerView.Adapter<GroupNoticeListAdapter.ViewHolder> {

    private AppCompatActivity mActivity;
    private List<GroupNoticeBean> mDataList;
    /**
     * Null until the setter is called; taps are ignored while it is null.
     */
    private OnSeeDetailClickListener mOnSeeDetailClickListener;

    public GroupNoticeListAdapter(AppCompatActivity activity, List<GroupNoticeBean> dataList) {
        mActivity = activity;
        mDataList = dataList;
    }

    public void setOnSeeDetailClickListener(OnSeeDetailClickListener onSeeDetailClickListener) {
        mOnSeeDetailClickListener = onSeeDetailClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_group_notice_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupNoticeBean bean = mDataList.get(position);
        holder.unread.setVisibility(bean.isMessageRead() ? View.GONE : View.VISIBLE);
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());
        holder.info.setText(bean.getUserName() + " · " + TimeUtil.formatNoticeTime(bean.getCreateTime()));

        // An empty end time gives false without parsing. A text that IMUtil cannot parse also
        // counts as not expired, so such a notice can still be confirmed.
        boolean isExpired = !TextUtils.isEmpty(bean.getEndTime()) && IMUtil.isAfterTheDeadline(bean.getEndTime());
        if (bean.isNeedConfirm()) {
            holder.confirmState.setVisibility(View.VISIBLE);
            holder.confirmState.setText(bean.isConfirm() ? "已确认" : "未确认");
            // Green when confirmed, red when not; both literals are fully opaque ARGB.
            holder.confirmState.setTextColor(bean.isConfirm() ? 0xFF16A34A : 0xFFF44336);
        } else {
            holder.confirmState.setVisibility(View.GONE);
        }
        // The deadline only matters for a notice that asks for confirmation.
        if (bean.isNeedConfirm() && !TextUtils.isEmpty(bean.getEndTime())) {
            holder.deadline.setVisibility(View.VISIBLE);
            // An expired deadline shows a grey "已过期" in place of the time. Otherwise the raw
            // endTime text is shown on purple, unformatted.
            if (isExpired) {
                holder.deadline.setText("已过期");
                holder.deadline.setBackgroundResource(R.drawable.bg_group_notice_deadline_gray);
                holder.deadline.setTextColor(ContextCompat.getColor(mActivity, R.color.text_muted));
            } else {
                holder.deadline.setText("截止：" + bean.getEndTime());
                holder.deadline.setBackgroundResource(R.drawable.bg_group_notice_deadline_purple);
                holder.deadline.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color_purple));
            }
        } else {
            holder.deadline.setVisibility(View.GONE);
        }
        // Same test as the list screen uses to confirm instead of opening the notice.
        boolean canConfirm = bean.isNeedConfirm() && !bean.isConfirm() && !isExpired && !UserInfoHelper.isTeacher();
        // For example, a notice that needs confirming, is unconfirmed and is not expired, seen by
        // a non-teacher, reads "确认收到". Flipping any one of these, such as a teacher viewing it,
        // gives "查看详情".
        holder.action.setText(canConfirm ? "确认收到" : "查看详情");

        // The position is read at click time and NO_POSITION is skipped, as happens for a row
        // already removed but still animating. The bean is taken from the list at that index
        // rather than the captured one, so it matches the list after changes.
        View.OnClickListener clickListener = v -> {
            int index = holder.getAdapterPosition();
            if (mOnSeeDetailClickListener != null && index != RecyclerView.NO_POSITION) {
                mOnSeeDetailClickListener.onClick(index, mDataList.get(index));
            }
        };
        // Both views share one listener, so the action button needs no logic of its own and leaves
        // the choice to the caller.
        holder.itemView.setOnClickListener(clickListener);
        holder.action.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cards.
        return mDataList != null ? mDataList.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View unread;
        TextView title;
        TextView content;
        TextView info;
        TextView confirmState;
        TextView deadline;
        TextView action;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            unread = itemView.findViewById(R.id.v_unread);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            info = itemView.findViewById(R.id.tv_info);
            confirmState = itemView.findViewById(R.id.tv_confirm_state);
            deadline = itemView.findViewById(R.id.tv_deadline);
            action = itemView.findViewById(R.id.tv_action);
        }
    }

    /**
     * Receives the clicked position and its notice; the implementer decides whether to confirm or
     * open it.
     */
    public interface OnSeeDetailClickListener {
        void onClick(int position, GroupNoticeBean noticeBean);
    }
}
