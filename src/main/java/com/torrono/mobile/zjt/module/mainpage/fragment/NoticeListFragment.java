/*
 * Fills a vertical list with the notices of one type by asking the server once for a single large
 * page, and shows an empty label when none come back. newInstance stores the type's value in the
 * fragment arguments, and initViewAndData reads it back for the request. The request's tag is kept
 * in mRequestTags of BaseFragment. Tapping a notice's detail opens GroupNoticeDetailActivity with
 * the notice's id.
 */
package com.torrono.mobile.zjt.module.mainpage.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.entity.GroupNoticeBean;
import com.torrono.mobile.zjt.module.im.activity.GroupNoticeDetailActivity;
import com.torrono.mobile.zjt.module.im.adapter.GroupNoticeListAdapter;
import com.torrono.mobile.zjt.module.mainpage.activity.TeacherNoticesActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.PagingDataBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * One page of TeacherNoticesActivity: the notices of the teacher's classes of one type, from
 * chat/notice/list as GroupNoticeListActivity reads it (type 0 is every type); a tap opens the
 * notice.
 */
public class NoticeListFragment extends BaseFragment {

    /**
     * Key under which the notice type's int value is stored in the fragment arguments.
     */
    private static final String ARG_TYPE = "type";

    /**
     * Passed to the adapter as its data; the request callback refills it and then notifies the
     * adapter.
     */
    private final List<GroupNoticeBean> mNotices = new ArrayList<>();

    public static NoticeListFragment newInstance(TeacherNoticesActivity.NoticeTypes type) {
        NoticeListFragment fragment = new NoticeListFragment();
        Bundle args = new Bundle();
        // Only the int value is stored, not the enum, so the arguments can rebuild the fragment
        // when it is re-created.
        args.putInt(ARG_TYPE, type.getVal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice_list;
    }

    @Override
    public void initViewAndData() {
        RecyclerView list = requireView().findViewById(R.id.rv_notices);
        View empty = requireView().findViewById(R.id.tv_empty);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        list.addItemDecoration(new LinearRecycleViewDivider(RecyclerView.VERTICAL, AutoSizeUtils.dp2px(mActivity, 16)));
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        GroupNoticeListAdapter adapter = new GroupNoticeListAdapter((AppCompatActivity) mActivity, mNotices);
        adapter.setOnSeeDetailClickListener((position, notice) -> GroupNoticeDetailActivity.start(mActivity, notice.getId()));
        list.setAdapter(adapter);

        // Asks for page 1 with a page size of 1000, so at most 1000 notices are shown and no later
        // page is ever requested.
        mRequestTags.add(ApiService.post("chat/notice/list")
                .addParam("pageNumber", 1)
                .addParam("pageSize", 1000)
                .addParam("type", requireArguments().getInt(ARG_TYPE))
                .enqueue(new ApiCallback<ApiResponse<PagingDataBean<GroupNoticeBean>>, PagingDataBean<GroupNoticeBean>>() {
                    @Override
                    protected void onApiSuccess(PagingDataBean<GroupNoticeBean> result) {
                        // Cleared first, so a repeated success replaces the list instead of
                        // appending to it; a null result or a null data list leaves the list
                        // empty.
                        mNotices.clear();
                        if (result != null && result.getDataList() != null) {
                            mNotices.addAll(result.getDataList());
                        }
                        adapter.notifyDataSetChanged();
                        empty.setVisibility(mNotices.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onError(int code, String text) {
                        // On error the list keeps what it already had, so the empty label shows
                        // only if nothing was loaded before.
                        super.onError(code, text);
                        empty.setVisibility(mNotices.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }));
    }
}
