/*
 * Creates one WrongQuesDetailFragment per position from the question id at that index.
 * FragmentStateAdapter creates those fragments on demand and keeps their state with the host
 * activity. The page count follows the id list's size, and a null list means no pages.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrono.mobile.zjt.module.wrongqueslist.frament.WrongQuesDetailFragment;

import java.util.List;

/**
 * 错题详情viewpager2适配器，每页一道错题
 */
public class WrongQuesDetailPagerAdapter extends FragmentStateAdapter {

    /**
     * Stored as given, not copied. With null, getItemCount returns 0, so createFragment is never
     * called on it.
     */
    private List<String> mQuesIds;

    public WrongQuesDetailPagerAdapter(FragmentActivity fragmentActivity, List<String> quesIds) {
        super(fragmentActivity);
        mQuesIds = quesIds;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The position is always below getItemCount, so get stays within the list.
        return WrongQuesDetailFragment.newInstance(mQuesIds.get(position));
    }

    @Override
    public int getItemCount() {
        return mQuesIds != null ? mQuesIds.size() : 0;
    }
}
