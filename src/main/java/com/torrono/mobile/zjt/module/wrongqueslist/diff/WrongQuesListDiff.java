/*
 * Decides for a RecyclerView diff when two wrong-question entries are the same row and when that
 * row must be redrawn. Identity rests on the id alone. Content equality needs matching subject,
 * grade and semester codes and a matching grasped value.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.diff;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torrono.mobile.zjt.base.BaseDiffCallback;
import com.torrono.mobile.zjt.net.response.WrongQuesBean;

import java.util.List;

public class WrongQuesListDiff extends BaseDiffCallback<WrongQuesBean> {
    public WrongQuesListDiff(List<WrongQuesBean> oldData, List<WrongQuesBean> newData) {
        super(oldData, newData);
    }

    @Override
    public boolean areItemsTheSame(@NonNull WrongQuesBean oldItem, @NonNull WrongQuesBean newItem) {
        return TextUtils.equals(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull WrongQuesBean oldItem, @NonNull WrongQuesBean newItem) {
        if (!TextUtils.equals(oldItem.getSubjectCode(), newItem.getSubjectCode())) {
            return false;
        }

        if (!TextUtils.equals(oldItem.getGradeCode(), newItem.getGradeCode())) {
            return false;
        }

        if (!TextUtils.equals(oldItem.getSemesterCode(), newItem.getSemesterCode())) {
            return false;
        }

        // Grasped counts only when both sides are non-null. An old null against a new TRUE
        // compares as unchanged, so no rebind follows.
        if (oldItem.getGrasped() != null && newItem.getGrasped() != null && !oldItem.getGrasped()
                .equals(newItem.getGrasped())) {
            return false;
        }

        return true;
    }
}
