/*
 * Shows the user's IM conversations in a swipeable list, with right-swipe buttons to pin or remove
 * a row, a popup for creating or joining group chats, and an empty placeholder. The fragment
 * registers itself with IMEvent for conversation, message and group callbacks, and with a
 * LiveEventBus login-status channel. A conversation change reloads the whole list through
 * getAllConversationList, new conversations are merged in and re-sorted, and a dismissed or left
 * group loses its row. Every result lands in mConversationList, which the adapter shares, so each
 * change to it is followed by an adapter notification and usually by setUpListVisibility. A server
 * resync after reinstall covers the screen with a lock until the reloaded list is merged.
 */
package com.torrono.mobile.zjt.module.im.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.common.MyAlertDialog;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.MsgConversation;
import com.torrono.mobile.zjt.module.im.IMEvent;
import com.torrono.mobile.zjt.module.im.activity.ContactActivity;
import com.torrono.mobile.zjt.module.im.activity.CreateGroupChatActivity;
import com.torrono.mobile.zjt.module.im.adapter.ConversationListAdapter;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.mobile.zjt.module.im.widget.UILocker;
import com.torrono.mobile.zjt.module.mine.activity.EditUserInfoActivity;
import com.torrono.mobile.zjt.module.mine.activity.ScanQrcodeActivity;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;
import com.torrono.tv.lib.utils.parse.GsonUtil;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConversationListener;
import io.openim.android.sdk.listener.OnGroupListener;
import io.openim.android.sdk.models.C2CReadReceiptInfo;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.ConversationReq;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMessageReceipt;
import io.openim.android.sdk.models.KeyValue;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.RevokedInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 会话列表
 */
public class ConversationListFragment extends BaseFragment implements OnConversationListener, OnAdvanceMsgListener, OnGroupListener {

    @BindView(R.id.rv_conversation)
    SwipeRecyclerView mRvConversation;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.cl_empty)
    ConstraintLayout mClEmpty;
    @BindView(R.id.ll_action)
    LinearLayout mLlAction;
    /**
     * A new locker is created on every lockUI call, and unLockUI dismisses only the one stored
     * here most recently.
     */
    private UILocker uiLocker;

    private ConversationListAdapter mConversationAdapter;

    /**
     * The adapter is given this same list object, so the list is changed in place with clear, add
     * and remove and never reassigned; otherwise the adapter would keep showing the old contents.
     */
    private List<MsgConversation> mConversationList = new ArrayList<>();

    public static ConversationListFragment newInstance() {
        ConversationListFragment fragment = new ConversationListFragment();
        return fragment;
    }

    @Override
    public void initViewAndData() {
        // initRecyclerView must run before initData, because the logged-out branch of initData
        // notifies the adapter that initRecyclerView creates.
        initRecyclerView();
        mTvEmpty.setText("暂无会话");
        initListener();
        initData();
    }

    /**
     * 查询数据
     */
    private void initData() {
        Log.i(TAG, "initData: UserInfoHelper.isIMLogin()="+ UserInfoHelper.isIMLogin());
        // When logged in, the action bar appears at once, while the list and its empty state are
        // filled in later by the asynchronous request.
        if (UserInfoHelper.isIMLogin()) {
            //im是登录成功状态
            requestAllConversation();
            mLlAction.setVisibility(View.VISIBLE);
        } else {
            //im未登录成功状态，直接清空数据
            mConversationList.clear();
            mConversationAdapter.notifyDataSetChanged();
            setUpListVisibility();
            mLlAction.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between the placeholder and the list by mConversationList alone, so it has to be
     * called after the list changes to keep the two in step.
     */
    private void setUpListVisibility() {
        if (mConversationList.isEmpty()) {
            mClEmpty.setVisibility(View.VISIBLE);
            mRvConversation.setVisibility(View.GONE);
        } else {
            mClEmpty.setVisibility(View.GONE);
            mRvConversation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation_list;
    }

    @Override
    protected boolean isNeedSetUpImmersionBar() {
        return true;
    }

    private void initRecyclerView() {
        mRvConversation.setSwipeMenuCreator(mSwipeMenuCreator);

        mRvConversation.setOnItemMenuClickListener(mItemMenuClickListener);

        mConversationAdapter = new ConversationListAdapter(mActivity, mConversationList);
        mRvConversation.setAdapter(mConversationAdapter);

        // The 12 dp gap between rows is converted to pixels for the current screen.
        int dividerHeight = AutoSizeUtils.dp2px(mActivity, 12);
        mRvConversation.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, dividerHeight));

        mRvConversation.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @OnClick({R.id.iv_contact, R.id.iv_add, R.id.iv_scan})
    public void onViewClicked(View view) {
        // iv_scan opens the join-group scanner directly, without the child and real-name checks
        // that the popup's scan entry applies.
        switch (view.getId()) {
            case R.id.iv_contact:
                ContactActivity.start(mActivity);
                break;
            case R.id.iv_add:
                showPopupWindow(view);
                break;
            case R.id.iv_scan:
                ScanQrcodeActivity.start(mActivity, ScanQrcodeActivity.ACTION_TYPE_APPLY_JOIN_GROUP);
                break;
        }
    }

    private void initListener() {
        // These registrations are undone in onDestroyView, so IM callbacks arrive only while the
        // view exists; the LiveEventBus observer is bound to the fragment's lifecycle instead.
        IMEvent.getInstance().addConversationListener(this);
        IMEvent.getInstance().addAdvanceMsgListener(this);
        IMEvent.getInstance().addGroupListener(this);
        LiveEventBus
                .get("imLoginStatusChange", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String msg) {
                        // Any login status change reruns initData, which either reloads
                        // conversations or clears the list and hides the action bar.
                        initData();
                    }
                });
    }

    /**
     * 设置置顶
     *
     * @param info
     */
    private void pinConversation(ConversationInfo info, boolean pin) {
        // The request carries only the pinned flag, and the local ConversationInfo changes only
        // after the server confirms, so a failed call leaves the swipe menu text as it was.
        ConversationReq req = new ConversationReq();
        req.setPinned(pin);
        OpenIMClient.getInstance().conversationManager.setConversation(new OnBase<String>() {
            @Override
            public void onError(int code, String error) { //设置失败
                Log.d(TAG, "requestSetConversationPinned onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {
                // The server change has already been applied, and only the local flag update is
                // skipped when the context is gone.
                if (isContextInvalid()) return;
                info.setPinned(pin);
            }
        }, info.getConversationID(), req);
    }

    /**
     * 删除会话
     *
     * @param info
     */
    private void deleteConversation(ConversationInfo info) {
        // Nothing is removed from the local list here, even on success; the row changes only when
        // the list is next reloaded or merged.
        OpenIMClient.getInstance().conversationManager.deleteConversationAndDeleteAllMsg(new OnBase<String>() {
            @Override
            public void onError(int code, String error) { //删除失败
                showToast("删除失败: " + error);
            }

            @Override
            public void onSuccess(String data) {
            }
        }, info.getConversationID());
    }

    /**
     * The popup wraps its content and opens just below the tapped add button.
     */
    private void showPopupWindow(View anchor) {
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        View itemView = getLayoutInflater().inflate(R.layout.popup_window_add_action, null);
        View llCreate = itemView.findViewById(R.id.ll_create_group_chat);
        View vDivider = itemView.findViewById(R.id.v_divider);
        llCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                CreateGroupChatActivity.start(mActivity);
            }
        });
        itemView.findViewById(R.id.ll_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // If checkHasChild returns false, nothing more happens; the popup is dismissed
                // before this check in either case.
                if (!checkHasChild()) {
                    return;
                }
                // 校验个人基本信息
                if (checkUserRealName()) {
                    ScanQrcodeActivity.start(mActivity, ScanQrcodeActivity.ACTION_TYPE_APPLY_JOIN_GROUP);
                } else {
                    showUserRealNameDialog();
                }
            }
        });
        //只有老师可以创建群聊
        if (!UserInfoHelper.isTeacher()) {
            llCreate.setVisibility(View.GONE);
            vDivider.setVisibility(View.GONE);
        }
        popupWindow.setContentView(itemView);
        // 设置背景透明，这样点击外部时popupWindow会自动消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 点击外部可关闭popupWindow
        popupWindow.setOutsideTouchable(true);
        // 显示popupWindow
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button; the right one opens the
     * profile editor where the real name is filled in.
     */
    private void showUserRealNameDialog() {
        new MyAlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle("加入群聊前，请先完善个人信息")
                .setMessage("请前往个人信息编辑页面填写真实姓名")
                .setLeftButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setRightButton("去填写", (dialog, which) -> {
                    dialog.dismiss();
                    EditUserInfoActivity.start(mActivity);
                })
                .build()
                .show();
    }

    /**
     * Teachers are checked through getParentInfo and other users through getUserInfoBean; a
     * missing record leaves realName empty, so the check returns false.
     */
    private boolean checkUserRealName() {
        boolean isTeacher = UserInfoHelper.isTeacher();
        String realName = "";
        if (isTeacher) {
            if (UserInfoHelper.getParentInfo() != null) {
                realName = UserInfoHelper.getParentInfo().getRealName();
            }
        } else {
            if (UserInfoHelper.getUserInfoBean() != null) {
                realName = UserInfoHelper.getUserInfoBean().getRealName();
            }
        }
        return !TextUtils.isEmpty(realName);
    }

    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Both buttons use the same 88 by 44 dp size, converted to pixels.
            int width = AutoSizeUtils.dp2px(mActivity, 88);
            int height = AutoSizeUtils.dp2px(mActivity, 44);
            SwipeMenuItem pinTop = new SwipeMenuItem(mActivity)
                    .setBackground(R.drawable.bg_swipe_btn_pin)
                    .setText("置顶").setTextColor(Color.WHITE).setTextSize(14)
                    .setWidth(width).setHeight(height);
            // Reads the pinned flag of the entry whose index equals viewType, and the size check
            // keeps that lookup in range; when the entry is pinned, the first button shows the
            // unpin label.
            if (mConversationList.size() > viewType && mConversationList.get(viewType).conversationInfo.isPinned()) {
                pinTop.setText("取消\n置顶");
            }
            // Button order matters, because the click listener treats right-menu position 0 as pin
            // and position 1 as remove.
            rightMenu.addMenuItem(pinTop);
            SwipeMenuItem delete = new SwipeMenuItem(mActivity)
                    .setBackground(R.drawable.bg_swipe_btn_delete)
                    .setText("移除").setTextColor(Color.WHITE).setTextSize(14)
                    .setWidth(width).setHeight(height);
            rightMenu.addMenuItem(delete);
        }
    };

    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // The menu is closed before acting, so the row slides back whatever the outcome.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int position = menuBridge.getPosition();
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                // adapterPosition indexes mConversationList directly, since the adapter is built
                // on that list.
                MsgConversation msgConversation = mConversationList.get(adapterPosition);
                if (position == 0) {//置顶/取消置顶
                    boolean pinned = msgConversation.conversationInfo.isPinned();
                    // Sends the opposite of the current state: a pinned row is sent false and an
                    // unpinned row true.
                    pinConversation(msgConversation.conversationInfo, !pinned);
                } else if (position == 1) {//移除
                    deleteConversation(msgConversation.conversationInfo);
                }
            }
        }
    };

    /**
     * 调用这个更新会话列表
     * 获取所有会话
     */
    public void requestAllConversation() {
        OpenIMClient.getInstance().conversationManager.getAllConversationList(new OnBase<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> data) {
                if (isContextInvalid()) return;
                // The list is rebuilt from scratch on each success; on error it is left as it was
                // and only a log line is written.
                mConversationList.clear();
                if (data != null && !data.isEmpty()) {
                    for (ConversationInfo info : data) {
                        Message msg = null;
                        // A conversation still gets a row when its latest message is missing,
                        // fails to parse or is rejected by IMUtil.isTargetMessage; the row just
                        // carries a null message.
                        if (info.getLatestMsg() != null) {
                            Message localMsg = GsonUtil.fromJson(info.getLatestMsg(), Message.class);
                            //过滤不显示的消息类型
                            if (localMsg != null && IMUtil.isTargetMessage(localMsg)) {
                                msg = localMsg;
                            }
                        }
                        MsgConversation msgConversation = new MsgConversation(msg, info);
                        mConversationList.add(msgConversation);
                        Log.i(TAG, "onSuccess: conversationType="+info.getConversationType());
                    }
                    mConversationAdapter.notifyDataSetChanged();
                    setUpListVisibility();
                } else {//请求的列表为空
                    mConversationAdapter.notifyDataSetChanged();
                    setUpListVisibility();
                }
            }

            @Override
            public void onError(int code, String error) {
                Log.i(TAG, "onError: ");
            }
        });
    }

    /**
     * 用指定会话替换列表中的旧项，之后整体重新排序
     */
    private void sortConversation(List<ConversationInfo> list, boolean unLock) {
        MsgConversation newConversation;
        List<MsgConversation> newConversationList = new ArrayList<>();
        // For each incoming conversation, every existing row with the same conversation ID is
        // removed before the new row is added, so a repeat replaces the old row instead of
        // duplicating it.
        for (ConversationInfo info : list) {
            Message msg = GsonUtil.fromJson(info.getLatestMsg(), Message.class);
            //过滤不显示的消息类型
            if (msg != null && !IMUtil.isTargetMessage(msg)) {
                msg = null;
            }
            newConversation = new MsgConversation(msg, info);
            newConversationList.add(newConversation);
            Iterator<MsgConversation> iterator = mConversationList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().conversationInfo.getConversationID().equals(info.getConversationID())) {
                    iterator.remove();
                }
            }
        }
        mConversationList.addAll(newConversationList);
        // The merged list is re-sorted with IMUtil.simpleComparator, so new rows take their sorted
        // place instead of staying at the end.
        Collections.sort(mConversationList, IMUtil.simpleComparator());
        mConversationAdapter.notifyDataSetChanged();
        setUpListVisibility();
        // unLock is true only for the reload after a resync, which pairs with the lockUI call in
        // onSyncServerStart.
        if (unLock) {
            unLockUI();
        }
    }

    private void lockUI() {
        uiLocker = new UILocker();
        uiLocker.showTransparentDialog(mActivity);
    }

    private void unLockUI() {
        if (uiLocker != null) {
            uiLocker.dismissTransparentDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These removals match the registrations in initListener; without them IMEvent would keep
        // calling a fragment whose views are gone.
        IMEvent.getInstance().removeConversationListener(this);
        IMEvent.getInstance().removeAdvanceMsgListener(this);
        IMEvent.getInstance().removeGroupListener(this);
    }

    @Override
    public void onConversationChanged(List<ConversationInfo> list) {
        if (isContextInvalid()) return;
        // A changed conversation triggers a full reload instead of a merge, which also refreshes
        // the pinned flags the swipe menu reads.
        requestAllConversation();
    }

    @Override
    public void onNewConversation(List<ConversationInfo> list) {
        if (isContextInvalid()) return;
        // New conversations are merged into the current list without another server request.
        sortConversation(list, false);
    }

    @Override
    public void onSyncServerFailed(boolean reinstalled) {

    }

    @Override
    public void onSyncServerFinish(boolean reinstalled) {
        // Acts only when the sync was a reinstall, as onSyncServerStart does, so the screen is
        // locked and unlocked only in that case.
        if (isContextInvalid() || !reinstalled) return;
        OpenIMClient.getInstance().conversationManager.getAllConversationList(new OnBase<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> data) {
                if (isContextInvalid()) return;
                sortConversation(data, true);
            }

            @Override
            public void onError(int code, String error) {
                if (isContextInvalid()) return;
                // The lock is released on failure as well; otherwise the transparent dialog from
                // lockUI would stay up.
                unLockUI();
                showToast(error + code);
            }
        });
    }

    @Override
    public void onSyncServerProgress(long progress) {

    }

    @Override
    public void onSyncServerStart(boolean reinstalled) {
        if (isContextInvalid() || !reinstalled) return;
        lockUI();
    }

    @Override
    public void onTotalUnreadMessageCountChanged(int totalUnreadCount) {

    }

    @Override
    public void onConversationUserInputStatusChanged(String info) {

    }

    @Override
    public void onRecvNewMessage(Message msg) {
        Log.d(TAG, "onRecvNewMessage() called with: msg = [" + msg + "]");
    }

    @Override
    public void onRecvOfflineNewMessage(List<Message> msg) {
        Log.d(TAG, "onRecvOfflineNewMessage() called with: msg = [" + msg + "]");
    }

    @Override
    public void onMsgDeleted(Message message) {

    }

    @Override
    public void onRecvOnlineOnlyMessage(String message) {
    }

    @Override
    public void onRecvMessageExtensionsChanged(String msgID, List<KeyValue> list) {

    }

    @Override
    public void onRecvMessageExtensionsDeleted(String s, List<String> keys) {
    }

    @Override
    public void onRecvMessageExtensionsAdded(String msgID, List<KeyValue> list) {
    }

    @Override
    public void onRecvMessageRevokedV2(RevokedInfo info) {
    }

    @Override
    public void onRecvC2CReadReceipt(List<C2CReadReceiptInfo> list) {
    }

    @Override
    public void onRecvGroupMessageReadReceipt(GroupMessageReceipt groupMsgReceiptList) {
    }


    @Override
    public void onGroupDismissed(GroupInfo info) {
        Log.d(TAG, "onGroupDismissed() called with: info = [" + info + "]");
        if (isContextInvalid()) return;
        // Dismissal and removal from a joined group are handled the same way, by dropping the
        // matching conversation.
        requestDeleteConversation(info);
    }

    @Override
    public void onJoinedGroupDeleted(GroupInfo info) {
        if (isContextInvalid()) return;
        requestDeleteConversation(info);
    }

    private void requestDeleteConversation(GroupInfo info) {
        // Finds the first row whose group ID matches; if no row matches, the method returns
        // without any server call.
        int index = -1;
        for (int i = 0; i < mConversationList.size(); i++) {
            MsgConversation msgConversation = mConversationList.get(i);
            if (TextUtils.equals(msgConversation.conversationInfo.getGroupID(), info.getGroupID())) {
                index = i;
                break;
            }
        }
        if (index == -1) return;
        ConversationInfo conversationInfo = mConversationList.get(index).conversationInfo;
        mConversationList.remove(index);
        // The row is removed and the adapter notified before the server delete, and both callbacks
        // are empty, so the list never waits on or reacts to the result.
        mConversationAdapter.notifyItemRemoved(index);
        OpenIMClient.getInstance().conversationManager.deleteConversationAndDeleteAllMsg(new OnBase<String>() {
            @Override
            public void onError(int code, String error) { //删除失败

            }

            @Override
            public void onSuccess(String data) {
            }
        }, conversationInfo.getConversationID());
    }
}
