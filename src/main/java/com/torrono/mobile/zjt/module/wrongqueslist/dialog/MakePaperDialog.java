/*
 * Bottom-sheet dialog in which the user names a paper built from a subject, grade and semester.
 * The caller sets the current subject, grade and semester and the listener before the views are
 * set up; initViewAndData then builds two three-column option grids from Config's grade and
 * subject info, snaps grade and semester to matching list entries and fills in a generated name.
 * Each grid pick replaces its field and regenerates the name. Confirming trims the name, rejects
 * empty text, turns colons into hyphens and passes all four values to the listener.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseDialogFragment;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.module.wrongqueslist.adapter.WrongQuesOptionAdapter;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.util.ToastUtils;
import com.torrono.mobile.zjt.widget.divider.GridRecycleViewDivider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class MakePaperDialog extends BaseDialogFragment {

    /**
     * Bound and cleared by MakePaperDialog_ViewBinding; the user may edit the generated name here
     * before confirming.
     */
    @BindView(R.id.et_paper_name)
    TextView mEtPaperName;
    @BindView(R.id.rv_semester)
    RecyclerView mRvSemester;
    @BindView(R.id.rv_grade)
    RecyclerView mRvGrade;

    /**
     * Only the caller sets this, since no grid here changes the subject; updatePaperName does
     * nothing while any of the three values is null.
     */
    private KeyValueBean mCurSubject;
    /**
     * During setup this is replaced by the grade-list entry with the same key, and later by each
     * grid pick.
     */
    private KeyValueBean mCurGrade;
    private KeyValueBean mCurSemester;

    private OnMakePaperClickListener mOnMakePaperClickListener;
    /**
     * Created in initViewAndData before the first updatePaperName call, which depends on it.
     */
    private SimpleDateFormat mFormat;

    /**
     * Column count shared by both option grids and their dividers.
     */
    private final int OPTION_SPAN_COUNT = 3;
    /**
     * onClick re-reads the text field instead of trusting this value, so user edits win over the
     * last generated name.
     */
    private String mPaperName;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_make_paper;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the dialog exists, so its window can be placed and sized here.
        Window window = getDialog().getWindow();
        // 设置弹窗在底部
        window.setGravity(Gravity.BOTTOM);
        // 设置弹窗宽度充满屏幕，高度自适应内容
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 使用自定义的动画
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        // 键盘弹出时不调整弹窗布局
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    protected void initViewAndData() {
        // Gives five hyphen-joined two-digit fields from month down to second, so names generated
        // in different seconds differ.
        mFormat = new SimpleDateFormat("MM-dd-HH-mm-ss");
        // The grids run before updatePaperName so the first name uses the snapped grade and
        // semester entries.
        initSemesterOptionData();
        initGradeOptionData();
        updatePaperName();
    }

    @OnClick({R.id.iv_close, R.id.btn_ok})
    public void onClick(View view) {
        // The close view dismisses without calling the listener.
        int i = view.getId();
        if (i == R.id.iv_close) {
            dismissAllowingStateLoss();
        } else if (i == R.id.btn_ok) {
            // The bound field is null after unbind, so a late click does nothing.
            if (mEtPaperName == null) return;

            mPaperName = mEtPaperName.getText().toString().trim();
            if (TextUtils.isEmpty(mPaperName)) {
                ToastUtils.getInstance().show("试卷名称不能为空");
                return;
            }

            if (mOnMakePaperClickListener != null) {
                // For example "Unit 1:2" becomes "Unit 1-2"; with no listener set, the ok button
                // validates the name but leaves the dialog open.
                mPaperName = mPaperName.replace(":", "-");
                mOnMakePaperClickListener.onClick(mCurSubject, mCurGrade, mCurSemester, mPaperName);
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Must be called before the views are set up, since the name is built from this value.
     */
    public void setCurSubject(KeyValueBean curSubject) {
        mCurSubject = curSubject;
    }

    /**
     * Must be called before the views are set up, since the grade grid matches on this key.
     */
    public void setCurGrade(KeyValueBean curGrade) {
        mCurGrade = curGrade;
    }

    /**
     * Must be called before the views are set up, since the semester grid matches on this key.
     */
    public void setCurSemester(KeyValueBean curSemester) {
        mCurSemester = curSemester;
    }

    private void initSemesterOptionData() {
        GridLayoutManager semesterLayoutManager = new GridLayoutManager(mActivity, OPTION_SPAN_COUNT);
        mRvSemester.setLayoutManager(semesterLayoutManager);
        // A divider is added only when none exists, so repeating setup on the same RecyclerView
        // does not stack spacing.
        if (mRvSemester.getItemDecorationCount() == 0) {
            int horizontalSpace = AutoSizeUtils.dp2px(mActivity, 10);
            int verticalSpace = AutoSizeUtils.dp2px(mActivity, 10);
            mRvSemester.addItemDecoration(new GridRecycleViewDivider(OPTION_SPAN_COUNT, horizontalSpace, verticalSpace));
        }

        // Without grade and subject info, or with an empty list below, the grid gets no adapter
        // and the semester stays as the caller set it.
        if (Config.getGradeSubjectInfo() == null) {
            return;
        }

        List<KeyValueBean> mSemesterList = new ArrayList<>();
        mSemesterList.addAll(Config.getGradeSubjectInfo().getSemesterList());
        if (mSemesterList.size() == 0) {
            return;
        }

        // Stays at the first entry when no key matches, and mCurSemester then becomes that entry,
        // so a key missing from the list selects the first semester.
        int initSemesterPosition = 0;
        for (int i = 0; i < mSemesterList.size(); i++) {
            if (TextUtils.equals(mSemesterList.get(i).getKey(), mCurSemester.getKey())) {
                initSemesterPosition = i;
                break;
            }
        }
        mCurSemester = mSemesterList.get(initSemesterPosition);

        // The adapter highlights the initial position; each pick stores the chosen bean and
        // rebuilds the name, which overwrites any text the user typed.
        WrongQuesOptionAdapter wrongQuesOptionAdapter = new WrongQuesOptionAdapter(mSemesterList, initSemesterPosition);
        wrongQuesOptionAdapter.setOnItemChooseListener((mCurSemester) -> {
            this.mCurSemester = mCurSemester;
            updatePaperName();
        });
        mRvSemester.setAdapter(wrongQuesOptionAdapter);
    }

    /**
     * Same steps as the semester grid, applied to the grade list and mCurGrade.
     */
    private void initGradeOptionData() {
        GridLayoutManager gradeLayoutManager = new GridLayoutManager(mActivity, OPTION_SPAN_COUNT);
        mRvGrade.setLayoutManager(gradeLayoutManager);
        if (mRvGrade.getItemDecorationCount() == 0) {
            int horizontalSpace = AutoSizeUtils.dp2px(mActivity, 10);
            int verticalSpace = AutoSizeUtils.dp2px(mActivity, 10);
            mRvGrade.addItemDecoration(new GridRecycleViewDivider(OPTION_SPAN_COUNT, horizontalSpace, verticalSpace));
        }

        if (Config.getGradeSubjectInfo() == null) {
            return;
        }

        List<KeyValueBean> mGradeList = new ArrayList<>();
        mGradeList.addAll(Config.getGradeSubjectInfo().getGradeList());
        if (mGradeList.size() == 0) {
            return;
        }

        int initGradePosition = 0;
        for (int i = 0; i < mGradeList.size(); i++) {
            if (TextUtils.equals(mGradeList.get(i).getKey(), mCurGrade.getKey())) {
                initGradePosition = i;
                break;
            }
        }
        mCurGrade = mGradeList.get(initGradePosition);

        WrongQuesOptionAdapter wrongQuesOptionAdapter = new WrongQuesOptionAdapter(mGradeList, initGradePosition);
        wrongQuesOptionAdapter.setOnItemChooseListener((mCurGrade) -> {
            this.mCurGrade = mCurGrade;
            updatePaperName();
        });
        mRvGrade.setAdapter(wrongQuesOptionAdapter);
    }

    private void updatePaperName() {
        // With any value missing, the field keeps its current text.
        if (mCurSubject == null || mCurGrade == null || mCurSemester == null) return;
        try {
            String timeStr = mFormat.format(new Date());
            // Joins grade, subject and semester values and the time with no separator, so values
            // A, B and C give "ABC" followed by the timestamp.
            mPaperName = String.format("%s%s%s%s", mCurGrade.getValue(), mCurSubject.getValue(), mCurSemester.getValue(), timeStr);
            mEtPaperName.setText(mPaperName);
        } catch (Exception e) {
            // Any exception is printed and the method returns without rethrowing.
            e.printStackTrace();
        }
    }

    public void setOnMakePaperClickListener(OnMakePaperClickListener onMakePaperClickListener) {
        mOnMakePaperClickListener = onMakePaperClickListener;
    }

    /**
     * Receives the three beans as they stand at confirm time and the cleaned name.
     */
    public interface OnMakePaperClickListener {
        void onClick(KeyValueBean subject, KeyValueBean grade, KeyValueBean semester, String paperName);
    }


}
