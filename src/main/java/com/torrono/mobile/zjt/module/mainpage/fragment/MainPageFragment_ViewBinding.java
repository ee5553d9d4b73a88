package com.torrono.mobile.zjt.module.mainpage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.IMAvatarView;

public class MainPageFragment_ViewBinding implements Unbinder {
  private MainPageFragment target;

  private View view2131297741;

  private View view2131296880;

  private View view2131296932;

  private View view2131296460;

  private View view2131296455;

  private View view2131296467;

  private View view2131296466;

  private View view2131296642;

  private View view2131296577;

  private View view2131296536;

  private View view2131296574;

  private View view2131297603;

  private View view2131296507;

  private View view2131297870;

  private View view2131297871;

  private View view2131298055;

  public MainPageFragment_ViewBinding(final MainPageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_grade, "field 'mTvGrade' and method 'onClick'");
    target.mTvGrade = Utils.castView(view, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
    view2131297741 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_avatar, "field 'mVAvatar' and method 'onClick'");
    target.mVAvatar = Utils.castView(view, R.id.v_avatar, "field 'mVAvatar'", IMAvatarView.class);
    view2131298055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_question1, "field 'mTvQuestion1' and method 'onClick'");
    target.mTvQuestion1 = Utils.castView(view, R.id.tv_question1, "field 'mTvQuestion1'", TextView.class);
    view2131297870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_question2, "field 'mTvQuestion2' and method 'onClick'");
    target.mTvQuestion2 = Utils.castView(view, R.id.tv_question2, "field 'mTvQuestion2'", TextView.class);
    view2131297871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_question, "field 'mTvChangeQuestion' and method 'onClick'");
    target.mTvChangeQuestion = Utils.castView(view, R.id.tv_change_question, "field 'mTvChangeQuestion'", TextView.class);
    view2131297603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_ask_ai, "field 'mTvAskAi' and method 'onClick'");
    target.mTvAskAi = Utils.castView(view, R.id.cl_ask_ai, "field 'mTvAskAi'", ConstraintLayout.class);
    view2131296507 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVCheckInDot = Utils.findRequiredView(source, R.id.v_check_in_dot, "field 'mVCheckInDot'");
    target.mVNoticeDot = Utils.findRequiredView(source, R.id.v_notice_dot, "field 'mVNoticeDot'");
    target.mIvAiAvatar = Utils.findRequiredViewAsType(source, R.id.iv_ai_avatar, "field 'mIvAiAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_check_in_icon, "method 'onClick'");
    view2131296880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_notice_icon, "method 'onClick'");
    view2131296932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_question, "method 'onClick'");
    view2131296460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_homework, "method 'onClick'");
    view2131296455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_wrongs, "method 'onClick'");
    view2131296467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_translation, "method 'onClick'");
    view2131296466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_writing, "method 'onClick'");
    view2131296642 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_papers, "method 'onClick'");
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_encyclopedia, "method 'onClick'");
    view2131296536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_notes, "method 'onClick'");
    view2131296574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGrade = null;
    target.mVAvatar = null;
    target.mTvQuestion1 = null;
    target.mTvQuestion2 = null;
    target.mTvChangeQuestion = null;
    target.mTvAskAi = null;
    target.mVCheckInDot = null;
    target.mVNoticeDot = null;
    target.mIvAiAvatar = null;

    view2131297741.setOnClickListener(null);
    view2131297741 = null;
    view2131298055.setOnClickListener(null);
    view2131298055 = null;
    view2131297870.setOnClickListener(null);
    view2131297870 = null;
    view2131297871.setOnClickListener(null);
    view2131297871 = null;
    view2131297603.setOnClickListener(null);
    view2131297603 = null;
    view2131296507.setOnClickListener(null);
    view2131296507 = null;
    view2131296880.setOnClickListener(null);
    view2131296880 = null;
    view2131296932.setOnClickListener(null);
    view2131296932 = null;
    view2131296460.setOnClickListener(null);
    view2131296460 = null;
    view2131296455.setOnClickListener(null);
    view2131296455 = null;
    view2131296467.setOnClickListener(null);
    view2131296467 = null;
    view2131296466.setOnClickListener(null);
    view2131296466 = null;
    view2131296642.setOnClickListener(null);
    view2131296642 = null;
    view2131296577.setOnClickListener(null);
    view2131296577 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
    view2131296574.setOnClickListener(null);
    view2131296574 = null;
  }
}
