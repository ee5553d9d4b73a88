/*
 * Lets the user drag four corner points over an image and crops the image to them. A caller starts
 * it with startForResult, passing a file path and an index. initViewAndData reads these, loads the
 * image and places the corners on the full image bounds. save writes the crop into the cache
 * directory and returns its path under "dst", or returns no data if the crop fails.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.torrono.mobile.lib.image.ImageCrop;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.ManualRectifyView;

import java.io.File;

/**
 * 试卷图片手动裁剪页面
 */
public class PaperCropActivity extends BaseActivity {

    /**
     * 101 is used both as the request code and as the result code in setResult, and it has the
     * same value as PaperRectifyActivity.REQUEST_CODE_RECTIFY.
     */
    public static final int REQUEST_CODE_CROP = 101;

    @BindView(R.id.picture)
    ManualRectifyView mManualCropView;
    @BindView(R.id.tv_save)
    TextView mTvSave;

    private String mPath;
    // 需要crop图片的序号
    private int mIndex = -1;

    public static void startForResult(Activity activity, String path, int index) {
        Intent intent = new Intent(activity, PaperCropActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("index", index);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_crop;
    }

    @Override
    protected void initViewAndData() {
        mTvSave.setOnClickListener(view -> save());
        mPath = getIntent().getStringExtra("path");
        // The default of -1 marks a missing index. The index is only checked for presence and is
        // never returned.
        mIndex = getIntent().getIntExtra("index", -1);
        // An empty path, a missing file or no index leaves the view empty. mPath may then still be
        // null, and save then reports a failed crop.
        if (TextUtils.isEmpty(mPath) || !new File(mPath).exists() || mIndex == -1) {
            return;
        }
        GlideUtil.load(mPath, mManualCropView);
        // init crop points
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the width and height are known without loading the
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // The corners are x,y pairs: top-left, top-right, bottom-right, bottom-left. For example,
        // a 1200x1600 image gives {0,0,1200,0,1200,1600,0,1600}, which selects the whole image.
        mManualCropView.setPoints(new float[]{0, 0, width, 0, width, height, 0, height}, width, height);
    }

    private void save() {
        if (mPath == null) {
            // With no path there is nothing to crop, so the caller gets the result code with null
            // data.
            setResult(REQUEST_CODE_CROP, null);
            finish();
            return;
        }
        String fileName = mPath.substring(mPath.lastIndexOf("/") + 1);
        // The name comes from the text after the last '/'. For example, "/sdcard/p1.jpg" becomes
        // "<cache>/crop_p1.jpg", so cropping a source with the same name again overwrites the
        // earlier crop.
        String dstPath = getCacheDir().getAbsolutePath() + File.separator + "crop_" + fileName;
        float[] points = mManualCropView.getPoints();
        boolean cropped = ImageCrop.crop(mPath, dstPath, points);
        if (cropped) {
            Intent intent = new Intent();
            intent.putExtra("dst", dstPath);
            setResult(REQUEST_CODE_CROP, intent);
        } else {
            // A failed crop also sends the same result code, so the caller must check for null
            // data instead of relying on the code.
            setResult(REQUEST_CODE_CROP, null);
        }
        finish();
    }
}
