/*
 * Shows the user's notes as one pager page per subject, with a horizontal subject bar kept in step
 * with the pager, a grade/semester filter panel, and a manage mode for checking and deleting
 * notes. mNavData is one list shared by the bar adapter and the pager adapter, so a bar position
 * and a page position name the same subject. A bar tap sets the pager item, and each page change
 * moves the bar highlight and leaves manage mode. Filter choices live in mCurGrade and
 * mCurSemester, go into the pager adapter and are broadcast as "myNoteClassifyChange". Manage,
 * select-all and delete are forwarded to the current MyNoteFragment, which reports counts back
 * through "noteCheckedCountChange".
 */
package com.torrono.mobile.zjt.module.mynote.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.entity.ClassifyChangeBean;
import com.torrono.mobile.zjt.entity.MsgCheckCountBean;
import com.torrono.mobile.zjt.entity.MsgSubjectChangeBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mynote.adapter.MyNotePagerAdapter;
import com.torrono.mobile.zjt.module.mynote.fragment.MyNoteFragment;
import com.torrono.mobile.zjt.module.wrongqueslist.adapter.WrongQuesNavAdapter;
import com.torrono.mobile.zjt.module.wrongqueslist.adapter.WrongQuesOptionAdapter;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.widget.divider.GridRecycleViewDivider;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class MyNoteActivity extends BaseActivity {

    //跳转Activity的入口有两个，一个是带一级科目code的入口，一个是不带一级科目code的入口
    private static final String EXTRA_FIRST_SUBJECT = "firstSubject";
    /**
     * The grade and semester grids show three options per row. The same value goes to
     * GridRecycleViewDivider so its spacing matches the columns.
     */
    private final int OPTION_SPAN_COUNT = 3;
    @BindView(R.id.rv_nav_subject)
    RecyclerView mRvNavSubject;
    @BindView(R.id.iv_grade_arrow)
    ImageView mIvGradeArrow;
    @BindView(R.id.vp_subject)
    ViewPager2 mVpSubject;
    @BindView(R.id.cl_grade_semester)
    ConstraintLayout mClGradeSemester;
    @BindView(R.id.tv_grade_semester)
    TextView mTvGradeSemester;
    @BindView(R.id.rv_grade)
    RecyclerView mRvGrade;
    @BindView(R.id.rv_semester)
    RecyclerView mRvSemester;
    @BindView(R.id.ll_manager)
    LinearLayout mLlManager;//管理按钮
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.cl_bottom)
    ConstraintLayout mClBottom;
    @BindView(R.id.ll_check_all)
    LinearLayout mLlCheckAll;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;

    private WrongQuesNavAdapter mNavAdapter;
    /**
     * Handed by reference to both mNavAdapter and mNoteAdapter and only ever refilled in place by
     * updateNavData, so both adapters read the current list. Index 0 holds the "全部" entry with key
     * "0".
     */
    private List<KeyValueBean> mNavData = new ArrayList<>();

    private MyNotePagerAdapter mNoteAdapter;

    /**
     * True while the current page shows checkboxes. onManagerClick sets it from the fragment's own
     * state; onCancelClick resets it.
     */
    private boolean mIsNoteShowCheckBox = false;

    /**
     * Starts at -1 so the first onPageSelected, at position 0, is not dropped as a repeat.
     */
    private int mLastSelectIndex = -1;

    private WrongQuesOptionAdapter mGradeAdapter;
    private WrongQuesOptionAdapter mSemesterAdapter;
    private List<KeyValueBean> mGradeList = new ArrayList<>();
    private List<KeyValueBean> mSemesterList = new ArrayList<>();

    private String mJumpFirstSubjectCode;//跳转进来时指定要跳转的一级科目

    /**
     * The applied filter. Both stay null when Config.getGradeSubjectInfo() returns null, and
     * onGradeSemesterBtnOkClick then does nothing.
     */
    private KeyValueBean mCurGrade;
    private KeyValueBean mCurSemester;

    public static void start(Context context) {
        // An empty code opens the pager on its first page, the "全部" entry.
        start(context, "");
    }

    public static void start(Context context, String firstSubjectCode) {
        // A null context returns without starting anything.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, MyNoteActivity.class);
        intent.putExtra(EXTRA_FIRST_SUBJECT, firstSubjectCode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_note;
    }

    /**
     * Order matters here. Grade and semester options must exist before initNoteListData, which
     * hands mCurGrade and mCurSemester to the pager adapter. initNavData must run before
     * updateNavData, which notifies mNavAdapter, and the nav list must be filled before the pager
     * adapter takes it and focusJumpSubject looks the subject up in it.
     */
    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewPaddingBottom(R.id.cl_bottom);
        initNavData();
        updateNavData();
        initGradeOptionData();
        initSemesterOptionData();
        initNoteListData();
        registerEventBus();
        focusJumpSubject();
        registerEventbus();
    }

    private void initNavData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mRvNavSubject.setLayoutManager(linearLayoutManager);

        // Adds the divider only when none is present, so a repeated call does not stack a second
        // 10dp gap.
        if (mRvNavSubject.getItemDecorationCount() == 0) {
            int space = AutoSizeUtils.dp2px(mActivity, 10);
            mRvNavSubject.addItemDecoration(new LinearRecycleViewDivider(RecyclerView.HORIZONTAL, space));
        }

        mNavAdapter = new WrongQuesNavAdapter(mNavData);
        mRvNavSubject.setAdapter(mNavAdapter);
        // The bar and the pager share positions, so the tapped position is also the page index.
        // The bar highlight itself is updated later in onPageSelected.
        mNavAdapter.setOnNavItemClickListener((bean, position) -> mVpSubject.setCurrentItem(position));
    }

    private void updateNavData() {
        mNavData.clear();
        mNavData.addAll(BusinessHelper.getSubjectListByMyGrade());
        // Inserted after the subject list is added, so it lands at index 0 and shifts every
        // subject up by one: subjects [A, B] become [全部, A, B], with B on page 2.
        mNavData.add(0, new KeyValueBean("0", "全部"));
        // Needed because mNavAdapter holds this same list and is not told about the in-place
        // change otherwise.
        mNavAdapter.notifyDataSetChanged();
    }

    private void initGradeOptionData() {
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mActivity, OPTION_SPAN_COUNT);
        mRvGrade.setLayoutManager(linearLayoutManager);
        if (mRvGrade.getItemDecorationCount() == 0) {
            int space = AutoSizeUtils.dp2px(mActivity, 10);
            int vSpace = AutoSizeUtils.dp2px(mActivity, 10);
            mRvGrade.addItemDecoration(new GridRecycleViewDivider(OPTION_SPAN_COUNT, space, vSpace));
        }
        // With no grade info, no adapter is attached, and mGradeAdapter and mCurGrade stay null.
        if (Config.getGradeSubjectInfo() != null) {
            mGradeList.clear();
            mGradeList.addAll(Config.getGradeSubjectInfo().getGradeList());
            // The "不限" entry, key "0", becomes the default filter through mCurGrade =
            // mGradeList.get(0). Its key parses to 0, which getStageId counts as stage 1.
            mGradeList.add(0, new KeyValueBean("0", "不限"));
            mGradeAdapter = new WrongQuesOptionAdapter(mGradeList);
            mGradeAdapter.setOnItemChooseListener(bean -> {
                if (mSemesterAdapter != null) {
                    // Matches the option by its display value, not its key. The semester adapter's
                    // limit count becomes 1 for "不限" and 0 for any other grade.
                    if ("不限".equals(bean.getValue())) {
                        mSemesterAdapter.setLimitChooseCount(1);
                    } else {
                        mSemesterAdapter.setLimitChooseCount(0);
                    }
                }
            });
            mRvGrade.setAdapter(mGradeAdapter);
            mCurGrade = mGradeList.get(0);
        }
    }

    private void initSemesterOptionData() {
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mActivity, OPTION_SPAN_COUNT);
        mRvSemester.setLayoutManager(linearLayoutManager);
        if (mRvSemester.getItemDecorationCount() == 0) {
            int vSpace = AutoSizeUtils.dp2px(mActivity, 10);
            // The semester grid uses no horizontal gap, unlike the grade grid's 10dp. Each
            // semester option is instead given a fixed 100dp width below.
            mRvSemester.addItemDecoration(new GridRecycleViewDivider(OPTION_SPAN_COUNT, 0, vSpace));
        }
        if (Config.getGradeSubjectInfo() != null) {
            mSemesterList.clear();
            mSemesterList.addAll(Config.getGradeSubjectInfo().getSemesterList());
            mSemesterList.add(0, new KeyValueBean("0", "不限"));

            mSemesterAdapter = new WrongQuesOptionAdapter(mSemesterList, 0, 1);
            mSemesterAdapter.setItemWidth(AutoSizeUtils.dp2px(mActivity, 100));
            mRvSemester.setAdapter(mSemesterAdapter);
            mCurSemester = mSemesterList.get(0);
        }

    }

    private void initNoteListData() {
        // Gets the same mNavData list, so the page count and order follow the bar.
        mNoteAdapter = new MyNotePagerAdapter(mActivity, mNavData);
        mNoteAdapter.setCurGrade(mCurGrade);
        mNoteAdapter.setCurSemester(mCurSemester);
        mVpSubject.setAdapter(mNoteAdapter);

        mVpSubject.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Ignores a reselection of the same page, so it does not reset manage mode.
                if (mLastSelectIndex == position) {
                    return;
                }

                mLastSelectIndex = position;
                // On every real page switch, onCancelClick ends manage mode when a fragment is
                // found. showNoCheckNotePanel then hides the filter and delete panels even if no
                // fragment is found.
                onCancelClick();
                showNoCheckNotePanel();
                if (mNavAdapter != null) {
                    mNavAdapter.updateSelectedIndex(position);
                    // Keeps the highlighted bar item visible when the page is changed by swiping.
                    mRvNavSubject.smoothScrollToPosition(position);
                }
            }
        });
    }

    private void registerEventbus() {
        LiveEventBus.get("subjectChange", MsgSubjectChangeBean.class).observe(this, bean -> {
            mJumpFirstSubjectCode = bean.getSubjectCode();
            // Any event with an empty or null code is ignored.
            if (TextUtils.isEmpty(mJumpFirstSubjectCode)) {
                return;
            }
            // Defaults to 0, so a code missing from mNavData lands on the "全部" page.
            int index = 0;
            for (int i = 0; i < mNavData.size(); i++) {
                KeyValueBean b = mNavData.get(i);
                if (TextUtils.equals(mJumpFirstSubjectCode, b.getKey())) {
                    index = i;
                    break;
                }
            }
            mVpSubject.setCurrentItem(index);
        });
    }

    private void focusJumpSubject() {
        // A code given at launch is only applied here, after the nav list is filled and the pager
        // adapter is set. Null or empty means stay on page 0.
        mJumpFirstSubjectCode = getIntent().getStringExtra(EXTRA_FIRST_SUBJECT);
        if (TextUtils.isEmpty(mJumpFirstSubjectCode)) {
            return;
        }
        int index = 0;
        for (int i = 0; i < mNavData.size(); i++) {
            KeyValueBean bean = mNavData.get(i);
            if (TextUtils.equals(mJumpFirstSubjectCode, bean.getKey())) {
                index = i;
                break;
            }
        }
        // setCurrentItem triggers onPageSelected for a new position, which also moves the bar
        // highlight.
        mVpSubject.setCurrentItem(index);
    }

    private void registerEventBus() {
        LiveEventBus.get("noteCheckedCountChange", MsgCheckCountBean.class).observe(this, new Observer<MsgCheckCountBean>() {
            @Override
            public void onChanged(MsgCheckCountBean bean) {
                // A null bean is dropped before updateCheckCountHint, which would dereference it.
                if (bean == null) {
                    return;
                }
                updateCheckCountHint(bean);
            }
        });
    }

    @OnClick({R.id.iv_add_note, R.id.ll_grade_semester, R.id.v_grade_semester_bg, R.id.btn_grade_semester_cancel, R.id.btn_grade_semester_ok, R.id.ll_manager, R.id.tv_cancel, R.id.ll_check_all, R.id.btn_delete, R.id.v_grade_semester_top_bg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_note:
                // Leaves manage mode before opening the camera in the notes section.
                onCancelClick();
                CameraCaptureActivity.start(mActivity, CameraCaptureActivity.SECTION_NOTES);
                break;
            case R.id.ll_grade_semester:
                onGradeSemesterGroupClick();
                break;
            case R.id.v_grade_semester_bg:
            // A tap on the dimmed background and the cancel button both close the panel without
            // applying the choice.
            case R.id.btn_grade_semester_cancel:
                onCancelClick();
                break;
            case R.id.btn_grade_semester_ok:
                onGradeSemesterBtnOkClick();
                onCancelClick();//选完后会隐藏掉年级选择面板顺便取消管理按钮状态等
                break;
            case R.id.ll_manager:
                onManagerClick();
                break;
            case R.id.tv_cancel:
                //取消
                onCancelClick();
                break;
            case R.id.ll_check_all:
                //全选
                onCheckAllClick();
                break;
            case R.id.btn_delete:
                onDeleteClick();
                break;

            default:
                break;
        }
    }

    private void onDeleteClick() {
        MyNoteFragment curFragment = getCurFragment();
        if (curFragment != null) {
            curFragment.requestDeleteNote();
        }
    }

    private void onCheckAllClick() {
        MyNoteFragment curFragment = getCurFragment();
        if (curFragment != null) {
            curFragment.checkAllOrNothing();
        }
    }

    private void onManagerClick() {
        MyNoteFragment curFragment = getCurFragment();
        if (curFragment != null) {
            // The toggle reads the fragment's own checkbox state, not the field. When
            // changeCheckStatus returns false, the fragment has no notes: a toast is shown and the
            // panels stay as they are.
            mIsNoteShowCheckBox = !curFragment.isShowCheckedBox();
            if (!curFragment.changeCheckStatus(mIsNoteShowCheckBox)) {
                showToast("暂无笔记");
                return;
            }
            //显示的底部面板是带删除按钮的面板
            showDeletePanel();
        }
    }

    private void onCancelClick() {
        MyNoteFragment curFragment = getCurFragment();
        if (curFragment != null) {
            // Does nothing at all when no MyNoteFragment is found for the current page.
            mIsNoteShowCheckBox = false;
            curFragment.changeCheckStatus(mIsNoteShowCheckBox);
            //显示的底部面板是正常的面板，只有管理按钮
            showNoCheckNotePanel();
            // Resets the label to 删除(0) and clears select-all, since 0 ≠ 100. The total must be
            // nonzero: a total of 0 would make updateCheckCountHint call onCancelClick again
            // without end.
            updateCheckCountHint(new MsgCheckCountBean(0, 100));
        }
    }

    private void onGradeSemesterGroupClick() {
        // The group header toggles the panel: a second tap closes it through onCancelClick.
        if (mClGradeSemester.getVisibility() == View.VISIBLE) {
            onCancelClick();
            return;
        }
        showGradeSemesterPanel();
    }

    /**
     * Only a change of grade or semester key triggers a refresh; otherwise it returns before
     * anything is applied. Changing stage rebuilds the nav list and pager and jumps to page 0,
     * because old positions may point at different subjects. Both ask the lists to refresh
     * through the "myNoteClassifyChange" event.
     */
    private void onGradeSemesterBtnOkClick() {
        if (mGradeAdapter == null || mSemesterAdapter == null || mCurGrade == null || mCurSemester == null) {
            return;
        }
        KeyValueBean selectedGrade = mGradeAdapter.getSelectedOption();
        // If both keys are unchanged, it returns here, and the caller's onCancelClick only closes
        // the panel.
        if (TextUtils.equals(mCurGrade.getKey(), selectedGrade.getKey())
                && TextUtils.equals(mCurSemester.getKey(), mSemesterAdapter.getSelectedOption().getKey())) {
            //如果相等也就不触发各种逻辑，直接不显示完事
            return;
        }

        // Example: going from key "3" to "8" changes stage 1 to stage 2 and rebuilds the nav list.
        // Going from "3" to "5" keeps stage 1 and takes the else branch.
        if (isStageChange(mCurGrade, selectedGrade)) {
            //阶段变化了
            //刷新导航
            mCurGrade = selectedGrade;
            mCurSemester = mSemesterAdapter.getSelectedOption();
            updateNavData();
            if (mNoteAdapter != null) {
                mNoteAdapter.setCurGrade(mCurGrade);
                mNoteAdapter.setCurSemester(mCurSemester);
                mNoteAdapter.notifyDataSetChanged();
            }
            updateGradeAndSemesterHint();
            mVpSubject.setCurrentItem(0);
            //导航默认跳第一个；已在第一个时它也要按新年级刷新
            sendRefreshMsg();
        } else {
            //没变，不更新导航
            //需要通知所有列表刷新
            mCurGrade = selectedGrade;
            mCurSemester = mSemesterAdapter.getSelectedOption();
            if (mNoteAdapter != null) {
                mNoteAdapter.setCurGrade(mCurGrade);
                mNoteAdapter.setCurSemester(mCurSemester);
            }
            updateGradeAndSemesterHint();
            sendRefreshMsg();
        }
    }

    /**
     * 年级变化之后阶段是否变化了
     * 只有阶段变化了才需要刷新导航信息
     */
    private boolean isStageChange(KeyValueBean srcGrade, KeyValueBean destGrade) {
        return getStageId(srcGrade) != getStageId(destGrade);
    }

    private int getStageId(KeyValueBean grade) {
        // Keys up to 6, including "不限" with key "0", are stage 1; all larger keys are stage 2. A
        // key that is not a number makes Integer.parseInt throw NumberFormatException.
        if (Integer.parseInt(grade.getKey()) <= 6) {
            return 1;
        } else {
            return 2;
        }
    }

    private void showGradeSemesterPanel() {
        mLlManager.setVisibility(View.VISIBLE);
        mTvCancel.setVisibility(View.GONE);
        mClBottom.setVisibility(View.GONE);
        mClGradeSemester.setVisibility(View.VISIBLE);
        // A scaleY of -1 flips the arrow vertically while the panel is open. The other two panel
        // methods set it back to 1.
        mIvGradeArrow.setScaleY(-1.0f);
    }

    private void showDeletePanel() {
        mLlManager.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.VISIBLE);
        mClBottom.setVisibility(View.VISIBLE);
        mClGradeSemester.setVisibility(View.GONE);
        mIvGradeArrow.setScaleY(1.0f);
    }

    private void showNoCheckNotePanel() {
        mLlManager.setVisibility(View.VISIBLE);
        mTvCancel.setVisibility(View.GONE);
        mClBottom.setVisibility(View.GONE);
        mClGradeSemester.setVisibility(View.GONE);
        mIvGradeArrow.setScaleY(1.0f);
    }

    private void updateGradeAndSemesterHint() {
        // A "不限" grade shows "年级·学期" whatever the semester is. Otherwise the grade value is shown,
        // plus "·上" when the semester value contains "上", or "·下" for any other semester except
        // "不限". For example, a grade value of X with a semester value containing "上" shows "X·上".
        if ("不限".equals(mCurGrade.getValue())) {
            mTvGradeSemester.setText("年级·学期");
        } else {
            mTvGradeSemester.setText(mCurGrade.getValue());
            if (!"不限".equals(mCurSemester.getValue())) {
                if (mCurSemester.getValue().contains("上")) {
                    mTvGradeSemester.append("·上");
                } else {
                    mTvGradeSemester.append("·下");
                }
            }
        }
    }

    private void updateCheckCountHint(MsgCheckCountBean bean) {
        // Skips everything once the bound views have been cleared by unbind.
        if (mBtnDelete != null) {
            mBtnDelete.setText(String.format("删除(%d)", bean.getCheckedCount()));
            // Select-all shows as selected when every note is checked. A 0-of-0 bean also matches,
            // but it then exits manage mode just below.
            mLlCheckAll.setSelected(bean.getCheckedCount() == bean.getTotalCount());

            if (bean.getTotalCount() == 0) {
                //所有笔记都删了，退出管理模式
                onCancelClick();
            }
        }
    }


    private void sendRefreshMsg() {
        // Carries both current filter values. With no grade info this branch is never reached,
        // because the OK handler returns early.
        LiveEventBus.get("myNoteClassifyChange", ClassifyChangeBean.class)
                .post(new ClassifyChangeBean(mCurGrade, mCurSemester));
    }

    private MyNoteFragment getCurFragment() {
        int curIndex = mVpSubject.getCurrentItem();
        // Finds the page fragment by the tag "f" plus the current position, so page 2 is "f2".
        // Returns null when no fragment has that tag or it is not a MyNoteFragment, so every
        // caller null-checks.
        Fragment f = getSupportFragmentManager().findFragmentByTag(String.format("f%d", curIndex));
        if (f instanceof MyNoteFragment) {
            return (MyNoteFragment) f;
        }

        return null;
    }

    /**
     * Filter accessors for other code; they return null when no grade info was available at setup.
     */
    public KeyValueBean getCurGrade() {
        return mCurGrade;
    }

    public KeyValueBean getCurSemester() {
        return mCurSemester;
    }
}
