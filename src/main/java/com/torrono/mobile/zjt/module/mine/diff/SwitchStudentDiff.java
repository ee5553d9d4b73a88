/*
 * Compares old and new lists of user entries for a student switch list. Two entries are the same
 * item when their user ids match, and they have the same contents when nickname, grade id and
 * selection flag all match.
 */
package com.torrono.mobile.zjt.module.mine.diff;

import android.text.TextUtils;

import com.torrono.mobile.zjt.base.BaseDiffCallback;
import com.torrono.mobile.zjt.net.response.UserInfoBean;

import java.util.List;

public class SwitchStudentDiff extends BaseDiffCallback<UserInfoBean> {

    public SwitchStudentDiff(List<UserInfoBean> oldList, List<UserInfoBean> newList) {
        super(oldList, newList);
    }

    @Override
    public boolean areItemsTheSame(UserInfoBean oldItem, UserInfoBean newItem) {
        // TextUtils.equals treats two null ids as equal, so entries without ids match each other.
        return TextUtils.equals(oldItem.getUserId(), newItem.getUserId());
    }

    @Override
    public boolean areContentsTheSame(UserInfoBean oldItem, UserInfoBean newItem) {

        if (!TextUtils.equals(oldItem.getNickname(), newItem.getNickname()))
            return false;

        if (!TextUtils.equals(oldItem.getGradeId(), newItem.getGradeId()))
            return false;

        // The selection flag is compared, so toggling which student is selected counts as a
        // content change; fields not compared here never do.
        if (oldItem.isSelect() != newItem.isSelect())
            return false;

        return true;
    }
}
