/*
 * Tells a list diff how to compare restore papers: two entries are the same paper when their ids
 * match, and that paper is unchanged when its title and subject code both match. TextUtils.equals
 * treats two null values as equal, so two entries that both lack an id count as one paper.
 */
package com.torrono.mobile.zjt.module.mypaper.diff;

import android.text.TextUtils;

import com.torrono.mobile.zjt.base.BaseDiffCallback;
import com.torrono.mobile.zjt.net.response.RestorePaperResponse;

import java.util.List;

public class RestorePaperDiff extends BaseDiffCallback<RestorePaperResponse> {

    public RestorePaperDiff(List<RestorePaperResponse> oldList, List<RestorePaperResponse> newList) {
        super(oldList, newList);
    }

    @Override
    public boolean areItemsTheSame(RestorePaperResponse oldItem, RestorePaperResponse newItem) {
        return TextUtils.equals(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(RestorePaperResponse oldItem, RestorePaperResponse newItem) {
        if (!TextUtils.equals(oldItem.getTitle(), newItem.getTitle())) {
            return false;
        }
        if (!TextUtils.equals(oldItem.getSubjectCode(), newItem.getSubjectCode())) {
            return false;
        }
        return true;
    }
}
