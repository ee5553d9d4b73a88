/*
 * Lets the user compose a group notice (title, content, up to nine images, pin and confirm flags,
 * optional confirmation deadline) and publish it to one or more joined groups. On start it loads
 * the joined groups from the OpenIM client and preselects the one whose ID came in the "groupId"
 * extra. Publishing runs in order: checkInput validates, picked image Uris are turned into local
 * file paths on an IO thread, those files are uploaded in one multipart request, and the returned
 * URLs go into the notice request; with no images the two image steps are skipped. The image and
 * group lists are handed to their adapters at creation, changed in place, and followed by
 * notifyDataSetChanged.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.FileUploadRequest;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.WrapGroupInfoBean;
import com.torrono.mobile.zjt.module.im.GalleryItemDecoration;
import com.torrono.mobile.zjt.module.im.adapter.PublishGroupNoticeGroupSelectAdapter;
import com.torrono.mobile.zjt.module.im.adapter.SelectedImageAdapter;
import com.torrono.mobile.zjt.module.im.dialog.DatePickerFragment;
import com.torrono.mobile.zjt.module.im.dialog.TimePickerFragment;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupInfo;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;

import org.json.JSONArray;

public class PublishGroupNoticeActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the gallery result.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1001;
    /**
     * Request code matched in onRequestPermissionsResult so the gallery opens once the storage
     * permission is granted.
     */
    private static final int REQUEST_CODE_PERMISSION = 1002;
    /**
     * Cap on picked images, enforced both before the gallery is opened and while results are
     * added.
     */
    private static final int MAX_SELECT_COUNT = 9;

    @BindView(R.id.edt_title)
    EditText mEtTitle;

    @BindView(R.id.et_content)
    EditText mEtContent;

    @BindView(R.id.ll_upload_image)
    LinearLayout mLlUploadImage;

    @BindView(R.id.cb_pin)
    CheckBox mCbPin;

    @BindView(R.id.cb_need_confirm)
    CheckBox mCbNeedConfirm;

    @BindView(R.id.rv_group_list)
    RecyclerView mRvGroupList;

    @BindView(R.id.btn_publish)
    Button mBtnPublish;

    @BindView(R.id.fl_confirm_deadline_date)
    FrameLayout mFlConfirmDeadlineDate;

    @BindView(R.id.tv_confirm_deadline_date)
    TextView mTvConfirmDeadlineDate;

    @BindView(R.id.rv_selected_images)
    RecyclerView mRvImages;

    private SelectedImageAdapter mImageAdapter;
    /**
     * Picked image Uris in pick order, filled in place by onActivityResult and shown by
     * SelectedImageAdapter.
     */
    private List<Uri> mSelectedImageUris = new ArrayList<>();
    /**
     * Joined groups wrapped with a selection flag; the selected entries are the publish targets,
     * and checkInput requires at least one.
     */
    private List<WrapGroupInfoBean> mGroupList = new ArrayList<>();
    /**
     * Group ID from the launching intent; the group with this ID starts selected, and null leaves
     * each wrapper's own default flag.
     */
    private String mGroupId;
    /**
     * Grid column count; the same value goes to the layout manager and the item decoration so the
     * spacing lines up with the columns.
     */
    private int mSpanCount = 3;
    /**
     * Deadline being built: the date picker writes year, month and day, then the time picker
     * writes hour and minute. It starts at the current moment, which is also what both pickers
     * first show.
     */
    private Calendar mSelectedDateTime = Calendar.getInstance();
    /**
     * Becomes true only when the time picker completes; until then no endTime is sent, even though
     * mSelectedDateTime always holds a value.
     */
    private boolean mHasSelectedDate = false;
    /**
     * Display format for the chosen deadline, to the minute.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    /**
     * Submit format writes the seconds as a literal 00, because the pickers set only hour and
     * minute and the leftover seconds from getInstance must not leak into the request.
     */
    private SimpleDateFormat mSubmitDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.getDefault());
    private PublishGroupNoticeGroupSelectAdapter mGroupSelectAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_group_notice;
    }

    @Override
    protected void initViewAndData() {
        // May be null when the activity is launched without the extra.
        mGroupId = getIntent().getStringExtra("groupId");
        mRvImages.setLayoutManager(new GridLayoutManager(this, mSpanCount));
        mImageAdapter = new SelectedImageAdapter(mSelectedImageUris);
        mRvImages.setAdapter(mImageAdapter);
        // 8dp gap between thumbnails, converted to pixels for the current screen.
        int spacePx = AutoSizeUtils.dp2px(this, 8);
        GalleryItemDecoration galleryItemDecoration = new GalleryItemDecoration(mSpanCount, spacePx, false);
        mRvImages.addItemDecoration(galleryItemDecoration);

        // 初始化群组选择 RecyclerView
        mGroupSelectAdapter = new PublishGroupNoticeGroupSelectAdapter(mGroupList);
        mRvGroupList.setAdapter(mGroupSelectAdapter);
        // 16dp gap between group rows, converted to pixels.
        int columnDecorationNum = AutoSizeUtils.dp2px(mActivity, 16);
        mRvGroupList.addItemDecoration(new LinearRecycleViewDivider(
                LinearLayoutManager.VERTICAL, columnDecorationNum));

        // 加载群组列表
        requestGetJoinedGroupList();
    }

    /**
     * Launch helper; the groupId given here becomes mGroupId and decides which group starts
     * selected.
     */
    public static void start(Context context, String groupId) {
        Intent starter = new Intent(context, PublishGroupNoticeActivity.class);
        starter.putExtra("groupId", groupId);
        context.startActivity(starter);
    }

    /**
     * Handles the three clickable views wired up by the view binding; the upload tile shows a
     * toast instead of opening the gallery once the cap is reached.
     */
    @OnClick({R.id.ll_upload_image, R.id.btn_publish, R.id.fl_confirm_deadline_date})
    public void onBindClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_upload_image:
                if (mSelectedImageUris.size() >= MAX_SELECT_COUNT) {
                    showToast("最多选择" + MAX_SELECT_COUNT + "张图片");
                } else {
                    checkStoragePermission();
                }
                break;
            case R.id.btn_publish:
                handlePublishClick();
                break;
            case R.id.fl_confirm_deadline_date:
                showDatePicker();
                break;
        }
    }

    /**
     * 处理发布点击
     */
    private void handlePublishClick() {
        // Validation failures return before showLoading, so this path needs no hideLoading.
        if (!checkInput()) {
            return;
        }
        // Each later path ends in hideLoading: either error handler below, or the success or
        // failure of the notice request.
        showLoading("正在发布...");

        // 若无图片，直接发布
        if (mSelectedImageUris.isEmpty()) {
            requestPublishGroupNotice(null);
            return;
        }

        // 在IO线程处理图片路径
        Observable.create((ObservableOnSubscribe<String[]>) emitter -> {
            List<String> filePaths = new ArrayList<>();
            for (Uri uri : mSelectedImageUris) {
                String path = getPathFromUri(uri);
                if (!TextUtils.isEmpty(path)) {
                    filePaths.add(path);
                }
            }
            if (filePaths.isEmpty()) {
                emitter.onError(new Exception("图片处理失败"));
            } else {
                // The paths arrive on the main thread, and startUploadAndPublish then subscribes
                // again for the upload.
                emitter.onNext(filePaths.toArray(new String[0]));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String[] filePaths) {
                        // 获取到文件路径后，开始发布流程
                        startUploadAndPublish(filePaths);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("图片处理出错：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 开始上传和发布流程
     */
    private void startUploadAndPublish(String[] filePaths) {
        // Subscribing on IO runs uploadFiles' create body off the main thread; results come back
        // to the main thread so views can be touched and the notice request sent.
        uploadFiles(filePaths)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String[] imageUrls) {
                        // The upload URLs become the "files" array; the null check only guards
                        // onNext, since uploadFiles already substitutes an empty array for null.
                        JSONArray imageList = new JSONArray();
                        if (imageUrls != null) {
                            for (String url : imageUrls) {
                                imageList.put(url);
                            }
                        }
                        requestPublishGroupNotice(imageList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("图片上传失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 提交发布请求
     */
    private void requestPublishGroupNotice(JSONArray imageList) {
        // classId carries every selected group ID, so a single request publishes to several
        // groups.
        JSONArray classIds = new JSONArray();
        for (WrapGroupInfoBean bean : mGroupList) {
            if (bean.isSelected()) {
                classIds.put(bean.getGroupInfo().getGroupID());
            }
        }
        // endTime stays null unless the user has finished the time picker at least once.
        String endTime = null;
        if (mHasSelectedDate) {
            endTime = mSubmitDateFormat.format(mSelectedDateTime.getTime());
        }

        // 构建请求体
        PostRequest postRequest = ApiService.post("chat/notice/add")
                .addParam("classId", classIds)
                .addParam("content", mEtContent.getText().toString())
                .addParam("endTime", endTime)
                .addParam("files", imageList)
                .addParam("needConfirm", mCbNeedConfirm.isChecked())
                .addParam("pinned", mCbPin.isChecked())
                .addParam("title", mEtTitle.getText().toString())
                .addParam("type", 1);

        mRequestTags.add(postRequest.enqueue(new ApiCallback<ApiResponse<String>, String>() {
            @Override
            protected void onApiSuccess(String data) {
                hideLoading();
                Log.i(TAG, "onApiSuccess: " + data);
                showToast("发布成功");
                // Posts on the "groupNoticeListRefresh" key so observers of that key can reload
                // their notice list before this screen finishes.
                LiveEventBus.get("groupNoticeListRefresh", String.class).post("");
                finish();
            }

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                hideLoading();
                showToast(code + " " + msg);
            }
        }));
    }

    /**
     * 调用文件上传接口上传图片
     */
    private Observable<String[]> uploadFiles(String[] files) {
        // Wraps the callback-based upload in an Observable that emits one array and completes, or
        // errors. Null or empty input emits an empty array without sending any request.
        return Observable.create((ObservableOnSubscribe<String[]>) emitter -> {
            if (files == null || files.length == 0) {
                emitter.onNext(new String[0]);
                emitter.onComplete();
                return;
            }

            List<File> fileList = new ArrayList<>(files.length);
            for (String filePath : files) {
                fileList.add(new File(filePath));
            }

            // All files go in one multipart request under the part name "files" as octet-stream,
            // along with a form field type=question.
            FileUploadRequest uploadRequest = ApiService.fileUpload("base/upload/files")
                    .addFiles(fileList, "files", MediaType.parse("application/octet-stream"));
            uploadRequest.addParam("type", "question");

            uploadRequest.enqueue(new ApiCallback<ApiResponse<String[]>, String[]>() {
                @Override
                protected void onApiSuccess(String[] imageUrls) {
                    // A null result becomes an empty array, so subscribers never receive null.
                    if (imageUrls != null) {
                        emitter.onNext(imageUrls);
                    } else {
                        emitter.onNext(new String[0]);
                    }
                    emitter.onComplete();
                }

                @Override
                protected void onError(int code, String msg) {
                    super.onError(code, msg);
                    // The error is emitted only while the subscriber is still attached.
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Exception(msg));
                    }
                }
            });
        });
    }

    /**
     * Opens the gallery at once when the permission is already held or not needed; otherwise it
     * asks for it and onRequestPermissionsResult continues.
     */
    private void checkStoragePermission() {
        // Below Android 6.0 the permission is granted at install, so the gallery opens directly.
        // From Android 13 it is no longer granted, and the gallery does not need it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_PERMISSION);
                return;
            }
        }
        openSystemGallery();
    }

    private void openSystemGallery() {
        // Picks from the external images collection; EXTRA_ALLOW_MULTIPLE lets the picker return
        // several items through ClipData, which onActivityResult reads.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty grantResults, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSystemGallery();
            } else {
                showToast("需要存储权限才能选择图片");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data != null) {
                // A multi-pick arrives as ClipData; getData is used only when there is no
                // ClipData.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        // Items past the cap are dropped without notice: with 7 already chosen and
                        // 5 returned, the first 2 are added and the other 3 ignored.
                        if (mSelectedImageUris.size() < MAX_SELECT_COUNT) {
                            mSelectedImageUris.add(data.getClipData().getItemAt(i).getUri());
                        }
                    }
                } else if (data.getData() != null) {
                    if (mSelectedImageUris.size() < MAX_SELECT_COUNT) {
                        mSelectedImageUris.add(data.getData());
                    }
                }
                // The grid is refreshed even when the cap meant nothing was added.
                mImageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 把 Uri 转成可访问的绝对路径
     */
    private String getPathFromUri(Uri uri) {
        // Returns a readable path, or null for a null Uri or any failure; the caller skips nulls.
        if (uri == null) return null;
        // file Uris already name a path, so that path is used directly without copying.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes are streamed into a new cache-dir file with a .jpg suffix whatever the
        // real type, and the path of that copy is returned.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            // 创建临时文件
            File f = File.createTempFile("upload_", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(f)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return f.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The date callback opens the time picker, so the deadline counts as set only after both
     * pickers complete; each picker starts from mSelectedDateTime.
     */
    private void showDatePicker() {
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance((view, year, month, dayOfMonth) -> {
            mSelectedDateTime.set(Calendar.YEAR, year);
            mSelectedDateTime.set(Calendar.MONTH, month);
            mSelectedDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showTimePicker();
        }, mSelectedDateTime);
        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
    }

    private void showTimePicker() {
        TimePickerFragment timePickerFragment = TimePickerFragment.newInstance((view, hourOfDay, minute) -> {
            mSelectedDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mSelectedDateTime.set(Calendar.MINUTE, minute);
            updateDateTimeDisplay();
        }, mSelectedDateTime);
        timePickerFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Called only from the time picker callback; marks the deadline as chosen and shows it.
     */
    private void updateDateTimeDisplay() {
        mHasSelectedDate = true;
        String formattedDateTime = mSimpleDateFormat.format(mSelectedDateTime.getTime());
        mTvConfirmDeadlineDate.setText(formattedDateTime);
    }

    /**
     * Fetches joined groups from the OpenIM SDK and appends a wrapped entry for each one to
     * mGroupList.
     */
    private void requestGetJoinedGroupList() {
        OpenIMClient.getInstance().groupManager.getJoinedGroupList(new OnBase<List<GroupInfo>>() {
            @Override
            public void onError(int code, String error) {
                showToast("数据请求出错");
            }

            @Override
            public void onSuccess(List<GroupInfo> data) {
                // Returns early when isContextInvalid() is true, before mGroupList or the adapter
                // is touched.
                if (isContextInvalid()) return;
                // A null or empty result leaves the selector empty, so checkInput will refuse to
                // publish.
                if (data != null && !data.isEmpty()) {
                    for (GroupInfo groupInfo : data) {
                        WrapGroupInfoBean groupInfoBean = new WrapGroupInfoBean(groupInfo);
                        if (mGroupId != null) {
                            // An exact ID match selects the launching group; every other group is
                            // explicitly deselected.
                            groupInfoBean.setSelected(groupInfo.getGroupID().equals(mGroupId));
                        }
                        mGroupList.add(groupInfoBean);
                    }
                    mGroupSelectAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Checks title, then content, then group selection, and stops at the first failure with one
     * toast. Only empty text fails: TextUtils.isEmpty checks length, so text made only of spaces
     * passes.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(mEtTitle.getText())) {
            showToast("公告标题不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mEtContent.getText())) {
            showToast("公告内容不能为空");
            return false;
        }
        boolean checkGroupFlag = false;
        for (WrapGroupInfoBean bean : mGroupList) {
            if (bean.isSelected()) {
                checkGroupFlag = true;
                break;
            }
        }
        if (!checkGroupFlag) {
            showToast("请选择发布的群组");
            return false;
        }
        return true;
    }
}
