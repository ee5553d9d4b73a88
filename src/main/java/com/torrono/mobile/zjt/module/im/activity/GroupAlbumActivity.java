/*
 * Shows a group's photo album as a three-column grid and lets the user download, upload and delete
 * photos. Loading posts the group id to the album list endpoint, converts the returned beans into
 * the item list and refills mDataList, which is also handed to the adapter. A checkbox switches
 * select mode, and every selection query (count text, download URLs, delete ids) is recomputed by
 * scanning the items' isSelected flags. Uploads go through a storage permission check, the system
 * picker, compression into the cache directory on an io thread and a multipart post, after which
 * the list is reloaded, as it is after a successful delete. Download and upload subscriptions
 * share one CompositeDisposable cleared in onDestroy.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.GroupAlbumBean;
import com.torrono.mobile.zjt.entity.GroupAlbumItemBean;
import com.torrono.mobile.zjt.module.im.GalleryItemDecoration;
import com.torrono.mobile.zjt.module.im.adapter.GroupAlbumAdapter;
import com.torrono.mobile.zjt.module.im.util.GroupAlbumDataConverter;
import com.torrono.mobile.zjt.module.mainpage.dialog.PermissionRequestDialog;
import com.torrono.mobile.zjt.module.mainpage.dialog.PermissionUnauthorizedDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.PagingDataBean;
import com.torrono.mobile.zjt.util.BitmapUtils;
import com.torrono.mobile.zjt.util.FileUtil;
import com.torrono.mobile.zjt.util.ImageDownloader;
import com.torrono.mobile.zjt.util.UriUtil;
import com.torrono.mobile.zjt.widget.DrawableCenterButton;
import com.torrono.tv.lib.utils.storage.SPUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;

import org.json.JSONArray;

/**
 * Uses members not declared here, such as mActivity, mRequestTags, showToast and showLoading,
 * which come in through BaseActivity.
 */
public class GroupAlbumActivity extends BaseActivity {

    private static final String TAG = "GroupAlbumActivity";
    /**
     * Request code for the write permission asked before a download on Android 9 and lower;
     * onRequestPermissionsResult matches it to resume startDownload, so it must differ from the
     * upload code 103.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    /**
     * Cap on photos taken from one multi-pick; the warning toast spells out 9 in its text, so that
     * text must change along with this value.
     */
    private static final int MAX_SELECTION_COUNT = 9;
    /**
     * Flat item list passed to the adapter at creation; it is cleared and refilled in place on
     * each reload, and every selection query scans it for isSelected.
     */
    private List<GroupAlbumItemBean> mDataList = new ArrayList<>();
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_image_count)
    TextView mTvImageCount;
    @BindView(R.id.cb_select_mode)
    CheckBox mCbSelectMode;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.cl_empty)
    ConstraintLayout mClEmpty;
    @BindView(R.id.ll_action_panel)
    LinearLayout mLlActionPanel;
    @BindView(R.id.btn_download)
    DrawableCenterButton mBtnDownload;
    @BindView(R.id.ib_upload)
    ImageButton mIbUpload;
    @BindView(R.id.btn_delete)
    DrawableCenterButton mBtnDelete;
    @BindView(R.id.tv_selected_count)
    TextView mTvSelectedCount;
    private GroupAlbumAdapter mAdapter;
    /**
     * Column count read by the layout manager, its span lookup and the item decoration, so all
     * three agree as long as it is set before initRecyclerView runs.
     */
    private int mSpanCount = 3;
    /**
     * Group id from the launching intent, sent with the list and upload requests.
     */
    private String mGroupId;
    /**
     * Only the latest dialog of each kind is kept, so the hide methods can dismiss it before a new
     * one replaces it.
     */
    private PermissionRequestDialog mRequestDialog;
    private PermissionUnauthorizedDialog mUnauthorizedDialog;

    /**
     * Stores groupId under the key "group_id", which initViewAndData reads back; the two keys must
     * match or mGroupId ends up null.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupAlbumActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_album;
    }

    @Override
    protected void initViewAndData() {

        // 为操作面板底部增加导航栏高度的内边距，避免与导航栏重叠
        addNavigationBarHeightToViewPaddingBottom(R.id.ll_action_panel);

        // Read before any request is built, since the list request and later uploads send
        // mGroupId.
        mGroupId = getIntent().getStringExtra("group_id");

        // The recycler view and adapter must exist before the list request starts, because its
        // success callback notifies mAdapter.
        initRecyclerView();
        initListener();
        requestGetAlbumList();
    }

    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager = getGridLayoutManager();
        mRecyclerView.setLayoutManager(gridLayoutManager);
        int spacing = AutoSizeUtils.dp2px(this, 8f);
        // The decoration gets the same span count as the grid so its spacing lines up with the
        // columns; the false flag is passed as is.
        GalleryItemDecoration decoration = new GalleryItemDecoration(mSpanCount, spacing, false);
        mRecyclerView.addItemDecoration(decoration);

        // The adapter receives mDataList itself, which is why reloads mutate that list and call
        // notifyDataSetChanged instead of assigning a new list.
        mAdapter = new GroupAlbumAdapter(mActivity, mDataList);
        mRecyclerView.setAdapter(mAdapter);

    }


    private void requestGetAlbumList() {
        // Requests only page 1 with up to 1000 entries; no further page is fetched. The returned
        // tag is added to mRequestTags.
        long tag = ApiService.post("chat/album/list")
                .addParam("groupId", mGroupId)
                .addParam("pageNumber", 1)
                .addParam("pageSize", 1000)
                .enqueue(new ApiCallback<ApiResponse<PagingDataBean<GroupAlbumBean>>, PagingDataBean<GroupAlbumBean>>() {
                    @Override
                    protected void onApiSuccess(PagingDataBean<GroupAlbumBean> pagingDataBean) {
                        Log.i(TAG, "onApiSuccess: " + pagingDataBean);
                        List<GroupAlbumBean> dataList = pagingDataBean.getDataList();
                        // Null and empty both count as an empty album: the count shows zero and
                        // the empty view takes the grid's place.
                        if (dataList == null || dataList.isEmpty()) {
                            mTvImageCount.setText("（0张）");
                            mClEmpty.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            mClEmpty.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mTvImageCount.setVisibility(View.VISIBLE);
                            // The count comes from the server's bean list before conversion, e.g.
                            // 7 beans show "（7张）" whatever the converted list's length.
                            String imageCountStr = String.format("（%d张）", dataList.size());
                            mTvImageCount.setText(imageCountStr);

                            // The converted items replace the contents of mDataList in place, and
                            // the adapter is then told the whole data set changed.
                            List<GroupAlbumItemBean> groupAlbumItemBeanList = GroupAlbumDataConverter.convertToGroupedList(dataList);
                            mDataList.clear();
                            mDataList.addAll(groupAlbumItemBeanList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onError(int errCode, String errMessage) {
                        // The base callback's error handling runs first; here the failure is only
                        // logged and the grid keeps what it showed.
                        super.onError(errCode, errMessage);
                        Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMessage + "]");
                    }
                });

        mRequestTags.add(tag);
    }

    private GridLayoutManager getGridLayoutManager() {
        // The span lookup below reads mAdapter, which is still null here; it is only consulted
        // during layout, after initRecyclerView has set the adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mSpanCount);
        // 设置 SpanSizeLookup：标题项占满整行（spanSize=mSpanCount），内容项占1格
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // With mSpanCount 3, an item of view type 1 gets span 3 and fills its row, while every
            // other item gets 1, so three fit per row.
            @Override
            public int getSpanSize(int position) {
                // 列表中，标题项占满整行，内容项占1格
                return mAdapter.getItemViewType(position) == 1 ? mSpanCount : 1;
            }
        });
        return gridLayoutManager;
    }

    @OnClick({R.id.iv_back, R.id.btn_download, R.id.btn_delete, R.id.ib_upload})
    public void onBindClick(View view) {
        // Single handler for the four bound buttons; download and delete act on the current
        // selection, and upload leaves select mode first.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_download:
                checkPermissionAndDownload();
                break;
            case R.id.ib_upload:
                onUploadClick();
                break;
            case R.id.btn_delete:
                requestDeleteImage();
                break;
            default:
                break;
        }
    }

    /**
     * Refuses an empty selection before anything else, so an empty selection never triggers a
     * permission prompt.
     */
    private void checkPermissionAndDownload() {
        // 检查当前选中项是否为空
        if (getSelectedList().isEmpty()) {
            showToast("请选择图片");
            return;
        }

        // Android 10+ (API 29) 直接下载，不检查WRITE_EXTERNAL_STORAGE权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startDownload();
            return;
        }

        // Android 9及以下需要检查存储权限
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // When not granted, the answer arrives in onRequestPermissionsResult under
        // PERMISSION_REQUEST_CODE, which calls startDownload if granted.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        } else {
            // 直接请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns a new list on each call, never null, holding the same objects as mDataList in list
     * order; it is empty when nothing is selected.
     */
    private List<GroupAlbumItemBean> getSelectedList() {
        List<GroupAlbumItemBean> tempList = new ArrayList<>();
        if (mDataList.isEmpty()) {
            return tempList;
        }

        for (GroupAlbumItemBean groupAlbumItemBean : mDataList) {
            if (groupAlbumItemBean.isSelected()) {
                tempList.add(groupAlbumItemBean);
            }
        }
        return tempList;
    }

    /**
     * 开始下载选中的图片
     */
    private void startDownload() {
        // Checked again because this also runs from the permission callback, after the user may
        // have changed the selection.
        List<GroupAlbumItemBean> selectedList = getSelectedList();
        if (selectedList.isEmpty()) {
            showToast("请选择图片");
            return;
        }

        List<String> urlList = new ArrayList<>();
        for (GroupAlbumItemBean bean : selectedList) {
            // One URL per selected item, in list order.
            urlList.add(bean.getFileBean().getFileUrl());
        }

        showToast("开始下载 " + urlList.size() + " 张图片...");

        // The download runs on the io scheduler and its results are handled on the main thread;
        // the subscription is kept in disposables so onDestroy can dispose it.
        disposables.add(
                ImageDownloader.downloadImages(GroupAlbumActivity.this, urlList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                results -> {
                                    // 统计结果
                                    int successCount = 0;
                                    int failCount = 0;
                                    // Each result is tallied; failures are only logged with their
                                    // URL and reason, and the user sees the same completion toast
                                    // whether or not any failed.
                                    for (ImageDownloader.DownloadResult r : results) {
                                        if (r.isSuccess) {
                                            successCount++;
                                        } else {
                                            failCount++;
                                            Log.e("Download", "失败: " + r.url + " 原因: " + r.errorMsg);
                                        }
                                    }
                                    // For example 5 selected with 1 failure gives "下载完成：成功 4 张，失败
                                    // 1 张"; this summary goes only to the log.
                                    String summary = String.format("下载完成：成功 %d 张，失败 %d 张", successCount, failCount);
                                    Log.i(TAG, "startDownload: " + summary);
                                    // Unchecking the box below fires its listener, which runs
                                    // changeSelectModeState(false) to clear the flags and hide the
                                    // action panel; no reload follows a download.
                                    showToast("下载完成");
                                    // 退出选择模式并清空所有选中状态
                                    mCbSelectMode.setChecked(false);
                                },
                                throwable -> showToast("任务发生错误: " + throwable.getMessage())
                        )
        );
    }

    /**
     * Holds the download and upload subscriptions; the delete and list requests are tracked
     * through mRequestTags instead.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() disposes the pending download and upload but leaves the container usable.
        disposables.clear();
    }

    private void onUploadClick() {
        // Select mode is left before picking so the action panel and selections are not left
        // active during the upload.
        if (mCbSelectMode.isChecked()) {
            mCbSelectMode.setChecked(false);
        }
        // 检测存储文件读写权限
        boolean result = requestExternalStoragePermission(103);
        if (result) {
            openGallery();
        } else {
            // A false result means a request was just started; if an earlier denial stored the
            // never-ask flag, the settings dialog is shown as well, since the system no longer
            // shows its own prompt after such a denial.
            boolean requestExternalStorageNoShow = SPUtils.getBoolean("KHX", "requestExternalStorageNoShow", false);
            if (requestExternalStorageNoShow) {
                String text = "请从设置-隐私-权限管理中开启存储权限";
                showUnauthorized(text);
            }
        }
    }

    /**
     * 显示未授权弹框
     */
    private void showUnauthorized(String text) {
        // Dismisses a dialog still on screen first so that only one is referenced by
        // mUnauthorizedDialog.
        hideUnauthorized();
        mUnauthorizedDialog = new PermissionUnauthorizedDialog.Builder(this)
                .tip(text)
                .setCallback(new PermissionUnauthorizedDialog.Callback() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onGoClick(Dialog dialog) {
                        // On API 23 and up this opens this app's details page in system settings,
                        // found by package name; older versions fall back to the general settings
                        // screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(localIntent);
                        } else {
                            Intent localIntent = new Intent("android.settings.SETTINGS");
                            startActivity(localIntent);
                        }
                    }
                })
                .build();
        mUnauthorizedDialog.show();
    }

    /**
     * 隐藏未授权弹框
     */
    private void hideUnauthorized() {
        // The reference is cleared only when the dialog was still showing.
        if (mUnauthorizedDialog != null && mUnauthorizedDialog.isShowing()) {
            mUnauthorizedDialog.dismiss();
            mUnauthorizedDialog = null;
        }
    }

    /**
     * Below API 23, permissions are granted at install, so this returns true. From API 29 on, the
     * gallery picker needs no storage permission, so this also returns true. A false result means
     * a request was started, and the outcome arrives in onRequestPermissionsResult.
     */
    private boolean requestExternalStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
            return false;
        }
        return true;
    }

    private void openGallery() {
        // Picks from external image media, asking for local files and multiple selection; the
        // result returns to onActivityResult with request code 104.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, 104);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted, so neither branch runs.
        if (grantResults.length == 0) {
            return;
        }
        if (103 == requestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                // False after a denial means the user chose not to be asked again; that is stored
                // under the "KHX" preference so later upload taps also show the settings dialog.
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!shouldShowRequestPermissionRationale) {
                    SPUtils.putBoolean("KHX", "requestExternalStorageNoShow", true);
                    String text = "请从设置-隐私-权限管理中开启存储权限";
                    showUnauthorized(text);
                } else {
                    String text = "存储权限将用于相册访问、照片保存等功能，请允许使用";
                    // While a rationale is still allowed, an explanation dialog offers to ask
                    // again with the same code 103.
                    showRequestDialog(text, 103);
                }
            }
        }
        // Download branch: granting resumes the download with the current selection, and a denial
        // only shows a toast.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                Toast.makeText(this, "需要存储权限才能保存图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Multi-select results arrive through ClipData, and a single pick through the data uri.
        // Request code 104 must match openGallery.
        if (requestCode == 104 && resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                // For example, 12 picks show the limit toast and upload only the first 9.
                if (clipData.getItemCount() > MAX_SELECTION_COUNT) {
                    showToast("一次最多只能9张哦");
                }
                int selectionCount = Math.min(clipData.getItemCount(), MAX_SELECTION_COUNT);
                List<Uri> uriList = new ArrayList<>();
                for (int i = 0; i < selectionCount; i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();
                    uriList.add(uri);
                }
                uploadFile(uriList);
            } else if (data.getData() != null) {
                List<Uri> uriList = new ArrayList<>();
                uriList.add(data.getData());
                uploadFile(uriList);
            }
        }
    }

    /**
     * Chains compression and upload: compressImage runs on the io scheduler and emits the cached
     * paths, flatMap passes them to doUploadFile, and the result is delivered on the main thread.
     * A failure in either stage reaches the error handler, which logs it, shows its message and
     * hides the loading view.
     */
    private void uploadFile(List<Uri> uriList) {
        disposables.add(Observable.create((ObservableEmitter<List<String>> emitter) -> {
                    showLoading("正在上传");
                    // An exception thrown while compressing inside this create lambda is turned
                    // into onError by RxJava, so it ends in the same error handler.
                    compressImage(uriList, emitter);
                })
                .subscribeOn(Schedulers.io())
                .flatMap((List<String> filePathList) -> doUploadFile(filePathList))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((b) -> {
                    hideLoading();
                    showToast("上传成功");
                    // 上传成功，重新获取相册列表
                    requestGetAlbumList();
                }, (e) -> {
                    Log.e(TAG, e.getLocalizedMessage());
                    showToast(e.getLocalizedMessage());
                    hideLoading();
                }));

    }

    /**
     * 上传文件，成功时发射 true，失败时发射错误
     */
    private Observable<Boolean> doUploadFile(List<String> filePathList) {
        return Observable.create((ObservableEmitter<Boolean> emitter) -> {
            // A null or empty list fails the stream with "fileList is empty" instead of sending an
            // empty upload.
            if (filePathList == null || filePathList.isEmpty()) {
                emitter.onError(new Exception("fileList is empty"));
                emitter.onComplete();
                return;
            }
            List<File> fileList = new ArrayList<>(filePathList.size());
            for (String filePath : filePathList) {
                File file = new File(filePath);
                fileList.add(file);
            }
            // All files go in one multipart request under the field name "files" with a generic
            // binary type, plus the group id; this request's tag is not recorded.
            ApiService
                    .fileUpload("chat/album/files")
                    .addFiles(fileList, "files", MediaType.parse("application/octet-stream"))
                    .addParam("groupId", mGroupId)
                    .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                        @Override
                        protected void onApiSuccess(String s) {
                            // Emits a single true on success; uploadFile ignores the value and
                            // only needs the signal.
                            emitter.onNext(true);
                            emitter.onComplete();
                        }

                        @Override
                        protected void onError(int errCode, String errMessage) {
                            super.onError(errCode, errMessage);
                            Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMessage + "]");
                            // tryOnError is used so that once the stream is disposed, e.g. after
                            // onDestroy, the error is dropped instead of being passed on as
                            // undeliverable.
                            emitter.tryOnError(new Exception(errCode + " " + errMessage));
                            emitter.onComplete();
                        }
                    });
        });
    }

    /**
     * Handles each picked image in order: resolves a path only to take its file name, decodes the
     * image from the uri, compresses it and saves it under a per-index folder in the cache, then
     * emits all paths as one list.
     */
    private void compressImage(List<Uri> uriList, ObservableEmitter<List<String>> emitter) {
        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < uriList.size(); i++) {
            Uri uri = uriList.get(i);
            String realPath = UriUtil.getPathFromUri(mActivity, uri);
            // Keeps only the file name, so "/sdcard/DCIM/a.jpg" is written to the cache dir as
            // "<index>/a.jpg". Each pick gets its own folder, so equal names do not collide.
            String fileName = realPath.substring(realPath.lastIndexOf("/") + 1);
            String compressedPath = FileUtil.getRectifyImageCacheDir(mActivity)
                    + File.separator + i + File.separator + fileName;
            // Creates the index folder, e.g. the 0 folder for the first pick, before the bitmap is
            // written into it.
            new File(compressedPath).getParentFile().mkdirs();

            Bitmap originalBitmap = BitmapUtils.loadOriginalImage(mActivity, uri);
            Bitmap compressedBitmap = BitmapUtils.compressQuality(originalBitmap, 1024);
            BitmapUtils.saveBitmap(compressedBitmap, compressedPath);
            resultList.add(compressedPath);
        }

        // One emission for the whole batch, so the upload starts only after every image is
        // written.
        emitter.onNext(resultList);
        emitter.onComplete();

    }

    /**
     * 显示请求权限弹框
     */
    private void showRequestDialog(String text, int requestCode) {
        // Replaces a still-showing explanation dialog with a new one.
        hideRequestDialog();
        mRequestDialog = new PermissionRequestDialog.Builder(this)
                .tip(text)
                .setCallback(new PermissionRequestDialog.Callback() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onGoClick(Dialog dialog) {
                        dialog.dismiss();
                        // Asks again with the code that led here, so the answer goes back through
                        // the same branch of onRequestPermissionsResult.
                        requestExternalStoragePermission(requestCode);
                    }
                })
                .build();
        mRequestDialog.show();
    }

    /**
     * 隐藏请求权限弹框
     */
    private void hideRequestDialog() {
        if (mRequestDialog != null && mRequestDialog.isShowing()) {
            mRequestDialog.dismiss();
            mRequestDialog = null;
        }
    }

    private void initListener() {
        // Every check change, from a tap or from setChecked in code, goes through
        // changeSelectModeState.
        mCbSelectMode.setOnCheckedChangeListener((compoundButton, b) -> {
            changeSelectModeState(b);
        });

        // The observer is tied to this activity's lifecycle; the posted string is ignored and the
        // count is recomputed from mDataList each time.
        LiveEventBus.get("selectGroupAlbumCountChange", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String empty) {
                int count = 0;
                for (GroupAlbumItemBean bean : mDataList) {
                    if (bean.isSelected()) {
                        count += 1;
                    }
                }
                setColoredCountText(count);
            }
        });
    }

    private void changeSelectModeState(boolean selectMode) {
        // The adapter is given the mode and redrawn in full so every cell can update for the new
        // mode.
        mAdapter.setSelectMode(selectMode);
        mAdapter.notifyDataSetChanged();
        // Leaving select mode clears every item's flag and resets the count text to 0; entering it
        // keeps the existing flags.
        if (!selectMode) {
            // 退出批量选择模式时，清空所有选中状态
            if (!mDataList.isEmpty()) {
                for (GroupAlbumItemBean groupAlbumItemBean : mDataList) {
                    groupAlbumItemBean.setSelected(false);
                }
            }
            setColoredCountText(0);
        }

        // The download and delete panel is visible only in select mode.
        mLlActionPanel.setVisibility(selectMode ? View.VISIBLE : View.GONE);

    }

    /**
     * Builds "已选择 N 张" with only the digits tinted purple.
     */
    public void setColoredCountText(int count) {
        String sb = String.valueOf(count);
        String fullText = "已选择 " + sb + " 张";
        SpannableString spannableString = new SpannableString(fullText);

        // 计算数量在字符串中的位置
        int start = "已选择 ".length(); // "已选择 "的长度是4（包含空格）
        // For count 12 the span runs from 4 to 6, covering exactly "12".
        int end = start + sb.length();

        // 应用紫色样式到数量部分
        int purpleColor = ContextCompat.getColor(mActivity, R.color.text_color_purple);
        spannableString.setSpan(
                new ForegroundColorSpan(purpleColor),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        mTvSelectedCount.setText(spannableString);
    }

    private void requestDeleteImage() {

        // An empty album leaves nothing to delete.
        if (mDataList.isEmpty()) {
            showToast("请选择图片");
            return;
        }
        // Collects the file ids of the selected items in list order; the array is sent as the ids
        // parameter.
        JSONArray jsonArray = new JSONArray();
        for (GroupAlbumItemBean groupAlbumItemBean : mDataList) {
            if (groupAlbumItemBean.isSelected()) {
                jsonArray.put(groupAlbumItemBean.getFileBean().getId());
            }
        }

        // Reached when items exist but none is selected.
        if (jsonArray.length() == 0) {
            showToast("请选择图片");
            return;
        }
        showLoading("加载中...");

        long tag = ApiService.post("chat/album/delete")
                .addParam("ids", jsonArray)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String s) {
                        hideLoading();
                        // The loading view is hidden before this check; when the activity is no
                        // longer valid the toast, mode change and reload are skipped.
                        if (isContextInvalid()) {
                            return;
                        }
                        // After the toast, leaving select mode clears the flags and hides the
                        // panel, and the reload fetches the list again.
                        showToast("删除成功");
                        // 退出选择模式并清空所有选中状态
                        mCbSelectMode.setChecked(false);
                        requestGetAlbumList();
                    }

                    @Override
                    protected void onError(int errCode, String errMessage) {
                        super.onError(errCode, errMessage);
                        Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMessage + "]");
                        // On failure the server's message is shown as a toast once the activity is
                        // known to be valid.
                        if (isContextInvalid()) {
                            return;
                        }
                        hideLoading();
                        showToast(errMessage);
                    }
                });
        mRequestTags.add(tag);

    }
}
