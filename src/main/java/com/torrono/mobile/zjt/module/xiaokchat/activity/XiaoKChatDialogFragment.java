/*
 * Bottom-sheet chat with an AI assistant in one of two modes, set by the "type" argument, that
 * posts each question over HTTP and receives the reply as text chunks on a WebSocket opened in
 * onCreate. A send appends the user message and an empty AI placeholder to mMessageList and
 * disables input; onMessage appends chunks to the placeholder until "END_OF_CONVERSATION" or a
 * close ends the stream. isStreaming, mCurrentAiMsg and mCurrentAiMsgPos describe the reply in
 * progress and are reset on finish or error. Messages are stored per mode through a DAO on a
 * single-thread executor. If the socket is not connected, the question waits in mPendingQuestion
 * until onOpen.
 */
package com.torrono.mobile.zjt.module.xiaokchat.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.XiaoKChatMessage;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.xiaokchat.WebSocketManager;
import com.torrono.mobile.zjt.module.xiaokchat.adapter.XiaoKChatAdapter;
import com.torrono.mobile.zjt.module.xiaokchat.db.XiaoKChatDatabase;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.util.ToastUtils;

import io.noties.markwon.Markwon;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class XiaoKChatDialogFragment extends BottomSheetDialogFragment implements WebSocketManager.WsListener {

    private static final String TAG = "ChatBottomSheetFragment";

    private View mRootView;
    private RecyclerView mRecyclerView;
    private EditText mEtInput;
    private View mBtnSend;
    private View mBtnClose;

    private WebSocketManager mWsManager;
    private XiaoKChatAdapter mAdapter;
    private List<XiaoKChatMessage> mMessageList = new ArrayList<>();
    /**
     * Mode keys, passed as the "type" argument and stored on each message; loadHistory reads back
     * only rows of the current mode.
     */
    public static String TYPE_XIAO_K = "xiao_k";
    public static String TYPE_TEACHER_K = "teacher_k";
    private XiaoKChatDatabase mDb;
    private Markwon mMarkwon;
    /**
     * One thread, so database calls run one at a time in submission order; the placeholder insert
     * that sets its id always runs before the later update or delete of it.
     */
    private final ExecutorService mDbExecutor = Executors.newSingleThreadExecutor();
    /**
     * Holds one question sent while disconnected; a later send before onOpen replaces it.
     */
    private String mPendingQuestion = null;
    /**
     * True from placeholder creation until stream end or error; blocks new sends and gates
     * onMessage.
     */
    private boolean isStreaming = false;
    /**
     * Index of the placeholder in mMessageList, -1 when none; shifted when loadHistory prepends
     * rows.
     */
    private int mCurrentAiMsgPos = -1;
    private XiaoKChatMessage mCurrentAiMsg;
    /**
     * Main-thread handler used to bring database results back to the UI.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mType = TYPE_XIAO_K;

    /**
     * An empty question is left out of the arguments, so onViewCreated sends nothing; the type is
     * always stored.
     */
    public static XiaoKChatDialogFragment newInstance(String type, String question) {
        XiaoKChatDialogFragment fragment = new XiaoKChatDialogFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(question))
            args.putString("question", question);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ChatFullScreenTheme);
        // Falls back to TYPE_XIAO_K only when there are no arguments at all.
        mType = TYPE_XIAO_K;
        if (getArguments() != null) {
            mType = getArguments().getString("type");
        }

        mDb = XiaoKChatDatabase.getDatabase(getContext());
        if (getContext() != null) {
            mMarkwon = Markwon.create(getContext());
        }

        // Connecting here, before the view exists, gives the socket time to open before the first
        // send.
        mWsManager = new WebSocketManager(BusinessHelper.getWebsocketUrl(), this);
        mWsManager.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusinessHelper.initFragmentImmersionBar(this, R.color.white);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Resize mode lets the keyboard shrink the sheet so the input stays visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = d.findViewById(com.torrono.mobile.zjt.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // 获取 BottomSheet 的 LayoutParams
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

                // 设置高度为 MATCH_PARENT (铺满屏幕)
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomSheet.setLayoutParams(layoutParams);

                // 设置行为状态为展开 (半屏 -> 全屏)
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(true); // 禁止折叠状态
                behavior.setHideable(false);     // 禁止被拖拽关闭
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_xiao_k_chat, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = view.findViewById(R.id.tv_title);
        if (textView != null) {
            // Teacher mode gets its own title; any other mode shows the assistant title.
            if (TextUtils.equals(mType, TYPE_TEACHER_K))
                textView.setText("小K老师");
            else textView.setText("我是小K");
        }
        // 初始化 View
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mEtInput = view.findViewById(R.id.et_input);
        mBtnSend = view.findViewById(R.id.btn_send);
        mBtnClose = view.findViewById(R.id.btn_close);

        // 关闭按钮点击事件
        mBtnClose.setOnClickListener(v -> dismiss());

        mBtnSend.setOnClickListener(v -> {
            // Trimmed, so whitespace-only input becomes empty and sendUserMessage ignores it.
            String content = mEtInput.getText().toString().trim();
            sendUserMessage(content);
        });

        // RecyclerView 配置
        mAdapter = new XiaoKChatAdapter(mMessageList, mMarkwon);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacks items from the bottom so a short conversation sits next to the input, as in a
        // chat.
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        // With change animations off, the many item changes during streaming redraw in place
        // instead of cross-fading.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // Loads asynchronously; rows are prepended when they arrive, after any message already
        // added.
        loadHistory();
        // 第一次加载，自动发送问题
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                String question = getArguments().getString("question");
                if (!TextUtils.isEmpty(question)) {
                    // Delayed so the history load, which puts stored rows ahead of any newer
                    // messages, usually lands before this message is added.
                    mRecyclerView.postDelayed(() -> sendUserMessage(question), 200);
                }
            }
        }
    }

    private void sendUserMessage(String content) {
        // Ignored while a reply is streaming; the send button stays clickable, so this check is
        // what blocks it.
        if (TextUtils.isEmpty(content) || isStreaming) return;

        // 添加用户消息到列表（类型 0 为用户消息）
        XiaoKChatMessage userMsg = new XiaoKChatMessage(0, content, mType);
        mMessageList.add(userMsg);
        mAdapter.notifyItemInserted(mMessageList.size() - 1);
        scrollToBottom();

        mEtInput.setText("");

        // 保存用户消息
        mDbExecutor.execute(() -> mDb.chatDao().insert(userMsg));

        // Replies come only over the socket, so the HTTP request is sent only once it is open.
        if (mWsManager.isConnected()) {
            // 如果已经连接，直接发送 HTTP 请求
            doSendHttpRequest(content);
        } else {
            // 如果未连接，存起来，等 onOpen 回调后发送，并尝试连接
            Log.d(TAG, "WS未连接，暂存问题: " + content);
            mPendingQuestion = content;
            mWsManager.connect();
        }
    }

    /**
     * The placeholder is added before the history is read, so the newest entries getHistoryJson
     * sees are this placeholder and the user message just sent.
     */
    private void doSendHttpRequest(String content) {
        // 准备占位消息
        prepareAiMessagePlaceholder();
        setInputEnabled(false); // 禁用输入

        Log.d(TAG, "发起 HTTP 请求: " + content);
        // Teacher mode posts to the encyclopedia agent, any other mode to the assistant agent.
        PostRequest request = ApiService.post(TextUtils.equals(mType, TYPE_TEACHER_K) ? "agent/baike/chat" : "agent/k-assistant/chat")
                .addParam("text", content);

        // requestId is the current time in milliseconds as a string.
        request.addParam("history", getHistoryJson())
                .addParam("requestId", "" + System.currentTimeMillis())
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
            // Nothing to do on success: the reply itself arrives through onMessage.
            @Override
            protected void onApiSuccess(String data) {
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                // Skips UI work once the fragment has no view or is detached.
                if (isContextInvalid()) return;
                showToast(errorMessage);
                handleRequestError();
            }
        });
    }

    @Nullable
    private Object getHistoryJson() {
        // Returns null for an empty list, leaving the history parameter null.
        if (mMessageList.isEmpty())
            return null;
        JSONArray history = new JSONArray();
        // Reads the last six messages, newest first: with 10 messages, startIndex is 4 and indices
        // 9 down to 4 are read. Types other than 0 and 1 add no entry, so the array may hold
        // fewer.
        int startIndex = Math.max(0, this.mMessageList.size() - 6);
        for (int i = this.mMessageList.size() - 1; i >= startIndex; i--) {
            // 从最新的消息往前，取最近的几条作为历史消息
            putHistoryContent(i, history);
        }
        return history;
    }

    /**
     * Prefixes user messages "用户:" and AI messages "AI:" so the server can tell speakers apart.
     */
    private void putHistoryContent(int i, JSONArray history) {
        XiaoKChatMessage msg = this.mMessageList.get(i);
        // 类型 0 为用户消息，1 为 AI 消息
        if (msg.getType() == 0)
            history.put("用户:" + msg.getContent());
        else if (msg.getType() == 1)
            history.put("AI:" + msg.getContent());
    }

    private void handleRequestError() {
        setInputEnabled(true);
        // 删除占位的 AI 消息
        if (mCurrentAiMsg != null) {
            // The placeholder is the last item, because sends are blocked while streaming and
            // history is only prepended; after removal, size() equals its old index.
            mMessageList.remove(mMessageList.size() - 1);
            mAdapter.notifyItemRemoved(mMessageList.size());
            XiaoKChatMessage failedMsg = mCurrentAiMsg;
            // Queued behind the placeholder's insert, so the id set there is present when the row
            // is deleted.
            mDbExecutor.execute(() -> mDb.chatDao().delete(failedMsg));
        }
        isStreaming = false;
        mCurrentAiMsg = null;
        Toast.makeText(getContext(), "发送失败，请重试", Toast.LENGTH_SHORT).show();
    }

    private void prepareAiMessagePlaceholder() {
        isStreaming = true;
        // 初始化空的 AI 消息（类型 1 为 AI 消息）
        mCurrentAiMsg = new XiaoKChatMessage(1, "", mType);
        mMessageList.add(mCurrentAiMsg);
        mCurrentAiMsgPos = mMessageList.size() - 1;
        mAdapter.notifyItemInserted(mCurrentAiMsgPos);
        scrollToBottom();

        // 立即存入数据库，获取 ID
        XiaoKChatMessage aiMsg = mCurrentAiMsg;
        // The returned row id is stored on the message so later update or delete calls target that
        // row.
        mDbExecutor.execute(() -> {
            long id = mDb.chatDao().insert(aiMsg);
            aiMsg.setId(id);
        });
    }

    // WebSocket 回调实现

    @Override
    public void onOpen() {
        Log.d(TAG, "WebSocket 连接成功");
        // 检查是否有挂起的问题
        if (!TextUtils.isEmpty(mPendingQuestion)) {
            Log.d(TAG, "自动发送暂存问题: " + mPendingQuestion);
            // Sent before the pending question is cleared; doSendHttpRequest only reads its
            // argument.
            doSendHttpRequest(mPendingQuestion);
            mPendingQuestion = null;
        }
    }

    @Override
    public void onMessage(String text) {
        // Chunks arriving with no reply in progress are dropped.
        if (!isStreaming || mCurrentAiMsg == null) return;
        // 忽略连接成功的初始化消息
        if (TextUtils.equals(text, "CONNECTED"))
            return;
        // 1. 检查结束标志
        if (TextUtils.equals(text, "END_OF_CONVERSATION")) {
            onStreamFinish();
            return;
        }

        // 2. 更新数据
        String curContent = mCurrentAiMsg.getContent();
        // Chunks are concatenated in arrival order, e.g. "Hel" then "lo" gives "Hello".
        curContent += text;
        mCurrentAiMsg.setContent(curContent);

        // 3. 更新 UI (局部刷新)
        // 检查当前是否在屏幕上可见，如果在屏幕上则直接改 View

        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentAiMsgPos);

        if (holder instanceof XiaoKChatAdapter.ViewHolder) {
            // 直接更新可见 View
            TextView tvContent = ((XiaoKChatAdapter.ViewHolder) holder).tvContent;
            if (mMarkwon != null) {
                mMarkwon.setMarkdown(tvContent, mCurrentAiMsg.getContent());
            } else {
                tvContent.setText(mCurrentAiMsg.getContent());
            }
        } else {
            // 如果不可见，刷新 Item
            mAdapter.notifyItemChanged(mCurrentAiMsgPos, "payload_update");
        }

        // 列表不在底部时滚动到底部
        if (mRecyclerView.canScrollVertically(1)) {
            scrollToBottom();
        }
    }

    /**
     * The variant carrying a requestId is not used.
     */
    @Override
    public void onMessage(String text, String requestId) {
    }

    @Override
    public void onClosed() {
        Log.d(TAG, "WebSocket 连接断开");
        // A close mid-reply keeps the partial text as a finished message.
        if (isStreaming) onStreamFinish();
    }

    @Override
    public void onFailure(Throwable t) {
        Log.e(TAG, "WebSocket 连接失败", t);
        if (!TextUtils.isEmpty(mPendingQuestion)) {
            Toast.makeText(getContext(), "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            mPendingQuestion = null;
        }
        // A reply cut off by the failure is dropped and the input opens again.
        if (isStreaming) {
            handleRequestError();
        }
    }

    /**
     * Re-enables input, rebinds the row without a payload for a full redraw, and saves the final
     * text; the position is cleared afterwards so later chunks are ignored.
     */
    private void onStreamFinish() {
        isStreaming = false;
        setInputEnabled(true);

        // 强制刷新确保最后格式正确
        mAdapter.notifyItemChanged(mCurrentAiMsgPos);

        // 更新数据库
        XiaoKChatMessage finishedMsg = mCurrentAiMsg;
        if (finishedMsg != null) {
            mDbExecutor.execute(() -> mDb.chatDao().update(finishedMsg));
        }

        mCurrentAiMsg = null;
        mCurrentAiMsgPos = -1;
    }

    private void setInputEnabled(boolean enabled) {
        mEtInput.setEnabled(enabled);
        // The button is only dimmed, not disabled; sends are held back by the isStreaming check.
        mBtnSend.setAlpha(enabled ? 1.0f : 0.5f);
        // The hint doubles as the waiting indicator while a reply streams.
        mEtInput.setHint(enabled ? "有问题尽管问我..." : "AI 正在思考中...");
    }

    private void scrollToBottom() {
        // Scrolls to the last item, only if there is one.
        if (mAdapter.getItemCount() > 0) {
            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    private void loadHistory() {
        // 异步加载数据库并处理脏数据
        mDbExecutor.execute(() -> {
            // Only rows of the current mode are loaded. AI rows with empty content are leftovers
            // of replies that never got text, so they are deleted here.
            List<XiaoKChatMessage> dbList = mDb.chatDao().getMessagesByType(mType);
            List<XiaoKChatMessage> validList = new ArrayList<>();

            if (dbList != null) {
                for (XiaoKChatMessage msg : dbList) {
                    // 过滤掉可能存在的空的 AI 消息（脏数据）
                    if (1 == msg.getType() && TextUtils.isEmpty(msg.getContent())) {
                        mDb.chatDao().delete(msg);
                        Log.d(TAG, "loadHistory: 清理了脏数据 msgId=" + msg.getId());
                        continue;
                    }
                    validList.add(msg);
                }
            }

            // The list and adapter are touched only on the main thread, so the result is posted
            // back.
            mHandler.post(() -> {
                if (!validList.isEmpty()) {
                    // Prepending keeps messages added during the load after the history. With the
                    // placeholder at index 1 and 5 loaded rows, mCurrentAiMsgPos becomes 6.
                    mMessageList.addAll(0, validList);
                    if (mCurrentAiMsgPos >= 0) {
                        mCurrentAiMsgPos += validList.size();
                    }
                    mAdapter.notifyDataSetChanged();
                    scrollToBottom();
                }
            });
        });
    }

    @Override
    public void onDestroy() {
        // Closes the socket so no more chunks arrive. A reply still in progress is deleted if it
        // has no text, or saved with its partial text, on the executor after the fragment is gone.
        super.onDestroy();
        if (mWsManager != null) {
            mWsManager.close();
        }
        if (mCurrentAiMsg != null) {
            // 退出时处理未完成的消息
            XiaoKChatMessage finalMsg = mCurrentAiMsg;
            mDbExecutor.execute(() -> {
                if (TextUtils.isEmpty(finalMsg.getContent())) {
                    // 如果一个字都没回，删除
                    mDb.chatDao().delete(finalMsg);
                    Log.d(TAG, "onDestroy: 删除中断的空消息");
                } else {
                    // 如果部分回复了，保存
                    mDb.chatDao().update(finalMsg);
                    Log.d(TAG, "onDestroy: 保存中断前的部分消息");
                }
            });
        }
    }

    protected boolean isContextInvalid() {
        // True once the fragment has no view or is no longer added, when toasts and UI updates are
        // skipped.
        return getView() == null || !isAdded();
    }

    public void showToast(String toast) {
        if (isContextInvalid()) return;
        ToastUtils.getInstance().show(toast);
    }
}
