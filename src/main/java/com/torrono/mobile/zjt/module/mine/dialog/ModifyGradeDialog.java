/*
 * Shows a dialog pinned to the bottom of the screen that lists the grades from Config's
 * grade-subject info in a three-column grid. The grade whose key matches the code given to
 * setInitGrade is marked as the starting choice. Picking a grade stores its key, passes its key
 * and value to any registered OnGradeClickListener and then closes the dialog. setInitGrade must
 * be called before the view is built, because the starting index is worked out once, when the
 * adapter is created. The listener is read only at click time.
 */
package com.torrono.mobile.zjt.module.mine.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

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

/**
 * Description : 修改年级
 */
public class ModifyGradeDialog extends BaseDialogFragment {
    private OnGradeClickListener mOnGradeClickListener;

    @BindView(R.id.rv_grade)
    RecyclerView mRvGrade;

    /**
     * Key of the grade to preselect. If it is null or matches no key, the first item is used. It
     * is overwritten with the chosen key on selection.
     */
    private String mGradeCode;

    private final int OPTION_SPAN_COUNT = 3;

    @Override protected int getLayoutId() {
        return R.layout.dialog_modify_grade;
    }

    @Override public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);//设置dialog的位置在底部
        // Fills the screen width and sizes the height to the content, so the grid appears as a
        // bottom sheet.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    protected void initViewAndData() {
        initGradeOptionData();
    }

    @OnClick({R.id.iv_close})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismissAllowingStateLoss();
        }
    }

    public void setInitGrade(String gradeCode) {
        mGradeCode = gradeCode;
    }

    /**
     * 初始化年级
     */
    private void initGradeOptionData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, OPTION_SPAN_COUNT);
        mRvGrade.setLayoutManager(gridLayoutManager);

        // The guard keeps a second run on the same RecyclerView from adding another divider, which
        // would double the gaps.
        if (mRvGrade.getItemDecorationCount() == 0) {
            int horizontalSpace = AutoSizeUtils.dp2px(mActivity, 10);
            int verticalSpace = AutoSizeUtils.dp2px(mActivity, 10);
            GridRecycleViewDivider itemDecoration = new GridRecycleViewDivider(OPTION_SPAN_COUNT, horizontalSpace, verticalSpace);
            mRvGrade.addItemDecoration(itemDecoration);
        }

        // When Config holds no grade info, no adapter is set and the grid stays empty.
        if (Config.getGradeSubjectInfo() != null) {
            List<KeyValueBean> gradeList = new ArrayList<>();
            // Copies the entries into a new list, so the adapter does not hold the list owned by
            // Config.
            gradeList.addAll(Config.getGradeSubjectInfo().getGradeList());
            // Example: with keys "1", "2", "3" and mGradeCode "2", initIndex becomes 1. With "9"
            // or null it stays 0.
            int initIndex = 0;
            for (int i = 0; i < gradeList.size(); i++) {
                if (TextUtils.equals(gradeList.get(i).getKey(), mGradeCode)) {
                    initIndex = i;
                    break;
                }
            }
            WrongQuesOptionAdapter optionAdapter = new WrongQuesOptionAdapter(gradeList, initIndex);
            optionAdapter.setOnItemChooseListener(keyValueBean -> {
                mGradeCode = keyValueBean.getKey();
                if (mOnGradeClickListener != null) {
                    mOnGradeClickListener.onClick(mGradeCode, keyValueBean.getValue());
                }
                // Runs after the listener, so the listener is called while the dialog is still
                // showing.
                dismissAllowingStateLoss();
            });
            mRvGrade.setAdapter(optionAdapter);
        }

    }

    public void setOnGradeClickListener(OnGradeClickListener onGradeClickListener) {
        mOnGradeClickListener = onGradeClickListener;
    }

    public interface OnGradeClickListener {
        void onClick(String code, String name);
    }
}
