/*
 * Shows one chat group's shared files in five category pages and lets the user upload a file, or
 * download or delete several selected ones. The group id comes from the launching intent, and
 * PageAdapter builds one list fragment per category key. The radio buttons and the ViewPager2
 * drive each other, so either can switch pages. A select-mode checkbox shows the action panel and
 * passes select mode to the current fragment, while the selected-count text is updated from a
 * LiveEventBus event. Upload goes permission check, then picker, then size check, then cache copy,
 * then multipart request; download goes permission check, then RxDownloadManager, then a summary
 * toast.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.DownloadResult;
import com.torrono.mobile.zjt.entity.DownloadTask;
import com.torrono.mobile.zjt.entity.GroupFileBean;
import com.torrono.mobile.zjt.helper.RxDownloadManager;
import com.torrono.mobile.zjt.module.im.fragment.GroupFiletListFragment;
import com.torrono.mobile.zjt.module.mainpage.dialog.PermissionRequestDialog;
import com.torrono.mobile.zjt.module.mainpage.dialog.PermissionUnauthorizedDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.util.FileUtil;
import com.torrono.mobile.zjt.widget.DrawableCenterButton;
import com.torrono.tv.lib.utils.storage.SPUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;

public class GroupFilesActivity extends BaseActivity {

    private static final String TAG = "GroupFilesActivity";

    /**
     * Category keys, added to mDataTypeList in this same order, so pager positions 0 to 4 mean
     * all, document, image, video and other; each key is handed to one list fragment.
     */
    public static final String FILE_TYPE_ALL = "all"; // 全部
    public static final String FILE_TYPE_DOCUMENT = "document"; // 文档
    public static final String FILE_TYPE_IMAGE = "image"; // 图片
    public static final String FILE_TYPE_VIDEO = "video"; // 视频
    public static final String FILE_TYPE_OTHER = "other"; // 其他

    @BindView(R.id.rg_file_type)
    RadioGroup mRgFileType;
    @BindView(R.id.rb_all)
    RadioButton mRbAll;
    @BindView(R.id.rb_document)
    RadioButton mRbDocument;
    @BindView(R.id.rb_image)
    RadioButton mRbImage;
    @BindView(R.id.rb_video)
    RadioButton mRbVideo;
    @BindView(R.id.rb_other)
    RadioButton mRbOther;
    @BindView(R.id.cb_select_mode)
    CheckBox mCbSelectMode;
    @BindView(R.id.viewPager2)
    ViewPager2 mViewPager2;

    @BindView(R.id.ll_action_panel)
    LinearLayout mLlActionPanel;
    @BindView(R.id.tv_selected_count)
    TextView mTvSelectedCount;
    @BindView(R.id.btn_download)
    DrawableCenterButton mBtnDownload;
    @BindView(R.id.btn_delete)
    DrawableCenterButton mBtnDelete;

    private ProgressDialog loadingDialog;

    private boolean mIsSelectMode = false; // 文件选择状态

    private String mGroupId;

    /**
     * The order of this list fixes the page positions, and those positions must match the
     * radio-button mapping used in both listeners.
     */
    private List<String> mDataTypeList = new ArrayList<>();


    private PageAdapter mPageAdapter; // 文件列表适配器

    private PermissionRequestDialog mRequestDialog;
    private PermissionUnauthorizedDialog mUnauthorizedDialog;


    /**
     * Holds download subscriptions; onDestroy clears it, which disposes them so results are not
     * delivered to a destroyed activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();



    /**
     * The group id travels as the "group_id" extra and is read back in initViewAndData; it arrives
     * as null if the caller passes none.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupFilesActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_files;
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewPaddingBottom(com.torrono.mobile.zjt.R.id.ll_action_panel);

        mGroupId = getIntent().getStringExtra("group_id");

        mDataTypeList.add(FILE_TYPE_ALL);
        mDataTypeList.add(FILE_TYPE_DOCUMENT);
        mDataTypeList.add(FILE_TYPE_IMAGE);
        mDataTypeList.add(FILE_TYPE_VIDEO);
        mDataTypeList.add(FILE_TYPE_OTHER);

        // The adapter copies the keys into its own list with addAll, so later changes to
        // mDataTypeList do not change the pages.
        mPageAdapter = new PageAdapter(this, mGroupId, mDataTypeList);
        mViewPager2.setAdapter(mPageAdapter);

        // This dialog is used only for downloads; it cannot be cancelled, so it stays up until the
        // download stream ends, while upload and delete use the base showLoading instead.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在下载文件...");
        loadingDialog.setCancelable(false);

        // Listeners are attached after the adapter is set, because the checkbox listener reaches
        // the current fragment through mPageAdapter.
        initListener();
    }

    /**
     * ButterKnife routes the upload, download and delete buttons to this one handler by view id.
     */
    @OnClick({R.id.ib_upload, R.id.btn_download, R.id.btn_delete})
    public void onBindClick(View view) {
        switch (view.getId()) {
            case R.id.ib_upload:
                onUploadClick();
                break;

            case R.id.btn_download:
                checkPermissionAndDownload();
                break;

            case R.id.btn_delete:
                requestDeleteFile();
                break;
        }
    }


    private void onUploadClick() {
        // Leaves select mode first; the checkbox listener then hides the action panel and resets
        // the count to 0.
        if (mCbSelectMode.isChecked()) {
            mCbSelectMode.setChecked(false);
        }
        // Code 103 is matched in onRequestPermissionsResult; when this returns false, the picker
        // is opened from that callback once the user grants the permission.
        if (requestExternalStoragePermission(103)) {
            showFilePicker();
        } else {
            // The flag is set when the user has denied with do-not-ask-again, so the settings
            // guide is shown instead of waiting on a prompt that will not appear.
            if (SPUtils.getBoolean("KHX", "requestExternalStorageNoShow", false)) { // 存储权限，不再询问，需要引导用户到设置页手动打开
                showUnauthorized("请从设置-隐私-权限管理中开启存储权限");
            }
        }
    }


    /**
     * Any earlier instance is dismissed first, so repeated taps do not stack dialogs; Go opens
     * this app's details settings on API 23 and above, and the general settings screen below that.
     */
    private void showUnauthorized(String tip) {
        hideUnauthorized();
        mUnauthorizedDialog = new PermissionUnauthorizedDialog.Builder(this).tip(tip).setCallback(new PermissionUnauthorizedDialog.Callback() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onGoClick(Dialog dialog) {
                if (Build.VERSION.SDK_INT >= 23) {
                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                    mActivity.startActivity(localIntent);
                } else {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    // 启动 intent
                    mActivity.startActivity(intent);
                }
            }
        }).build();
        mUnauthorizedDialog.show();
    }

    /**
     * The reference is cleared only when the dialog was still showing.
     */
    private void hideUnauthorized() {
        if (mUnauthorizedDialog != null && mUnauthorizedDialog.isShowing()) {
            mUnauthorizedDialog.dismiss();
            mUnauthorizedDialog = null;
        }
    }

    /**
     * Returns true only when the permission is already held, or below API 23 where it is granted
     * at install, or from API 29 on, where the file picker needs no storage permission. False
     * means a request was just started, and its result comes back in onRequestPermissionsResult
     * with the given code.
     */
    private boolean requestExternalStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


        /**
         * Asks for any MIME type, and CATEGORY_OPENABLE limits the choice to items that can be
         * opened as a stream; the chosen Uri returns under code 104 in onActivityResult.
         */
        private void showFilePicker() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 104);
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request returns empty arrays, and this return keeps grantResults[0] below
        // from throwing.
        if (grantResults.length == 0) {
            return;
        }

        // Code 103 comes from the upload path and from the rationale dialog's Go button.
        if (103 == requestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showFilePicker();
            } else {
                // A false rationale after a denial means do-not-ask-again was chosen, so the flag
                // is stored and the user is sent to settings; true means a plain denial, so the
                // reason is explained and the request can be repeated.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    SPUtils.putBoolean("KHX", "requestExternalStorageNoShow", true);
                    showUnauthorized("请从设置-隐私-权限管理中开启存储权限");
                } else {
                    showRequestDialog("存储权限将用于相册访问、照片保存等功能，请允许使用", 103);
                }
            }
        }

        // Code 101 comes only from checkPermissionAndDownload, which stored the tasks in
        // pendingTasks before asking.
        if (requestCode == 101) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 使用 RxJava 封装的下载逻辑
                if (pendingTasks != null) {
                    executeDownload(pendingTasks);
                }
            } else {
                Toast.makeText(this, "需要权限才能下载", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 104 matches showFilePicker; a cancelled picker returns RESULT_CANCELED and is
        // ignored.
        if (requestCode == 104 && resultCode == RESULT_OK && data != null) {
            Uri fileUri = data.getData();
            if (fileUri != null) {
                long fileSize = FileUtil.getFileSizeFromUri(mActivity, fileUri);
                Log.i(TAG, "onActivityResult: fileSize = " + fileSize);
                // The limit is 50 * 1024 * 1024 = 52,428,800 bytes, checked before copying, so a
                // 60 MB file (62,914,560 bytes) is rejected without ever being copied to the
                // cache.
                if (fileSize > 50 * 1024 * 1024) {
                    showToast("文件过大，请选择小于 " + 50 + "M" + " 的文件");
                    return;
                }

                // The content Uri is copied into the app cache to get a real file path for the
                // multipart body; both upload callbacks delete that copy.
                String filePath = FileUtil.copyFileToCacheAndGetPath(this, fileUri);
                if (filePath != null) {
                    uploadFile(filePath);
                } else {
                    showToast("文件路径解析失败");
                }
            }
        }
    }


    /**
     * 上传文件
     *
     * @param filePath 文件
     */
    private void uploadFile(String filePath) {
        // Guards against an empty path before any loading indicator is shown.
        if (TextUtils.isEmpty(filePath)) {
            showToast("请选择文件");
            return;
        }

        showLoading("上传中...");

        List<File> files = new ArrayList<>();
        files.add(new File(filePath));

        // 发起请求
        long requestTag = ApiService.fileUpload("chat/file/files")
                .addFiles(files, "files", MediaType.parse("application/octet-stream"))
                .addParam("groupId", mGroupId)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        hideLoading();
                        showToast("上传成功");
                        // 刷新列表
                        LiveEventBus.get("refreshGroupFileList", String.class).post("");

                        // 删除建立的缓存文件
                        FileUtil.deleteTempFile(filePath);
                    }

                    @Override
                    protected void onError(int code, String text) {
                        // The cached copy is removed on failure too, so failed uploads leave no
                        // temp file behind.
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        hideLoading();
                        showToast(code + " " + text);

                        // 删除建立的缓存文件
                        FileUtil.deleteTempFile(filePath);
                    }
                });

        mRequestTags.add(requestTag);
    }



    /**
     * Go closes the dialog and runs the permission request again with the same code, so the answer
     * flows back through onRequestPermissionsResult.
     */
    private void showRequestDialog(String tip, int requestId) {
        hideRequestDialog();
        mRequestDialog = new PermissionRequestDialog.Builder(this).tip(tip).setCallback(new PermissionRequestDialog.Callback() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onGoClick(Dialog dialog) {
                dialog.dismiss();
                requestExternalStoragePermission(requestId);
            }
        }).build();
        mRequestDialog.show();
    }


    private void hideRequestDialog() {
        if (mRequestDialog != null && mRequestDialog.isShowing()) {
            mRequestDialog.dismiss();
            mRequestDialog = null;
        }
    }


    private void initListener() {

        // 视图切换列表切换
        mRgFileType.setOnCheckedChangeListener(mRadioGroupListener);

        // 滑动切换,radioButton切换
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i(TAG, "onPageSelected: " + position);

                // Switching category leaves select mode, so a selection made in one page never
                // carries over into another; setChecked does nothing when the box is already
                // unchecked.
                mCbSelectMode.setChecked(false);

                int checkedId = 0;

                // This mapping must mirror mRadioGroupListener; 0 stays only for a position
                // outside 0 to 4.
                if (position == 0) {
                    checkedId = R.id.rb_all;
                } else if (position == 1) {
                    checkedId = R.id.rb_document;
                } else if (position == 2) {
                    checkedId = R.id.rb_image;
                } else if (position == 3) {
                    checkedId = R.id.rb_video;
                } else if (position == 4) {
                    checkedId = R.id.rb_other;
                }
                // Detaching the listener makes this check one-way, so the programmatic check does
                // not call back into setCurrentItem.
                mRgFileType.setOnCheckedChangeListener(null);
                mRgFileType.check(checkedId);
                mRgFileType.setOnCheckedChangeListener(mRadioGroupListener);
            }
        });

        // 选择模式
        mCbSelectMode.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // The count resets only on leaving select mode; while in select mode it comes from the
            // selectGroupFileCountChange event.
            if (!isChecked) {
                setColoredCountText(0);
            }

            // 通知fragment更新
            if (getCurrentFragment() != null) {
                getCurrentFragment().setSelectMode(isChecked);
            }

            mLlActionPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);

        });


        // The observer is bound to this activity's lifecycle; the payload must be a decimal
        // integer string, and any other text makes parseInt throw NumberFormatException.
        LiveEventBus.get("selectGroupFileCountChange", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String count) {
                setColoredCountText(Integer.parseInt(count));
            }
        });

    }

    /**
     * For count 12 the text is "已选择 12 个"; the prefix "已选择 " is three characters plus a space, so
     * the span runs from 4 to 6 and colours just "12".
     */
    public void setColoredCountText(int count) {
        String countStr = String.valueOf(count);
        String fullText = "已选择 " + countStr + " 个";

        SpannableString spannableString = new SpannableString(fullText);

        // 设置数字颜色（从第4个字符开始，到第4+countStr.length()个字符结束）
        int start = 4; // "已选择 " 后的位置
        int end = start + countStr.length();
        int color = ContextCompat.getColor(mActivity, R.color.text_color_purple);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvSelectedCount.setText(spannableString);
    }


    private void requestDeleteFile() {

        GroupFiletListFragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            showToast("请选择文件");
            return;
        }
        List<GroupFileBean> selectedList = currentFragment.getSelectedFileList();
        // The fragment's list is expected to be non-null; an empty list stops here with a prompt.
        if (selectedList.isEmpty()) {
            showToast("请选择文件");
            return;
        }

        JSONArray jsonArray = new JSONArray();
        // Only entries still flagged isSelected have their ids sent.
        for (GroupFileBean item : selectedList) {
            if (item.isSelected()) {
                jsonArray.put(item.getId());
            }
        }

        showLoading("加载中...");

        // 发起请求
        long requestId = ApiService.post("chat/file/delete")
                .addParam("ids", jsonArray)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        hideLoading();
                        // Returns early when the activity can no longer be used, skipping the
                        // toast and UI updates.
                        if (isContextInvalid()) {
                            return;
                        }

                        showToast("删除成功");
                        // Unchecking select mode hides the panel and resets the count through the
                        // checkbox listener, and the refresh event reloads the lists.
                        mCbSelectMode.setChecked(false);
                        LiveEventBus.get("refreshGroupFileList", String.class).post(""); // 通知刷新
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        if (isContextInvalid()) {
                            return;
                        }
                        hideLoading();
                        showToast(text);
                    }
                });

        mRequestTags.add(requestId);
    }


    /**
     * This is an instance-field initializer, so it exists before initViewAndData runs even though
     * it is declared below it; it maps each button id to a page and moves without animation only
     * when the page differs.
     */
    private final RadioGroup.OnCheckedChangeListener mRadioGroupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int index = 0;
            if (checkedId == R.id.rb_all) { // 全部
                index = 0;
            } else if (checkedId == R.id.rb_document) { // 文档
                index = 1;
            } else if (checkedId == R.id.rb_image) { // 图片
                index = 2;
            } else if (checkedId == R.id.rb_video) { // 视频
                index = 3;
            } else if (checkedId == R.id.rb_other) { // 其他
                index = 4;
            }

            if (mViewPager2.getCurrentItem() != index) {
                mViewPager2.setCurrentItem(index, false);
            }

        }
    };

    /**
     * Returns the fragment the adapter recorded for the current position, or null if none has been
     * created there yet.
     */
    private GroupFiletListFragment getCurrentFragment() {
        return (GroupFiletListFragment) mPageAdapter.getFragment(mViewPager2.getCurrentItem());
    }

    /**
     * Set only when a runtime permission request is needed, and read back in the code-101 branch
     * of onRequestPermissionsResult.
     */
    private List<DownloadTask> pendingTasks; // 待执行的下载任务

    private void checkPermissionAndDownload() {
        // 1. 获取选中文件
        GroupFiletListFragment currentFragment = getCurrentFragment();
        // getSelectedFileList is called twice, once here to check for emptiness and again below to
        // build the tasks.
        if (currentFragment == null || currentFragment.getSelectedFileList().isEmpty()) {
            showToast("请选择文件");
            return;
        }
        List<GroupFileBean> selectedFiles = currentFragment.getSelectedFileList();

        // 2. 准备下载任务
        List<DownloadTask> tasks = new ArrayList<>();
        for (GroupFileBean file : selectedFiles) {
            if (file.isSelected()) {
                // Each selected file becomes one task of its URL and file name.
                tasks.add(new DownloadTask(file.getFileUrl(), file.getFileName()));
            }
        }

        // 3. 权限检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            executeDownload(tasks); // Android 10+ 无需权限
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                executeDownload(tasks); // 已有权限
            } else {
                pendingTasks = tasks; // 保存任务，等待权限回调
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            }
        }
    }

    /**
     * downloadFiles emits the whole result list; results are handled on the main thread, the
     * dialog shows on subscribe, and doFinally hides it after success, error or disposal.
     */
    private void executeDownload(List<DownloadTask> tasks) {
        // 3. 异步执行下载
        Disposable disposable = RxDownloadManager.downloadFiles(this, tasks)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> showDownloadLoading())
                .doFinally(() -> hideDownloadLoading())
                .subscribe(
                        results -> {
                            // 4. 统计结果
                            int success = 0;
                            StringBuilder failFiles = new StringBuilder();
                            for (DownloadResult r : results) {
                                if (r.isSuccess) success++;
                                else failFiles.append(r.task.fileName).append(" ");
                            }
                            // For 3 tasks where 2 succeed and "a.pdf" fails, the message is "下载成功:
                            // 2/3", then a new line with "失败: a.pdf " ending in a space.
                            String msg = "下载成功: " + success + "/" + results.size();
                            if (failFiles.length() > 0) {
                                msg += "\n失败: " + failFiles.toString();
                            }
                            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

                            // 下载完成后退出选择模式
                            mCbSelectMode.setChecked(false);
                        },
                        e -> {
                            hideLoading();
                            Toast.makeText(this, "任务启动异常: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                );
        // Adding the subscription to disposables lets onDestroy dispose it; the isFinishing guard
        // in hideDownloadLoading then skips the dismiss.
        disposables.add(disposable);
    }

    public void showDownloadLoading() {
        // The isFinishing check keeps the dialog from being shown on an activity that is closing.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideDownloadLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes any running download before the dialog is dismissed, so no window is
        // left attached to the destroyed activity.
        disposables.clear();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Builds one GroupFiletListFragment per category and records each created fragment by
     * position, so the activity can reach the page on screen.
     */
    static class PageAdapter extends FragmentStateAdapter {
        private List<String> mDataList = new ArrayList<>();
        private SparseArray<Fragment> fragments = new SparseArray<>();
        private String mGroupId;


        public PageAdapter(@NonNull FragmentActivity fragmentActivity, String groupId, List<String> data) {
            super(fragmentActivity);
            mGroupId = groupId;
            mDataList.addAll(data);
        }


        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = GroupFiletListFragment.newInstance(mGroupId, mDataList.get(position));
            // If a position is created again, put replaces its earlier entry, so the array holds
            // the latest fragment for it.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // This is one page per category key, five here.
            return mDataList.size();
        }


        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

    }

}
