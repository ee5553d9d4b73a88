/*
 * Bottom-sheet dialog in which the user picks one grade and one semester from three-column grids
 * and gets back their key codes. The caller sets the initial codes and the listener;
 * initViewAndData then builds both grids from Config's grade and subject info, each highlighting
 * the entry whose key matches the stored code. Picks overwrite the stored codes; ok passes both
 * codes to the listener and closes, while close and cancel only dismiss.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseDialogFragment;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.module.wrongqueslist.adapter.WrongQuesOptionAdapter;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.widget.divider.GridRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ModifyGradeSemesterDialog extends BaseDialogFragment {
    @BindView(R.id.rv_grade)
    RecyclerView mRvGrade;
    @BindView(R.id.rv_semester)
    RecyclerView mRvSemester;

    /**
     * Holds the caller's initial code, then the highlighted entry's key after setup, then the key
     * of each pick.
     */
    private String mGradeCode;
    private String mSemesterCode;

    private OnGradeSemesterClickListener mOnGradeSemesterClickListener;

    /**
     * Column count shared by both grids and their dividers.
     */
    private final int OPTION_SPAN_COUNT = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_modify_grade_semester;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same bottom placement as MakePaperDialog, but no soft-input mode is set, and no text
        // field is bound in this dialog.
        Window window = getDialog().getWindow();
        // 设置弹窗在底部
        window.setGravity(Gravity.BOTTOM);
        // 设置弹窗宽度充满屏幕，高度自适应内容
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 使用自定义的动画
        window.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    protected void initViewAndData() {
        // The two grids share no state, so their setup order does not change the result.
        initSemesterOptionData();
        initGradeOptionData();
    }

    @OnClick({R.id.iv_close, R.id.btn_ok, R.id.btn_cancel})
    public void onClick(View view) {
        int i = view.getId();
        // Close and cancel behave the same, and neither calls the listener.
        if (i == R.id.iv_close || i == R.id.btn_cancel) {
            dismissAllowingStateLoss();
        } else if (i == R.id.btn_ok) {
            // With no listener set, ok leaves the dialog open.
            if (mOnGradeSemesterClickListener != null) {
                // These are the highlighted entries' codes: the initial ones unless the user picked
                // an entry. An initial code that matched nothing has become the first entry's.
                mOnGradeSemesterClickListener.onClick(mGradeCode, mSemesterCode);
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Call this before the views are initialised so the matching entries are highlighted. A null
     * or unknown code highlights the first entry and takes its code.
     */
    public void setInitGradeAndSemester(String gradeCode, String semesterCode) {
        mGradeCode = gradeCode;
        mSemesterCode = semesterCode;
    }

    private void initGradeOptionData() {
        GridLayoutManager gradeLayoutManager = new GridLayoutManager(mActivity, OPTION_SPAN_COUNT);
        mRvGrade.setLayoutManager(gradeLayoutManager);
        // A divider is added only when none exists, so repeated setup does not stack spacing.
        if (mRvGrade.getItemDecorationCount() == 0) {
            int horizontalSpace = AutoSizeUtils.dp2px(mActivity, 10);
            int verticalSpace = AutoSizeUtils.dp2px(mActivity, 10);
            mRvGrade.addItemDecoration(new GridRecycleViewDivider(OPTION_SPAN_COUNT, horizontalSpace, verticalSpace));
        }

        // Without grade and subject info the grid gets no adapter and mGradeCode keeps the
        // caller's code.
        if (Config.getGradeSubjectInfo() == null) {
            return;
        }

        List<KeyValueBean> mGradeList = new ArrayList<>();
        // A new list is filled, so the adapter holds its own list rather than Config's.
        mGradeList.addAll(Config.getGradeSubjectInfo().getGradeList());

        // The highlight falls back to position 0 when no key matches; as in the paper dialog, the
        // code becomes that entry's.
        int initGradePosition = 0;
        for (int i = 0; i < mGradeList.size(); i++) {
            if (TextUtils.equals(mGradeList.get(i).getKey(), mGradeCode)) {
                initGradePosition = i;
                break;
            }
        }
        // With keys "g1" and "g2" and a code of "g9", the position stays 0 and mGradeCode becomes
        // "g1".
        mGradeCode = mGradeList.get(initGradePosition).getKey();

        // The adapter highlights the initial position; each pick stores only the chosen key, not
        // the bean.
        WrongQuesOptionAdapter wrongQuesOptionAdapter = new WrongQuesOptionAdapter(mGradeList, initGradePosition);
        wrongQuesOptionAdapter.setOnItemChooseListener((mCurGrade) -> {
            this.mGradeCode = mCurGrade.getKey();
        });
        mRvGrade.setAdapter(wrongQuesOptionAdapter);
    }

    /**
     * Same steps as the grade grid, applied to the semester list and mSemesterCode.
     */
    private void initSemesterOptionData() {
        GridLayoutManager semesterLayoutManager = new GridLayoutManager(mActivity, OPTION_SPAN_COUNT);
        mRvSemester.setLayoutManager(semesterLayoutManager);
        if (mRvSemester.getItemDecorationCount() == 0) {
            int horizontalSpace = AutoSizeUtils.dp2px(mActivity, 10);
            int verticalSpace = AutoSizeUtils.dp2px(mActivity, 10);
            mRvSemester.addItemDecoration(new GridRecycleViewDivider(OPTION_SPAN_COUNT, horizontalSpace, verticalSpace));
        }

        if (Config.getGradeSubjectInfo() == null) {
            return;
        }

        List<KeyValueBean> mSemesterList = new ArrayList<>();
        mSemesterList.addAll(Config.getGradeSubjectInfo().getSemesterList());

        int initSemesterPosition = 0;
        for (int i = 0; i < mSemesterList.size(); i++) {
            if (TextUtils.equals(mSemesterList.get(i).getKey(), mSemesterCode)) {
                initSemesterPosition = i;
                break;
            }
        }
        mSemesterCode = mSemesterList.get(initSemesterPosition).getKey();

        WrongQuesOptionAdapter wrongQuesOptionAdapter = new WrongQuesOptionAdapter(mSemesterList, initSemesterPosition);
        wrongQuesOptionAdapter.setOnItemChooseListener((mCurSemester) -> {
            this.mSemesterCode = mCurSemester.getKey();
        });
        mRvSemester.setAdapter(wrongQuesOptionAdapter);
    }

    public void setOnGradeSemesterClickListener(OnGradeSemesterClickListener onGradeSemesterClickListener) {
        mOnGradeSemesterClickListener = onGradeSemesterClickListener;
    }

    /**
     * Called from the ok click with both key codes, before the dialog is dismissed.
     */
    public interface OnGradeSemesterClickListener {
        void onClick(String gradeCode, String semesterCode);
    }


}
