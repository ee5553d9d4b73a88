/*
 * Dialog that loads one image URL into its picture view, with a cancel button that closes it.
 * initViewAndData reads mImgUrl once, so setImgUrl has to be called before the view is initialised
 * for the image to load.
 */
package com.torrono.mobile.zjt.module.mynote.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseDialogFragment;
import com.torrono.mobile.zjt.util.GlideUtil;

public class SeeImgDialog extends BaseDialogFragment {
    @BindView(R.id.iv_pic)
    ImageView mIvPic;
    private String mImgUrl;

    @Override
    protected void initViewAndData() {
        GlideUtil.load(mImgUrl, mIvPic);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_see_img;
    }

    @OnClick(R.id.tv_cancel)
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * Only stores the URL; calling it after the view is set up does not reload the image.
     */
    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }
}
