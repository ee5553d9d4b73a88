/*
 * Lists the groups returned by the OpenIM SDK's joined-group query in a vertical RecyclerView and
 * shows an empty-state layout when there are none. initViewAndData sets up the divider and
 * adapter, then makes a single request. On success the results are appended to a list shared by
 * reference with the adapter, which is then notified.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.im.adapter.ContactListAdapter;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 通讯录页面
 */
public class ContactActivity extends BaseActivity {

    @BindView(R.id.rv_contact)
    RecyclerView rvContact;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;

    /**
     * Shared by reference with ContactListAdapter, so it is changed only in place and followed by
     * a notify call.
     */
    private List<GroupInfo> mDataList = new ArrayList();
    private ContactListAdapter mAdapter;

    /**
     * Unlike other start helpers, there is no null check here, so a null context fails on the
     * Intent constructor.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initViewAndData() {
        // 定义划分线
        int margin10 = AutoSizeUtils.dp2px(mActivity, 16);
        LinearRecycleViewDivider divider = new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, margin10);
        rvContact.addItemDecoration(divider);
        mAdapter = new ContactListAdapter(mActivity, mDataList);
        rvContact.setAdapter(mAdapter);

        // Issued once per initViewAndData; the callback appends rather than replaces, so a second
        // call would duplicate the rows.
        requestGetJoinedGroupList();
    }

    private void requestGetJoinedGroupList() {
        OpenIMClient.getInstance().groupManager.getJoinedGroupList(new OnBase<List<GroupInfo>>() {
            @Override
            public void onError(int code, String error) {
                // Errors only show a generic toast; the list and the empty-state visibility are
                // left as they were.
                showToast("数据请求出错");
            }

            @Override
            public void onSuccess(List<GroupInfo> data) {
                // The SDK calls back asynchronously, so views are left alone once the activity is
                // no longer usable.
                if (isContextInvalid())
                    return;
                // A null or empty result shows the empty layout and returns before the adapter is
                // touched.
                if (data == null || data.isEmpty()) {
                    clEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                mDataList.addAll(data);
                mAdapter.notifyDataSetChanged();
                // The empty layout is hidden once data has been added.
                if (mDataList.isEmpty()) {
                    clEmpty.setVisibility(View.VISIBLE);
                } else {
                    clEmpty.setVisibility(View.GONE);
                }
            }
        });
    }
}
