/*
 * Shows an AI writing result for a title, either streamed live or replayed from saved content.
 * With a title and a word count, it opens a WebSocket and posts the writing request over HTTP,
 * tagged with a time-based request id. Each WebSocket chunk carrying that id is appended to a
 * markdown buffer, which is re-rendered into the text view. With a title and saved content, it
 * renders that content at once and opens no socket. A request made before the socket is open is
 * parked and sent again from onOpen, and the socket is closed on back press and on destroy.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.xiaokchat.WebSocketManager;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.AIWritingRequest;
import com.torrono.mobile.zjt.net.response.AiWritingBean;
import com.torrono.mobile.zjt.util.TextViewUtil;
import com.torrono.mobile.zjt.widget.ScrollClickTextView;

import io.noties.markwon.Markwon;

public class AIWritingPresentsActivity extends BaseActivity implements WebSocketManager.WsListener {

  private static final String TAG = "AIWritingPresentsAct";

  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.tv_presents)
  ScrollClickTextView mTvPresents;


  private Markwon mMarkwon;
  /**
   * The markdown streamed so far; the view shows it rendered, so its text has lost the marks.
   */
  private final StringBuilder mMarkdown = new StringBuilder();

  /**
   * Stays null in history mode and after close; sendRequest dereferences it without a check, so it
   * is called only on the live path.
   */
  private WebSocketManager mWsManager;
  /**
   * Request that could not go out because the socket was not yet connected; onOpen passes it to
   * sendRequest again.
   */
  private AIWritingRequest mPendingRequest = null;
  /**
   * True when saved content is shown; it decides whether the write button opens the writing screen
   * after closing this one.
   */
  private boolean mFromHistory = false;
  /**
   * Id of the last sent request; onMessage drops chunks tagged with any other id.
   */
  private String mRequestId = "";

  /**
   * Starts live generation: initViewAndData takes the streaming path when both the input and
   * wordCount extras are non-empty.
   */
  public static void start(Context context, String question, int quesType, String wordCount) {
    Intent intent = new Intent(context, AIWritingPresentsActivity.class);
    intent.putExtra("input", question);
    intent.putExtra("style", quesType);
    intent.putExtra("wordCount", wordCount);
    context.startActivity(intent);
  }

  /**
   * Starts a replay of saved text under content; no wordCount extra is set, so only the history
   * branch in initViewAndData runs.
   */
  public static void start(Context context, String title, String history) {
    Intent intent = new Intent(context, AIWritingPresentsActivity.class);
    intent.putExtra("input", title);
    intent.putExtra("content", history);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_ai_writing_presents;
  }

  @Override
  protected void initViewAndData() {
    addNavigationBarHeightToViewPaddingBottom(R.id.cl_bar);
    mMarkwon = Markwon.create(this);

    String title = getIntent().getStringExtra("input");
    String wordCount = getIntent().getStringExtra("wordCount");
    String history = getIntent().getStringExtra("content");
    // A missing style extra falls back to 1.
    int quesType = getIntent().getIntExtra("style", 1);
    // connect() is called before the request is built, but the handshake may still be pending, in
    // which case sendRequest parks the request instead of posting it.
    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(wordCount)) {
      mFromHistory = false;
      mWsManager = new WebSocketManager(BusinessHelper.getWebsocketUrl(), this);
      mWsManager.connect();
      mTvTitle.setText(title);
      AIWritingRequest request = new AIWritingRequest();
      request.setInput(title);
      request.setStyle(quesType);
      request.setWordCount(wordCount);
      sendRequest(request);
    }
    // History mode renders the stored markdown directly and makes no network use.
    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(history)) {
      mFromHistory = true;
      mTvTitle.setText(title);
      mMarkwon.setMarkdown(mTvPresents, history);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mWsManager != null) {
      mWsManager.close();
      mWsManager = null;
    }
  }

  private void sendRequest(AIWritingRequest request) {
    // Example: a request sent right after connect(), while the handshake is still pending, is
    // stored here and sent later from onOpen.
    if (!mWsManager.isConnected()) {
      Log.e(TAG, "socket not connected.");
      mPendingRequest = request;
      return;
    }
    // The id is the current millisecond count as a string, so a clock reading of 1234 becomes
    // "1234"; onMessage accepts only chunks tagged with this value.
    mRequestId = String.valueOf(System.currentTimeMillis());
    request.setRequestId(mRequestId);
    PostRequest post = ApiService.post("agent/chinese-writing/chat").addObject(request);
    // The HTTP call only submits the request, and the text itself arrives over the WebSocket; on
    // failure, the error message is shown as a toast.
    mRequestTags.add(post.enqueue(new ApiCallback<ApiResponse<AiWritingBean>, AiWritingBean>() {
      @Override
      protected void onApiSuccess(AiWritingBean aiWritingBean) {

      }

      @Override
      protected void onError(int errorCode, String errorMsg) {
        super.onError(errorCode, errorMsg);
        showToast(errorMsg);
      }
    }));
  }

  @Override
  public void onBackPressed() {
    // Closing here as well as in onDestroy stops further chunks once the user leaves, and the null
    // check turns the second close into a no-op.
    if (mWsManager != null) {
      mWsManager.close();
      mWsManager = null;
    }
    super.onBackPressed();
  }

  @OnClick({R.id.tv_write, R.id.tv_copy})
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.tv_copy) {
      ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
      cmb.setPrimaryClip(ClipData.newPlainText("writing", mTvPresents.getText()));
      showToast("已复制");
    } else if (id == R.id.tv_write) {
      // The screen always closes, and only in history mode is the writing screen started
      // afterwards.
      finish();
      if (mFromHistory) {
        AIWritingActivity.start(this);
      }
    }
  }

  @Override
  public void onOpen() {
    Log.d(TAG, "socket onOpen");
    // Sends the parked request once connected; sendRequest gives it a fresh request id at that
    // point.
    if (mPendingRequest != null) {
      sendRequest(mPendingRequest);
    }
  }

  @Override
  public void onMessage(String text, String requestId) {
    // Chunks from other requests, or any that arrive before this screen's first send, are ignored.
    if (!mRequestId.equals(requestId)) {
      return;
    }
    // Control messages carry no content to display
    if (TextUtils.equals(text, "CONNECTED")) {

    } else if (TextUtils.equals(text, "END_OF_CONVERSATION")) {

    } else {
      // Each chunk is appended to the markdown received so far and the whole is re-rendered, so
      // every message costs more as the answer grows.
      mMarkdown.append(text);
      mMarkwon.setMarkdown(mTvPresents, mMarkdown.toString());
      TextViewUtil.scrollToBottomImmediately(mTvPresents);
    }
  }

  @Override
  public void onMessage(String text) {

  }

  @Override
  public void onClosed() {
    Log.d(TAG, "socket onClosed");
  }

  @Override
  public void onFailure(Throwable t) {
    Log.d(TAG, "socket onFailure");
  }
}
