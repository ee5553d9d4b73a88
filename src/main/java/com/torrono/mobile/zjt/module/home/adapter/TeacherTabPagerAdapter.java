/*
 * Supplies the three pages of a ViewPager2 as fresh fragments: position 0 builds the teacher page,
 * 1 the conversation list and 2 the personal page.
 */
package com.torrono.mobile.zjt.module.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrono.mobile.zjt.module.im.fragment.ConversationListFragment;
import com.torrono.mobile.zjt.module.mainpage.fragment.TeacherPageFragment;
import com.torrono.mobile.zjt.module.mine.fragment.MineFragment;

public class TeacherTabPagerAdapter extends FragmentStateAdapter {
    public TeacherTabPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        //模块不同返回的内容不同
        switch (position) {
            case 0:
                return TeacherPageFragment.newInstance();
            case 1:
                return ConversationListFragment.newInstance();
            case 2:
                return MineFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        // Must match the number of cases in createFragment, because the pager only asks for
        // positions 0 to getItemCount() - 1.
        return 3;
    }
}
