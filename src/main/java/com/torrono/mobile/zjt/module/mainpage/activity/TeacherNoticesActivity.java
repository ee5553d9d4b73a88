/*
 * Presents teacher notices as swipeable pages, one per notice category, with a horizontal strip of
 * category tabs kept in step with the pager. One mNoticeTypesArray drives both the tab adapter and
 * the page adapter, so a tab position and a page position name the same category. Tapping a tab
 * moves the pager. Selecting a page, by swipe or by code, marks and scrolls to the matching tab.
 * initNavData must run before initData so the tab adapter exists when the first page callback
 * posts its update.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.mainpage.adapter.TeacherNoticeListAdapter;
import com.torrono.mobile.zjt.module.mainpage.adapter.TeacherNoticeTypesAdapter;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class TeacherNoticesActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, TeacherNoticesActivity.class));
    }

    @BindView(R.id.rl_types)
    RecyclerView mNoticeTypes;
    @BindView(R.id.vp_notice_page)
    ViewPager2 mNoticePage;

    private TeacherNoticeTypesAdapter mNoticeTypesAdapter;
    private TeacherNoticeListAdapter mNoticeListAdapter;
    /**
     * The order here sets both tab order and page order; reordering it moves tabs and pages
     * together.
     */
    private NoticeTypes[] mNoticeTypesArray = new NoticeTypes[]{NoticeTypes.NOTICE_TYPE_ALL,
            NoticeTypes.NOTICE_TYPE_NOTICE, NoticeTypes.NOTICE_TYPE_HOMEWORK, NoticeTypes.NOTICE_TYPE_TEST,
            NoticeTypes.NOTICE_TYPE_ACTIVITY};

    public enum NoticeTypes {
        /**
         * Each constant carries a display name and an int val, which run 0 to 4 in declaration
         * order and so equal each constant's ordinal.
         */
        NOTICE_TYPE_ALL("全部通告", 0),
        NOTICE_TYPE_NOTICE("通知公告", 1),
        NOTICE_TYPE_HOMEWORK("作业提醒", 2),
        NOTICE_TYPE_TEST("考试信息", 3),
        NOTICE_TYPE_ACTIVITY("活动通知", 4);

        private final String name;
        private final int val;

        NoticeTypes(String name, int val) {
            this.name = name;
            this.val = val;
        }

        public String getName() {
            return name;
        }

        public int getVal() {
            return val;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_notices;
    }

    @Override
    protected void initViewAndData() {
        initNavData();
        initData();
    }

    private void initNavData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mNoticeTypes.setLayoutManager(linearLayoutManager);
        int padding = AutoSizeUtils.dp2px(mActivity, 5);
        mNoticeTypes.addItemDecoration(new LinearRecycleViewDivider(RecyclerView.HORIZONTAL, padding));
        mNoticeTypesAdapter = new TeacherNoticeTypesAdapter(mNoticeTypesArray);
        // A tab tap only moves the pager; the selected-tab highlight is updated by the page
        // callback below, which fires as a result.
        mNoticeTypesAdapter.setOnItemClickListener(position -> {
            mNoticePage.setCurrentItem(position);
            mNoticeTypes.scrollToPosition(position);
        });
        mNoticeTypes.setAdapter(mNoticeTypesAdapter);
    }

    private void initData() {
        mNoticeListAdapter = new TeacherNoticeListAdapter(this, mNoticeTypesArray);
        mNoticePage.setAdapter(mNoticeListAdapter);
        mNoticePage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Posting defers the tab update to the view's message queue, so it runs after the
                // pager finishes its current selection dispatch rather than inside it.
                mNoticePage.post(() -> {
                    // Checks that the tab adapter has been created, as the page callback can fire
                    // as soon as it is registered.
                    if (mNoticeTypesAdapter != null) {
                        mNoticeTypesAdapter.setSelectedIndex(position);
                        mNoticeTypes.scrollToPosition(position);
                    }
                });
            }
        });
    }
}
