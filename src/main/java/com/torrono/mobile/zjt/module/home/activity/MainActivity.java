/*
 * Sets up the home screen's pager and tab bar, then gates all SDK setup, data requests and tab
 * creation behind the stored privacy flag. If the flag is already set the work runs at once;
 * otherwise a dialog asks first, and declining closes the activity. setupTabs picks the teacher or
 * the student adapter from the current role. It runs again whenever a role-change or forced-logout
 * event arrives. Network requests add their tags to mRequestTags from the base class.
 */
package com.torrono.mobile.zjt.module.home.activity;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.internal.LinkedTreeMap;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.Constants;
import com.torrono.mobile.zjt.common.MsgChannels;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.dialog.PrivacyDialogFragment;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.home.adapter.MainTabPagerAdapter;
import com.torrono.mobile.zjt.module.home.adapter.TeacherTabPagerAdapter;
import com.torrono.mobile.zjt.module.im.IMHelper;
import com.torrono.mobile.zjt.module.wxapi.WXApiManager;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.ApiUrls;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.tv.lib.utils.storage.SPUtils;

import org.json.JSONArray;

/**
 * The home screen: asks for consent to the privacy policy on first start, then shows the tabs
 * for the user's role. It stays at the bottom of the stack: a role change rebuilds the tabs, a
 * forced logout goes back to the first tab as a guest.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG_PRIVACY_DIALOG = "privacyDialog";

    /**
     * Tab names of TeacherTabPagerAdapter's pages, in its order.
     */
    private static final String[] TEACHER_TITLES = {"首页", "消息", "我的"};

    private ViewPager2 mViewPager;
    private TabLayout mTabLayout;
    private TabLayoutMediator mTabLayoutMediator;

    /**
     * CLEAR_TOP with SINGLE_TOP means that, when an instance is already in the task, the
     * activities above it are removed and that instance receives the intent instead of a new one
     * being created, so initViewAndData and the consent check do not run again.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViewAndData() {
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        // Swiping between pages is turned off; pages change only through the tab bar.
        mViewPager.setUserInputEnabled(false);
        addNavigationBarHeightToViewPaddingBottom(R.id.tab_layout);
        if (SPUtils.getBoolean(Constants.Sp.NAME, Constants.Sp.KEY_AGREE_PRIVACY_POLICY, false)) {
            onPrivacyPolicyAgreed();
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * After a configuration change the fragment manager restores the dialog by tag but not its
     * listener, so the listener is set again on whichever instance is found; show is called only
     * for a new dialog, otherwise a second copy would appear.
     */
    private void showPrivacyDialog() {
        PrivacyDialogFragment restored = (PrivacyDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(TAG_PRIVACY_DIALOG);
        PrivacyDialogFragment dialog = restored != null ? restored : new PrivacyDialogFragment();
        dialog.setOnActionListener(new PrivacyDialogFragment.OnActionListener() {
            @Override
            public void onAgree() {
                SPUtils.putBoolean(Constants.Sp.NAME, Constants.Sp.KEY_AGREE_PRIVACY_POLICY, true);
                dialog.dismissAllowingStateLoss();
                onPrivacyPolicyAgreed();
            }

            @Override
            public void onDisagree() {
                dialog.dismissAllowingStateLoss();
                // Declining finishes the activity without saving the flag, so the dialog appears
                // again on the next start.
                finish();
            }
        });
        if (restored == null) {
            dialog.show(getSupportFragmentManager(), TAG_PRIVACY_DIALOG);
        }
    }

    /**
     * What needs the user's consent starts here: the IM and WeChat SDKs, the shared codes the
     * pickers use, and for a logged-in user the IM login, push binding and usage logs.
     */
    private void onPrivacyPolicyAgreed() {
        IMHelper.initSdk(getApplication());
        WXApiManager.getInstance().registerToWX();
        requestGradeSubjectInfo();
        requestRelationship();
        if (UserInfoHelper.isLogin()) {
            IMHelper.requestImTokenAndLoginIm(null);
            BusinessHelper.aliPushBindAccount();
            BusinessHelper.requestGetSelectedTextbooks();
            mRequestTags.add(BusinessHelper.requestRecordAppStartUpLog());
        }
        setupTabs();
        // Both observers are bound to this activity's lifecycle; each event rebuilds the tabs for
        // whatever role UserInfoHelper reports at that moment.
        LiveEventBus.get(MsgChannels.MSG_ROLE_CHANGE, String.class).observe(this, s -> setupTabs());
        LiveEventBus.get(MsgChannels.MSG_FORCE_LOGOUT, String.class).observe(this, s -> setupTabs());
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false when the activity is destroyed for a configuration change, so the
        // duration log is sent only when the activity is really going away.
        if (isFinishing()) {
            BusinessHelper.requestRecordAppDurationLog();
        }
        super.onDestroy();
    }

    /**
     * Grade, semester, subject and stage codes with their names, kept for the pickers.
     */
    private void requestGradeSubjectInfo() {
        JSONArray codes = new JSONArray()
                .put(Constants.UserInfo.STAGE)
                .put(Constants.UserInfo.GRADE)
                .put(Constants.UserInfo.SEMESTER)
                .put(Constants.UserInfo.SUBJECT);
        mRequestTags.add(ApiService.post(ApiUrls.GET_GRADE_SUBJECT_INFO)
                .addParam("codes", codes)
                .enqueue(new ApiCallback<ApiResponse<GradeSubjectResponse>, GradeSubjectResponse>() {
                    @Override
                    protected void onApiSuccess(GradeSubjectResponse data) {
                        Config.saveGradeSubjectInfo(data);
                    }
                }));
    }

    /**
     * The relationships a family member can have to a student, kept for family binding.
     */
    private void requestRelationship() {
        mRequestTags.add(ApiService.postForm(ApiUrls.PARAM_GET)
                .addParam("code", Constants.UserInfo.RELATIONSHIP)
                .enqueue(new ApiCallback<ApiResponse<LinkedTreeMap<String, String>>, LinkedTreeMap<String, String>>() {
                    @Override
                    protected void onApiSuccess(LinkedTreeMap<String, String> data) {
                        Config.saveRelationship(data);
                    }
                }));
    }

    /**
     * Tabs for the current role; rebuilt from the first tab.
     */
    private void setupTabs() {
        // The old mediator is detached before the adapter is swapped so it stops syncing the tab
        // bar with the previous adapter; the new mediator then creates the tabs from the new
        // adapter.
        if (mTabLayoutMediator != null) {
            mTabLayoutMediator.detach();
        }
        boolean teacher = UserInfoHelper.isTeacher();
        MainTabPagerAdapter studentTabs = teacher ? null : new MainTabPagerAdapter(this);
        mViewPager.setAdapter(teacher ? new TeacherTabPagerAdapter(this) : studentTabs);
        mTabLayoutMediator = new TabLayoutMediator(mTabLayout, mViewPager,
                (tab, position) -> tab.setText(teacher ? TEACHER_TITLES[position] : studentTabs.getTitle(position)));
        mTabLayoutMediator.attach();
        mViewPager.setCurrentItem(0, false);
    }
}
