/*
 * Carries per-message display state: the styled body text and two flags for showing the time and
 * marking a choice.
 */
package com.torrono.mobile.zjt.entity;

import android.text.SpannableStringBuilder;

public class MsgExpand {

    //notice 消息体
    public transient SpannableStringBuilder sequence;

    //是否显示当前Notice时间
    public boolean isShowTime = false;

    //可选消息
    public boolean isChoice = false;

}
