/*
 * Shows a class group's check-in records and lets teachers open the create screen. start passes a
 * group id, and initViewAndData reads it, sets up the list and requests records for that id. A
 * "checkInRefresh" event reloads the list. For a non-teacher with no group id, it first fetches
 * the user's bound classes and then requests records for all of their class ids. Both paths fill
 * mCheckInList, which the adapter displays and which decides whether the empty view is shown.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.im.adapter.CheckInListAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.CheckInBean;
import com.torrono.mobile.zjt.net.response.CheckInHistoryBean;
import com.torrono.mobile.zjt.net.response.ClassInfoBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckInHistoryActivity extends BaseActivity {

    private static final int PAGE_SIZE = 50;
    @BindView(R.id.rv_check_in)
    RecyclerView mCheckInRecyclers;
    @BindView(R.id.btn_check_in_add)
    Button mBtnCheckInCreate;
    @BindView(R.id.cl_empty)
    ViewGroup mClEmpty;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;

    private List<CheckInBean> mCheckInList = new ArrayList<>();
    private CheckInListAdapter mCheckInListAdapter = new CheckInListAdapter(mCheckInList);
    private int mCurrentPage = 1;
    private int mPageCount = 0;
    private String mGroupId;

    /**
     * A null context returns without launching anything. A null groupId is stored as is and
     * reaches initViewAndData as a null mGroupId.
     */
    public static void start(Context context, String groupId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CheckInHistoryActivity.class);
        intent.putExtra("groupId", groupId);
        //将参数传送过去 这里的第二个就是里面对应的key，可以随便什么字符串 但是头尾用到的key必须要一致
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_in_history;
    }

    @Override
    protected void initViewAndData() {
        // May be null when the extra is absent. requestCheckInHistory drops empty ids, so the
        // request then carries no classIds.
        mGroupId = getIntent().getStringExtra("groupId");
        mTvEmpty.setText("暂无打卡记录");

        // Only teachers get the button that opens CheckInCreateActivity.
        if (UserInfoHelper.isTeacher()) {
            mBtnCheckInCreate.setVisibility(View.VISIBLE);
        } else {
            mBtnCheckInCreate.setVisibility(View.GONE);
        }

        int height = AutoSizeUtils.dp2px(mActivity, 10);
        mCheckInRecyclers.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, height));
        mCheckInRecyclers.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mCheckInRecyclers.setAdapter(mCheckInListAdapter);
        // A record that requires a check-in the user has not done yet opens the submit screen. Any
        // other record opens details by id. Both branches mark the bean read locally without
        // notifying the adapter.
        mCheckInListAdapter.setOnItemClickListener(bean -> {
            if (bean.isNeedCheckIn() && !bean.isCheckIn()) {
                CheckInSubmitActivity.start(this, bean);
                bean.setMessageRead(true);
            } else {
                CheckInDetailsActivity.start(this, bean.getId());
                bean.setMessageRead(true);
            }
        });
        registerEventBus();
        requestCheckInHistory(new String[]{mGroupId});
    }

    private void registerEventBus() {
        // observe(this) ties the subscription to this activity's lifecycle. The posted groupId is
        // ignored, and mGroupId alone decides what is reloaded.
        LiveEventBus.get("checkInRefresh", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String groupId) {
                // A student without a group id has no class to query yet, so the class ids come
                // from the bound-class lookup.
                if (!UserInfoHelper.isTeacher() && TextUtils.isEmpty(mGroupId)) {
                    requestBindClass();
                } else {
                    requestCheckInHistory(new String[]{mGroupId});
                }
            }
        });
    }

    @OnClick({R.id.btn_check_in_add})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_check_in_add) {
            CheckInCreateActivity.start(this, mGroupId);
        }
    }

    /**
     * Does nothing when logged out. Otherwise it posts to /user/bindinfo, gathers each returned
     * class's id into an array in order and hands it to requestCheckInHistory. A null or empty
     * result only shows the empty view, and an error is only logged.
     */
    private void requestBindClass() {
        if (!UserInfoHelper.isLogin()) {
            return;
        }
        mRequestTags.add(ApiService.post("/user/bindinfo")
                .enqueue(new ApiCallback<ApiResponse<List<ClassInfoBean>>, List<ClassInfoBean>>() {
                    @Override
                    protected void onApiSuccess(List<ClassInfoBean> data) {
                        Log.i(TAG, "onApiSuccess: " + data);
                        // The response can arrive after the activity is gone, so views are touched
                        // only while it is valid.
                        if (isContextInvalid()) {
                            return;
                        }
                        if (data == null || data.isEmpty()) {
                            mClEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        //根据学生绑定的班级ID 请求打卡列表
                        String[] ids = new String[data.size()];
                        for (int i = 0; i < data.size(); i++) {
                            ids[i] = data.get(i).getClassId();
                        }
                        requestCheckInHistory(ids);
                    }

                    @Override
                    protected void onError(int errorCode, String message) {
                        super.onError(errorCode, message);
                        Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + message + "]");
                    }
                }));
    }

    /**
     * Shows the loading dialog, then builds the body as {"classIds": [...]} from the non-empty
     * ids. For example, {"a", "", null} gives ["a"]. If classIds is null or has no elements, the
     * body is {} with no classIds key.
     */
    public void requestCheckInHistory(String[] classIds) {
        showLoading("加载中...");
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        if (classIds != null && classIds.length > 0) {
            for (String classId : classIds) {
                if (!TextUtils.isEmpty(classId)) {
                    array.put(classId);
                }
            }
            try {
                jsonObject.put("classIds", array);
            } catch (JSONException e) {
                // Putting an array under a fixed key never fails in practice, so a JSONException
                // is rethrown unchecked rather than handled.
                throw new RuntimeException(e);
            }
        }
        // Asks for page 1 with size 1000, so up to 1000 records arrive in one response. The tag is
        // kept in mRequestTags alongside those of other requests.
        mRequestTags.add(ApiService.post("chat/check-in/list")
                .addJsonObject(jsonObject)
                .addParam("pageNumber", 1)
                .addParam("pageSize", 1000)
                .enqueue(new ApiCallback<ApiResponse<CheckInHistoryBean>, CheckInHistoryBean>() {
            @Override
            protected void onApiSuccess(CheckInHistoryBean data) {
                // The validity check comes before hideLoading, so the dialog is left alone once
                // the activity is invalid.
                if (isContextInvalid()) {
                    return;
                }
                hideLoading();
                // An empty response keeps the current items rather than clearing them. The empty
                // view appears only if the list was already empty, so a refresh returning nothing
                // leaves old records on screen.
                if (data == null || data.getDataList() == null || data.getDataList().size() == 0) {
                    Log.e(TAG, "notice list empty.");
                    if (mCheckInList.isEmpty()) {
                        mClEmpty.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // A non-empty response replaces the whole list in place. The adapter holds this
                // same list instance, so notifyDataSetChanged is enough to redraw it.
                mCheckInList.clear();
                mCheckInList.addAll(data.getDataList());
                mCheckInListAdapter.notifyDataSetChanged();
                mClEmpty.setVisibility(View.GONE);
                mPageCount = data.getPageCount();
                mCurrentPage = data.getCurrent();
            }

            @Override
            protected void onError(int errorCode, String message) {
                super.onError(errorCode, message);
                Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + message + "]");
                // The dialog and toast are handled only while the activity is valid. The
                // empty-view check below runs either way.
                if (!isContextInvalid()) {
                    hideLoading();
                    showToast(message);
                }
                if (mCheckInList.isEmpty()) {
                    mClEmpty.setVisibility(View.VISIBLE);
                }
            }
        }));
    }

}
