/*
 * Bottom-docked dialog offering eight word-count options, identified by the constants 0 to 7 in
 * ascending order of length. The caller sets the current option with init and a listener with
 * setOnSelectListener before showing it. initViewAndData marks the matching option's view as
 * selected, and tapping an option reports its constant to the listener and then dismisses. The
 * close icon dismisses without reporting anything. Views and click handling are attached through
 * the ButterKnife annotations on the fields and on onClick.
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

public class WordsCountDialog extends BaseDialogFragment {
    /**
     * The values are positions, not word counts: WORD_300 is 2 and WORD_800_PLUS is 7; init and
     * onSelect both use these values.
     */
    public static final int WORD_100 = 0;
    public static final int WORD_200 = 1;
    public static final int WORD_300 = 2;
    public static final int WORD_400 = 3;
    public static final int WORD_500 = 4;
    public static final int WORD_600 = 5;
    public static final int WORD_800 = 6;
    public static final int WORD_800_PLUS = 7;

    /**
     * onClick calls this without a null check, so it must be set before any option can be tapped.
     */
    private OnSelectListener mOnSelectListener;
    @BindView(R.id.tv_count_100)
    TextView mTvCount100;
    @BindView(R.id.tv_count_200)
    TextView mTvCount200;
    @BindView(R.id.tv_count_300)
    TextView mTvCount300;
    @BindView(R.id.tv_count_400)
    TextView mTvCount400;
    @BindView(R.id.tv_count_500)
    TextView mTvCount500;
    @BindView(R.id.tv_count_600)
    TextView mTvCount600;
    @BindView(R.id.tv_count_800)
    TextView mTvCount800;
    @BindView(R.id.tv_count_plus)
    TextView mTvCount800Plus;
    /**
     * Defaults to 0 (WORD_100), so without a call to init the 100-word option starts highlighted.
     */
    private int mInitWords = 0;

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog and its window exist by then; the window is docked to
        // the bottom, spans the full width, wraps its content height and uses the
        // BottomDialog_Animation style.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    protected void initViewAndData() {
        // Only the one matching view is marked; a value outside 0–7 hits default and nothing is
        // highlighted.
        switch (mInitWords) {
            case WORD_100:
                mTvCount100.setSelected(true);
                break;
            case WORD_200:
                mTvCount200.setSelected(true);
                break;
            case WORD_300:
                mTvCount300.setSelected(true);
                break;
            case WORD_400:
                mTvCount400.setSelected(true);
                break;
            case WORD_500:
                mTvCount500.setSelected(true);
                break;
            case WORD_600:
                mTvCount600.setSelected(true);
                break;
            case WORD_800:
                mTvCount800.setSelected(true);
                break;
            case WORD_800_PLUS:
                mTvCount800Plus.setSelected(true);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_close,
            R.id.tv_count_100, R.id.tv_count_200, R.id.tv_count_300, R.id.tv_count_400,
            R.id.tv_count_500, R.id.tv_count_600, R.id.tv_count_800, R.id.tv_count_plus})
    public void onClick(View view) {
        // Every option reports its constant before dismissing; dismissAllowingStateLoss avoids the
        // IllegalStateException a plain dismiss throws once the fragment's state has been saved.
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_count_100:
                mOnSelectListener.onSelect(WORD_100);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_count_200:
                mOnSelectListener.onSelect(WORD_200);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_count_300:
                mOnSelectListener.onSelect(WORD_300);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_count_400:
                mOnSelectListener.onSelect(WORD_400);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_count_500:
                mOnSelectListener.onSelect(WORD_500);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_count_600:
                mOnSelectListener.onSelect(WORD_600);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_count_800:
                mOnSelectListener.onSelect(WORD_800);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_count_plus:
                mOnSelectListener.onSelect(WORD_800_PLUS);
                dismissAllowingStateLoss();
            default:
                break;
        }
    }

    /**
     * Only read by initViewAndData, so calling it after the view has been set up changes nothing
     * on screen.
     */
    public void init(int type) {
        mInitWords = type;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }


    public interface OnSelectListener {
        void onSelect(int type);

    }

    @Override
    protected int getLayoutId() {
        // Inflated by BaseDialogFragment; every id bound through the annotations above must exist
        // in this layout.
        return R.layout.dialog_words_count;
    }
}
