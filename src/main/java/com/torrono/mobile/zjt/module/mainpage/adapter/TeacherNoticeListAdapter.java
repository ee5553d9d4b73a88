/*
 * Turns an array of notice types into ViewPager2 pages, creating a new NoticeListFragment for the
 * type at each position; the page count follows the array length, or 0 for a null array.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrono.mobile.zjt.module.mainpage.activity.TeacherNoticesActivity;
import com.torrono.mobile.zjt.module.mainpage.fragment.NoticeListFragment;

public class TeacherNoticeListAdapter extends FragmentStateAdapter {
    private TeacherNoticesActivity.NoticeTypes[] mNoticeTypesArray;

    public TeacherNoticeListAdapter(FragmentActivity fragmentActivity, TeacherNoticesActivity.NoticeTypes[] noticeTypesArray) {
        super(fragmentActivity);
        mNoticeTypesArray = noticeTypesArray;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Only positions below getItemCount are requested, so indexing the array here stays in
        // range.
        return NoticeListFragment.newInstance(mNoticeTypesArray[position]);
    }

    @Override
    public int getItemCount() {
        return mNoticeTypesArray != null ? mNoticeTypesArray.length : 0;
    }
}
