/*
 * Shows a user's wrong-question book (or, for type 3, hard-question book) as a horizontal subject
 * nav bar above a ViewPager2 of question-list pages, with grade/semester and mastery filter panels
 * and a bottom action bar. initViewAndData builds the nav list, the three option lists and the
 * current filter beans before creating the pager adapter, which is handed all of them. Filter
 * changes are pushed to the pager adapter and broadcast over LiveEventBus, and checked-count
 * updates come back over LiveEventBus to relabel the bottom buttons. Selecting, printing and
 * deleting are handed to the current page's fragment, which is found by its fragment tag. Printing
 * gathers the checked questions of one subject, opens MakePaperDialog, and turns its answer into a
 * PdfPreviewBean for PdfPreviewActivity.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.torrono.mobile.zjt.entity.PdfPreviewBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mypaper.activity.MyPaperActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.adapter.WrongQuesNavAdapter;
import com.torrono.mobile.zjt.module.wrongqueslist.adapter.WrongQuesOptionAdapter;
import com.torrono.mobile.zjt.module.wrongqueslist.adapter.WrongQuesPagerAdapter;
import com.torrono.mobile.zjt.module.wrongqueslist.dialog.MakePaperDialog;
import com.torrono.mobile.zjt.module.wrongqueslist.frament.WrongQuesListFragment;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.SimilarQuestionBean;
import com.torrono.mobile.zjt.net.response.WrongQuesBean;
import com.torrono.mobile.zjt.widget.LtTitleBar;
import com.torrono.mobile.zjt.widget.divider.GridRecycleViewDivider;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class WrongQuesListActivity extends BaseActivity {

    /**
     * Intent extra keys: start writes both, focusJumpSubject reads the subject code, and
     * initQuesListData reads the question type.
     */
    private static final String EXTRA_FIRST_SUBJECT = "firstSubject";
    private static final String EXTRA_QUES_TYPE = "quesType";

    /**
     * Column count shared by the three option grids and their dividers, so the spacing always
     * matches the span.
     */
    private final int OPTION_SPAN_COUNT = 3;

    /**
     * Views bound from activity_wrong_ques_list; they stay null until binding runs, which is why
     * updateCheckCountHint checks mBtnPrint before touching the buttons.
     */
    @BindView(R.id.title_bar)
    LtTitleBar mTitleBar;
    @BindView(R.id.rv_nav_subject)
    RecyclerView mRvNavSubject;
    @BindView(R.id.vp_subject)
    ViewPager2 mVpSubject;
    @BindView(R.id.cl_grade_semester)
    ConstraintLayout mClGradeSemester;
    @BindView(R.id.cl_learn)
    ConstraintLayout mClLearn;

    @BindView(R.id.iv_learn_arrow)
    ImageView mIvLearnArrow;
    @BindView(R.id.iv_grade_arrow)
    ImageView mIvGradeArrow;
    @BindView(R.id.tv_learn)
    TextView mTvLearn;
    @BindView(R.id.tv_grade_semester)
    TextView mTvGradeSemester;

    @BindView(R.id.rv_grade)
    RecyclerView mRvGrade;
    @BindView(R.id.rv_semester)
    RecyclerView mRvSemester;
    @BindView(R.id.rv_learn)
    RecyclerView mRvLearn;

    @BindView(R.id.ll_manager)
    LinearLayout mLlManager;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.iv_camera)
    ImageView mIvCamera;
    @BindView(R.id.btn_make_paper)
    Button mBtnMakePaper;
    @BindView(R.id.ll_check_all)
    LinearLayout mLlCheckAll;
    @BindView(R.id.btn_print)
    Button mBtnPrint;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;

    /**
     * mNavData is the same list object handed to WrongQuesPagerAdapter, so nav item i and pager
     * page i refer to the same subject entry.
     */
    private WrongQuesNavAdapter mNavAdapter;
    private List<KeyValueBean> mNavData = new ArrayList<>();
    private WrongQuesPagerAdapter mQuesAdapter;

    private WrongQuesOptionAdapter mGradeAdapter;
    private WrongQuesOptionAdapter mSemesterAdapter;

    private MakePaperDialog mMakePaperDialog;

    private boolean mIsQuesShowCheckBox = false;//错题是否显示多选框

    /**
     * Starts at -1 so the first onPageSelected call, at any position, always runs the page-reset
     * steps.
     */
    private int mLastSelectIndex = -1;
    private String mJumpFirstSubjectCode;
    /**
     * 3 selects the hard-question title and wording; any other value gets the wrong-question
     * wording, and the camera button reacts only to 1 or 3.
     */
    private int mQuesType = 1;

    private List<KeyValueBean> mGradeList = new ArrayList<>();
    private List<KeyValueBean> mSemesterList = new ArrayList<>();

    /**
     * Filters currently applied. Grade and semester stay null when Config has no grade/subject
     * info; they change only on the panel's OK button, while the mastery status changes as soon as
     * an option is chosen.
     */
    private KeyValueBean mCurGrade;
    private KeyValueBean mCurSemester;
    private KeyValueBean mCurLearnStatus;


    /**
     * Opens the default view: no subject to jump to and question type 1.
     */
    public static void start(Context context) {
        start(context, "", 1);
    }

    /**
     * 可以定位到题型
     */
    public static void start(Context context, int quesType) {
        start(context, "", quesType);
    }

    /**
     * 可以跳转到相应的科目或者题型
     */
    public static void start(Context context, String firstSubjectCode, int quesType) {
        // A null context makes every start overload a silent no-op.
        if (context == null) {
            return;
        }
        Intent starter = new Intent(context, WrongQuesListActivity.class);
        starter.putExtra(EXTRA_FIRST_SUBJECT, firstSubjectCode);
        starter.putExtra(EXTRA_QUES_TYPE, quesType);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrong_ques_list;
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewPaddingBottom(R.id.cl_bottom);

        // The observer is bound to this activity's lifecycle, so count messages stop arriving once
        // the activity is destroyed.
        registerEventBus();

        // Order matters: the nav list and the current grade, semester and learn status must exist
        // before initQuesListData passes them to the pager adapter, and focusJumpSubject needs
        // both the filled nav list and the attached adapter.
        initNavData();
        initGradeOptionData();
        initSemesterOptionData();
        initLearnOptionData();

        initQuesListData();

        focusJumpSubject();
    }

    private void registerEventBus() {
        LiveEventBus.get("wrongQuesCheckedCountChange", MsgCheckCountBean.class)
                .observe(this, new Observer<MsgCheckCountBean>() {
                    @Override
                    public void onChanged(MsgCheckCountBean msgCheckCountBean) {
                        if (msgCheckCountBean != null) {
                            updateCheckCountHint(msgCheckCountBean);
                        }
                    }
                });
    }

    /**
     * 初始化导航数据
     */
    private void initNavData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRvNavSubject.setLayoutManager(layoutManager);

        // The divider is added only when none exists, so running this setup again does not stack
        // extra spacing.
        if (mRvNavSubject.getItemDecorationCount() == 0) {
            int offset = AutoSizeUtils.dp2px(mActivity, 10);
            LinearRecycleViewDivider lineDecoration = new LinearRecycleViewDivider(
                    RecyclerView.HORIZONTAL,
                    offset
            );
            mRvNavSubject.addItemDecoration(lineDecoration);
        }

        mNavAdapter = new WrongQuesNavAdapter(mNavData);
        mRvNavSubject.setAdapter(mNavAdapter);
        // A nav tap only moves the pager; the highlight and scroll are then updated by
        // onPageSelected.
        mNavAdapter.setOnNavItemClickListener((data, position) -> {
            mVpSubject.setCurrentItem(position);
        });

        updateNavData();
    }

    private void updateNavData() {
        // Cleared and refilled in place because both the nav adapter and the pager adapter hold
        // this list reference.
        mNavData.clear();
        mNavData.addAll(BusinessHelper.getSubjectListByMyGrade());

        // The "全部" entry with key "0" always sits at index 0, so the subject at index n of the
        // helper's list appears at nav position n + 1; showMakePaperDialog treats key "0" as the
        // all-subjects page.
        KeyValueBean allQuesNavData = new KeyValueBean("0", "全部");
        mNavData.add(0, allQuesNavData);

        mNavAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化年级选项数据
     */
    private void initGradeOptionData() {
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, OPTION_SPAN_COUNT);
        mRvGrade.setLayoutManager(layoutManager);

        if (mRvGrade.getItemDecorationCount() == 0) {
            int offset = AutoSizeUtils.dp2px(mActivity, 10);
            GridRecycleViewDivider itemDecoration =
                    new GridRecycleViewDivider(OPTION_SPAN_COUNT, 0, offset);
            mRvGrade.addItemDecoration(itemDecoration);
        }

        // Without grade info no adapter is attached and mCurGrade stays null.
        if (Config.getGradeSubjectInfo() != null) {
            mGradeList.clear();
            mGradeList.addAll(Config.getGradeSubjectInfo().getGradeList());
            // Prepends "不限" with key "0", which becomes the default current grade below.
            mGradeList.add(0, new KeyValueBean("0", "不限"));
            mGradeAdapter = new WrongQuesOptionAdapter(mGradeList);
            mGradeAdapter.setItemWidth(AutoSizeUtils.dp2px(mActivity, 100));
            // Choosing a grade here only changes the semester adapter's limit: 1 while the grade
            // is "不限", 0 otherwise. The grade itself is applied only when OK is pressed.
            mGradeAdapter.setOnItemChooseListener(gradeBean -> {
                if (mSemesterAdapter != null) {
                    if ("不限".equals(gradeBean.getValue())) {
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

    /**
     * 初始化学期选项数据
     */
    private void initSemesterOptionData() {
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, OPTION_SPAN_COUNT);
        mRvSemester.setLayoutManager(layoutManager);

        if (mRvSemester.getItemDecorationCount() == 0) {
            int offset = AutoSizeUtils.dp2px(mActivity, 10);
            GridRecycleViewDivider itemDecoration =
                    new GridRecycleViewDivider(OPTION_SPAN_COUNT, 0, offset);
            mRvSemester.addItemDecoration(itemDecoration);
        }

        if (Config.getGradeSubjectInfo() != null) {
            mSemesterList.clear();
            mSemesterList.addAll(Config.getGradeSubjectInfo().getSemesterList());
            mSemesterList.add(0, new KeyValueBean("0", "不限"));
            mSemesterAdapter = new WrongQuesOptionAdapter(mSemesterList, 0, 1);
            mSemesterAdapter.setItemWidth(AutoSizeUtils.dp2px(mActivity, 100));
            mRvSemester.setAdapter(mSemesterAdapter);

            // Defaults to the "不限" entry prepended just above.
            mCurSemester = mSemesterList.get(0);
        }
    }

    /**
     * 初始化掌握程度选项数据
     */
    private void initLearnOptionData() {
        // 掌握程度
        GridLayoutManager glmLearn = new GridLayoutManager(mActivity, OPTION_SPAN_COUNT);
        mRvLearn.setLayoutManager(glmLearn);
        if (mRvLearn.getItemDecorationCount() == 0) {
            int offset = AutoSizeUtils.dp2px(mActivity, 10);
            GridRecycleViewDivider itemDecoration =
                    new GridRecycleViewDivider(OPTION_SPAN_COUNT, 0, offset);
            mRvLearn.addItemDecoration(itemDecoration);
        }
        // Fixed mastery options: key "0" 不限, "1" 未掌握, "2" 已掌握.
        List<KeyValueBean> learnList = new ArrayList<>();
        learnList.add(new KeyValueBean("0", "不限"));
        learnList.add(new KeyValueBean("1", "未掌握"));
        learnList.add(new KeyValueBean("2", "已掌握"));
        WrongQuesOptionAdapter llAdapter = new WrongQuesOptionAdapter(learnList, 1, 0);
        llAdapter.setItemWidth(AutoSizeUtils.dp2px(mActivity, 100));
        // Unlike grade and semester, a mastery choice applies at once: it is stored, passed to the
        // pager adapter, shown in the label, the panel closes, and a refresh is broadcast.
        llAdapter.setOnItemChooseListener(learnBean -> {
            mCurLearnStatus = learnBean;

            if (mQuesAdapter != null) {
                mQuesAdapter.setCurLearnStatus(learnBean);
            }

            updateLearnStatusHint();
            hideLearnPanel();
            sendRefreshMsg();
        });
        mRvLearn.setAdapter(llAdapter);

        // The initial status is the entry at index 1 (key "1"), so the label starts with that
        // entry's text instead of the generic "掌握程度".
        mCurLearnStatus = learnList.get(1);
        updateLearnStatusHint();
    }

    /**
     * 初始化题目列表数据
     */
    private void initQuesListData() {
        // Defaults to 1 when the extra is absent.
        mQuesType = getIntent().getIntExtra(EXTRA_QUES_TYPE, 1);
        if (mQuesType == 3) {
            mTitleBar.setTitle("难题本");
        } else {
            mTitleBar.setTitle("错题本");
        }

        // The current filters and question type are set on the adapter before it is attached to
        // the pager.
        mQuesAdapter = new WrongQuesPagerAdapter(mActivity, mNavData);
        mQuesAdapter.setCurGrade(mCurGrade);
        mQuesAdapter.setQuesType(mQuesType);
        mQuesAdapter.setCurSemester(mCurSemester);
        mQuesAdapter.setCurLearnStatus(mCurLearnStatus);
        mVpSubject.setAdapter(mQuesAdapter);
        mVpSubject.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // 切换页面时，修改导航位置标记
                if (mLastSelectIndex == position) {
                    return;
                }
                // The position guard makes repeated callbacks for the same page do nothing.
                mLastSelectIndex = position;

                // Leaving a page ends its selection mode, restores the make-paper bar, closes both
                // panels and zeroes the counts before the nav highlight follows the new position.
                onCancelClick();
                showMakePaperPanel();

                hideGradeSemesterPanel();
                hideLearnPanel();

                updateCheckCountHint(null);

                if (mNavAdapter != null) {
                    mNavAdapter.updateSelectedIndex(position);
                    mRvNavSubject.smoothScrollToPosition(position);
                }
            }
        });
    }

    /**
     * 跳转到指定科目
     */
    private void focusJumpSubject() {
        mJumpFirstSubjectCode = getIntent().getStringExtra(EXTRA_FIRST_SUBJECT);
        if (TextUtils.isEmpty(mJumpFirstSubjectCode)) {
            return;
        }

        // Falls back to page 0 ("全部") when no nav key matches; a code matching the entry at index
        // 2 opens page 2.
        int targetIndex = 0;
        for (int index = 0; index < mNavData.size(); index++) {
            KeyValueBean navBean = mNavData.get(index);
            if (TextUtils.equals(mJumpFirstSubjectCode, navBean.getKey())) {
                targetIndex = index;
                break;
            }
        }
        mVpSubject.setCurrentItem(targetIndex);
    }

    @OnClick({R.id.tv_paper_record, R.id.ll_grade_semester, R.id.ll_learn,
            R.id.ll_manager, R.id.v_learn_bg, R.id.v_grade_semester_bg,
            R.id.btn_grade_semester_cancel, R.id.btn_grade_semester_ok,
            R.id.tv_cancel, R.id.btn_make_paper, R.id.iv_camera,
            R.id.ll_check_all, R.id.btn_print, R.id.btn_delete, 2131298061})
    public void onClick(View view) {
        // Each branch returns once handled, so at most one branch runs per click.
        int id = view.getId();

        if (id == R.id.tv_paper_record) {//试卷记录
            // Selection mode and open panels are reset before leaving for the paper records
            // screen.
            onCancelClick();
            showMakePaperPanel();
            hideGradeSemesterPanel();
            hideLearnPanel();

            MyPaperActivity.start(mActivity);
            return;
        }

        if (id == R.id.ll_grade_semester) {// 年级学期选择组合
            // Toggles the filter panel and also ends any selection mode on the current page.
            onGradeSemesterGroupClick();

            onCancelClick();
            showMakePaperPanel();
            return;
        }

        if (id == R.id.ll_learn) {// 题目掌握情况组合
            onLearGroupClick();

            onCancelClick();
            showMakePaperPanel();
            return;
        }

        if (id == R.id.ll_manager) {// --点击管理--
            // Manage toggles delete mode and closes both filter panels.
            onManagerClick();
            hideGradeSemesterPanel();
            hideLearnPanel();
            return;
        }

        if (id == R.id.v_grade_semester_bg || id == R.id.btn_grade_semester_cancel) {//-年级学期选项--
            hideGradeSemesterPanel();
            return;
        }

        if (id == R.id.v_learn_bg) {// --题目掌握情况选项--
            hideLearnPanel();
            return;
        }

        if (id == R.id.btn_grade_semester_ok) {// 年级学期选项"确定"按钮
            onGradeSemesterBtnOkClick();
            return;
        }

        if (id == R.id.tv_cancel) {// --"取消"按钮点击--
            onCancelClick();
            showMakePaperPanel();
            return;
        }

        if (id == R.id.btn_make_paper) {// 组卷按钮点击
            onMakePaperClick();
            return;
        }

        if (id == R.id.iv_camera) {// -点击拍照-
            // Type 1 opens the camera for the wrongs section, type 3 for the puzzles section; any
            // other type does nothing.
            if (mQuesType == 1) {
                CameraCaptureActivity.start(mActivity, CameraCaptureActivity.SECTION_WRONGS);
            }
            if (mQuesType == 3) {
                CameraCaptureActivity.start(mActivity, CameraCaptureActivity.SECTION_PUZZLES);
            }

            return;
        }

        if (id == R.id.ll_check_all) {// 全选checkbox点击
            onCheckAllClick();
            return;
        }

        if (id == R.id.btn_print) {// 打印按钮点击
            onPrintPdfClick();
            return;
        }

        if (id == R.id.btn_delete) {//删除错题
            onDeleteClick();
            return;
        }
    }

    private void onGradeSemesterGroupClick() {
        if (mClGradeSemester.getVisibility() == View.VISIBLE) {
            hideGradeSemesterPanel();
        } else {
            showGradeSemesterPanel();
        }
    }

    private void onGradeSemesterBtnOkClick() {
        // Without Config info the adapters are missing, so nothing can be applied and the panel
        // just closes.
        if (mGradeAdapter == null || mSemesterAdapter == null) {
            hideGradeSemesterPanel();
            return;
        }
        KeyValueBean newGradeBean = mGradeAdapter.getSelectedOption();
        KeyValueBean newSemesterBean = mSemesterAdapter.getSelectedOption();
        // Only a change of grade or semester key applies the panel's choices; otherwise the panel
        // just closes.
        if (TextUtils.equals(mCurGrade.getKey(), newGradeBean.getKey())
                && TextUtils.equals(mCurSemester.getKey(), newSemesterBean.getKey())) {
            hideGradeSemesterPanel();
            return;
        }

        // A changed grade or semester is stored, pushed to the pager adapter, shown in the label,
        // and only then broadcast.
        mCurGrade = newGradeBean;
        mCurSemester = newSemesterBean;

        if (mQuesAdapter != null) {
            mQuesAdapter.setCurGrade(mCurGrade);
            mQuesAdapter.setCurSemester(mCurSemester);
        }

        updateGradeAndSemesterHint();
        hideGradeSemesterPanel();

        sendRefreshMsg();
    }

    private void onCancelClick() {
        // Ends selection mode on the current page and zeroes the counts; if no fragment is found,
        // the counts are left as they are.
        WrongQuesListFragment curFragment = getCurFragment();
        if (curFragment != null) {
            curFragment.changeCheckStatus(false);
            updateCheckCountHint(null);
        }
    }

    private void onLearGroupClick() {
        if (mClLearn.getVisibility() == View.VISIBLE) {
            hideLearnPanel();
        } else {
            showLearnPanel();
        }
    }

    private void onManagerClick() {
        WrongQuesListFragment curFragment = getCurFragment();
        if (curFragment != null) {
            // The toggle starts from the fragment's own checkbox state. changeCheckStatus returns
            // false when there is nothing to check, and then the bar stays as it is and a toast
            // names the question type.
            mIsQuesShowCheckBox = !curFragment.isShowCheckedBox();
            boolean hasCheckBox = curFragment.changeCheckStatus(mIsQuesShowCheckBox);
            if (hasCheckBox) {
                showDeletePanel();
            } else {
                showToast("暂无" + getQuestionTypeStr());
            }
        }
    }

    private void onMakePaperClick() {
        WrongQuesListFragment curFragment = getCurFragment();
        if (curFragment != null) {
            // An empty list shows a toast and leaves the mode unchanged.
            if (curFragment.isWrongQuesListEmpty()) {
                showToast("暂无" + getQuestionTypeStr());
                return;
            }
            // Enters print mode. Unlike manage, the print bar is shown whatever changeCheckStatus
            // returns.
            mIsQuesShowCheckBox = !curFragment.isShowCheckedBox();
            curFragment.changeCheckStatus(mIsQuesShowCheckBox);
            showPrintPanel();
        }
    }

    private void onCheckAllClick() {
        WrongQuesListFragment curFragment = getCurFragment();
        if (curFragment != null) {
            curFragment.checkAllOrNothing();
        }
    }

    private void onDeleteClick() {
        WrongQuesListFragment curFragment = getCurFragment();
        if (curFragment != null) {
            curFragment.requestDeleteQues();
        }
    }

    private void onPrintPdfClick() {
        WrongQuesListFragment curFragment = getCurFragment();
        if (curFragment == null) {
            return;
        }
        ArrayList<WrongQuesBean> quesList = curFragment.getCheckedQuesList();
        // Null or empty selections show a toast and never open the dialog.
        if (quesList == null || quesList.size() == 0) {
            showToast("未选中任何" + getQuestionTypeStr());
            return;
        }

        // Each code is compared with the first one; for codes A, A, B the loop stops at the third
        // and the dialog is blocked.
        String lastSubjectCode = quesList.get(0).getSubjectCode();
        boolean isSingleSubject = true;//是否单个科目
        for (WrongQuesBean item : quesList) {
            String curSubject = item.getSubjectCode();
            if (!TextUtils.equals(curSubject, lastSubjectCode)) {
                isSingleSubject = false;
                break;
            }
        }

        if (!isSingleSubject) {//弹框提示选择单个科目
            showToast("请选择单一科目再组卷");
            return;
        }

        showMakePaperDialog(quesList);
    }

    /**
     * 获取当前展示的fragment
     */
    private WrongQuesListFragment getCurFragment() {
        // Looks the fragment up by the tag "f" plus the current position, e.g. "f2" for position
        // 2. It returns null when no such fragment is attached or it is another type, and every
        // caller checks for null.
        int curPosition = mVpSubject.getCurrentItem();
        String targetTag = String.format("f%d", curPosition);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(targetTag);
        if (fragment instanceof WrongQuesListFragment) {
            return (WrongQuesListFragment) fragment;
        }
        return null;
    }

    /**
     * 设置年级学期提示文案
     */
    private void updateGradeAndSemesterHint() {
        // For grade G and a semester value containing "上" the label reads "G·上"; any other
        // non-"不限" semester gives "G·下"; a "不限" grade shows the generic label whatever the
        // semester.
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

    /**
     * 设置掌握程度提示文案
     */
    private void updateLearnStatusHint() {
        // The "不限" status shows the generic label; any other status shows its own text.
        if ("不限".equals(mCurLearnStatus.getValue())) {
            mTvLearn.setText("掌握程度");
        } else {
            mTvLearn.setText(mCurLearnStatus.getValue());
        }
    }

    /**
     * 更新选中数量提示文案
     */
    private void updateCheckCountHint(MsgCheckCountBean msgBean) {
        // Returns early when the views are not yet bound, since the count event can arrive through
        // the observer.
        if (mBtnPrint == null) {
            return;
        }

        // Null resets both counts to 0 and clears check-all; page changes and cancel use this.
        if (msgBean == null) {
            mBtnPrint.setText(String.format("下载打印(%d)", 0));
            mBtnDelete.setText(String.format("删除(%d)", 0));
            mLlCheckAll.setSelected(false);
            return;
        }

        mBtnPrint.setText(String.format("下载打印(%d)", msgBean.getCheckedCount()));
        mBtnDelete.setText(String.format("删除(%d)", msgBean.getCheckedCount()));
        // Check-all shows as selected only when checked equals total: 3 of 5 leaves it unselected,
        // 5 of 5 selects it, and 0 of 0 also counts as equal.
        mLlCheckAll.setSelected(msgBean.getCheckedCount() == msgBean.getTotalCount());
    }

    /**
     * 显示年级学期选项组合
     */
    private void showGradeSemesterPanel() {
        // The two filter panels are mutually exclusive; showing one hides the other first.
        hideLearnPanel();

        mClGradeSemester.setVisibility(View.VISIBLE);
        // scaleY -1 flips the arrow vertically to mark the panel open; hiding restores 1.
        mIvGradeArrow.setScaleY(-1);
    }

    /**
     * 隐藏年级学期选项组合
     */
    private void hideGradeSemesterPanel() {
        mClGradeSemester.setVisibility(View.GONE);
        mIvGradeArrow.setScaleY(1);
    }

    /**
     * 显示掌握程度选项组合
     */
    private void showLearnPanel() {
        hideGradeSemesterPanel();

        mClLearn.setVisibility(View.VISIBLE);
        mIvLearnArrow.setScaleY(-1);
    }

    /**
     * 隐藏掌握程度选项组合
     */
    private void hideLearnPanel() {
        mClLearn.setVisibility(View.GONE);
        mIvLearnArrow.setScaleY(1);
    }

    /**
     * 显示"组卷"面板区域
     */
    private void showMakePaperPanel() {
        // Default bar: manage, camera and make-paper are visible and the selection controls are
        // hidden. Each of the three show methods sets all seven views, so the bar never mixes two
        // states.
        Log.d(TAG, "showMakePaperPanel() called");
        mLlManager.setVisibility(View.VISIBLE);
        mTvCancel.setVisibility(View.GONE);
        mIvCamera.setVisibility(View.VISIBLE);
        mBtnMakePaper.setVisibility(View.VISIBLE);

        mLlCheckAll.setVisibility(View.GONE);
        mBtnPrint.setVisibility(View.GONE);
        mBtnDelete.setVisibility(View.GONE);
    }

    /**
     * 显示"打印"面板区域
     */
    private void showPrintPanel() {
        // Print mode: cancel, check-all and print are shown, and delete is hidden.
        Log.w(TAG, "showPrintPanel() called");
        mLlManager.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.VISIBLE);
        mIvCamera.setVisibility(View.GONE);
        mBtnMakePaper.setVisibility(View.GONE);

        mLlCheckAll.setVisibility(View.VISIBLE);
        mBtnPrint.setVisibility(View.VISIBLE);
        mBtnDelete.setVisibility(View.GONE);
    }

    /**
     * 显示“删除”面板区域
     */
    private void showDeletePanel() {
        // Delete mode: the same as print mode, but with the delete button in place of print.
        Log.e(TAG, "showDeletePanel() called");
        mLlManager.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.VISIBLE);
        mIvCamera.setVisibility(View.GONE);
        mBtnMakePaper.setVisibility(View.GONE);

        mLlCheckAll.setVisibility(View.VISIBLE);
        mBtnPrint.setVisibility(View.GONE);
        mBtnDelete.setVisibility(View.VISIBLE);
    }

    private void sendRefreshMsg() {
        // Carries all three current filters, so each observer receives the full filter set and not
        // only the one that changed.
        LiveEventBus.get("wrongQuesClassifyChange", ClassifyChangeBean.class)
                .post(new ClassifyChangeBean(mCurGrade, mCurSemester, mCurLearnStatus));
    }

    private void showMakePaperDialog(ArrayList<WrongQuesBean> quesList) {
        // The existing dialog object is reused until its dismiss listener clears the field.
        if (mMakePaperDialog == null) {
            mMakePaperDialog = new MakePaperDialog();
        }

        // Picks the highest numeric grade code among the checked questions and skips empty codes;
        // codes "7", "9", "8" give "9". A parse failure is printed and that code is skipped, and
        // the result stays null if every code is empty.
        KeyValueBean gradeBean = null;
        for (WrongQuesBean item : quesList) {
            String itemGrade = item.getGradeCode();
            if (TextUtils.isEmpty(itemGrade)) {
                continue;
            }

            if (gradeBean == null) {
                String gradeName = Config.getGradeSubjectInfo().getGradeNameByKey(itemGrade);
                gradeBean = new KeyValueBean(itemGrade, gradeName);
            } else {
                try {
                    int oldGrade = Integer.parseInt(gradeBean.getKey());
                    int newGrade = Integer.parseInt(itemGrade);
                    if (newGrade > oldGrade) {
                        String gradeName = Config.getGradeSubjectInfo().getGradeNameByKey(itemGrade);
                        gradeBean = new KeyValueBean(itemGrade, gradeName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The subject is the nav entry of the current page; the semester is the current filter,
        // not one taken from the questions.
        mMakePaperDialog.setCurSubject(mNavData.get(mVpSubject.getCurrentItem()));
        mMakePaperDialog.setCurGrade(gradeBean);
        mMakePaperDialog.setCurSemester(mCurSemester);

        // Clearing the field after dismissal makes the next print build a fresh dialog with fresh
        // listeners.
        mMakePaperDialog.setDismissListener(dialog -> {
            mMakePaperDialog.dismissAllowingStateLoss();
            mMakePaperDialog = null;
        });

        mMakePaperDialog.setOnMakePaperClickListener(new MakePaperDialog.OnMakePaperClickListener() {
            @Override
            public void onClick(KeyValueBean subject, KeyValueBean grade,
                                KeyValueBean semester, String name) {
                Log.d(TAG, "MakePaperClick() called with: subject = [" + subject + "], grade = [" + grade + "], semester = [" + semester + "], paperName = [" + name + "]");
                // Leaves selection mode and restores the default bar before the preview opens.
                onCancelClick();
                showMakePaperPanel();

                PdfPreviewBean previewBean = new PdfPreviewBean();
                previewBean.setPaperName(name);

                // On the "全部" page (key "0") the subject comes from the first question, which is
                // enough because onPrintPdfClick already made sure every checked question shares
                // one subject.
                if (TextUtils.equals(subject.getKey(), "0")) {
                    if (!quesList.isEmpty()) {
                        previewBean.setSubjectCode(quesList.get(0).getSubjectCode());
                    }
                } else {
                    previewBean.setSubjectCode(subject.getKey());
                }

                previewBean.setSemesterCode(semester.getKey());
                previewBean.setGradeCode(grade.getKey());
                // The estimated time is fixed at 45 minutes whatever the question count.
                previewBean.setEstimateMinutes(45);

                List<PdfPreviewBean.PdfQuesBean> pdfQuesList = new ArrayList<>();
                for (WrongQuesBean item : quesList) {
                    PdfPreviewBean.PdfQuesBean quesBean = new PdfPreviewBean.PdfQuesBean();
                    quesBean.setId(item.getId());
                    quesBean.setImageUrl(item.getImageUrl());
                    quesBean.setRestoreUrl(item.getRestoreUrl());
                    quesBean.setGrasped(item.getGrasped());
                    quesBean.setQuestionType(item.getQuestionType());
                    // For question-bank types the first similar question's full text is attached
                    // as HTML; other types carry only their image and restore URLs.
                    if (BusinessHelper.isTypeQuestionBank(item.getQuestionType())) {
                        List<SimilarQuestionBean> itemSimilarList = item.getQuestions();
                        if (itemSimilarList != null && !itemSimilarList.isEmpty()) {
                            quesBean.setHtmlCode(itemSimilarList.get(0).getFullText());
                        }
                    }
                    pdfQuesList.add(quesBean);
                }
                previewBean.setQuesList(pdfQuesList);

                PdfPreviewActivity.start(mActivity, previewBean, null);
            }
        });

        mMakePaperDialog.show(getSupportFragmentManager(), "mMakePaperDialog");
    }

    /**
     * Public getters expose the current filters to other classes; they return null while Config
     * has no grade info.
     */
    public KeyValueBean getCurGrade() {
        return mCurGrade;
    }

    public KeyValueBean getCurSemester() {
        return mCurSemester;
    }

    public KeyValueBean getCurLearnStatus() {
        return mCurLearnStatus;
    }

    /**
     * Type 3 uses the hard-question word in toasts; every other type uses the wrong-question word.
     */
    private String getQuestionTypeStr() {
        if (mQuesType == 3) {
            return "难题";
        }
        return "错题";
    }

}
