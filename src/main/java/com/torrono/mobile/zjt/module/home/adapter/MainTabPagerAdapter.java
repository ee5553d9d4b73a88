package com.torrono.mobile.zjt.module.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrono.mobile.zjt.module.challenge.fragment.ChallengeFragment;
import com.torrono.mobile.zjt.module.im.fragment.ConversationListFragment;
import com.torrono.mobile.zjt.module.mainpage.fragment.MainPageFragment;
import com.torrono.mobile.zjt.module.mine.fragment.MineFragment;

/**
 * Pages for the home tabs of students, parents and guests. The position decides which tab shows
 * which fragment, and TITLES holds the tab names in the same order. A tab joins here when its
 * fragment is in the build (README).
 */
public class MainTabPagerAdapter extends FragmentStateAdapter {
    private static final String[] TITLES = {"首页", "学习", "消息", "我的"};

    public MainTabPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        //模块不同返回的内容不同
        switch (position) {
            case 0:
                return MainPageFragment.newInstance();
            case 1:
                return ChallengeFragment.newInstance();
            case 2:
                return ConversationListFragment.newInstance();
            case 3:
                return MineFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    public String getTitle(int position) {
        return TITLES[position];
    }
}
