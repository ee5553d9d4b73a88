/*
 * Compares wrong-answer papers for a list diff by checking the content fields in a fixed order and
 * returning false at the first mismatch, so the cheap string checks run before the list size and
 * the config comparison.
 */
package com.torrono.mobile.zjt.module.mypaper.diff;

import android.text.TextUtils;

import com.torrono.mobile.zjt.base.BaseDiffCallback;
import com.torrono.mobile.zjt.net.response.PrintConfigBean;
import com.torrono.mobile.zjt.net.response.WrongPaperResponse;

import java.util.List;

/**
 * Diff rules for wrong-answer papers: the id decides identity, and four text codes, the question
 * count the row shows and the print config decide content.
 */
public class WrongPaperDiff extends BaseDiffCallback<WrongPaperResponse> {

    public WrongPaperDiff(List<WrongPaperResponse> oldList, List<WrongPaperResponse> newList) {
        super(oldList, newList);
    }

    @Override
    public boolean areItemsTheSame(WrongPaperResponse oldItem, WrongPaperResponse newItem) {
        return TextUtils.equals(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(WrongPaperResponse oldItem, WrongPaperResponse newItem) {
        if (!TextUtils.equals(oldItem.getTitle(), newItem.getTitle())) {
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
        // Only the number of questions is compared, and a missing list counts as zero, so a null
        // list and an empty list match, and a question edit that keeps the count leaves the row
        // unchanged.
        int oldCount = oldItem.getQuestionList() != null ? oldItem.getQuestionList().size() : 0;
        int newCount = newItem.getQuestionList() != null ? newItem.getQuestionList().size() : 0;
        if (oldCount != newCount) {
            return false;
        }
        PrintConfigBean oldConfig = oldItem.getPrintConfig();
        PrintConfigBean newConfig = newItem.getPrintConfig();
        // When either side has no print config, the config is left out of the comparison and the
        // content counts as the same.
        if (oldConfig == null || newConfig == null) {
            return true;
        }
        return oldConfig.equals(newConfig);
    }
}
