/*
 * Shows the user's avatar, name, grade and ID above three report pages for day, week and month,
 * held in a ViewPager2. Swiping is disabled, so the radio group is the only way to change pages.
 * Each button maps to a page index, and PageAdapter creates the matching fragment for that index.
 * initViewAndData fills the header first, then attaches the adapter and the tab listener.
 */
package com.torrono.mobile.zjt.module.studyreport.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.studyreport.fragment.DayStudyReportFragment;
import com.torrono.mobile.zjt.module.studyreport.fragment.MonthStudyReportFragment;
import com.torrono.mobile.zjt.module.studyreport.fragment.WeekStudyReportFragment;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.widget.IMAvatarView;

/**
 * Description: 学习报表
 */
public class StudyReportActivity extends BaseActivity {
    @BindView(R.id.v_avatar)
    IMAvatarView mVAvatar;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_user_id)
    TextView mTvUserId;
    @BindView(R.id.rb_day)
    RadioButton mRbDay;
    @BindView(R.id.rb_week)
    RadioButton mRbWeek;
    @BindView(R.id.rb_month)
    RadioButton mRbMonth;
    @BindView(R.id.rg_tab)
    RadioGroup mRgTab;
    @BindView(R.id.viewPager2)
    ViewPager2 mViewPager2;

    private PageAdapter mPageAdapter;

    public static void start(Context context) {

        Intent intent = new Intent(context, StudyReportActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_study_report;
    }

    @Override
    protected void initViewAndData() {
        initStudentInfo();
        mPageAdapter = new PageAdapter(this);
        mViewPager2.setAdapter(mPageAdapter);

        mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The index order 0 day, 1 week, 2 month must match PageAdapter.createFragment; an
                // unknown id falls back to day.
                int item;
                switch (checkedId) {
                    case R.id.rb_week: {
                        item = 1;
                        break;
                    }
                    case R.id.rb_month: {
                        item = 2;
                        break;
                    }
                    case R.id.rb_day:
                    default: {
                        item = 0;
                        break;
                    }
                }
                // The call is skipped when that page is already shown; false switches pages
                // without the scroll animation.
                if (mViewPager2.getCurrentItem() != item) {
                    mViewPager2.setCurrentItem(item, false);
                }
            }
        });

        // Disabling swipes keeps the pager in step with the checked radio button, since nothing
        // here updates the radio group when the page changes.
        mViewPager2.setUserInputEnabled(false);
    }


    private void initStudentInfo() {
        UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
        // With no stored user info, the header views keep their layout defaults.
        if (userInfoBean != null) {
            String gradeStr;
            // Without loaded grade config the grade is left empty, which drops it from the
            // displayed name below.
            if (Config.getGradeSubjectInfo() != null) {
                gradeStr = Config.getGradeSubjectInfo().getGradeNameByKey(userInfoBean.getGradeId());
            } else {
                gradeStr = "";
            }

            // 没有真实姓名时，显示昵称
            String realName;
            if (TextUtils.isEmpty(userInfoBean.getRealName())) {
                realName = userInfoBean.getNickname();
            } else {
                realName = userInfoBean.getRealName();
            }
            mVAvatar.load(userInfoBean.getHeadUrl(), realName);
            mTvUserId.setText("ID " + userInfoBean.getUserId());
            String userName;
            // Example: name "Sam" with grade "G3" shows "Sam | G3"; with an empty grade only "Sam"
            // is shown.
            if (!TextUtils.isEmpty(gradeStr)) {
                userName = String.format("%s | %s", realName, gradeStr);
            } else {
                userName = realName;
            }
            mTvUserName.setText(userName);
        }
    }

    static class PageAdapter extends FragmentStateAdapter {
        /**
         * Holds the fragment most recently created for each position so that getFragment can
         * return it; put overwrites the entry when the adapter creates a position again.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>();

        public PageAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            switch (position) {
                case 1: {
                    fragment = WeekStudyReportFragment.newInstance();
                    break;
                }
                case 2: {
                    fragment = MonthStudyReportFragment.newInstance();
                    break;
                }
                case 0:
                default: {
                    fragment = DayStudyReportFragment.newInstance();
                    break;
                }
            }
            fragments.put(position, fragment);
            return fragment;
        }

        public Fragment getFragment(int position) {
            // Returns null for a position whose fragment has not been created yet.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            // Must stay equal to the number of pages that createFragment and the radio buttons map
            // to.
            return 3;
        }
    }
}
