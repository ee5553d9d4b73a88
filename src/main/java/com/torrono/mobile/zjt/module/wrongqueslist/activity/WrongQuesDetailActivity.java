/*
 * Pages through wrong questions by id in a ViewPager2, with an "n/total" counter and left and
 * right arrows. start passes the id list and a starting position. initViewAndData reads both, and
 * initViewPager sets the adapter and a page callback. On each page selection the callback
 * refreshes the counter and the arrows. The arrow and back buttons go through onClick, which moves
 * one page or finishes the screen.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.adapter.WrongQuesDetailPagerAdapter;

import java.util.ArrayList;

public class WrongQuesDetailActivity extends BaseActivity {

    private static final String EXTRA_QUES_IDS = "quesIds";
    private static final String EXTRA_POSITION = "position";

    @BindView(R.id.iv_arrow_left)
    ImageView mIvArrowLeft;
    @BindView(R.id.tv_index)
    TextView mTvIndex;
    @BindView(R.id.iv_arrow_right)
    ImageView mIvArrowRight;
    @BindView(R.id.vp_subject)
    ViewPager2 mVpSubject;

    private WrongQuesDetailPagerAdapter mPagerAdapter;
    private ArrayList<String> mQuesIds;
    private int mPosition;

    public static void start(Context context, ArrayList<String> quesIds, int position) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WrongQuesDetailActivity.class);
        intent.putStringArrayListExtra(EXTRA_QUES_IDS, quesIds);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrong_ques_detail;
    }

    @Override
    protected void initViewAndData() {
        mQuesIds = getIntent().getStringArrayListExtra(EXTRA_QUES_IDS);
        // Starts on the first page when no position extra was given.
        mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        initViewPager();
    }


    @OnClick({R.id.iv_back, R.id.iv_arrow_left, R.id.iv_arrow_right})
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();//退出
        } else if (viewId == R.id.iv_arrow_left) {
            switchPrePage();//上一题
        } else if (viewId == R.id.iv_arrow_right) {
            switchNextPage();//下一题
        }
    }

    // 初始化VP2
    private void initViewPager() {
        // Without ids no adapter is set; the arrow handlers return early on the same check.
        if (mQuesIds == null) {
            return;
        }
        mPagerAdapter = new WrongQuesDetailPagerAdapter(mActivity, mQuesIds);
        mVpSubject.setAdapter(mPagerAdapter);
        // The callback is registered before setCurrentItem below, so the jump to the start page
        // also updates the counter and arrows.
        mVpSubject.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                runOnUiThread(() -> {
                    final int total = mQuesIds.size();
                    // position is zero-based; on the third of five pages, position 2 shows "3/5".
                    mTvIndex.setText(String.format("%d/%d", position + 1, total));
                    if (total == 1) {  //单页时,不显示切换箭头
                        mIvArrowLeft.setVisibility(View.GONE);
                        mIvArrowRight.setVisibility(View.GONE);
                    } else if (position == 0) { //第一页,只显示向右箭头
                        mIvArrowLeft.setVisibility(View.GONE);
                        mIvArrowRight.setVisibility(View.VISIBLE);
                    } else if (position == total - 1) {  //最后一页,只显示向左箭头
                        mIvArrowLeft.setVisibility(View.VISIBLE);
                        mIvArrowRight.setVisibility(View.GONE);
                    } else { //其他页,显示所有
                        mIvArrowLeft.setVisibility(View.VISIBLE);
                        mIvArrowRight.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        // A start position past the end is ignored, leaving the pager on its first page.
        if (mPosition < mQuesIds.size()) {
            mVpSubject.setCurrentItem(mPosition);
        }
    }

    //切换上一页
    private void switchPrePage() {
        if (mQuesIds == null) {
            return;
        }
        // From page 0 this gives -1, which the check rejects, so paging never wraps around.
        int currentItem = mVpSubject.getCurrentItem() - 1;
        if (currentItem >= 0) {
            mVpSubject.setCurrentItem(currentItem);
        }
    }

    //切换下一页
    private void switchNextPage() {
        if (mQuesIds == null) {
            return;
        }
        int currentItem = mVpSubject.getCurrentItem() + 1;
        // With five ids on page 4, the next index is 5, which fails the check, so the pager stays
        // put.
        if (currentItem < mQuesIds.size()) {
            mVpSubject.setCurrentItem(currentItem);
        }
    }


}
