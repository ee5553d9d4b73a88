/*
 * Bottom-docked dialog offering three writing types plus a close icon. init stores the current
 * type, initViewAndData highlights the matching option, and tapping an option reports its type
 * constant to the listener and dismisses. The close icon dismisses without reporting, and
 * ButterKnife annotations bind the views and clicks.
 */
package com.torrono.mobile.zjt.module.mainpage.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseDialogFragment;

public class WritingTypeDialog extends BaseDialogFragment {
    /**
     * The values are not contiguous (1, 2, then 9), so a value such as 3 matches no option and
     * highlights nothing.
     */
    public static final int TYPE_ARGUMENTATION = 1;
    public static final int TYPE_NARRATION = 2;
    public static final int TYPE_OTHERS = 9;
    /**
     * onClick calls this without a null check, so it must be set before an option can be tapped.
     */
    private OnSelectListener mOnSelectListener;
    @BindView(R.id.tv_argumentation)
    TextView mTvArgumentation;
    @BindView(R.id.tv_narration)
    TextView mTvNarration;
    @BindView(R.id.tv_others)
    TextView mTvOthers;
    /**
     * Defaults to 0, which is no type constant, so without init no option starts highlighted.
     */
    private int mInitType;

    @Override
    public void onStart() {
        super.onStart();
        // Window setup needs the dialog to exist, so it waits for onStart: bottom gravity, full
        // width, wrapped height and the BottomDialog_Animation style.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    protected void initViewAndData() {
        switch (mInitType) {
            case TYPE_ARGUMENTATION:
                mTvArgumentation.setSelected(true);
                break;
            case TYPE_NARRATION:
                mTvNarration.setSelected(true);
                break;
            case TYPE_OTHERS:
                mTvOthers.setSelected(true);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_close, R.id.tv_argumentation,
            R.id.tv_narration, R.id.tv_others})
    public void onClick(View view) {
        // Each option reports before dismissing; dismissAllowingStateLoss avoids the exception a
        // plain dismiss throws after the state has been saved.
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_argumentation:
                mOnSelectListener.onSelect(TYPE_ARGUMENTATION);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_narration:
                mOnSelectListener.onSelect(TYPE_NARRATION);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_others:
                mOnSelectListener.onSelect(TYPE_OTHERS);
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    public void init(int type) {
        mInitType = type;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }


    public interface OnSelectListener {
        void onSelect(int type);

    }

    @Override
    protected int getLayoutId() {
        // Must contain every id bound through the annotations above.
        return R.layout.dialog_writing_type;
    }
}
