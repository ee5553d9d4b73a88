/*
 * Runs one chat screen on the OpenIM SDK, either a one-to-one chat or a group chat as chosen by
 * the intent extras. Startup fetches group info for groups, then the conversation, then pages
 * history into a newest-first message list shown in a reversed RecyclerView, with mStartMsg as the
 * anchor for each further page. SDK listener callbacks insert incoming messages at the front,
 * refresh names, avatars, group status and membership, and close the screen when the group is
 * dismissed or the user is removed. Outgoing text, images, camera photos and files all go through
 * doSendMessage and join the list only when the SDK reports success. Group-notice cards are
 * confirmed through two HTTP calls, and the result is written to the message's localEx field.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.base.BaseApp;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.GroupNoticeBean;
import com.torrono.mobile.zjt.entity.GroupNoticeDetailBean;
import com.torrono.mobile.zjt.helper.RxDownloadManager;
import com.torrono.mobile.zjt.module.im.IMEvent;
import com.torrono.mobile.zjt.module.im.adapter.MessageAdapter;
import com.torrono.mobile.zjt.module.im.util.Common;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.util.FileUtil;
import com.torrono.mobile.zjt.util.MyActivityManager;
import com.torrono.mobile.zjt.widget.CustomDrawableSizeTextView;
import com.torrono.mobile.zjt.widget.IMAvatarView;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;
import com.torrono.tv.lib.utils.log.LogUtil;
import com.torrono.tv.lib.utils.parse.GsonUtil;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.enums.ViewType;
import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConversationListener;
import io.openim.android.sdk.listener.OnFriendshipListener;
import io.openim.android.sdk.listener.OnGroupListener;
import io.openim.android.sdk.listener.OnMsgSendCallback;
import io.openim.android.sdk.listener.OnUserListener;
import io.openim.android.sdk.models.AdvancedMessage;
import io.openim.android.sdk.models.C2CReadReceiptInfo;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.FriendInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.GroupMessageReceipt;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.OfflinePushInfo;
import io.openim.android.sdk.utils.JsonUtil;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the receiver for five SDK listener interfaces. initListener registers them with
 * IMEvent and releaseRes removes them, so callbacks only arrive between those two calls.
 */
public class ChatActivity extends BaseActivity implements OnAdvanceMsgListener,
        OnGroupListener, OnConversationListener, OnUserListener, OnFriendshipListener {

    /**
     * Permission request codes (103 to 105) and activity result codes (106 to 108) are distinct
     * sets, so onRequestPermissionsResult and onActivityResult can each route by code alone.
     */
    public static final int REQUEST_PERMISSION_CODE_CHOOSE_FILE = 103;
    public static final int REQUEST_PERMISSION_CODE_CHOOSE_IMAGE = 104;
    public static final int REQUEST_PERMISSION_CODE_CAMERA = 105;
    public static final int REQUEST_CODE_FILE = 106;
    public static final int REQUEST_CODE_IMAGE = 107;
    public static final int REQUEST_CODE_CAMERA = 108;
    /**
     * Holds the absolute path the camera was told to write to. openCamera sets it before
     * launching, and onActivityResult reads the photo back from this path rather than from the
     * returned intent.
     */
    private String mCameraPath;
    /**
     * Stays null until getOneConversation succeeds. History paging, read marking, local deletion
     * and localEx updates all pass it to the SDK; markReadWithObservable fails fast while it is
     * empty.
     */
    public String mConversationId;

    @BindView(R.id.iv_check_in_manage)
    ImageView ivCheckInManage;
    @BindView(R.id.iv_notice_manage)
    ImageView ivNoticeManage;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_bar)
    CardView vTitleBar;
    @BindView(R.id.ll_group_chat_info)
    LinearLayout llGroupChatInfo;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_member_count)
    TextView tvMemberCount;
    @BindView(R.id.rv_message)
    RecyclerView rvMessage;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.btn_send)
    ImageView btnSend;
    @BindView(R.id.v_input_bar)
    CardView vInputBar;
    @BindView(R.id.ll_input_bar)
    LinearLayout llInputBar;
    @BindView(R.id.fl_more_action)
    CardView flMoreAction;
    @BindView(R.id.cl_private_chat_info)
    ConstraintLayout clPrivateChatInfo;
    @BindView(R.id.tv_private_chat_info_nickName)
    TextView tvPrivateChatInfoNickName;
    @BindView(R.id.btn_create_notice)
    CustomDrawableSizeTextView mBtnCreateNotice;
    @BindView(R.id.btn_create_check_in)
    CustomDrawableSizeTextView mBtnCreateCheckIn;
    @BindView(R.id.btn_open_camera)
    CustomDrawableSizeTextView mBtnOpenCamera;
    @BindView(R.id.btn_open_gallery)
    CustomDrawableSizeTextView mBtnOpenAlbum;
    @BindView(R.id.btn_send_file)
    CustomDrawableSizeTextView mBtnSendFile;
    @BindView(R.id.v_private_chat_info_avatar)
    IMAvatarView vPrivateChatInfoAvatar;

    @BindView(R.id.btn_more)
    ImageButton btnMore;

    private LinearLayoutManager mLayoutManager;

    private MessageAdapter messageAdapter;//消息适配器
    /**
     * Set by handleMessage when a page comes back empty while messages are already shown. It then
     * stops onScrolled from asking for more, until groupHistoryMessageClear resets it.
     */
    private boolean mIsNoMoreData = false;
    // 正在加载历史消息，加载完成前不再发起下一次
    private boolean mIsLoadingHistory = false;

    /**
     * Updated from the isJoinGroup query and from member add and delete events that concern the
     * logged-in user.
     */
    public boolean mIsJoinGroup = true;

    public GroupInfo mGroupInfo;
    public GroupMembersInfo mGroupMembersInfo;
    public ConversationInfo mConversationInfo;
    public String mUserOriginAvatar = "";
    public String mUserAvatar;
    /**
     * True between onPause and onResume. While it is set, incoming messages are not marked as
     * read.
     */
    public boolean mViewPause = false;
    /**
     * Paging anchor passed to both history queries. It is updated from every non-empty page, and
     * from the first incoming message when no page has set it yet.
     */
    public Message mStartMsg = null;
    public String mUserId = "";
    public String mGroupId = "";
    public boolean mIsPrivateChat = false;
    public boolean mFromChatHistory = false;
    public boolean mFirstChatHistory = true;
    /**
     * Starts from the isAdmin intent extra and is overwritten whenever the user's own role level
     * is read: any level other than 20 counts as admin or creator.
     */
    public boolean mIsAdminOrCreator = false;

    /**
     * Page size for loadHistoryMessage. loadHistoryMessageReverse asks for 20 * 80 = 1600 messages
     * in one call.
     */
    public int mCount = 20;
    private final List<Message> mMessageList = new ArrayList<>();
    public final MutableLiveData<Boolean> mTypingState = new MutableLiveData<>(false);
    /**
     * Buffer for group messages that onRecvNewMessage found in the adapter's current page. It is
     * emptied right after each batch is marked read.
     */
    private final List<Message> markReadList = new ArrayList<>();

    /**
     * Holds the download subscriptions from onDownloadButtonClick, so onDestroy can cancel any
     * still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Opens the chat without the isAdmin extra. mIsAdminOrCreator therefore starts false, and
     * group chats query the user's role through getGroupPermissions.
     */
    public static void start(Context context, boolean isPrivateChat, String groupIdOrUserId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("isPrivateChat", isPrivateChat);
        intent.putExtra("Id", groupIdOrUserId);
        context.startActivity(intent);
    }

    /**
     * Passing true skips getGroupPermissions in initViewAndData. It also lets updateGroupInfo keep
     * the input bar usable even when the group status would otherwise disable it.
     */
    public static void start(Context context, boolean isPrivateChat, String groupIdOrUserId, boolean isAdminOrCreator) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("isPrivateChat", isPrivateChat);
        intent.putExtra("isAdmin", isAdminOrCreator);
        intent.putExtra("Id", groupIdOrUserId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }


    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .transparentNavigationBar()
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initViewAndData() {
        // Pads the input bar by the navigation bar height, because initImmersionBar makes the
        // navigation bar transparent and the bar would otherwise sit under it.
        addNavigationBarHeightToViewPaddingBottom(R.id.ll_input_bar);

        // Reads the "Id" extra either as the peer user id or as the group id. The other id keeps
        // its empty initial value, and doSendMessage passes both.
        mIsPrivateChat = getIntent().getBooleanExtra("isPrivateChat", false);
        mIsAdminOrCreator = getIntent().getBooleanExtra("isAdmin", false);
        if (mIsPrivateChat) {
            mUserId = getIntent().getStringExtra("Id");
            llGroupChatInfo.setVisibility(View.GONE);
            clPrivateChatInfo.setVisibility(View.VISIBLE);
            ivNoticeManage.setVisibility(View.GONE);
            ivCheckInManage.setVisibility(View.GONE);
            mBtnCreateNotice.setVisibility(View.GONE);
            mBtnCreateCheckIn.setVisibility(View.GONE);
        } else {
            mGroupId = getIntent().getStringExtra("Id");
            llGroupChatInfo.setVisibility(View.VISIBLE);
            clPrivateChatInfo.setVisibility(View.GONE);
            ivNoticeManage.setVisibility(View.VISIBLE);
            ivCheckInManage.setVisibility(View.VISIBLE);
            mBtnCreateNotice.setVisibility(View.VISIBLE);
            mBtnCreateCheckIn.setVisibility(View.VISIBLE);
            // In group chats the create-notice and create-check-in buttons end up visible only for
            // teachers; the manage icons stay visible for everyone.
            if (UserInfoHelper.isTeacher()) {
                mBtnCreateNotice.setVisibility(View.VISIBLE);
                mBtnCreateCheckIn.setVisibility(View.VISIBLE);
            } else {
                mBtnCreateNotice.setVisibility(View.GONE);
                mBtnCreateCheckIn.setVisibility(View.GONE);
            }

        }

        // The adapter must exist before the listeners and the conversation callbacks run, because
        // all of them call messageAdapter.
        initRecyclerView();

        initListener();

        getConversationInfo();

        // Group chats opened without admin rights in the intent look up the user's own role before
        // it is needed by the settings and manage screens.
        if (!mIsPrivateChat && !mIsAdminOrCreator)
            getGroupPermissions();
    }

    private void initListener() {
        // User and friend listeners are added only for private chats, and the group listener only
        // for group chats. releaseRes removes all five either way.
        IMEvent.getInstance().addAdvanceMsgListener(this);
        IMEvent.getInstance().addConversationListener(this);
        if (mIsPrivateChat) {
            IMEvent.getInstance().addUserListener(this);
            IMEvent.getInstance().addFriendListener(this);
        } else {
            IMEvent.getInstance().addGroupListener(this);
        }
        // Touching the message list hides the keyboard and the more-actions panel. Returning false
        // lets the RecyclerView still handle the touch and scroll.
        rvMessage.setOnTouchListener((v1, event) -> {
            Common.hideKeyboard(this, v1);
            flMoreAction.setVisibility(View.GONE);
            return false;
        });

        // A message id posted on this bus closes every activity stacked above this one. It then
        // scrolls to the loaded message with that client id; ids not yet loaded are ignored.
        LiveEventBus.get("scrollToChatMessage", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String msgId) {
                        MyActivityManager.finishAllAbove(ChatActivity.this);
                        int index = -1;
                        for (int i = 0; i < mMessageList.size(); i++) {
                            if (TextUtils.equals(msgId, mMessageList.get(i).getClientMsgID())) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            scrollToPosition(index);
                        }
                    }
                });

        // 监听群通知确认状态变化
        LiveEventBus.get("groupNoticeConfirmStateChange", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String noticeId) {
                        // 找到对应的消息并更新确认按钮状态
                        int index = -1;
                        // Each custom notice card is parsed from its JSON payload until its notice
                        // id matches the event. The confirmed state is then stored for that
                        // position and the row is redrawn.
                        for (int i = 0; i < messageAdapter.getMessages().size(); i++) {
                            Message msg = messageAdapter.getMessages().get(i);
                            // 110 为自定义消息
                            if (msg.getContentType() == 110 && TextUtils.equals(IMUtil.getCustomMessageType(msg), "notice")) {
                                if (msg.getCustomElem() != null && !TextUtils.isEmpty(msg.getCustomElem().getData())) {
                                    GroupNoticeBean noticeBean = GsonUtil.fromJson(msg.getCustomElem().getData(), GroupNoticeBean.class);
                                    if (noticeBean != null && TextUtils.equals(noticeBean.getId(), noticeId)) {
                                        index = i;
                                        break;
                                    }
                                }
                            }
                        }
                        if (index != -1) {
                            // 触发消息状态更新
                            saveConfirmStateToLocal(index);
                            messageAdapter.notifyItemChanged(index);
                        }
                    }
                });

        LiveEventBus.get("groupHistoryMessageClear", String.class).observe(
                this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        Log.d(TAG, "MSG_GROUP_HISTORY_MESSAGE_CLEAR onChanged() called with: str = [" + s + "]");

                        // Clears the list in place and lets paging start again, since a cleared
                        // list should be able to load history on the next scroll.
                        mMessageList.clear();
                        messageAdapter.notifyDataSetChanged();
                        mIsNoMoreData = false;
                    }
                }
        );
    }

    private void initRecyclerView() {
        // The adapter gets this activity as context so the notice and download callbacks further
        // down can be invoked from rows.
        messageAdapter = new MessageAdapter(this, mIsPrivateChat);
        messageAdapter.setMessages(mMessageList);
        rvMessage.setAdapter(messageAdapter);
        messageAdapter.bindRecyclerView(rvMessage);
        mLayoutManager = new LinearLayoutManager(this);
        // With a reversed layout, index 0 is drawn at the bottom. The newest-first list therefore
        // shows the newest message at the bottom and older pages above it.
        mLayoutManager.setReverseLayout(true);
        rvMessage.setLayoutManager(mLayoutManager);

        rvMessage.addItemDecoration(
                new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, AutoSizeUtils.dp2px(mActivity, 16)));

        // With no item animator, inserts and changes redraw at once, without animation.
        rvMessage.setItemAnimator(null);

        rvMessage.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(
                            View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        //监听输入法弹出事件
                        if (bottom < oldBottom) {
                            // A shrinking bottom means the view got shorter, for example when the
                            // keyboard opens. The scroll is posted so it runs after this layout
                            // pass and keeps the newest message at position 0 in view.
                            rvMessage.post(
                                    () -> rvMessage.scrollToPosition(0));
                        }
                    }
                });

        rvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                mLayoutManager.findFirstCompletelyVisibleItemPosition();

                // In the reversed layout the last position is the oldest message, at the top. For
                // example, with 20 messages, fully seeing index 19 requests the next page unless a
                // load is running or the end was reached.
                int lastVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();

                // 滑到最早一条消息时加载更多历史消息
                if (lastVisibleItemPosition == mMessageList.size() - 1 && !mIsNoMoreData && !mIsLoadingHistory) {
                    loadHistoryMessage();
                }
            }
        });
    }

    /**
     * Used only for the first page, when the list is empty. handleMessage has already reversed the
     * page and filtered it.
     */
    private void updateMessageList(List<Message> messages) {
        if (messages == null) {
            return;
        }
        // The sender avatar of the first message becomes the baseline that onFriendInfoChanged
        // compares against before it repaints the peer's avatars.
        if (mIsPrivateChat && !messages.isEmpty() &&
                !TextUtils.isEmpty(messages.get(0).getSenderFaceUrl())) {
            mUserOriginAvatar = messages.get(0).getSenderFaceUrl();
        }

        // The list runs newest first, so the next older page starts from its last (oldest) message.
        if (!messages.isEmpty()) {
            mStartMsg = messages.get(messages.size() - 1);
        }

        mMessageList.addAll(messages);
        messageAdapter.notifyDataSetChanged();

        // A normal open jumps to the newest message. An open from chat history keeps its position
        // around the anchor message.
        if (!mFromChatHistory) {
            scrollToPosition(0);
        }
    }

    /**
     * Stores the conversation and refreshes the title. Private chats also load the header avatar;
     * group chats fetch group info once more and apply it again through updateGroupInfo.
     */
    private void updateConversationInfo(ConversationInfo info) {
        mConversationInfo = info;
        bindShowName();
        if (mIsPrivateChat) {
            vPrivateChatInfoAvatar.load(mConversationInfo.getFaceURL(),
                    mConversationInfo.getShowName());
        } else {
            groupNotificationOperator(info);
            getGroupsInfo(mGroupId, (IMUtil.OnSuccessListener<List<GroupInfo>>) list -> {
                if (list.isEmpty()) {
                    return;
                }
                updateGroupInfo(list.get(0));
            });
        }
    }

    /**
     * Every group-info update passes through here, from the initial fetch, the second fetch in
     * updateConversationInfo and onGroupInfoChanged. The input bar is therefore re-evaluated each
     * time the status or the admin flag may have changed.
     */
    private void updateGroupInfo(GroupInfo info) {
        mGroupInfo = info;
        bindShowName();

        // 非管理员且群状态为 3 时禁止输入
        boolean isBan = !mIsAdminOrCreator && mGroupInfo.getStatus() == 3;
        // Both branches set all six controls, so a status change in either direction fully resets
        // the input bar.
        if (isBan) {
            llInputBar.setAlpha(0.5f);
            etInput.setHint("禁言中");
            etInput.setEnabled(false);
            etInput.setFocusable(false);
            etInput.setFocusableInTouchMode(false);
            btnSend.setEnabled(false);
            btnMore.setEnabled(false);
        } else {
            llInputBar.setAlpha(1);
            etInput.setHint("请输入消息...");
            etInput.setEnabled(true);
            etInput.setFocusable(true);
            etInput.setFocusableInTouchMode(true);
            btnSend.setEnabled(true);
            btnMore.setEnabled(true);
        }
    }

    /**
     * The url is stored even when empty, but only a non-empty url rewrites messages. Only messages
     * sent by the peer user (mUserId) get the new avatar, followed by one full list refresh.
     */
    private void updateUserAvatar(String url) {
        mUserAvatar = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        for (Message message : mMessageList) {
            if (TextUtils.equals(message.getSendID(), mUserId)) {
                message.setSenderFaceUrl(url);
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    private void updateGroupMembersInfo(GroupMembersInfo info) {
        mGroupMembersInfo = info;
    }

    /**
     * Can run before either the conversation or the group info has arrived, so each part is
     * guarded by its own null check. Any exception from the views is swallowed.
     */
    private void bindShowName() {
        try {
            // 聊天标题
            if (mConversationInfo != null) {
                if (mIsPrivateChat) {
                    tvPrivateChatInfoNickName.setText(mConversationInfo.getShowName());
                } else {
                    tvGroupName.setText(mConversationInfo.getShowName());
                }
            }
            if (!mIsPrivateChat && mGroupInfo != null) {
                // Example: a group with 35 members shows "35人".
                tvMemberCount.setText(mGroupInfo.getMemberCount() + "人");
            }
        } catch (Exception ignored) {
        }
    }

    private void updateIsJoinGroup(boolean isJoinGroup) {
        mIsJoinGroup = isJoinGroup;
    }

    @OnClick({R.id.iv_back, R.id.iv_chat_setting, R.id.ll_group_chat_info, R.id.iv_notice_manage,
            R.id.btn_send, R.id.iv_check_in_manage, R.id.btn_more, R.id.btn_send_file, R.id.btn_open_camera,
            R.id.btn_open_gallery, R.id.btn_create_notice, R.id.btn_create_check_in})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_chat_setting:
                // The private settings screen receives the conversation as JSON, so the tap does
                // nothing until getOneConversation has filled mConversationInfo.
                if (mIsPrivateChat) {
                    if (mConversationInfo != null) {
                        PrivateChatSettingActivity.start(mActivity, GsonUtil.toJson(mConversationInfo));
                    }
                } else {
                    Log.i(TAG, "onViewClicked: isAdminOrCreator =" + mIsAdminOrCreator);
                    // mConversationId may still be null if this is tapped before the conversation
                    // has loaded.
                    GroupManageActivity.start(mActivity, mIsAdminOrCreator, mConversationId, mGroupId);
                }
                break;
            case R.id.ll_group_chat_info:
                GroupManageActivity.start(mActivity, mIsAdminOrCreator, mConversationId, mGroupId);
                break;
            case R.id.iv_notice_manage:
                GroupNoticeListActivity.start(mActivity, mGroupId);
                break;
            case R.id.iv_check_in_manage:
                CheckInHistoryActivity.start(mActivity, mGroupId);
                break;
            case R.id.btn_send:
                sendTextMessage();
                break;

            case R.id.btn_more:
                flMoreAction.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_send_file:
                // When permission is missing, the picker is not opened here;
                // onRequestPermissionsResult opens it once the user grants.
                if (requestExternalStoragePermission(REQUEST_PERMISSION_CODE_CHOOSE_FILE)) {
                    openFilePicker();
                }
                flMoreAction.setVisibility(View.GONE);
                break;

            case R.id.btn_open_camera:
                // openCamera checks the camera permission itself and re-enters through
                // onRequestPermissionsResult when that permission is granted.
                openCamera();
                flMoreAction.setVisibility(View.GONE);
                break;
            case R.id.btn_open_gallery:
                if (requestExternalStoragePermission(REQUEST_PERMISSION_CODE_CHOOSE_IMAGE)) {
                    openGallery();
                }
                flMoreAction.setVisibility(View.GONE);
                break;

            case R.id.btn_create_notice:
                PublishGroupNoticeActivity.start(mActivity, mGroupId);
                flMoreAction.setVisibility(View.GONE);
                break;
            case R.id.btn_create_check_in:
                CheckInCreateActivity.start(mActivity, mGroupId);
                flMoreAction.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * 打开文件选择器
     */
    private void openFilePicker() {
        // Accepts any MIME type. CATEGORY_OPENABLE limits results to URIs whose content can be
        // opened as a stream, which FileUtil copies in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_CODE_FILE);
    }

    /**
     * 打开系统相机拍照
     */
    private void openCamera() {
        // 检查相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CODE_CAMERA);
            return;
        }

        // 创建临时文件保存照片
        File photoFile = new File(getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        mCameraPath = photoFile.getAbsolutePath();

        // 使用FileProvider获取URI (Android 7.0+)
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws. The grant flags let the camera app write through the content URI.
            photoUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileProvider",
                    photoFile);
            // 添加flags
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Android 7.0以下使用Uri.fromFile
            photoUri = Uri.fromFile(photoFile);
        }

        // With EXTRA_OUTPUT set, the full-size photo goes to photoFile, which is why
        // onActivityResult reads mCameraPath.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        // 检查设备是否有相机应用
        try {
            // Starting the activity throws when no app handles image capture; the user gets a
            // toast instead of a crash.
            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("无法启动相机，请检查设备是否安装了相机应用");
        }
    }

    /**
     * 打开系统相册
     */
    private void openGallery() {
        // Asks for local images only, with multi-select. onActivityResult reads several picks from
        // ClipData and a single pick from getData.
        Intent gallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        // 获取本地图片
        gallery.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // 多选图片
        gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(gallery, REQUEST_CODE_IMAGE);
    }

    /**
     * 权限请求
     */
    private boolean requestExternalStoragePermission(int requestCode) {
        // Below Android 6.0 permissions are granted at install time, so nothing is requested.
        // From Android 13 this permission is no longer granted, and the pickers do not need it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each request asks for exactly one permission, so only the first result is checked. An
        // empty result array, such as from a cancelled dialog, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_PERMISSION_CODE_CAMERA) {
                openCamera();
            } else if (requestCode == REQUEST_PERMISSION_CODE_CHOOSE_FILE) {
                openFilePicker();
            } else if (requestCode == REQUEST_PERMISSION_CODE_CHOOSE_IMAGE) {
                openGallery();
            }
        } else {
            // 统一处理权限拒绝的提示逻辑
            if (requestCode == REQUEST_PERMISSION_CODE_CAMERA) {
                showToast("请开启相机权限后再试");
            } else if (requestCode == REQUEST_PERMISSION_CODE_CHOOSE_FILE
                    || requestCode == REQUEST_PERMISSION_CODE_CHOOSE_IMAGE) {
                showToast("请开启存储权限后再试");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The three result codes are checked independently, so only the block that matches
        // requestCode does anything.
        if (requestCode == REQUEST_CODE_IMAGE) {
            if (resultCode == RESULT_OK && data != null) {
                List<Uri> uris = new ArrayList<>();
                if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    int count = clipData.getItemCount();
                    // Selections beyond nine are cut off after the warning. For example, 12 picked
                    // images send the first 9.
                    if (count > 9) {
                        showToast("一次最多只能9张哦");
                        count = 9;
                    }
                    for (int i = 0; i < count; i++) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }

                if (!uris.isEmpty()) {
                    // 发送图片
                    sendImageMessage(uris);
                }
            }
        }

        if (requestCode == REQUEST_CODE_CAMERA) {
            // The file's existence is checked because a cancelled or failed capture may leave no
            // file at that path.
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(mCameraPath)) {
                File file = new File(mCameraPath);
                if (file.exists()) {
                    List<Uri> uris = new ArrayList<>();
                    uris.add(Uri.fromFile(file));
                    sendImageMessage(uris);
                }
            }
        }

        if (requestCode == REQUEST_CODE_FILE) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // 使用工具类获取文件大小
                    long size = FileUtil.getFileSizeFromUri(mActivity, uri);
                    Log.i(TAG, "onActivityResult: fileSize = " + size);
                    if (size > 50 * 1024 * 1024) {
                        showToast("文件过大，请选择小于 50M 的文件");
                        return;
                    }

                    // 1. 获取文件名（用于发送消息）
                    String name = FileUtil.getFileName(mActivity, uri);

                    // 2. 拷贝文件到应用缓存，并获取路径（用于获取 path）
                    String sourcePath = FileUtil.copyFileToCacheAndGetPath(mActivity, uri);

                    // 3. 校验并发送
                    if (!TextUtils.isEmpty(sourcePath)) {
                        sendFileMessage(sourcePath, name);
                    } else {
                        showToast("文件路径解析失败");
                    }
                }
            }
        }
    }

    /**
     * 发送图片消息
     *
     * @param uris 选中的图片 Uri 列表
     */
    private void sendImageMessage(List<Uri> uris) {
        // Each image is copied to the cache and sent as its own message, so three picks produce
        // three separate sends. Images that fail to copy are logged and skipped.
        for (Uri uri : uris) {
            String path = FileUtil.copyFileToCacheAndGetPath(mActivity, uri);
            if (TextUtils.isEmpty(path)) {
                Log.e(TAG, "sendImageMessage: 无法获取图片路径或拷贝失败, uri=" + uri);
                continue;
            }
            if (!new File(path).exists()) {
                Log.e(TAG, "sendImageMessage: 缓存文件不存在, path=" + path);
                continue;
            }

            Message message = OpenIMClient.getInstance().messageManager.createImageMessageFromFullPath(path);
            if (message != null) {
                doSendMessage(message);
            } else {
                Log.e(TAG, "sendImageMessage: SDK创建消息对象失败");
            }
        }
    }

    /**
     * 发送文件消息
     *
     * @param filePath 文件路径
     * @param fileName 文件名
     */
    private void sendFileMessage(String filePath, String fileName) {
        // Uses fileName as the displayed name, so the cache copy's own name does not show in the
        // chat.
        Message message = OpenIMClient.getInstance()
                .messageManager.createFileMessageFromFullPath(filePath, fileName);
        doSendMessage(message);
    }

    /**
     * 发送消息
     */
    private void sendTextMessage() {
        // Only zero-length input is ignored; text made of spaces is still sent.
        if (TextUtils.isEmpty(etInput.getText())) {
            return;
        }

        Message msg = OpenIMClient.getInstance().messageManager
                .createTextMessage(etInput.getText().toString());
        doSendMessage(msg);
        // The field is cleared as soon as the send is queued, not when it succeeds, so a failed
        // send leaves the box empty.
        etInput.setText("");
        etInput.requestFocus();
    }

    /**
     * 辅助方法：判断触摸点是否在指定 View 区域内
     */
    private boolean isTouchInsideView(View view, MotionEvent event) {
        // Works in raw screen coordinates, so the test holds wherever the view sits in the
        // hierarchy. Views that are not VISIBLE never match.
        if (view == null || view.getVisibility() != View.VISIBLE) return false;

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();

        float x = event.getRawX();
        float y = event.getRawY();

        // Edges are inclusive: with left 100 and width 48, x values from 100 to 148 count as
        // inside.
        return (x >= left && x <= right && y >= top && y <= bottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 在事件分发阶段就拦截，不再转发给 RecyclerView
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchInsideView(btnSend, ev) || isTouchInsideView(btnMore, ev)) {
                if (getWindow().superDispatchTouchEvent(ev)) { // 确保 Window 内部正常消费
                    return true;
                }
                // 强制调用 onTouchEvent，确保按钮的 ClickListener 和 TouchListener 都能收到
                return onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void scrollToPosition(int position) {
        rvMessage.scrollToPosition(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewPause = false;
        // With no arguments, this marks the whole conversation read but cancels no notifications,
        // because the id list stays empty.
        markRead();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mViewPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending downloads, then removes all SDK listeners, so no callback reaches this
        // activity after it is destroyed.
        disposables.clear();
        releaseRes();
    }

    /**
     * 要校验一下是，管理员，群主，有权限才可以操作群设置
     */
    private void getGroupPermissions() {
        // Looks up only the logged-in user's membership in this group; the first returned entry is
        // taken as that user.
        if (!IMUtil.isLogged()) return;
        Log.d(TAG, "getGroupPermissions() called");
        List<String> uidList = new ArrayList<>();
        uidList.add(UserInfoHelper.getLoginUserId());
        OpenIMClient.getInstance().groupManager.getGroupMembersInfo(new OnBase<List<GroupMembersInfo>>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "getGroupMembersInfo onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error + "(" + code + ")");
            }

            @Override
            public void onSuccess(List<GroupMembersInfo> groupUserInfos) {
                if (isContextInvalid()) return;
                if (groupUserInfos.isEmpty()) {
                    return;
                }

                // The role level is mapped to mIsAdminOrCreator, and the member record is kept in
                // mGroupMembersInfo.
                GroupMembersInfo myUserInfo = groupUserInfos.get(0);
                mIsAdminOrCreator = (myUserInfo.getRoleLevel() != 20);
                Log.i(TAG, "getGroupPermissions onSuccess: isAdminOrCreator =" + mIsAdminOrCreator);

                ban(getMuteEndTime(myUserInfo));
                updateGroupMembersInfo(myUserInfo);
            }
        }, mGroupId, uidList);
    }

    public long getMuteEndTime(GroupMembersInfo groupMemberInfo) {
        return groupMemberInfo.getMuteEndTime();
    }

    private void ban(long muteEndTime) {
    }

    @Override
    public void onRecvNewMessage(Message msg) {
        // Only messages for this chat that IMUtil accepts are shown. They are enriched and
        // inserted at index 0, the newest end of the list.
        if (isCurrentChat(msg) && IMUtil.isTargetMessage(msg)) {
            mMessageList.add(0, IMUtil.buildExpandInfo(msg));
            // Gives history paging an anchor when a message arrives before any page has loaded.
            if (mStartMsg == null) {
                mStartMsg = msg;
            }
            // The adapter's current page positions decide the handling. When the first one is 0 or
            // less, the view also jumps to the newest message; otherwise only the insert is
            // announced. Both steps are posted to the UI handler.
            int[] ints = messageAdapter.getCurrentPageItemPositions();

            if (ints[0] <= 0) {
                Common.UIHandler.post(() -> {
                    scrollToPosition(0);
                    messageAdapter.notifyItemInserted(0);
                });
            } else {
                Common.UIHandler.post(() -> messageAdapter.notifyItemInserted(0));
            }

            if (mIsPrivateChat) {
                // In private chats every new message except content type 103 is marked read while
                // the screen is in the foreground.
                if (!mViewPause && msg.getContentType() != 103) {
                    Common.UIHandler.post(() -> {
                        markRead(msg);
                    });
                }
            } else {
                // In group chats the message is marked read only if its client id is found within
                // the adapter's current page range, from ints[0] up to but not including ints[1].
                int end = ints[1];
                for (int i = ints[0]; i < end; i++) {
                    if (Objects.equals(messageAdapter.getMessages().get(i).getClientMsgID(), msg.getClientMsgID())) {
                        markReadList.add(msg);
                    }
                }
                if (!markReadList.isEmpty() && !mViewPause && msg.getContentType() != 103) {
                    markRead(markReadList.toArray(new Message[0]));
                    markReadList.clear();
                }
            }
        }
    }

    /**
     * Session type 1 is matched against the peer in either direction, so messages sent by the user
     * and by the peer both count. Any other session type is matched by group id.
     */
    Boolean isCurrentChat(Message newMsg) {
        String sender = newMsg.getSendID();
        String recver = newMsg.getRecvID();
        String group = newMsg.getGroupID();

        boolean a = (newMsg.getSessionType() == 1) && mIsPrivateChat &&
                (sender.equals(mUserId) || recver.equals(mUserId));

        boolean b = (newMsg.getSessionType() != 1) && !mIsPrivateChat && mGroupId.equals(group);
        return a || b;
    }

    /**
     * Status 1 is set before sending. The message joins the list only in onSuccess, so a failed
     * send never appears in it.
     */
    public void doSendMessage(Message message) {
        Log.d(TAG, "doSendMessage() called with: msg = [" + message + "]");
        // 发送中
        message.setStatus(1);

        OfflinePushInfo offlinePushInfo = new OfflinePushInfo();
        // Both the peer id and the group id are passed; whichever does not apply to this chat
        // keeps its empty initial value.
        OpenIMClient.getInstance().messageManager.sendMessage(new OnMsgSendCallback() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "doSendMessage onError() called with: code = [" + code + "], error = [" + error + "]");
                if (isContextInvalid()) return;

                // Code 1403 and code 5001 each get their own toast, and 5001 also deletes the
                // rejected message from local storage. Any other code shows the SDK's error text.
                if (code == 1403) {
                    showToast("该群已开启禁言模式");
                } else if (code == 5001) {
                    showToast("内容违规");
                    // 删除本地消息
                    OpenIMClient.getInstance().messageManager.deleteMessageFromLocalStorage(
                            mConversationId, message.getClientMsgID(), new OnBase<String>() {
                                @Override
                                public void onError(int code, String error) {
                                    Log.d(TAG, "删除本地消息失败 onError() called with: code = [" + code + "], error = [" + error + "]");
                                }

                                @Override
                                public void onSuccess(String data) {
                                    Log.d(TAG, "删除本地消息成功 onSuccess() called with: data = [" + data + "]");
                                }
                            }
                    );
                } else {
                    showToast(error);
                }
            }

            @Override
            public void onSuccess(Message message) {
                Log.d(TAG, "doSendMessage onSuccess() called with: message = [" + message + "]");
                if (isContextInvalid()) return;
                // The message returned by the SDK is inserted at index 0. Time intervals are then
                // recalculated over the whole list before the insert is shown and scrolled to.
                Common.UIHandler.post(() -> {
                    mMessageList.add(0, IMUtil.buildExpandInfo(message));
                    IMUtil.calChatTimeInterval(mMessageList);
                    messageAdapter.notifyItemInserted(0);
                    scrollToPosition(0);
                });
            }

            @Override
            public void onProgress(long progress) {
            }
        }, message, mUserId, mGroupId, offlinePushInfo);
    }

    /**
     * Loads messages after mStartMsg in a single call, asking for 20 * 80 = 1600, and hands them
     * to handleMessage as history.
     */
    public void loadHistoryMessageReverse() {
        OpenIMClient.getInstance().messageManager.getAdvancedHistoryMessageListReverse(
                new OnBase<AdvancedMessage>() {
                    @Override
                    public void onError(int code, String error) {
                        Log.d(TAG, "loadHistoryMessageReverse onError() called with: code = [" + code + "], error = [" + error + "]");
                        showToast(error);
                    }

                    @Override
                    public void onSuccess(AdvancedMessage data) {
                        if (isContextInvalid()) return;
                        List<Message> messages = data.getMessageList();
                        // Only on the first call is the anchor message itself prepended, so it
                        // shows together with the messages after it.
                        if (mFirstChatHistory) {
                            messages.add(0, mStartMsg);
                            mFirstChatHistory = false;
                        }
                        handleMessage(messages, true);
                    }
                }, mConversationId, mStartMsg, mCount * 80, ViewType.History
        );
    }

    @Override
    public void onRecvGroupMessageReadReceipt(GroupMessageReceipt groupMessageReceipt) {

    }

    @Override
    public void onSyncServerFinish(boolean success) {

    }

    @Override
    public void onSyncServerStart(boolean success) {

    }

    @Override
    public void onSyncServerFailed(boolean success) {

    }


    /**
     * Private chats fetch the conversation directly. Group chats fetch group info first, and its
     * null-callback path then fetches the conversation; the join state is queried alongside.
     */
    public void getConversationInfo() {
        if (mIsPrivateChat) {
            getOneConversation(null);
        } else {
            getGroupsInfo(mGroupId, null);
            OpenIMClient.getInstance().groupManager.isJoinGroup(mGroupId, new OnBase<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (isContextInvalid()) return;
                    updateIsJoinGroup(data);
                }
            });
        }
    }

    /**
     * The callback is optional. With null, success also runs getOneConversation(null), which loads
     * the conversation, its history and read state. With a callback, only updateGroupInfo runs
     * before the callback.
     */
    public void getGroupsInfo(final String groupId, IMUtil.OnSuccessListener<List<GroupInfo>> callBack) {
        List<String> groupsList = new ArrayList<>();
        groupsList.add(groupId);
        OpenIMClient.getInstance().groupManager.getGroupsInfo(new OnBase<List<GroupInfo>>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "getGroupsInfo onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
            }

            @Override
            public void onSuccess(List<GroupInfo> data) {
                if (isContextInvalid()) return;
                if (data.isEmpty()) {
                    return;
                }
                // This must run before getOneConversation in the null-callback path, because
                // isWordGroup reads mGroupInfo to pick the conversation type.
                updateGroupInfo(data.get(0));
                if (callBack != null) {
                    callBack.onSuccess(data);
                } else {
                    getOneConversation(null);
                }
            }
        }, groupsList);
    }

    /**
     * Throws if called before any group info has been stored; getOneConversation only calls it for
     * group chats, after getGroupsInfo has run.
     */
    private boolean isWordGroup() {
        return mGroupInfo.getGroupType() == 2;
    }

    /**
     * The session type sent is 1 for private chats, 3 for a group whose type is 2, and 2 for any
     * other group. With a callback, the result only goes to the callback; without one, it drives
     * the full screen setup.
     */
    public void getOneConversation(IMUtil.OnSuccessListener<ConversationInfo> callBack) {
        OpenIMClient.getInstance().conversationManager.getOneConversation(
                new OnBase<ConversationInfo>() {
                    @Override
                    public void onError(int code, String error) {
                        Log.d(TAG, "getOneConversation onError() called with: code = [" + code + "], error = [" + error + "]");
                        showToast(error);
                    }

                    @Override
                    public void onSuccess(ConversationInfo data) {
                        if (isContextInvalid()) return;
                        if (callBack != null) {
                            callBack.onSuccess(data);
                        } else {
                            // Sets the conversation id before loadHistory and markRead, both of
                            // which pass it to the SDK.
                            mConversationId = data.getConversationID();
                            updateConversationInfo(data);
                            loadHistory();
                            // The conversation is marked read only when it has unread messages;
                            // onResume marks it again on every resume.
                            if (data.getUnreadCount() > 0) {
                                markRead();
                            }
                        }
                    }
                }, mIsPrivateChat ? mUserId : mGroupId, mIsPrivateChat ? 1 : (isWordGroup() ? 3 : 2)
        );
    }

    /**
     * mFromChatHistory chooses between loading the messages after the anchor and loading the
     * normal older page.
     */
    private void loadHistory() {
        if (mFromChatHistory) {
            loadHistoryMessageReverse();
        } else {
            loadHistoryMessage();
        }
    }

    /**
     * All five listeners are removed regardless of which ones initListener added.
     */
    protected void releaseRes() {
        IMEvent.getInstance().removeAdvanceMsgListener(this);
        IMEvent.getInstance().removeGroupListener(this);
        IMEvent.getInstance().removeConversationListener(this);
        IMEvent.getInstance().removeUserListener(this);
        IMEvent.getInstance().removeFriendListener(this);
    }

    /**
     * The handler set here is replaced at once, because markReadWithObservable sets its own empty
     * handler before the observable is built. RxJavaPlugins holds a single process-wide handler.
     */
    public void markRead(@Nullable Message... msgList) {
        RxJavaPlugins.setErrorHandler(e -> {
            if (e.getCause() instanceof UndeliverableException) {
                LogUtil.e(e.getMessage());
            }
        });
        // No scheduler is applied, so the create block runs on the calling thread when subscribe
        // is called. The SDK callback then drives onNext.
        markReadWithObservable(msgList).subscribe(
                new DisposableObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        try {
                            // Only messages passed in are flagged read and redrawn. Private-chat
                            // messages also record the read time; for example, all messages in one
                            // batch share the same now value.
                            if (msgList != null && !isContextInvalid()) {
                                long now = System.currentTimeMillis();
                                for (Message msg : msgList) {
                                    msg.setRead(true);
                                    if (msg.getAttachedInfoElem() != null && msg.getAttachedInfoElem().isPrivateChat()) {
                                        msg.getAttachedInfoElem().setHasReadTime(now);
                                    }
                                    // indexOf compares against the list currently shown. A message
                                    // no longer in the list yields -1.
                                    messageAdapter.notifyItemChanged(mMessageList.indexOf(msg));
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }
        );
    }

    /**
     * Builds a cold observable, so nothing happens until something subscribes. On success it emits
     * the SDK's result once and completes; otherwise it emits a single error.
     */
    public Observable<String> markReadWithObservable(@Nullable Message... msgList) {
        RxJavaPlugins.setErrorHandler(e -> {
        });
        return Observable.create(
                emitter -> {
                    // Errors right away when the conversation has not loaded yet, so no SDK call
                    // is made with an empty id.
                    if (TextUtils.isEmpty(mConversationId)) {
                        emitter.onError(new Exception("the conversationId is null value. "));
                        return;
                    }

                    List<String> msgIds = new ArrayList<>();
                    if (msgList != null) {
                        for (Message msg : msgList) {
                            // Only messages with a non-zero seq contribute their client ids to
                            // notification cancelling.
                            if (msg.getSeq() != 0) {
                                msgIds.add(msg.getClientMsgID());
                                Log.d(TAG, "msg.getSenderNickname() = " + msg.getSenderNickname());
                            }
                        }
                    }

                    IMUtil.IMCallBack<String> callBack =
                            new IMUtil.IMCallBack<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(data);
                                        emitter.onComplete();
                                    }
                                }

                                @Override
                                public void onError(int code, String error) {
                                    // The message concatenates the code and the text with no
                                    // separator: for example, code 500 with "fail" becomes
                                    // "500fail".
                                    if (!emitter.isDisposed())
                                        emitter.onError(new Exception(code + error));
                                }
                            };

                    try {
                        // The whole conversation is marked read in one call; the individual
                        // messages only choose which notifications get cancelled.
                        OpenIMClient.getInstance().messageManager.markConversationMessageAsRead(mConversationId, callBack);
                        if (msgList != null && msgList.length > 0) {
                            NotificationManager manager =
                                    (NotificationManager)
                                            BaseApp.inst().getSystemService(Context.NOTIFICATION_SERVICE);
                            for (String id : msgIds) {
                                // Each notification is cancelled by the hashCode of a client
                                // message id, so this matches only notifications posted under that
                                // same id.
                                manager.cancel(id.hashCode());
                            }
                        }
                    } catch (Exception e) {
                        if (!emitter.isDisposed()) emitter.onError(e);
                    }
                });
    }

    /**
     * Sets the loading flag first, so onScrolled cannot start a second request while this one is
     * in flight.
     */
    public void loadHistoryMessage() {
        mIsLoadingHistory = true;
        OpenIMClient.getInstance().messageManager.getAdvancedHistoryMessageList(
                new OnBase<AdvancedMessage>() {
                    @Override
                    public void onError(int code, String error) {
                        // The flag is cleared before anything else in both callbacks, so paging
                        // can resume even after an error or after the activity has gone.
                        mIsLoadingHistory = false;
                        Log.d(TAG, "loadHistoryMessage onError() called with: code = [" + code + "], error = [" + error + "]");
                        // Error code 10005 ends the load without a toast.
                        if (code == 10005) return;
                        showToast(error);
                    }

                    @Override
                    public void onSuccess(AdvancedMessage data) {
                        mIsLoadingHistory = false;
                        if (isContextInvalid()) return;
                        handleMessage(data.getMessageList(), false);
                    }
                }, mConversationId, mStartMsg, mCount, ViewType.History
        );
    }

    /**
     * isHistory == true 时把消息插入到列表头部
     */
    private void handleMessage(List<Message> messages, boolean isHistory) {
        // Messages that IMUtil rejects are dropped from the page itself; kept ones are enriched in
        // place.
        Iterator<Message> iter = messages.iterator();
        while (iter.hasNext()) {
            Message message = iter.next();
            if (!IMUtil.isTargetMessage(message)) {
                iter.remove();
            } else {
                IMUtil.buildExpandInfo(message);
            }
        }

        // tmpMessages is the same list object as mMessageList, so every change below changes the
        // shown list.
        List<Message> tmpMessages = mMessageList;

        if (messages.isEmpty()) {
            // An empty page with messages already shown marks the end of history. An empty first
            // page leaves the flag false, so a later scroll can try again.
            if (!mMessageList.isEmpty()) {
                mIsNoMoreData = true;
            }
        } else {
            // The first element before reversal becomes the next anchor. For example, page [m1,
            // m2, m3] sets mStartMsg to m1 and is stored as [m3, m2, m1].
            mStartMsg = messages.get(0);
            Collections.reverse(messages);
            if (tmpMessages.isEmpty()) {
                IMUtil.calChatTimeInterval(messages);
                updateMessageList(messages);
            } else {
                // Messages newer than the anchor go to index 0, which is the bottom of the
                // reversed view; the whole list is then recalculated for time intervals.
                if (isHistory) {
                    tmpMessages.addAll(0, messages);
                    IMUtil.calChatTimeInterval(tmpMessages);
                    messageAdapter.notifyItemRangeInserted(0, messages.size());
                } else {
                    // Older messages go after the current end, which is the top of the reversed
                    // view. Example: with 20 shown and 20 new, positions 20 to 39 are announced.
                    int start = tmpMessages.size();
                    // The page is appended only if at least one of its messages is not already in
                    // the list. When all are present, nothing is added and an empty range is
                    // announced.
                    if (!new HashSet<>(tmpMessages).containsAll(messages)) {
                        tmpMessages.addAll(messages);
                    }
                    IMUtil.calChatTimeInterval(tmpMessages);
                    messageAdapter.notifyItemRangeInserted(start, tmpMessages.size() - start);
                }
            }
        }
    }

    @Override
    public void onRecvC2CReadReceipt(List<C2CReadReceiptInfo> list) {

    }

    @Override
    public void onConversationChanged(List<ConversationInfo> list) {
        try {
            // Until the conversation has loaded, mConversationInfo is null; the resulting
            // exception is swallowed, so early change events are dropped.
            for (ConversationInfo info : list) {
                if (info.getConversationID().equals(mConversationInfo.getConversationID())) {
                    updateConversationInfo(info);
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onGroupInfoChanged(GroupInfo groupInfo) {
        // Only changes to this chat's group are applied; this path also re-applies the muted-input
        // rule.
        if (groupInfo.getGroupID().equals(mGroupId)) {
            updateGroupInfo(groupInfo);
        }
    }

    @Override
    public void onGroupMemberAdded(GroupMembersInfo groupMemberInfo) {
        // When the logged-in user is added, the join flag is set and group info is fetched with a
        // null callback, which also reloads the conversation and history.
        if (groupMemberInfo.getGroupID().equals(mGroupId) &&
                groupMemberInfo.getUserID().equals(UserInfoHelper.getLoginUserId())) {
            updateIsJoinGroup(true);
            getGroupsInfo(mGroupId, null);
        }
    }

    @Override
    public void onGroupMemberDeleted(GroupMembersInfo groupMemberInfo) {
        // Only the logged-in user's removal clears the join flag; other members leaving change
        // nothing here.
        if (groupMemberInfo.getGroupID().equals(mGroupId) &&
                groupMemberInfo.getUserID().equals(UserInfoHelper.getLoginUserId())) {
            updateIsJoinGroup(false);
        }
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMembersInfo groupMemberInfo) {
        // A role change for the logged-in user updates the admin flag. Every member's change, the
        // user's own included, then refreshes that member's shown messages.
        if (groupMemberInfo.getGroupID().equals(mGroupId) &&
                groupMemberInfo.getUserID().equals(UserInfoHelper.getLoginUserId())) {
            mIsAdminOrCreator = (groupMemberInfo.getRoleLevel() != 20);
            Log.i(TAG, "onGroupMemberInfoChanged: isAdminOrCreator =" + mIsAdminOrCreator);
            updateGroupMembersInfo(groupMemberInfo);
            ban(getMuteEndTime(groupMemberInfo));
        }
        updateMemberInfo(groupMemberInfo);
    }

    /**
     * Copies the member's current nickname and avatar into each of that sender's loaded messages
     * and redraws each changed row. An exception on one message skips only that message.
     */
    private void updateMemberInfo(GroupMembersInfo groupMemberInfo) {
        for (Message message : mMessageList) {
            try {
                // Only content types below 1000 are updated.
                if (message.getContentType() < 1000 && message.getSendID().equals(groupMemberInfo.getUserID())) {
                    message.setSenderNickname(groupMemberInfo.getNickname());
                    message.setSenderFaceUrl(groupMemberInfo.getFaceURL());
                    int i = mMessageList.indexOf(message);
                    if (i != -1) {
                        messageAdapter.notifyItemChanged(i);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onGroupDismissed(GroupInfo groupInfo) {
        // Both group-removal callbacks close the screen only when this chat is the affected group;
        // a private chat ignores them.
        if (isContextInvalid()) return;
        if (!mIsPrivateChat && TextUtils.equals(groupInfo.getGroupID(), mGroupId)) {
            showToast("该群已解散");
            mActivity.finish();
        }
    }

    @Override
    public void onJoinedGroupDeleted(GroupInfo groupInfo) {
        if (isContextInvalid()) return;
        if (!mIsPrivateChat && TextUtils.equals(groupInfo.getGroupID(), mGroupId)) {
            showToast("您已被移出群聊");
            mActivity.finish();
        }
    }

    public void groupNotificationOperator(ConversationInfo conversationInfo) {
        if (conversationInfo.getConversationType() == 3) {
            if (!TextUtils.isEmpty(conversationInfo.getLatestMsg())) {
                JsonUtil.toObj(conversationInfo.getLatestMsg(), Message.class).getContentType();
            }
        }
    }

    @Override
    public void onFriendInfoChanged(FriendInfo friendInfo) {
        // Repaints only when the new avatar is non-empty, a baseline avatar has been recorded by
        // updateMessageList, and the two differ.
        if (!TextUtils.isEmpty(friendInfo.getFaceURL())
                && !TextUtils.isEmpty(mUserOriginAvatar)
                && !mUserOriginAvatar.equals(friendInfo.getFaceURL())) {
            updateUserAvatar(friendInfo.getFaceURL());
        }
    }

    /**
     * The loading dialog shows on subscribe and hides in doFinally after success, error or
     * disposal. observeOn moves the result toast to the main thread.
     */
    public void onDownloadButtonClick(String url, String title) {
        disposables.add(
                RxDownloadManager.downloadSingleFile(this, url, title)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(d -> showLoading("正在下载..."))
                        .doFinally(() -> hideLoading())
                        .subscribe(
                                result -> {
                                    if (result.isSuccess) {
                                        showToast("下载成功");
                                    } else {
                                        showToast("下载失败");
                                    }
                                },
                                e -> Toast.makeText(this, "出错：" + e.getMessage(), Toast.LENGTH_SHORT).show()
                        )
        );
    }


    /**
     * 群通知确认回调
     */
    public void onNoticeConfirmClick(int position) {
        // Positions come from adapter rows and are checked against the shown list, so a stale
        // position beyond the end is ignored.
        if (position < 0 || position >= mMessageList.size()) {
            return;
        }
        Message message = mMessageList.get(position);
        if (message.getCustomElem() != null) {
            GroupNoticeBean noticeBean = GsonUtil.fromJson(
                    message.getCustomElem().getData(),
                    GroupNoticeBean.class
            );
            // Confirmation first asks the server whether this notice is already confirmed, and
            // calls the confirm endpoint only when it is not.
            requestNoticeDetail(noticeBean, position);
        }
    }


    /**
     * 群通知条目点击回调
     */
    public void onNoticeItemClick(int position) {
        // Opens the notice detail using the notice id parsed from the card's JSON payload.
        if (position < 0 || position >= mMessageList.size()) {
            return;
        }
        Message message = mMessageList.get(position);
        if (message.getCustomElem() != null) {
            GroupNoticeBean noticeBean = GsonUtil.fromJson(
                    message.getCustomElem().getData(),
                    GroupNoticeBean.class
            );
            GroupNoticeDetailActivity.start(mActivity, noticeBean.getId());
        }
    }


    /**
     * 群通知确认情况点击回调
     */
    public void onNoticeConfirmStatisticsClick(int position) {
        // Opens the confirmation statistics for the notice id parsed from the card's payload.
        if (position < 0 || position >= mMessageList.size()) {
            return;
        }
        Message message = mMessageList.get(position);
        if (message.getCustomElem() != null) {
            GroupNoticeBean noticeBean = GsonUtil.fromJson(
                    message.getCustomElem().getData(),
                    GroupNoticeBean.class
            );
            GroupNoticeConfirmStatisticsActivity.start(mActivity, noticeBean.getId());
        }
    }


    /**
     * 请求通知详情（检查是否已确认）
     */
    private void requestNoticeDetail(GroupNoticeBean noticeBean, int position) {
        Log.d(TAG, "requestNoticeDetail() called with: noticeBean = [" + noticeBean + "], position = [" + position + "]");
        // The request is added to mRequestTags, the base activity's request list.
        mRequestTags.add(
                ApiService.post("chat/notice/detail")
                        .addParam("id", noticeBean.getId())
                        .enqueue(new ApiCallback<ApiResponse<GroupNoticeDetailBean>, GroupNoticeDetailBean>() {
                            @Override
                            protected void onApiSuccess(GroupNoticeDetailBean data) {
                                if (data == null) {
                                    return;
                                }
                                // Both outcomes end in saveConfirmStateToLocal, so the card shows
                                // as confirmed whether the user confirmed earlier or just now.
                                if (data.isConfirm()) {
                                    // 已确认，直接本地更新
                                    saveConfirmStateToLocal(position);
                                } else {
                                    // 未确认，调用确认接口
                                    requestConfirmNotice(noticeBean, position);
                                }
                            }

                            @Override
                            protected void onError(int code, String text) {
                                super.onError(code, text);
                                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                                if (!isContextInvalid()) {
                                    showToast(text);
                                }
                            }
                        })
        );
    }


    /**
     * 确认群通知
     */
    private void requestConfirmNotice(GroupNoticeBean noticeBean, int position) {
        // Sends nothing when no user info is stored, because the record needs the user id as
        // studentId.
        if (UserInfoHelper.getUserInfoBean() == null) {
            return;
        }
        mRequestTags.add(
                ApiService.post("chat/notice/add-record")
                        .addParam("noticeId", noticeBean.getId())
                        .addParam("studentId", UserInfoHelper.getUserInfoBean().getUserId())
                        .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                            @Override
                            protected void onApiSuccess(String data) {
                                // The local state is written only after the server has accepted
                                // the confirmation record.
                                saveConfirmStateToLocal(position);
                            }

                            @Override
                            protected void onError(int code, String text) {
                                super.onError(code, text);
                                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                                if (!isContextInvalid()) {
                                    showToast(text);
                                }
                            }
                        })
        );
    }


    /**
     * 保存确认状态到本地消息 localEx 字段
     */
    private void saveConfirmStateToLocal(final int position) {
        // Writes {"noticeConfirmed":true} to the message's local extension through the SDK. On
        // success it copies the same value into the in-memory message so the card redraws as
        // confirmed without a reload.
        Log.d(TAG, "saveConfirmStateToLocal() called with: position = [" + position + "]");
        // 构造local ex 保存确认状态
        JSONObject localExObj = new JSONObject();
        try {
            localExObj.put("noticeConfirmed", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message is read by position in the shown list at the time of the call.
        final Message message = mMessageList.get(position);
        final String clientMsgId = message.getClientMsgID();
        OpenIMClient.getInstance().messageManager.setMessageLocalEx(
                new OnBase<String>() {
                    @Override
                    public void onError(int code, String error) {

                    }

                    @Override
                    public void onSuccess(String data) {
                        // 设置对象的 localEx 字段
                        setMessageLocalExValue(message, localExObj.toString());
                        // The row is redrawn only after the SDK has stored the value, and the
                        // "已确认" toast follows.
                        messageAdapter.notifyItemChanged(position);
                        showToast("已确认");
                    }
                },
                mConversationId,
                clientMsgId,
                localExObj.toString()
        );
    }

    /**
     * Sets the localEx field of the message object by reflection so the in-memory copy matches
     * what the SDK stored. Failures are printed and otherwise ignored.
     */
    private void setMessageLocalExValue(Message messageObj, String localExValue) {
        if (messageObj == null) {
            return;
        }
        try {
            // 获取 Class 对象
            Class<?> clazz = messageObj.getClass();

            // 获取字段对象
            Field localExField = clazz.getDeclaredField("localEx");

            // 允许访问 private 字段
            localExField.setAccessible(true);

            // 设置字段值
            localExField.set(messageObj, localExValue);

        } catch (NoSuchFieldException e) {
            System.err.println("未找到 localEx 字段: " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            System.err.println("无法访问 localEx 字段: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
