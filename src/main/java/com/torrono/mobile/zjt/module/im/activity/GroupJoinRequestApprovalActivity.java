/*
 * Shows one group's join requests on four pages, one per request status, and keeps a radio group
 * in step with the pager. It also has buttons that approve or reject all requests on the current
 * page. start passes the group id in the intent. initViewAndData reads the id, builds the status
 * list and hands both to PageAdapter, which creates one GroupJoinRequestListFragment per status.
 * The radio-group listener and the page callback each move the other, so tab taps and swipes stay
 * matched.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.im.fragment.GroupJoinRequestListFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupJoinRequestApprovalActivity extends BaseActivity {

    /**
     * These are status codes passed to each page's fragment; page order comes from mDataTypeList,
     * not from these values, so TYPE_REJECTED is -1 but sits at position 2.
     */
    public static final int TYPE_PENDING = 0;
    public static final int TYPE_PASSED = 1;
    public static final int TYPE_REJECTED = -1;
    public static final int TYPE_ALL = 4;

    @BindView(R.id.rg_join_request)
    RadioGroup rgJoinRequest;
    @BindView(R.id.viewPager2)
    ViewPager2 viewPager2;

    @BindView(R.id.ll_approval)
    LinearLayout llApproval;
    @BindView(R.id.btn_agree_all)
    Button btnAgreeAll;
    @BindView(R.id.btn_reject_all)
    Button btnRejectAll;

    private PageAdapter mPageAdapter;
    private String mGroupId;
    /**
     * The order of this list sets the page positions, and it must match the radio-id mapping in
     * both listeners in initViewAndData.
     */
    private List<Integer> mDataTypeList = new ArrayList<>();

    public static void start(Context context, String groupId) {
        Intent starter = new Intent(context, GroupJoinRequestApprovalActivity.class);
        starter.putExtra("group_id", groupId);
        context.startActivity(starter);
    }

    @Override
    protected void initViewAndData() {
        // The key must match the one written in start; without the extra, this is null and null is
        // passed to every page.
        mGroupId = getIntent().getStringExtra("group_id");

        mDataTypeList.add(TYPE_PENDING);
        mDataTypeList.add(TYPE_PASSED);
        mDataTypeList.add(TYPE_REJECTED);
        mDataTypeList.add(TYPE_ALL);

        mPageAdapter = new PageAdapter(this, mGroupId, mDataTypeList);
        viewPager2.setAdapter(mPageAdapter);

        rgJoinRequest.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Positions 0 to 3 match rb_pending, rb_passed, rb_rejected and rb_all; any other
                // id leaves the page unchanged.
                if (checkedId == R.id.rb_pending) viewPager2.setCurrentItem(0);
                else if (checkedId == R.id.rb_passed) viewPager2.setCurrentItem(1);
                else if (checkedId == R.id.rb_rejected) viewPager2.setCurrentItem(2);
                else if (checkedId == R.id.rb_all) viewPager2.setCurrentItem(3);
            }
        });

        // The two listeners trigger each other, but the cycle stops: check on the already checked
        // id and setCurrentItem to the current page make no further callback.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if (position == 0) rgJoinRequest.check(R.id.rb_pending);
                else if (position == 1) rgJoinRequest.check(R.id.rb_passed);
                else if (position == 2) rgJoinRequest.check(R.id.rb_rejected);
                else if (position == 3) rgJoinRequest.check(R.id.rb_all);
            }
        });

        // 全部同意/全部拒绝 handle the shown page's pending requests; FragmentStateAdapter tags a
        // page "f" + its position.
        View.OnClickListener handleAll = v -> ((GroupJoinRequestListFragment) getSupportFragmentManager()
                .findFragmentByTag("f" + viewPager2.getCurrentItem())).handleAll(v == btnAgreeAll);
        // One listener serves both buttons; v == btnAgreeAll yields true for agree and false for
        // reject.
        btnAgreeAll.setOnClickListener(handleAll);
        btnRejectAll.setOnClickListener(handleAll);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_join_request_approval;
    }

    /**
     * Copies the type list, so later changes to the caller's list do not change the page count or
     * the status of each page.
     */
    static class PageAdapter extends FragmentStateAdapter {

        private String mGroupId;
        private List<Integer> mDataList = new ArrayList<>();

        public PageAdapter(FragmentActivity fragmentActivity, String groupId, List<Integer> dataList) {
            super(fragmentActivity);

            mGroupId = groupId;
            mDataList.addAll(dataList);
        }

        @Override
        public Fragment createFragment(int position) {
            // The position indexes the list directly, so position 2 gets TYPE_REJECTED (-1) with
            // the same group id as every other page.
            return GroupJoinRequestListFragment.newInstance(mGroupId, mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            // ViewPager2 reads the page count from this; four types give pages 0 to 3.
            return mDataList.size();
        }
    }
}
