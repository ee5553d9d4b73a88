/*
 * Bottom-anchored dialog that shows a note's full text with a close button. newInstance stores the
 * text in the arguments bundle, and initViewAndData reads it into the content view. onStart
 * positions, sizes and animates the window each time the dialog starts.
 */
package com.torrono.mobile.zjt.module.mynote.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseDialogFragment;

public class SeeContentTextDialog extends BaseDialogFragment {
    @BindView(R.id.tv_content)
    TextView mTvContent;


    public static SeeContentTextDialog newInstance(String content) {
        Bundle bundle = new Bundle();
        SeeContentTextDialog contentTextDialog = new SeeContentTextDialog();
        // Stored under "content", the key that getString reads back in initViewAndData; a String
        // is Serializable, so getString returns it as stored.
        bundle.putSerializable("content", content);
        contentTextDialog.setArguments(bundle);
        return contentTextDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is done in onStart because the dialog's window exists by then: it is anchored to
        // the bottom, fills the width and wraps its height.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置Dialog动画
        window.setWindowAnimations(R.style.BottomDialog_Animation);

        // When the soft keyboard appears, the dialog's layout is left unadjusted.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

    }

    @Override
    protected void initViewAndData() {
        // Falls back to empty text when no content value is stored.
        String content = getArguments().getString("content", "");
        mTvContent.setText(content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_see_content;
    }

    @OnClick({R.id.iv_close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Dismissing with state loss allowed also works when the host has already saved
                // its state.
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }
}
