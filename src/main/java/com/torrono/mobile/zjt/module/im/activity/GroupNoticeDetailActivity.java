/*
 * Displays a single group notice, which is fetched by the id given to start. When the request
 * succeeds the bean is stored, and initNoticeData then fills the title, the author and time line,
 * the content, the confirm status, the deadline badge and an image grid. It also reports the
 * notice as read if it was unread. Tapping the statistics view opens the confirm statistics page
 * with the same notice id.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.GroupNoticeDetailBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.im.GalleryItemDecoration;
import com.torrono.mobile.zjt.module.im.adapter.GroupDetailImageAdapter;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class GroupNoticeDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_confirm_count)
    TextView tvConfirmCount;
    @BindView(R.id.tv_confirm_deadline)
    TextView tvConfirmDeadline;
    @BindView(R.id.tv_content)
    TextView tvContent;

    private GroupDetailImageAdapter mAdapter;
    private List<String> mImageList = new ArrayList<>();
    private String mNoticeId;
    /**
     * Null until the first successful response. initNoticeData reads it without a null check, so
     * it must only run after this field is set.
     */
    private GroupNoticeDetailBean mGroupNoticeBean;

    /**
     * The key "noticeId" must match the one read in initViewAndData.
     */
    public static void start(Context context, String noticeId) {
        Intent intent = new Intent(context, GroupNoticeDetailActivity.class);
        intent.putExtra("noticeId", noticeId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_notice_detail;
    }

    @Override
    protected void initViewAndData() {
        mNoticeId = getIntent().getStringExtra("noticeId");
        requestNoticeDetail();
    }

    /**
     * Only onApiSuccess calls this, and only after checking that the response is not null. When
     * the notice is unread, it fires the read request and at once sets the local flag to true
     * without waiting for the outcome. That way a second call on the same bean does not send
     * another request.
     */
    private void initNoticeData() {
        tvTime.setText(mGroupNoticeBean.getCreateTime());
        tvTime.setText(mGroupNoticeBean.getUserName() + " · " + TimeUtil.formatNoticeTime(mGroupNoticeBean.getCreateTime()));
        tvContent.setText(mGroupNoticeBean.getContent());
        mTvTitle.setText(mGroupNoticeBean.getTitle());
        if (mGroupNoticeBean.isNeedConfirm()) {
            // The counts are inserted with %s, so they show exactly as the getters return them,
            // for example "3/10".
            tvConfirmCount.setText(String.format("确认状态：%s/%s 已确认", mGroupNoticeBean.getAcknowledgeCount(),
                    mGroupNoticeBean.getStudentCount()));
        } else {
            tvConfirmCount.setText("确认状态：无需确认");
        }

        String endTime = mGroupNoticeBean.getEndTime();
        // An empty or null end time hides the badge entirely, and it takes up no space.
        if (TextUtils.isEmpty(endTime)) {
            tvConfirmDeadline.setVisibility(View.GONE);
        } else {
            tvConfirmDeadline.setVisibility(View.VISIBLE);
            // Once the deadline has passed, the badge shows the expired text on a gray background.
            // Otherwise it shows a purple background and the raw end time after the deadline
            // label.
            if (IMUtil.isAfterTheDeadline(endTime)) {
                tvConfirmDeadline.setText("已过期");
                tvConfirmDeadline.setBackground(
                    ResourcesCompat.getDrawable(
                        getResources(), 
                        R.drawable.bg_group_notice_deadline_gray, 
                        null
                    )
                );
                tvConfirmDeadline.setTextColor(getResources().getColor(R.color.text_muted));
            } else {
                tvConfirmDeadline.setBackground(
                    ResourcesCompat.getDrawable(
                        getResources(), 
                        R.drawable.bg_group_notice_deadline_purple, 
                        null
                    )
                );
                tvConfirmDeadline.setTextColor(getResources().getColor(R.color.text_color_purple));
                tvConfirmDeadline.setText("截止：" + endTime);
            }
        }
        // The grid is set up only when there are files, so mAdapter stays null for a notice
        // without any.
        List<String> files = mGroupNoticeBean.getFiles();
        if (files != null && !files.isEmpty()) {
            this.recyclerView.setVisibility(View.VISIBLE);
            initImageRecyclerView();
            // The adapter was built on mImageList, so the files are added to that same list and
            // the adapter is notified to redraw.
            mImageList.addAll(files);
            mAdapter.notifyDataSetChanged();
        } else {
            this.recyclerView.setVisibility(View.GONE);
        }

        // 如果当前数据状态为未读，则调用接口设置为已读
        if (!mGroupNoticeBean.isMessageRead()) {
            // 调用已读接口，设置为已读
            mRequestTags.add(BusinessHelper.requestSetMessageRead("notice", mNoticeId));
            // 本地同步标记为已读
            mGroupNoticeBean.setMessageRead(true);
        }
    }

    private void requestNoticeDetail() {
        mRequestTags.add(ApiService.post("chat/notice/detail")
                .addParam("id", mNoticeId)
                .enqueue(new ApiCallback<ApiResponse<GroupNoticeDetailBean>, GroupNoticeDetailBean>() {
                    @Override
                    protected void onApiSuccess(GroupNoticeDetailBean response) {
                        // The loading indicator is hidden before the null check, so it also goes
                        // away when the body is empty.
                        hideLoading();
                        if (response == null) {
                            return;
                        }
                        mGroupNoticeBean = response;
                        initNoticeData();
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        // The error is logged unconditionally, but the loader and toast are
                        // handled only while the context is still valid.
                        Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMsg + "]");
                        if (!isContextInvalid()) {
                            hideLoading();
                            showToast(errorMsg);
                        }
                    }
                }));
    }

    private void initImageRecyclerView() {
        // 设置三列网格布局
        int spanCount = 3;
        // Three columns, so for example 7 images fill rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // 添加分隔符（间距8dp）
        int spacing = AutoSizeUtils.dp2px(this, 8);
        // The 8dp spacing is converted to pixels for this screen before it is passed to the
        // decoration, together with the same span count.
        GalleryItemDecoration itemDecoration = new GalleryItemDecoration(spanCount, spacing, false);
        recyclerView.addItemDecoration(itemDecoration);
        // 设置适配器
        mAdapter = new GroupDetailImageAdapter(mActivity, mImageList);
        recyclerView.setAdapter(mAdapter);
    }

    @OnClick(R.id.tv_statistics)
    void onBindClick(View v) {
        int viewId = v.getId();
        // The method is bound only to tv_statistics, so this check always passes. It forwards the
        // same notice id that was used to load this page.
        if (viewId == R.id.tv_statistics) {
            // 跳转到确认统计页面
            GroupNoticeConfirmStatisticsActivity.start(mActivity, mNoticeId);
        }
    }

}
