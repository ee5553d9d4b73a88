/*
 * Tells a list diff how to match note entries between the old and new lists that are passed to
 * BaseDiffCallback. Two entries are the same note when their ids match. An entry counts as
 * unchanged when its title, content, subject code, grade code and semester code all match.
 */
package com.torrono.mobile.zjt.module.mynote.diff;

import android.text.TextUtils;

import com.torrono.mobile.zjt.base.BaseDiffCallback;
import com.torrono.mobile.zjt.net.response.MyNoteResponse;

import java.util.List;

public class MyNoteDiff extends BaseDiffCallback<MyNoteResponse> {
    public MyNoteDiff(List<MyNoteResponse> oldList, List<MyNoteResponse> newList) {
        super(oldList, newList);
    }

    @Override
    public boolean areItemsTheSame(MyNoteResponse oldItem, MyNoteResponse newItem) {
        // TextUtils.equals treats two null ids as equal.
        return TextUtils.equals(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(MyNoteResponse oldItem, MyNoteResponse newItem) {
        // Fields such as the image, tags or view count are not compared, so an entry that differs
        // only in those counts as unchanged.
        if (!TextUtils.equals(oldItem.getTitle(), newItem.getTitle())) {
            return false;
        }
        if (!TextUtils.equals(oldItem.getContent(), newItem.getContent())) {
            return false;
        }
        if (!TextUtils.equals(oldItem.getSubjectCode(), newItem.getSubjectCode())) {
            return false;
        }
        if (!TextUtils.equals(oldItem.getGradeCode(), newItem.getGradeCode())) {
            return false;
        }
        if (!TextUtils.equals(oldItem.getSemesterCode(), newItem.getSemesterCode())) {
            return false;
        }
        return true;
    }
}
