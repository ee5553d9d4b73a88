/*
 * Creates one WrongQuesListFragment per navigation entry for a ViewPager2. Each fragment gets its
 * entry plus the current grade, semester, learning status and question type. The setters only
 * store values and do not refresh pages, so they affect only fragments created after the call.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrono.mobile.zjt.module.wrongqueslist.frament.WrongQuesListFragment;
import com.torrono.mobile.zjt.net.response.KeyValueBean;

import java.util.List;

/**
 * 错题列表viewpager2适配器
 */
public class WrongQuesPagerAdapter extends FragmentStateAdapter {

    private KeyValueBean mCurGrade;
    private List<KeyValueBean> mNavData;

    private KeyValueBean mCurSemester;
    private KeyValueBean mCurLearnStatus;
    /**
     * The question type is 1 until setQuesType is called.
     */
    private int mQuesType = 1;

    public WrongQuesPagerAdapter(FragmentActivity fragmentActivity, List<KeyValueBean> navData) {
        super(fragmentActivity);
        mNavData = navData;
    }

    public void setCurGrade(KeyValueBean curGrade) {
        this.mCurGrade = curGrade;
    }

    public void setQuesType(int mQuesType) {
        this.mQuesType = mQuesType;
    }

    public void setCurSemester(KeyValueBean semester) {
        this.mCurSemester = semester;
    }

    public void setCurLearnStatus(KeyValueBean status) {
        this.mCurLearnStatus = status;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Grade, semester and status are passed as null if their setters have not been called yet.
        return WrongQuesListFragment.newInstance(mNavData.get(position), mCurGrade, mCurSemester, mCurLearnStatus, mQuesType);
    }

    @Override
    public int getItemCount() {
        return mNavData != null ? mNavData.size() : 0;
    }
}
