/*
 * Lets the user search the text messages of one single or group conversation and lists the
 * matches. The launch extras choose the chat id. initViewAndData sets up the result list and asks
 * OpenIM for the conversation record, which doSearch needs before any search can run. Each edit of
 * the search box goes through a main-looper Handler that waits 500 ms and keeps only the latest
 * keyword; then searchLocalMessages runs, and initSearchResult fills the adapter and the result
 * count. showState switches which of the hint, result and empty panels is visible.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.im.adapter.SearchMessageAdapter;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;
import com.torrono.tv.lib.utils.parse.GsonUtil;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.SearchResult;
import io.openim.android.sdk.models.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * @description 聊天内容搜索
 */
public class ChatHistorySearchActivity extends BaseActivity {
    /**
     * Panel states passed to showState; each value leaves exactly one of the hint, result and
     * empty views visible.
     */
    private static final int STATE_SHOW_HINT = 1;
    private static final int STATE_SHOW_RESULT = 2;
    private static final int STATE_SHOW_EMPTY = 3;

    /**
     * The what-code of the delayed search message; requestSearch removes any earlier message with
     * this code, so only the latest keyword is ever pending.
     */
    private static final int MESSAGE_SEARCH = 1;

    @BindView(R.id.ll_search_hint)
    LinearLayout llSearchHint;
    @BindView(R.id.ll_search_result)
    LinearLayout llSearchResult;
    @BindView(R.id.rv_search_result)
    RecyclerView rvResult;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;
    @BindView(R.id.tv_search_result_count)
    TextView tvSearchResultCount;
    private SearchMessageAdapter adapter;
    private boolean mIsGroupChat;
    private String mGroupId;
    private String mChatUserId;
    private ConversationInfo mConversationInfo;
    /**
     * Runs on the main looper, so doSearch and the UI updates it triggers start on the thread that
     * owns the views; the keyword travels as msg.obj.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_SEARCH) {
                String key = (String) msg.obj;
                doSearch(key);
            }
        }
    };

    /**
     * Opens the search screen. The one id is read back as a group id when isGroupChat is true and
     * as a user id otherwise, so callers must pass the id that matches the flag.
     */
    public static void start(Context context, String chatUserId, boolean isGroupChat) {
        Intent intent = new Intent(context, ChatHistorySearchActivity.class);
        intent.putExtra("id", chatUserId);
        intent.putExtra("isGroupChat", isGroupChat);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_history_search;
    }

    @Override
    protected void initViewAndData() {
        // If the flag extra is absent the screen defaults to group chat, and the id is then
        // treated as a group id.
        mIsGroupChat = getIntent().getBooleanExtra("isGroupChat", true);
        String id = getIntent().getStringExtra("id");
        if (mIsGroupChat) {
            mGroupId = id;
        } else {
            mChatUserId = id;
        }
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchMessageAdapter();
        rvResult.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, AutoSizeUtils.dp2px(mActivity, 12f)));
        rvResult.setAdapter(adapter);

        initListener();
        // The conversation lookup starts here and finishes later; until it succeeds,
        // mConversationInfo is null and doSearch ignores keywords.
        requestGetConversationInfo();
    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces counts as empty.
                String key = s.toString().trim();
                if (!key.isEmpty()) {
                    requestSearch(key);
                } else {
                    // Drops a search still waiting in the Handler, so clearing the box is not
                    // followed by a late result for the old keyword.
                    mHandler.removeMessages(MESSAGE_SEARCH);
                    showState(STATE_SHOW_EMPTY);
                }
            }
        });

    }

    public void requestGetConversationInfo() {
        // session type: 3 for group chats, 1 for single chats
        int sessionType = mIsGroupChat ? 3 : 1;
        // Both kinds of chat use the same id field; only sessionType tells OpenIM which kind to
        // look up.
        String conversationId = mIsGroupChat ? mGroupId : mChatUserId;
        OpenIMClient.getInstance().conversationManager.getOneConversation(new OnBase<ConversationInfo>() {
            @Override
            public void onError(int errorCode, String error) {
                Log.d(TAG, "getOneConversation onError() called with: code = [" + errorCode + "], error = [" + error + "]");
                showToast(error);
            }

            @Override
            public void onSuccess(ConversationInfo data) {
                if (isContextInvalid()) {
                    return;
                }
                mConversationInfo = data;
            }
        }, conversationId, sessionType);
    }

    private void requestSearch(String key) {
        // Debounce: typing "h" then "hi" within 500 ms removes the pending "h" message, so only
        // "hi" is searched, 500 ms after the last change.
        mHandler.removeMessages(MESSAGE_SEARCH);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_SEARCH, key), 500);
    }

    private void doSearch(String key) {
        // With no conversation loaded yet, or after a failed lookup, the keyword is dropped
        // without feedback, and it is not retried when the lookup later completes.
        if (mConversationInfo == null) {
            return;
        }
        List<String> keywords = new ArrayList<>();
        keywords.add(key);
        List<String> senderIds = new ArrayList<>();
        List<Integer> messageTypes = new ArrayList<>();
        // 101: text messages
        messageTypes.add(101);
        // Searches the local store of the loaded conversation for the single keyword, limited to
        // the message type listed above and with an empty sender list; the remaining numeric
        // arguments go to the SDK unchanged.
        OpenIMClient.getInstance().messageManager.searchLocalMessages(new OnBase<SearchResult>() {
            @Override
            public void onError(int errorCode, String error) {
                Log.d(TAG, "onError() called with: code = [" + errorCode + "], error = [" + error + "]");
                showToast(errorCode + " " + error);
            }

            @Override
            public void onSuccess(SearchResult data) {
                // Results can arrive after the user has typed further. Comparing the keyword with
                // the current trimmed text discards stale responses, so an older search cannot
                // overwrite a newer one.
                if (isContextInvalid() || !key.equals(etSearch.getText().toString().trim())) {
                    return;
                }
                Log.d(TAG, "searchLocalMessages onSuccess() called with: data = [" + data + "]");
                Log.i(TAG, "onSuccess: " + GsonUtil.toJson(data));
                initSearchResult(data, key);
            }
        }, mConversationInfo.getConversationID(), keywords, 1, senderIds, messageTypes, 0, 0, 1, 1000);
    }

    private void initSearchResult(SearchResult data, String key) {
        // A zero total, a null item list or an empty item list all fall back to the empty panel,
        // which also clears the adapter.
        if (data.getTotalCount() == 0 || data.getSearchResultItems() == null || data.getSearchResultItems().isEmpty()) {
            showState(STATE_SHOW_EMPTY);
            return;
        }
        setUpSearchResultCount(data.getTotalCount());
        // Only the first result item's messages are shown, while the header count uses
        // getTotalCount from the whole result.
        SearchResultItem searchResultItem = data.getSearchResultItems().get(0);
        adapter.setData(searchResultItem.getMessageList(), key);
        showState(STATE_SHOW_RESULT);
    }

    /**
     * Builds the header text and colours only the number. The template starts with two characters
     * and a space, so the number begins at index 3: for 42 the text is "找到 42 条相关消息" and the span
     * covers indices 3 up to 5, end exclusive.
     */
    private void setUpSearchResultCount(int totalCount) {
        String count = String.valueOf(totalCount);
        String text = "找到 %s 条相关消息";
        String format = String.format(text, count);
        SpannableString spannableString = new SpannableString(format);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color_purple));
        spannableString.setSpan(span, 3, 3 + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSearchResultCount.setText(spannableString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending delayed searches so the Handler cannot call doSearch after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        // Only the back button is bound to this method, and it closes the screen.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Leaves only the requested panel visible; the hint and empty states also reset the adapter to
     * an empty list with an empty keyword. An unknown state changes nothing.
     */
    private void showState(int state) {
        switch (state) {
            case STATE_SHOW_HINT:
                llSearchResult.setVisibility(View.GONE);
                clEmpty.setVisibility(View.GONE);
                llSearchHint.setVisibility(View.VISIBLE);
                adapter.setData(new ArrayList<>(), "");
                break;
            case STATE_SHOW_RESULT:
                clEmpty.setVisibility(View.GONE);
                llSearchHint.setVisibility(View.GONE);
                llSearchResult.setVisibility(View.VISIBLE);
                break;
            case STATE_SHOW_EMPTY:
                llSearchHint.setVisibility(View.GONE);
                llSearchResult.setVisibility(View.GONE);
                clEmpty.setVisibility(View.VISIBLE);
                adapter.setData(new ArrayList<>(), "");
                break;
        }
    }
}
