/*
 * Compares single wrong questions for a list diff: ids decide identity, and the subject, grade and
 * semester codes plus the grasped value decide whether content changed, with the first mismatch
 * returning false.
 */
package com.torrono.mobile.zjt.module.mypaper.diff;

import android.text.TextUtils;

import com.torrono.mobile.zjt.base.BaseDiffCallback;
import com.torrono.mobile.zjt.net.response.WrongQuesBean;

import java.util.List;

public class WrongQuesDiff extends BaseDiffCallback<WrongQuesBean> {

    public WrongQuesDiff(List<WrongQuesBean> oldList, List<WrongQuesBean> newList) {
        super(oldList, newList);
    }

    @Override
    public boolean areItemsTheSame(WrongQuesBean oldItem, WrongQuesBean newItem) {
        return TextUtils.equals(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(WrongQuesBean oldItem, WrongQuesBean newItem) {
        if (!TextUtils.equals(oldItem.getSubjectCode(), newItem.getSubjectCode())) {
            return false;
        }
        if (!TextUtils.equals(oldItem.getGradeCode(), newItem.getGradeCode())) {
            return false;
        }
        if (!TextUtils.equals(oldItem.getSemesterCode(), newItem.getSemesterCode())) {
            return false;
        }
        // A missing grasped value on either side skips that check, so null against a set value
        // still counts as unchanged content.
        if (oldItem.getGrasped() == null || newItem.getGrasped() == null) {
            return true;
        }
        return oldItem.getGrasped().equals(newItem.getGrasped());
    }

}
