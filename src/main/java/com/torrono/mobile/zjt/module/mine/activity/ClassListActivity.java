/*
 * Shows the classes bound to the user, with a count line, an empty state, and an unbind action on
 * each item. requestClassList loads "/user/bindinfo" into a list that is refreshed in place before
 * the adapter is notified. Binding on another screen or unbinding here posts "bindClassChange",
 * and the observer set up in initViewAndData reloads the list in reply. Unbinding first asks for
 * confirmation. If the unbound class is the one saved in UserInfoHelper, the saved class is
 * cleared.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.MyAlertDialog;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.mine.adapter.ClassListAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.ClassInfoBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ClassListActivity extends BaseActivity {

    @BindView(R.id.tv_class_count)
    TextView mTvClassCount;
    @BindView(R.id.rv_class)
    RecyclerView mRvClass;
    @BindView(R.id.cl_empty)
    ConstraintLayout mNoData;

    /**
     * Refreshed in place by requestClassList before the adapter is notified.
     */
    private List<ClassInfoBean> mClassList = new ArrayList<>(5);
    private ClassListAdapter mClassAdapter = new ClassListAdapter(mClassList);

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent starter = new Intent(context, ClassListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_list;
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewMarginBottom(R.id.rv_class);
        // The gap between items is 10 dp, converted to pixels for the current screen.
        int dividerHeight = AutoSizeUtils.dp2px(mActivity, 10);
        mRvClass.addItemDecoration(new LinearRecycleViewDivider(LinearLayout.VERTICAL, dividerHeight));
        mRvClass.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRvClass.setAdapter(mClassAdapter);

        // Binding a class happens on its own screen; the list reloads once it is bound.
        findViewById(R.id.btn_bind_class).setOnClickListener(v -> BindClassActivity.start(mActivity));
        mClassAdapter.setOnItemUnbindListener(this::showUnbindClassConfirmDialog);
        // The observer is tied to this activity's lifecycle, so the reload only runs while the
        // screen exists.
        LiveEventBus.get("bindClassChange", String.class).observe(this, s -> requestClassList());

        requestClassList();
    }

    private void requestClassList() {
        mRequestTags.add(ApiService.post("/user/bindinfo")
                .enqueue(new ApiCallback<ApiResponse<List<ClassInfoBean>>, List<ClassInfoBean>>() {
                    @Override
                    protected void onApiSuccess(List<ClassInfoBean> data) {
                        Log.i(TAG, "onApiSuccess: " + data);
                        // A null or empty result shows the empty view and a count of zero instead
                        // of the list.
                        if (data == null || data.isEmpty()) {
                            mNoData.setVisibility(View.VISIBLE);
                            mRvClass.setVisibility(View.GONE);
                            mTvClassCount.setText("已绑定0个班级");
                            return;
                        }
                        mNoData.setVisibility(View.GONE);
                        mRvClass.setVisibility(View.VISIBLE);
                        // The count comes from the response size: for example, 3 entries produce
                        // "已绑定3个班级".
                        mTvClassCount.setText("已绑定" + data.size() + "个班级");
                        mClassList.clear();
                        mClassList.addAll(data);
                        // notifyDataSetChanged redraws every row, since the whole list was
                        // replaced.
                        mClassAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        // A failed load shows the same empty state as a server response with no
                        // classes.
                        mNoData.setVisibility(View.VISIBLE);
                        mRvClass.setVisibility(View.GONE);
                        mTvClassCount.setText("已绑定0个班级");
                    }
                }));

    }

    /**
     * Unbinding asks first; once done the list reloads through "bindClassChange".
     */
    private void showUnbindClassConfirmDialog(ClassInfoBean classInfoBean) {
        new MyAlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage("确定要解绑班级吗？解绑后将无法同步学校作业。")
                .setLeftButton("取消", (dialog, v) -> dialog.dismiss())
                .setRightButton("确定", (dialog, v) -> {
                    dialog.dismiss();
                    requestUnbindClass(classInfoBean.getId());
                })
                .build()
                .show();
    }

    /**
     * Sends the class id to the server. On success the event at the end reloads the list through
     * the observer registered in initViewAndData.
     */
    private void requestUnbindClass(String id) {
        mRequestTags.add(ApiService.post("user/unbind")
                .addParam("id", id)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        // The class kept as the current one goes with its binding.
                        ClassInfoBean current = UserInfoHelper.getClassInfoBean();
                        // TextUtils.equals tolerates null ids on either side.
                        if (current != null && TextUtils.equals(current.getId(), id)) {
                            UserInfoHelper.saveClassInfo(null);
                        }
                        showToast("解绑成功");
                        LiveEventBus.get("bindClassChange", String.class).post("");
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        // Shows the server's error text; the list is left unchanged.
                        showToast(text);
                    }
                }));
    }
}
