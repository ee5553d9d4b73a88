/*
 * Shows the user's papers in two tabs, a re-practice tab (index 0) and a wrong-question tab (index
 * 1), each backed by a fragment, with subject and compose-time filter panels and a manage mode for
 * batch deletion. Setup builds both filter grids, creates the two fragments with the default
 * filters and shows tab 0. Picking a filter stores it in mCurSubject or mCurMakePaperTime, leaves
 * manage mode and pushes both filters to the fragment of mCurTabIndex. Manage mode is tracked by
 * mIsPaperShowCheckBox, and the fragments report checked counts back over the LiveEventBus key
 * "paperCheckedCountChange" to drive the delete button and check-all state.
 */
package com.torrono.mobile.zjt.module.mypaper.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.entity.MsgCheckCountBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.mypaper.fragment.RestorePaperFragment;
import com.torrono.mobile.zjt.module.mypaper.fragment.WrongPaperFragment;
import com.torrono.mobile.zjt.module.wrongqueslist.adapter.WrongQuesOptionAdapter;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.widget.divider.GridRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Description : 我的试卷
 */

public class MyPaperActivity extends BaseActivity {

    /**
     * Index of the re-practice tab; the wrong-question tab is the literal 1 in onClick, and every
     * branching method treats any index other than this one as the wrong-question tab.
     */
    private static final int POSITION_RESTORE_PAPER = 0;

    @BindView(R.id.tv_wrong_paper)
    TextView mTvWrongPaper;
    @BindView(R.id.tv_restore_paper)
    TextView mTvRestorePaper;
    @BindView(R.id.tv_manager)
    TextView mTvManager;
    @BindView(R.id.tv_subject)
    TextView mTvSubject;
    @BindView(R.id.iv_subject_arrow)
    ImageView mIvSubjectArrow;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.iv_time_arrow)
    ImageView mIvTimeArrow;
    @BindView(R.id.cl_bottom)
    ConstraintLayout mClBottom;
    @BindView(R.id.rv_subject)
    RecyclerView mRvSubject;
    @BindView(R.id.cl_subject_panel)
    ConstraintLayout mClSubjectPanel;
    @BindView(R.id.rv_make_paper_time)
    RecyclerView mRvMakePaperTime;
    @BindView(R.id.cl_make_paper_time_panel)
    ConstraintLayout mClMakePaperTimePanel;
    @BindView(R.id.ll_check_all)
    LinearLayout mLlCheckAll;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;
    /**
     * Column count for the subject grid and its divider.
     */
    private final int OPTION_SPAN_COUNT = 4;
    private KeyValueBean mCurSubject;
    private KeyValueBean mCurMakePaperTime;
    /**
     * True while the fragment shows checkboxes and the bottom bar is visible; only
     * onManagerBtnClick sets it and only onCancelBtnClick clears it.
     */
    private boolean mIsPaperShowCheckBox = false;
    private WrongPaperFragment mWrongPaperFragment;
    private RestorePaperFragment mRestorePaperFragment;
    /**
     * Starts at -1 so the first switchTab(0) is not swallowed by its same-tab guard.
     */
    private int mCurTabIndex = -1;

    /**
     * A null context is ignored silently rather than throwing.
     */
    public static void start(Context context) {
        if (context == null){
            return;
        }
        Intent intent = new Intent(context, MyPaperActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_paper;
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewPaddingBottom(R.id.cl_bottom);
        registerEventBus();
        initSubjectOptionData();
        initTimeOptionData();
        // Order matters: both filter initializers must run first because the fragments are built
        // from mCurSubject and mCurMakePaperTime, and switchTab calls into the fragments without
        // null checks, so initFragment must precede it.
        initFragment();
        switchTab(POSITION_RESTORE_PAPER);
    }

    private void registerEventBus() {
        // Observing with the activity as lifecycle owner ties delivery to this screen; a null
        // payload is ignored, so the count display is reset only through onCancelBtnClick.
        LiveEventBus.get("paperCheckedCountChange", MsgCheckCountBean.class).observe(this, new Observer<MsgCheckCountBean>() {
            @Override
            public void onChanged(MsgCheckCountBean msgCheckCountBean) {
                if (msgCheckCountBean != null) {
                    updateCheckCountHint(msgCheckCountBean);
                }
            }
        });
    }

    // 初始化科目筛选条件
    private void initSubjectOptionData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, OPTION_SPAN_COUNT);
        mRvSubject.setLayoutManager(gridLayoutManager);
        // The guard keeps repeated initialization from stacking a second divider on the grid.
        if (mRvSubject.getItemDecorationCount() == 0) {
            int verticalSpaceHeight = AutoSizeUtils.dp2px(mActivity, 10);
            mRvSubject.addItemDecoration(new GridRecycleViewDivider(OPTION_SPAN_COUNT, 0, verticalSpaceHeight));
        }
        // Without grade subject info, no adapter is set and mCurSubject stays null, so the
        // fragments are later created with a null subject.
        if (Config.getGradeSubjectInfo() == null){
            return;
        }
        List<KeyValueBean> list = new ArrayList<>();
        list.addAll(BusinessHelper.getSubjectListByMyGrade());
        // The "不限" entry with key "0" is inserted at index 0 so it becomes the default at the end
        // of this method and maps back to the "学科" header label.
        list.add(0, new KeyValueBean("0", "不限"));
        WrongQuesOptionAdapter adapter = new WrongQuesOptionAdapter(list);
        adapter.setItemWidth(AutoSizeUtils.dp2px(mActivity, 70));
        // The order on selection is: store the choice, refresh the header text, close the panel,
        // then leave manage mode and reload the current tab.
        adapter.setOnItemChooseListener(keyValueBean -> {
            mCurSubject = keyValueBean;
            updateSubjectGroupHint();
            hideSubjectPanel();
            onSubjectOrTimeClick();
        });
        mRvSubject.setAdapter(adapter);
        mCurSubject = list.get(0);
    }

    // 初始化组卷时间筛选条件
    private void initTimeOptionData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        mRvMakePaperTime.setLayoutManager(gridLayoutManager);
        if (mRvMakePaperTime.getItemDecorationCount() == 0) {
            int verticalSpaceHeight = AutoSizeUtils.dp2px(mActivity, 10);
            mRvMakePaperTime.addItemDecoration(new GridRecycleViewDivider(4, 0, verticalSpaceHeight));
        }
        // There are three fixed time options keyed "0" to "2", and index 0 is the default.
        List<KeyValueBean> list = new ArrayList<>();
        list.add(new KeyValueBean("0", "不限"));
        list.add(new KeyValueBean("1", "7天内"));
        list.add(new KeyValueBean("2", "30天内"));
        WrongQuesOptionAdapter adapter = new WrongQuesOptionAdapter(list);
        adapter.setItemWidth(AutoSizeUtils.dp2px(mActivity, 100));
        adapter.setOnItemChooseListener(keyValueBean -> {
            mCurMakePaperTime = keyValueBean;
            updateTimeGroupHint();
            hideMakePaperTimePanel();
            onSubjectOrTimeClick();
        });
        mRvMakePaperTime.setAdapter(adapter);
        mCurMakePaperTime = list.get(0);
    }

    // 初始化Fragment
    private void initFragment() {
        // Both fragments are created once and the same instances are reused on every tab switch.
        mWrongPaperFragment = WrongPaperFragment.newInstance(mCurSubject, mCurMakePaperTime);
        mRestorePaperFragment = RestorePaperFragment.newInstance(mCurSubject, mCurMakePaperTime);
    }

    @OnClick({R.id.iv_back, R.id.v_subject_bg, R.id.v_make_paper_time_bg, R.id.tv_wrong_paper, R.id.tv_restore_paper, R.id.btn_delete, R.id.tv_manager, R.id.ll_check_all,R.id.ll_subject,R.id.ll_make_paper_time})
    public void onClick(View view) {
        // Switching tabs also closes both panels and leaves manage mode, so the shown tab starts
        // without checkboxes.
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();//返回按钮
        } else if (viewId == R.id.tv_wrong_paper) {
            switchTab(1);//切换错题Tab
            hideSubjectPanel();
            hideMakePaperTimePanel();
            onCancelBtnClick();
        } else if (viewId == R.id.tv_restore_paper) {
            switchTab(POSITION_RESTORE_PAPER);//切换重卷Tab
            hideSubjectPanel();
            hideMakePaperTimePanel();
            onCancelBtnClick();
        } else if (viewId == R.id.tv_manager) {
            hideSubjectPanel();
            hideMakePaperTimePanel();
            // The manage button toggles: in manage mode it cancels, otherwise it tries to enter.
            if (mIsPaperShowCheckBox) {
                onCancelBtnClick();
            } else {
                onManagerBtnClick();
            }
        } else if (viewId == R.id.ll_check_all) {
            onCheckAllClick();
        } else if (viewId == R.id.ll_subject) {
            onSubjectGroupClick();
        } else if (viewId == R.id.ll_make_paper_time) {
            onTimeGroupClick();
        } else if (viewId == R.id.v_subject_bg) {
            hideSubjectPanel();//隐藏科目筛选菜单
        } else if (viewId == R.id.v_make_paper_time_bg) {
            hideMakePaperTimePanel();//隐藏时间筛选菜单
        } else if (viewId == R.id.btn_delete) {
            onDeleteClick();
        }
    }

    // 管理按钮
    private void onManagerBtnClick() {
        // Entering depends on the fragment's updateCheckStatus(true); when it returns false, a
        // toast is shown and the button text, bottom bar and flag stay as they were.
        if (mCurTabIndex == POSITION_RESTORE_PAPER) {
            if (mRestorePaperFragment == null) {
                return;
            }
            if (!mRestorePaperFragment.updateCheckStatus(true)) {
                showToast("暂无重练卷");
                return;
            }
        } else {
            if (mWrongPaperFragment == null) {
                return;
            }
            if (!mWrongPaperFragment.updateCheckStatus(true)) {
                showToast("暂无错题卷");
                return;
            }
        }
        mTvManager.setText("取消");
        mTvManager.setTextColor(getResources().getColor(R.color.text_primary));
        mClBottom.setVisibility(View.VISIBLE);
        mIsPaperShowCheckBox = true;
    }

    // 取消管理按钮 & 选择科目or时间 & 切换Tab
    private void onCancelBtnClick() {
        // The target is chosen from mCurTabIndex, so when called right after switchTab it
        // addresses the newly shown tab.
        if (mCurTabIndex == POSITION_RESTORE_PAPER) {
            if (mRestorePaperFragment != null) {
                mRestorePaperFragment.updateCheckStatus(false);
            }
        } else {
            if (mWrongPaperFragment != null) {
                mWrongPaperFragment.updateCheckStatus(false);
            }
        }
        mTvManager.setText("管理");
        mTvManager.setTextColor(getResources().getColor(R.color.color_4B5563));
        mClBottom.setVisibility(View.GONE);
        mIsPaperShowCheckBox = false;
        // Passing null resets the delete label to 0 and clears the check-all selection.
        updateCheckCountHint(null);
    }

    // 科目筛选按钮
    private void onSubjectGroupClick() {
        // Opening one panel first closes the other, so at most one filter panel is open through
        // these paths.
        if (mClSubjectPanel.getVisibility() == View.VISIBLE) {
            hideSubjectPanel();
        } else {
            hideMakePaperTimePanel();
            showSubjectPanel();
        }
    }

    // 时间筛选按钮
    private void onTimeGroupClick() {
        if (mClMakePaperTimePanel.getVisibility() == View.VISIBLE) {
            hideMakePaperTimePanel();
        } else {
            hideSubjectPanel();
            showMakePaperTimePanel();
        }
    }

    // 选择科目or时间
    private void onSubjectOrTimeClick() {
        // Every filter change exits manage mode before pushing the filters; here the third
        // argument is true, while switchTab passes false.
        onCancelBtnClick();
        if (mCurTabIndex == POSITION_RESTORE_PAPER) {
            if (mRestorePaperFragment != null) {
                mRestorePaperFragment.updateSubjectAndTime(mCurSubject, mCurMakePaperTime, true);
            }
        } else {
            if (mWrongPaperFragment != null) {
                mWrongPaperFragment.updateSubjectAndTime(mCurSubject, mCurMakePaperTime, true);
            }
        }
    }

    // 全选按钮
    private void onCheckAllClick() {
        // Check-all and delete only delegate to the fragment; the resulting counts come back
        // through the event bus observer.
        if (mCurTabIndex == POSITION_RESTORE_PAPER) {
            if (mRestorePaperFragment != null) {
                mRestorePaperFragment.checkAllOrNothing();
            }
        } else {
            if (mWrongPaperFragment != null) {
                mWrongPaperFragment.checkAllOrNothing();
            }
        }
    }

    // 删除按钮
    private void onDeleteClick() {
        if (mCurTabIndex == POSITION_RESTORE_PAPER) {
            if (mRestorePaperFragment != null) {
                mRestorePaperFragment.requestDeletePaper();
            }
        } else {
            if (mWrongPaperFragment != null) {
                mWrongPaperFragment.requestDeletePaper();
            }
        }
    }

    private void updateCheckCountHint(MsgCheckCountBean checkCountBean) {
        // mBtnDelete is null after the binding's unbind clears it, so late events are dropped
        // here.
        if (mBtnDelete == null) {
            return;
        }
        if (checkCountBean != null) {
            // For example, 2 checked of 3 gives "删除(2)" with check-all unselected, and 3 of 3
            // selects it; 0 of 0 also counts as equal and selects it.
            mBtnDelete.setText(String.format("删除(%d)", checkCountBean.getCheckedCount()));
            mLlCheckAll.setSelected(checkCountBean.getCheckedCount() == checkCountBean.getTotalCount());
        } else {
            mBtnDelete.setText(String.format("删除(%d)", 0));
            mLlCheckAll.setSelected(false);
        }
    }

    private void updateSubjectGroupHint() {
        // The comparison uses the option's display value, not its key; the "不限" option shows the
        // generic header label instead.
        if ("不限".equals(mCurSubject.getValue())) {
            mTvSubject.setText("学科");
        } else {
            mTvSubject.setText(mCurSubject.getValue());
        }
    }

    private void updateTimeGroupHint() {
        if ("不限".equals(mCurMakePaperTime.getValue())) {
            mTvTime.setText("组卷时间");
        } else {
            mTvTime.setText(mCurMakePaperTime.getValue());
        }
    }

    private void showSubjectPanel() {
        mClSubjectPanel.setVisibility(View.VISIBLE);
        // A scale of -1 flips the arrow vertically while the panel is open, and the hide methods
        // restore 1.
        mIvSubjectArrow.setScaleY(-1);
    }

    private void hideSubjectPanel() {
        mClSubjectPanel.setVisibility(View.GONE);
        mIvSubjectArrow.setScaleY(1);
    }

    private void showMakePaperTimePanel() {
        mClMakePaperTimePanel.setVisibility(View.VISIBLE);
        mIvTimeArrow.setScaleY(-1);
    }

    private void hideMakePaperTimePanel() {
        mClMakePaperTimePanel.setVisibility(View.GONE);
        mIvTimeArrow.setScaleY(1);
    }

    /**
     * @description 切换试卷Tab
     */
    private void switchTab(int tabIndex) {
        // Re-selecting the shown tab does nothing: there is no filter push and no fragment
        // replacement.
        if (mCurTabIndex == tabIndex) {
            return;
        }
        mCurTabIndex = tabIndex;
        if (tabIndex == POSITION_RESTORE_PAPER) {
            mTvWrongPaper.setSelected(false);
            mTvRestorePaper.setSelected(true);
            // The current filters are handed to the fragment before it is placed in the container.
            // commitAllowingStateLoss lets the replace go through even after state is saved, at
            // the cost that it may not survive a state restore.
            mRestorePaperFragment.updateSubjectAndTime(mCurSubject, mCurMakePaperTime, false);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_fragment_container, mRestorePaperFragment)
                    .commitAllowingStateLoss();
        } else {
            mTvWrongPaper.setSelected(true);
            mTvRestorePaper.setSelected(false);
            mWrongPaperFragment.updateSubjectAndTime(mCurSubject, mCurMakePaperTime, false);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_fragment_container, mWrongPaperFragment)
                    .commitAllowingStateLoss();

        }
    }
}
