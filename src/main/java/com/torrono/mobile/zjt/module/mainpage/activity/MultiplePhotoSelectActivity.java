/*
 * Shows device photos in a three-column grid, reading them a page of 18 at a time into mPhotos
 * through MediaLoadUtil, and lets the adapter track up to 20 selections. initViewAndData builds
 * the grid and loads the first page; later pages load when a scroll state change finds the last
 * item visible. The OK button returns the selected photos' original paths under KEY_RESULT_PATH
 * with RESULT_OK.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.MediaBean;
import com.torrono.mobile.zjt.module.mainpage.adapter.MultiplePhotoAdapter;
import com.torrono.mobile.zjt.util.MediaLoadUtil;
import com.torrono.mobile.zjt.widget.divider.GridRecycleViewDivider;
import com.torrono.tv.lib.utils.info.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class MultiplePhotoSelectActivity extends BaseActivity {

    public static final String KEY_RESULT_PATH = "photoPath";

    @BindView(R.id.rv_photo)
    RecyclerView mRvPhoto;

    private final int SPAN_COUNT = 3;

    private final int MAX_SELECT_COUNT = 20;

    protected ArrayList<MediaBean> mPhotos = new ArrayList<>();

    private MultiplePhotoAdapter mAdapter;

    /**
     * Set and cleared within the same synchronous listener call, so it guards only against
     * re-entry during that call.
     */
    private boolean mIsLoadingData = false;

    /**
     * 下一步读的位置
     */
    protected int mLoadIndex = 0;

    /**
     * One page is 3 columns by 6 rows, 18 photos.
     */
    protected final int mPageSize = 3 * 6;

    /**
     * A null context is ignored; the request code is 0.
     */
    public static void startForResult(Activity context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MultiplePhotoSelectActivity.class);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multiple_photo_select;
    }

    @Override
    protected void initViewAndData() {
        GridLayoutManager manager = new GridLayoutManager(mActivity, SPAN_COUNT);
        mRvPhoto.setLayoutManager(manager);

        int dividerSize = AutoSizeUtils.dp2px(mActivity, 2);
        // The check keeps a second divider from being added if this setup runs again on the same
        // RecyclerView.
        if (mRvPhoto.getItemDecorationCount() == 0) {
            mRvPhoto.addItemDecoration(new GridRecycleViewDivider(SPAN_COUNT, dividerSize, dividerSize));
        }

        // Cell width is the screen width minus the gaps between columns, split three ways, e.g. a
        // 1080 px screen with 6 px dividers gives (1080 - 12) / 3 = 356 px.
        int itemWidth = (DeviceInfoUtil.getScreenWidth() - dividerSize * (SPAN_COUNT - 1)) / SPAN_COUNT;
        mAdapter = new MultiplePhotoAdapter(mPhotos, itemWidth, MAX_SELECT_COUNT);
        mRvPhoto.setAdapter(mAdapter);

        mRvPhoto.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mIsLoadingData) {
                    return;
                }
                mIsLoadingData = true;
                // With no photos the threshold is -1, so any scroll state change loads a page.
                if (manager.findLastVisibleItemPosition() >= mPhotos.size() - 1) {
                    loadData();
                }
                mIsLoadingData = false;
            }
        });

        loadData();
    }

    @OnClick({R.id.tv_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                onOkClick();
                break;
        }
    }

    public void loadData() {
        showLoading("");
        //获取数据
        mLoadIndex = MediaLoadUtil.loadPictures(this.mPhotos, mActivity, this.mLoadIndex, mPageSize);
        hideLoading();

        if (this.mAdapter != null) {
            // The adapter is refreshed with the same mPhotos list it was built with.
            this.mAdapter.setMedias(mPhotos);
        }
    }

    private void onOkClick() {
        if (this.mAdapter == null) {
            return;
        }
        List<MediaBean> selectedList = this.mAdapter.getSelectData();
        // With no selection a toast is shown and the screen stays open.
        if (selectedList.size() == 0) {
            showToast("还未选中任何照片");
            return;
        }
        ArrayList<String> result = new ArrayList<>();
        for (MediaBean bean : selectedList) {
            result.add(bean.getOriginPath());

        }
        Intent data = new Intent();
        // The paths go in as a list of strings, in the adapter's selection order.
        data.putExtra(KEY_RESULT_PATH, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
