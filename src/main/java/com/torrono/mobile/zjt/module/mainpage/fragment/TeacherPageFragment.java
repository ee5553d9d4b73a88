/*
 * Builds the teacher's home screen. When initViewAndData runs, it reads the signed-in profile from
 * UserInfoHelper once and turns it into a greeting. It also wires three cards so that each starts
 * the notices, analysis or insight activity from mActivity.
 */
package com.torrono.mobile.zjt.module.mainpage.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.mainpage.activity.StudentScoresAnalysisActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.StudentScoresInsightActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.TeacherNoticesActivity;
import com.torrono.mobile.zjt.net.response.ParentInfoBean;

/**
 * The teacher's home tab (tab 0 of TeacherTabPagerAdapter): greets the teacher and leads to the
 * class notices, the class analysis and the student insight reports.
 */
public class TeacherPageFragment extends BaseFragment {

    public static TeacherPageFragment newInstance() {
        return new TeacherPageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_page;
    }

    @Override
    public void initViewAndData() {
        // requireView throws IllegalStateException while the fragment has no view, so this method
        // must run after the layout is inflated.
        View root = requireView();
        ParentInfoBean teacher = UserInfoHelper.getParentInfo();
        // Real name wins when non-empty, otherwise the nickname is used, and null means no
        // profile. For example, realName "" and nickname "Li" give "Li老师，你好"; no profile, or both
        // names empty, gives 老师好.
        String name = teacher == null ? null
                : !TextUtils.isEmpty(teacher.getRealName()) ? teacher.getRealName() : teacher.getNickname();
        ((TextView) root.findViewById(R.id.tv_greeting)).setText(
                TextUtils.isEmpty(name) ? "老师好" : name + "老师，你好");
        // The greeting is worked out only in this method, so it shows the profile as it was at
        // that moment.
        root.findViewById(R.id.cl_notices).setOnClickListener(v -> TeacherNoticesActivity.start(mActivity));
        root.findViewById(R.id.cl_analysis).setOnClickListener(v -> StudentScoresAnalysisActivity.start(mActivity));
        root.findViewById(R.id.cl_insight).setOnClickListener(v -> StudentScoresInsightActivity.start(mActivity));
    }
}
