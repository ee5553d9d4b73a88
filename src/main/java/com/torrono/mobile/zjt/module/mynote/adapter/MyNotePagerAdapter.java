/*
 * Gives ViewPager2 one MyNoteFragment per entry in the nav list. Each fragment is built for that
 * entry's subject, plus the grade and semester that are current when the page is created.
 * setCurGrade and setCurSemester only change what later createFragment calls pass; pages already
 * created keep the values they were given.
 */
package com.torrono.mobile.zjt.module.mynote.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrono.mobile.zjt.module.mynote.fragment.MyNoteFragment;
import com.torrono.mobile.zjt.net.response.KeyValueBean;

import java.util.List;

public class MyNotePagerAdapter extends FragmentStateAdapter {

    private List<KeyValueBean> mNavData;
    private KeyValueBean mCurGrade;
    private KeyValueBean mCurSemester;

    public void setCurGrade(KeyValueBean curGrade) {
        mCurGrade = curGrade;
    }

    public void setCurSemester(KeyValueBean curSemester) {
        mCurSemester = curSemester;
    }

    public MyNotePagerAdapter(@NonNull FragmentActivity fragmentActivity, List<KeyValueBean> navData) {
        super(fragmentActivity);
        mNavData = navData;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The position indexes straight into the nav list, so positions follow the list order.
        return MyNoteFragment.newInstance(mNavData.get(position), mCurGrade, mCurSemester);
    }

    @Override
    public int getItemCount() {
        // A null nav list gives zero pages.
        return mNavData != null ? mNavData.size() : 0;
    }
}
