/*
 * Edits one rectangular block on a page image whose handwriting has been removed. The caller
 * passes the image path, a position, an index and the four edges. initViewAndData loads the image
 * and gives the rectangle, together with the image's pixel size, to the contour view. Each button
 * returns the same position and index with the result code REQUEST_CODE_CONTOUR: delete adds only
 * a flag, and save adds the edited edges.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.PaperBlockBean;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.ManualContourView;

import java.util.ArrayList;
import java.util.List;

/**
 * 人工试卷分割编辑页
 */
public class PapersContourActivity extends BaseActivity {

    /**
     * 106 is used both as the request code and as the result code in setResult.
     */
    public static final int REQUEST_CODE_CONTOUR = 106;
    private static final String TAG = "PapersContourActivity";

    @BindView(R.id.manualContourView)
    ManualContourView mManualContourView;

    /**
     * Position and index are not used here and are returned unchanged so the caller can find the
     * block. Each is -1 when its extra is missing.
     */
    private int mPosition = -1;
    private int mIndex = -1;

    public static void startForResult(Activity activity, String handwriteRemovePath, int position, int index, float left, float top, float right, float bottom) {
        Intent intent = new Intent(activity, PapersContourActivity.class);
        intent.putExtra("handwriteRemovePath", handwriteRemovePath);
        intent.putExtra("position", position);
        intent.putExtra("index", index);
        intent.putExtra("left", left);
        intent.putExtra("top", top);
        intent.putExtra("right", right);
        intent.putExtra("bottom", bottom);
        activity.startActivityForResult(intent, REQUEST_CODE_CONTOUR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_papers_contour;
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewPaddingBottom(R.id.wrapper);
        String handwriteRemovePath = getIntent().getStringExtra("handwriteRemovePath");
        mPosition = getIntent().getIntExtra("position", -1);
        mIndex = getIntent().getIntExtra("index", -1);
        // Any missing edge defaults to 0.
        float left = getIntent().getFloatExtra("left", 0);
        float top = getIntent().getFloatExtra("top", 0);
        float right = getIntent().getFloatExtra("right", 0);
        float bottom = getIntent().getFloatExtra("bottom", 0);

        GlideUtil.load(handwriteRemovePath, mManualContourView);

        List<PaperBlockBean> paperBlocks = new ArrayList<>(1);
        paperBlocks.add(new PaperBlockBean(left, top, right, bottom));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are decoded; the image's width and height go to setContour along with
        // the rectangle.
        BitmapFactory.decodeFile(handwriteRemovePath, options);
        int width = options.outWidth;
        int height = options.outHeight;

        mManualContourView.setContour(new RectF(left,top,right,bottom), width, height);
    }

    @OnClick({R.id.btn_delete, R.id.btn_save})
    public void onClick(View view) {
        // Both buttons return the position and index the caller passed in.
        Intent intent = new Intent();
        intent.putExtra("position", mPosition);
        intent.putExtra("index", mIndex);
        switch (view.getId()) {
            case R.id.btn_delete:
                // A deletion sends only the flag and no edges.
                intent.putExtra("delete", true);
                setResult(REQUEST_CODE_CONTOUR, intent);
                finish();
                break;
            case R.id.btn_save:
                // The edges are read from the view after the user's edits and returned under the
                // same keys they were received with.
                RectF r = mManualContourView.getContour();

                intent.putExtra("delete", false);
                intent.putExtra("left", r.left);
                intent.putExtra("top", r.top);
                intent.putExtra("right", r.right);
                intent.putExtra("bottom", r.bottom);
                setResult(REQUEST_CODE_CONTOUR, intent);
                finish();
                break;
            default:
                // Only btn_delete and btn_save are wired to this method, so this branch does
                // nothing.
                break;
        }
    }
}
