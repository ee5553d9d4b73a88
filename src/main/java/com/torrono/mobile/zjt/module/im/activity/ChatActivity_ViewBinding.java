/*
 * Binds ChatActivity's views through ButterKnife's Utils, filling the activity's view fields,
 * including the title bar, message list, input bar and more-action panel. It also routes twelve
 * clickable views to the activity's onViewClicked(View). Every lookup is required, so construction
 * throws if the layout lacks an id or holds a view of another class. The binding holds each
 * clickable view in its own field so that unbind can later release the activity, null the view
 * fields and remove the listeners, in that order. A binding can be unbound only once.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.CustomDrawableSizeTextView;
import com.torrono.mobile.zjt.widget.IMAvatarView;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the binding has already been
   * released.
   */
  private ChatActivity target;

  private View ivBackView;

  private View ivNoticeManageView;

  private View ivCheckInManageView;

  private View llGroupChatInfoView;

  private View btnMoreView;

  private View btnSendView;

  private View btnCreateNoticeView;

  private View btnCreateCheckInView;

  private View btnOpenAlbumView;

  private View btnSendFileView;

  private View btnOpenCameraView;

  /**
   * The only clickable view with no matching activity field, so this reference is the sole place
   * it is kept and unbind depends on it to clear the listener.
   */
  private View ivChatSettingView;

  /**
   * Searches from the window's decor view, which holds the content only after the activity has set
   * its layout; calling it earlier makes the first required lookup throw.
   */
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source must contain every id below. On a missing id, the thrown message includes the quoted
   * description, such as "field 'ivBack' and method 'onViewClicked'", which identifies the failing
   * binding.
   */
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The listener captures target, keeping the activity reachable from this view until unbind
    // clears it. The debouncing wrapper ignores a repeated click that arrives before its posted
    // reset runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view in this binding forwards here with itself as the argument, so the
        // activity must branch on the view's id to know which control was pressed.
        target.onViewClicked(p0);
      }
    });
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_member_count, "field 'tvMemberCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_notice_manage, "field 'ivNoticeManage' and method 'onViewClicked'");
    target.ivNoticeManage = Utils.castView(view, R.id.iv_notice_manage, "field 'ivNoticeManage'", ImageView.class);
    ivNoticeManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_check_in_manage, "field 'ivCheckInManage' and method 'onViewClicked'");
    target.ivCheckInManage = Utils.castView(view, R.id.iv_check_in_manage, "field 'ivCheckInManage'", ImageView.class);
    ivCheckInManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field is named vTitleBar while the id is title_bar; renaming either side requires this
    // line to change with it.
    target.vTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'vTitleBar'", CardView.class);
    target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'rvMessage'", RecyclerView.class);
    target.vInputBar = Utils.findRequiredViewAsType(source, R.id.v_input_bar, "field 'vInputBar'", CardView.class);
    target.llInputBar = Utils.findRequiredViewAsType(source, R.id.ll_input_bar, "field 'llInputBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_group_chat_info, "field 'llGroupChatInfo' and method 'onViewClicked'");
    target.llGroupChatInfo = Utils.castView(view, R.id.ll_group_chat_info, "field 'llGroupChatInfo'", LinearLayout.class);
    llGroupChatInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clPrivateChatInfo = Utils.findRequiredViewAsType(source, R.id.cl_private_chat_info, "field 'clPrivateChatInfo'", ConstraintLayout.class);
    // IMAvatarView comes from the project's widget package; the cast checks the class at bind
    // time, so replacing the layout element with a plain view breaks binding here.
    target.vPrivateChatInfoAvatar = Utils.findRequiredViewAsType(source, R.id.v_private_chat_info_avatar, "field 'vPrivateChatInfoAvatar'", IMAvatarView.class);
    target.tvPrivateChatInfoNickName = Utils.findRequiredViewAsType(source, R.id.tv_private_chat_info_nickName, "field 'tvPrivateChatInfoNickName'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'onViewClicked'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", ImageButton.class);
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
    // btnSend is typed as ImageView, so the layout element may be an ImageView or any subclass of
    // it, such as the ImageButton used for btnMore.
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", ImageView.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flMoreAction = Utils.findRequiredViewAsType(source, R.id.fl_more_action, "field 'flMoreAction'", CardView.class);
    view = Utils.findRequiredView(source, R.id.btn_create_notice, "field 'mBtnCreateNotice' and method 'onViewClicked'");
    target.mBtnCreateNotice = Utils.castView(view, R.id.btn_create_notice, "field 'mBtnCreateNotice'", CustomDrawableSizeTextView.class);
    btnCreateNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create_check_in, "field 'mBtnCreateCheckIn' and method 'onViewClicked'");
    target.mBtnCreateCheckIn = Utils.castView(view, R.id.btn_create_check_in, "field 'mBtnCreateCheckIn'", CustomDrawableSizeTextView.class);
    btnCreateCheckInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id btn_open_gallery is bound to the activity field mBtnOpenAlbum and to the binding
    // field btnOpenAlbumView, so a search for one name alone will miss the others.
    view = Utils.findRequiredView(source, R.id.btn_open_gallery, "field 'mBtnOpenAlbum' and method 'onViewClicked'");
    target.mBtnOpenAlbum = Utils.castView(view, R.id.btn_open_gallery, "field 'mBtnOpenAlbum'", CustomDrawableSizeTextView.class);
    btnOpenAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_file, "field 'mBtnSendFile' and method 'onViewClicked'");
    target.mBtnSendFile = Utils.castView(view, R.id.btn_send_file, "field 'mBtnSendFile'", CustomDrawableSizeTextView.class);
    btnSendFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_camera, "field 'mBtnOpenCamera' and method 'onViewClicked'");
    target.mBtnOpenCamera = Utils.castView(view, R.id.btn_open_camera, "field 'mBtnOpenCamera'", CustomDrawableSizeTextView.class);
    btnOpenCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description omits a field because only the click is bound; no cast follows, so any View
    // class is accepted for this id.
    view = Utils.findRequiredView(source, R.id.iv_chat_setting, "method 'onViewClicked'");
    ivChatSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Takes a local copy and nulls this.target first, so a second unbind call fails the null check
    // with "Bindings already cleared." rather than running again.
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block, all of the activity's view fields are null; activity code that runs after
    // unbind must not dereference them.
    target.ivBack = null;
    target.tvGroupName = null;
    target.tvMemberCount = null;
    target.ivNoticeManage = null;
    target.ivCheckInManage = null;
    target.vTitleBar = null;
    target.rvMessage = null;
    target.vInputBar = null;
    target.llInputBar = null;
    target.llGroupChatInfo = null;
    target.clPrivateChatInfo = null;
    target.vPrivateChatInfoAvatar = null;
    target.tvPrivateChatInfoNickName = null;
    target.etInput = null;
    target.btnMore = null;
    target.btnSend = null;
    target.flMoreAction = null;
    target.mBtnCreateNotice = null;
    target.mBtnCreateCheckIn = null;
    target.mBtnOpenAlbum = null;
    target.mBtnSendFile = null;
    target.mBtnOpenCamera = null;

    // Clearing each listener drops the view's path back to the activity through the captured
    // target; each binding field is nulled right after so the binding itself keeps no views.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivNoticeManageView.setOnClickListener(null);
    ivNoticeManageView = null;
    ivCheckInManageView.setOnClickListener(null);
    ivCheckInManageView = null;
    llGroupChatInfoView.setOnClickListener(null);
    llGroupChatInfoView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    btnCreateNoticeView.setOnClickListener(null);
    btnCreateNoticeView = null;
    btnCreateCheckInView.setOnClickListener(null);
    btnCreateCheckInView = null;
    btnOpenAlbumView.setOnClickListener(null);
    btnOpenAlbumView = null;
    btnSendFileView.setOnClickListener(null);
    btnSendFileView = null;
    btnOpenCameraView.setOnClickListener(null);
    btnOpenCameraView = null;
    // This view has no activity field, so clearing its listener here is the only cleanup it gets.
    ivChatSettingView.setOnClickListener(null);
    ivChatSettingView = null;
  }
}
