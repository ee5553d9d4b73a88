/*
 * Shows a picture chat message inside the shared message row, using the content view itself as the
 * ImageView. Binding sizes the view from the source picture's dimensions. It loads the snapshot
 * thumbnail when that has a non-empty URL, and otherwise the source URL. A tap opens the source
 * picture in the preview dialog. An empty source URL clears the image and its click handler, so a
 * recycled row keeps nothing from an earlier message.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.wrongqueslist.dialog.ImagePreviewDialog;

import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.PictureInfo;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ImageMsgViewHolder extends BaseMessageViewHolder {

    private static final String TAG = "ImageMsgViewHolder";

    private ImageView ivImage;

    public ImageMsgViewHolder(View itemView, boolean isMySendMessage) {
        super(itemView, isMySendMessage);
    }

    @Override
    protected void initContentView(View contentView) {
        // The cast requires the root of the content layout to be an ImageView.
        this.ivImage = (ImageView) contentView;
        Log.i(TAG, "initContentView: " + ivImage);
    }

    @Override
    protected void bindContent(Activity activity, Message message) {
        String url = message.getPictureElem().getSourcePicture().getUrl();
        if (TextUtils.isEmpty(url)) {
            ivImage.setImageDrawable(null);
            ivImage.setOnClickListener(null);
        } else {
            int width = message.getPictureElem().getSourcePicture().getWidth();
            int height = message.getPictureElem().getSourcePicture().getHeight();
            scaleImageViewSize(ivImage, width, height);
            PictureInfo snapshotPicture = message.getPictureElem().getSnapshotPicture();
            // Show the thumbnail when there is one; the preview always opens the source picture
            String loadUrl = url;
            if (snapshotPicture != null) {
                String thumbnailUrl = snapshotPicture.getUrl();
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    loadUrl = thumbnailUrl;
                }
            }
            Glide.with(ivImage.getContext()).load(loadUrl).
                    transform(new FitCenter(), new RoundedCorners(16)).into(ivImage);

            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens url, not loadUrl, so the preview shows the source picture even when
                    // the list showed a thumbnail.
                    ImagePreviewDialog.newInstance(url, true).show(mActivity.getSupportFragmentManager(), "image_preview");
                }
            });
        }
    }

    /**
     * Caps the width at 120dp and scales the height by the same ratio, without capping the height.
     * At a density of 3 the cap is 360px: a 1080x720 image becomes 360x240, while a 200x300 image
     * keeps 200x300.
     */
    public void scaleImageViewSize(ImageView view, int intrinsicWidth, int intrinsicHeight) {
        final int wrapWidth = AutoSizeUtils.dp2px(view.getContext(), 120);
        // A zero dimension becomes 1 so the division below cannot divide by zero.
        if (intrinsicWidth == 0) {
            intrinsicWidth = 1;
        }
        if (intrinsicHeight == 0) {
            intrinsicHeight = 1;
        }
        int displayHeight = intrinsicHeight;
        int displayWidth = intrinsicWidth;
        if (wrapWidth > intrinsicWidth) {
            displayWidth = intrinsicWidth;
        } else {
            displayWidth = wrapWidth;
            // Integer arithmetic truncates; for example, 1000x333 under a 360px cap gives
            // 333*360/1000 = 119.
            displayHeight = intrinsicHeight * wrapWidth / intrinsicWidth;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = displayWidth;
        layoutParams.height = displayHeight;
        // Setting the params again makes the view request a new layout with the new size.
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_chat_content_image;
    }
}
