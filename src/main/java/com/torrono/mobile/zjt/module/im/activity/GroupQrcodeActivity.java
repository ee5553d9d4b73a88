/*
 * Shows a group's invite QR code with the group name and member count, and lets the user share the
 * image or save it to the gallery. initViewAndData starts two independent requests: the OpenIM SDK
 * supplies the group info for the header, and a server call returns the invite code, which is
 * encoded into mQrcodeBitmap. Share and save both read that bitmap and do nothing until it exists.
 * Below Android 10, saving first goes through the storage runtime permission, and the outcome
 * comes back in onRequestPermissionsResult matched by REQUEST_CODE_WRITE_STORAGE.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.GroupInviteBean;
import com.torrono.mobile.zjt.util.BitmapUtils;
import com.torrono.mobile.zjt.util.ShareUtil;
import com.torrono.qrcode.zxing.encode.CodeCreator;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class GroupQrcodeActivity extends BaseActivity {
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_member_count)
    TextView tvMemberCount;

    /**
     * Links the permission request in checkPermissionAndSave to its result callback.
     */
    private static final int REQUEST_CODE_WRITE_STORAGE = 1001;

    /**
     * Read from the "groupId" extra. This key differs from the "group_id" key used by the notice
     * list screen.
     */
    private String mGroupId;
    private GroupInfo mGroupInfo;

    /**
     * Stays null until the invite-code request succeeds; share and save both check it before use.
     */
    private Bitmap mQrcodeBitmap; // 二维码图片

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupQrcodeActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_qrcode;
    }

    @Override
    protected void initViewAndData() {
        mGroupId = getIntent().getStringExtra("groupId");

        requestGetGroupsInfo();
        requestCreateGroupQrcode();
    }

    /**
     * Sends the group id as "id". On success the returned invite code goes to showQrcode; on error
     * the server text is shown if the activity is still valid.
     */
    private void requestCreateGroupQrcode() {
        mRequestTags.add(ApiService.post("chat/support/invite-qrcode")
                .addParam("id", mGroupId)
                .enqueue(new ApiCallback<ApiResponse<GroupInviteBean>, GroupInviteBean>() {
                    @Override
                    protected void onApiSuccess(GroupInviteBean data) {
                        Log.d(TAG, "onApiSuccess() called with: data = " + data);
                        showQrcode(data.getInviteCode());
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        if (isContextInvalid()) return;
                        showToast(text);
                    }
                }));
    }

    /**
     * Encodes the invite code into a square bitmap 250dp on each side, converted to pixels; at a
     * density of 3 that is 750x750 px. The bitmap is kept in mQrcodeBitmap for share and save, and
     * an encoding failure is rethrown unchecked.
     */
    private void showQrcode(String inviteCode) {
        int size = AutoSizeUtils.dp2px(mActivity, 250);
        try {
            mQrcodeBitmap = CodeCreator.createQRCode(inviteCode, size, size);
            Glide.with(ivQrcode.getContext())
                    .load(mQrcodeBitmap)
                    .into(ivQrcode);

        } catch (WriterException e) {
            throw new RuntimeException(e);
        }
    }

    @OnClick({R.id.ll_share_qrcode, R.id.ll_save_to_album})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ll_save_to_album) {
            // 保存二维码到相册
            checkPermissionAndSave();
        } else if (id == R.id.ll_share_qrcode) {
            // 分享二维码
            if (mQrcodeBitmap != null) {
                ShareUtil.shareBitmap(this, mQrcodeBitmap);
            }
        }
    }

    /**
     * On Android 10 and above the save goes straight ahead. Below that it runs only if the
     * permission is already granted; otherwise the permission request is made and the callback
     * resumes the save.
     */
    private void checkPermissionAndSave() {
        // 检查是否是Android 10及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10及以上版本不需要WRITE_EXTERNAL_STORAGE权限
            performSave();
        } else {
            // Android 10以下版本需要检查并请求WRITE_EXTERNAL_STORAGE权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // 已有权限，直接保存
                performSave();
            } else {
                // 请求权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_WRITE_STORAGE);
            }
        }
    }

    /**
     * Writes the bitmap on a new background thread, naming it "img_" plus the current milliseconds
     * so each save gets its own name. The result toast is posted back to the UI thread, and a null
     * Uri counts as failure.
     */
    private void performSave() {
        if (mQrcodeBitmap == null) {
            return;
        }
        
        // 在后台线程中执行保存操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Uri uri = BitmapUtils.saveBitmapToGallery(mActivity, mQrcodeBitmap, "img_" + System.currentTimeMillis());
                
                // 保存完成后在主线程中显示Toast
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uri != null) {
                            showToast("保存成功");
                        } else {
                            showToast("保存失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Only one permission was requested, so only the first grant result is checked; an empty
     * result array counts as a refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_WRITE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予，执行保存操作
                performSave();
            } else {
                // 权限被拒绝
                showToast("需要存储权限才能保存图片");
            }
        }
    }

    /**
     * Asks the SDK for a one-id list and uses only the first returned group. An empty result
     * leaves the name and count fields unchanged.
     */
    public void requestGetGroupsInfo() {
        List<String> ids = new ArrayList<>();
        ids.add(mGroupId);
        OpenIMClient.getInstance().groupManager.getGroupsInfo(new OnBase<List<GroupInfo>>() {
            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "getGroupsInfo onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
            }

            @Override
            public void onSuccess(List<GroupInfo> data) {
                if (isContextInvalid()) return;
                if (data.isEmpty()) {
                    return;
                }

                mGroupInfo = data.get(0);
                initGroupInfo();
            }
        }, ids);
    }

    /**
     * The member count is shown followed by the fixed suffix "名成员".
     */
    private void initGroupInfo() {
        tvGroupName.setText(mGroupInfo.getGroupName());
        tvMemberCount.setText(mGroupInfo.getMemberCount() + "名成员");
    }
}
