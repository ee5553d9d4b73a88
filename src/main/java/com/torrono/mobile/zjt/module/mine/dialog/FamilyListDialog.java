/*
 * Lists the family members bound to the user and lets the user unbind one. onCreate wires the
 * exit, invite and bind controls, sets up the RecyclerView over mFamilyList, which the adapter
 * shares, and requests "user/family-list". A non-empty result replaces the list's contents in
 * place and shows it; an empty, null or failed result shows the no-binds text instead. An item's
 * unbind click opens a NewAlertDialog, and on confirm unbindFamily runs and reloads the list when
 * it succeeds. Invite and bind clicks are passed to the Builder's callback, which is called
 * without a null check and so must be set.
 */
package com.torrono.mobile.zjt.module.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.mainpage.dialog.NewAlertDialog;
import com.torrono.mobile.zjt.module.mine.adapter.FamilyListAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.FamilyBean;
import com.torrono.mobile.zjt.util.ToastUtils;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 家长互绑列表
 */
public class FamilyListDialog extends AppCompatDialog {

    private static final String TAG = "FamilyListDialog";
    Button mBtnExit;
    TextView mTvInvite;
    TextView mTvBind;
    RecyclerView mRvFamily;
    TextView mTvNoBinds;

    private Callback mCallback;
    /**
     * The adapter is built over this list; it is changed in place (clear then addAll) and the
     * adapter is notified after each change.
     */
    private List<FamilyBean> mFamilyList = new ArrayList<>(5);
    private FamilyListAdapter mFamilyListAdapter = new FamilyListAdapter(mFamilyList);

    private FamilyListDialog(Builder builder) {
        super(builder.context, builder.themeResId);
        mCallback = builder.callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_family_list);
        setCancelable(true);

        mBtnExit = findViewById(R.id.btn_exit);
        mTvInvite = findViewById(R.id.tv_invite);
        mTvBind = findViewById(R.id.tv_bind);
        mRvFamily = findViewById(R.id.rv_family);
        mTvNoBinds = findViewById(R.id.tv_no_binds);

        mBtnExit.setOnClickListener((view) -> {
            dismiss();
        });

        mTvInvite.setOnClickListener((view) -> {
            mCallback.onInviteClick(FamilyListDialog.this);
        });

        mTvBind.setOnClickListener((view) -> {
            mCallback.onBindClick(FamilyListDialog.this);
        });

        // Items are spaced by 10 dp converted to pixels for the current screen density.
        int dp10 = AutoSizeUtils.dp2px(getContext(), 10);
        mRvFamily.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, dp10));
        mRvFamily.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvFamily.setAdapter(mFamilyListAdapter);
        // The adapter reports a row position; showUnbindDialog checks it against the current list
        // before use.
        mFamilyListAdapter.setOnItemUnbindListener((position) -> {
            showUnbindDialog(position);
        });
        // The list is fetched every time the dialog is created.
        requestFamilyList();
    }

    /**
     * 解除绑定
     */
    private void unbindFamily(String userId) {
        // The server takes the other user's id as "unBindUserId"; here it is the entry's parentId.
        ApiService.post("user/family-unbind")
                .addParam("unBindUserId", userId)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        // On success the whole list is fetched again, so the view reflects the
                        // server's state after the unbind.
                        requestFamilyList();
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        // A failed unbind leaves the list unchanged and shows the server's
                        // message.
                        ToastUtils.getInstance().show(text);
                    }
                });
    }

    /**
     * 获取绑定列表
     */
    private void requestFamilyList() {
        ApiService.post("user/family-list")
                .enqueue(new ApiCallback<ApiResponse<List<FamilyBean>>, List<FamilyBean>>() {
                    @Override
                    protected void onApiSuccess(List<FamilyBean> data) {
                        // This branch only switches visibility and does not touch mFamilyList or
                        // the adapter.
                        if (data == null || data.isEmpty()) {
                            // show no bind
                            mRvFamily.setVisibility(View.GONE);
                            mTvNoBinds.setVisibility(View.VISIBLE);
                        } else {
                            mFamilyList.clear();
                            mFamilyList.addAll(data);
                            mFamilyListAdapter.notifyDataSetChanged();

                            // show bind instead
                            mRvFamily.setVisibility(View.VISIBLE);
                            mTvNoBinds.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        // show no bind
                        mRvFamily.setVisibility(View.GONE);
                        mTvNoBinds.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 显示是否删除dialog
     */
    private void showUnbindDialog(int position) {
        // Guards against positions outside the list, e.g. position 2 when the list has 2 entries
        // returns without showing anything.
        if (position < 0 || position >= mFamilyList.size()) {
            return;
        }
        // The same position supplies both the id to unbind and the relationship name shown in the
        // prompt.
        final String parentId = mFamilyList.get(position).getParentId();
        new NewAlertDialog.Builder(getContext())
                .tip("确定要解除与" + mFamilyList.get(position).getRelationshipName() + "的互绑关系吗？")
                .confirmText("确定")
                .setCallback(new NewAlertDialog.Callback() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        // Cancel only closes the prompt; the list and the server are left as they
                        // were.
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        // The entry's parentId is taken when the dialog opens, and is what the
                        // server unbinds.
                        unbindFamily(parentId);
                    }
                }).build().show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Builder类
     */
    public static class Builder {
        /**
         * The callback defaults to null; the invite and bind clicks call it directly, so
         * callback() must be called before build.
         */
        private Context context;
        private int themeResId = R.style.Dialog;
        private Callback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public FamilyListDialog build() {
            return new FamilyListDialog(this);
        }
    }

    /**
     * 信息回调
     */
    public interface Callback {
        /**
         * Invoked from the bind and invite controls with this dialog, which the implementation may
         * dismiss.
         */
        void onBindClick(Dialog dialog);

        void onInviteClick(Dialog dialog);
    }
}
