/*
 * Builds and submits a check-in task: title, description, supplement, one check-in type, one
 * recurrence term, start and end date and time, attached files and target groups. initViewAndData
 * sets the defaults (type 2, term 1, the current date and time as start), wires the listeners, and
 * loads the joined groups from the OpenIM SDK into the group list. Each attachment is picked with
 * the system document picker, copied into the cache directory and uploaded on a background
 * scheduler, and the returned URL is kept in mFilesUploadList. The submit button validates the
 * fields, then posts a CheckInCreateRequest built from the shared fields mCheckInType, mTermType,
 * the term config arrays, mClassIds and the upload list; on success it finishes and posts a
 * "checkInRefresh" event.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.gzuliyujiang.calendarpicker.CalendarPicker;
import com.github.gzuliyujiang.calendarpicker.OnSingleDatePickListener;
import com.github.gzuliyujiang.wheelpicker.TimePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnTimePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelpicker.impl.UnitTimeFormatter;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.FileUploadRequest;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.im.adapter.CheckInCreateFilesUploadAdapter;
import com.torrono.mobile.zjt.module.im.adapter.DatesAdapter;
import com.torrono.mobile.zjt.module.im.adapter.DaysAdapter;
import com.torrono.mobile.zjt.module.im.adapter.GroupsAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.CheckInCreateRequest;
import com.torrono.mobile.zjt.net.response.CheckInFileUploadBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupInfo;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;

/**
 * Implements OnCheckedChangeListener so that a single onCheckedChanged serves both the four type
 * checkboxes and the five term radio buttons.
 */
public class CheckInCreateActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * The API strings come from these patterns, and the start and end times join them with a space
     * into "yyyy-MM-dd HH:mm:ss".
     */
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm:ss");

    @BindView(R.id.edt_task_title)
    EditText mEdtTitle;
    @BindView(R.id.edt_task_descr)
    EditText mEdtDesc;
    @BindView(R.id.edt_extras_descr)
    EditText mEdtExtrasDesc;
    @BindView(R.id.cb_video)
    CheckBox mCbCheckInVideo;
    @BindView(R.id.cb_audio)
    CheckBox mCbCheckInAudio;
    @BindView(R.id.cb_pic)
    CheckBox mCbCheckInPic;
    @BindView(R.id.cb_file)
    CheckBox mCbCheckInFile;
    @BindView(R.id.rb_check_in_single)
    RadioButton mRbCheckInSingle;
    @BindView(R.id.rb_check_in_everyday)
    RadioButton mRbCheckInEveryday;
    @BindView(R.id.rb_check_in_weekday)
    RadioButton mRbCheckInWeekday;
    @BindView(R.id.rb_check_in_every_week)
    RadioButton mRbCheckInEveryWeek;
    @BindView(R.id.rb_check_in_every_month)
    RadioButton mRbCheckInEveryMonth;
    @BindView(R.id.tv_date_start)
    TextView mTvDateStart;
    @BindView(R.id.tv_date_end)
    TextView mTvDateEnd;
    @BindView(R.id.tv_clock_start)
    TextView mTvClockStart;
    @BindView(R.id.tv_clock_end)
    TextView mTvClockEnd;
    @BindView(R.id.tv_upload)
    TextView mTvUpload;
    @BindView(R.id.rv_days)
    RecyclerView mRvDays;
    @BindView(R.id.rv_dates)
    RecyclerView mRvDates;
    @BindView(R.id.rv_groups)
    RecyclerView mRvGroups;
    @BindView(R.id.rv_uploads)
    RecyclerView mRvUploads;
    @BindView(R.id.cl_week)
    ConstraintLayout mClWeek;
    @BindView(R.id.cl_month)
    ConstraintLayout mClMonth;

    /**
     * mGroups is the same list instance the adapter was built with, so it is refilled in place
     * rather than replaced.
     */
    private List<GroupInfo> mGroups = new ArrayList<>(5);
    private GroupsAdapter mGroupAdapter = new GroupsAdapter(mGroups);
    /**
     * Group IDs chosen for the task, sent as classId. The contains checks in the select listener
     * keep each ID at most once.
     */
    private List<String> mClassIds = new ArrayList<>(5);

    /**
     * Backing list of the upload adapter. An entry is added only after its upload returned a
     * non-empty URL, so every entry carries a file URL for the request.
     */
    private List<CheckInFileUploadBean> mFilesUploadList = new ArrayList<>(5);
    private CheckInCreateFilesUploadAdapter mFilesUploadAdapter = new CheckInCreateFilesUploadAdapter(mFilesUploadList);

    /**
     * One slot per weekday (7) or day of month (31), set to 1 when the grid item at that position
     * is selected and 0 otherwise; for example, selecting week positions 0 and 2 yields the term
     * config "1010000".
     */
    private int[] mTermWeekConfig = new int[7];
    private int[] mTermMonthConfig = new int[31];

    /**
     * Type codes assigned in onCheckedChanged: 2 video, 4 audio, 3 picture, 5 file. Term codes: 1
     * single, 2 every day, 3 weekday, 4 every week, 5 every month.
     */
    private int mCheckInType;
    private int mTermType;
    /**
     * Start date and clock are filled when the screen opens; end date and clock stay null until
     * picked, and submit refuses to send while either is empty.
     */
    private String mDateStart;
    private String mDateEnd;
    private String mClockStart;
    private String mClockEnd;
    private String mGroupId;

    /**
     * Returns silently on a null context. The group ID travels under the "groupId" extra; when it
     * is null or empty, no group is preselected.
     */
    public static void start(Context context, String groupId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CheckInCreateActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_in_create;
    }

    @Override
    protected void initViewAndData() {

        // These setChecked calls run before initEvent attaches the listeners, so no callback
        // fires; that is why the matching type and term codes are assigned by hand just below.
        mGroupId = getIntent().getStringExtra("groupId");
        mCbCheckInVideo.setChecked(true);
        mRbCheckInSingle.setChecked(true);
        mTermType = 1;
        mCheckInType = 2;

        // One snapshot supplies both the date and the clock, so start date and start time come
        // from the same instant.
        LocalDateTime localDateTime = LocalDateTime.now();
        int year = localDateTime.getYear();
        int monthValue = localDateTime.getMonthValue();
        int dayOfMonth = localDateTime.getDayOfMonth();

        mDateStart = localDateTime.format(DATE_FORMATTER);
        // The label uses slashes and manual zero padding (month 3, day 7 gives ".../03/07"), while
        // mDateStart keeps the dashed form for the API.
        mTvDateStart.setText(String.format("%d/%s/%s", year, monthValue < 10 ? "0" + monthValue : "" + monthValue, dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth));

        mClockStart = localDateTime.format(TIME_FORMATTER);
        mTvClockStart.setText(mClockStart);

        // The preselected group goes into mClassIds before the group list loads, so a submit can
        // still name it even if loading the groups fails.
        if (!TextUtils.isEmpty(mGroupId)) {
            mClassIds.add(mGroupId);
            mGroupAdapter.setDefaultGroupId(mGroupId);
        }
        int margin10 = AutoSizeUtils.dp2px(mActivity, 10);
        mRvGroups.addItemDecoration(new LinearRecycleViewDivider(LinearLayout.VERTICAL, margin10));
        mRvGroups.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));

        // Keeps mClassIds in step with the selection made in the group list; deselecting removes
        // the ID by value.
        mGroupAdapter.setOnItemSelectListener(new GroupsAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(GroupInfo bean) {
                if (!mClassIds.contains(bean.getGroupID())) {
                    mClassIds.add(bean.getGroupID());
                }
            }

            @Override
            public void onItemDeselect(GroupInfo bean) {
                if (mClassIds.contains(bean.getGroupID())) {
                    mClassIds.remove(bean.getGroupID());
                }
            }
        });
        mRvGroups.setAdapter(mGroupAdapter);

        mRvUploads.addItemDecoration(new LinearRecycleViewDivider(LinearLayout.VERTICAL, margin10));
        mRvUploads.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        // Removes the entry at the tapped position and refreshes the whole list. When the last
        // file is removed, the header and list are hidden; a later successful upload shows them
        // again.
        mFilesUploadAdapter.setOnItemDeleteListener((position) -> {
            mFilesUploadList.remove(position);
            mFilesUploadAdapter.notifyDataSetChanged();
            if (mFilesUploadList.isEmpty()) {
                mTvUpload.setVisibility(View.GONE);
                mRvUploads.setVisibility(View.GONE);
            }
        });
        mRvUploads.setAdapter(mFilesUploadAdapter);

        // Listeners are attached only after the defaults above are set, so setting them fires no
        // callback. The group request is asynchronous and fills the list when it answers.
        initEvent();
        requestGetJoinedGroupList();
    }

    /**
     * All nine buttons share this activity as listener, and each click is dispatched by view ID in
     * onCheckedChanged.
     */
    private void initEvent() {
        mCbCheckInVideo.setOnCheckedChangeListener(this);
        mCbCheckInAudio.setOnCheckedChangeListener(this);
        mCbCheckInPic.setOnCheckedChangeListener(this);
        mCbCheckInFile.setOnCheckedChangeListener(this);

        mRbCheckInSingle.setOnCheckedChangeListener(this);
        mRbCheckInEveryday.setOnCheckedChangeListener(this);
        mRbCheckInWeekday.setOnCheckedChangeListener(this);
        mRbCheckInEveryWeek.setOnCheckedChangeListener(this);
        mRbCheckInEveryMonth.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other boxes below re-enters this listener with isChecked false, and this
        // early return stops that cascade. Re-checking the clicked box does not fire it again
        // because its state is already true, so one click runs one case only. The box of the
        // current type cannot be unchecked by itself, so one type stays selected.
        if (!isChecked) {
            if ((buttonView == mCbCheckInVideo && mCheckInType == 2)
                    || (buttonView == mCbCheckInAudio && mCheckInType == 4)
                    || (buttonView == mCbCheckInPic && mCheckInType == 3)
                    || (buttonView == mCbCheckInFile && mCheckInType == 5)) {
                buttonView.setChecked(true);
            }
            return;
        }

        // Each case stores its code, re-checks its own button (no callback, since it is already
        // checked) and unchecks the others of its group, whose callbacks end at the early return
        // above.
        int viewId = buttonView.getId();
        switch (viewId) {
            case R.id.cb_video:
                mCheckInType = 2;
                mCbCheckInVideo.setChecked(true);
                mCbCheckInAudio.setChecked(false);
                mCbCheckInPic.setChecked(false);
                mCbCheckInFile.setChecked(false);

                break;
            case R.id.cb_audio:
                mCheckInType = 4;
                mCbCheckInVideo.setChecked(false);
                mCbCheckInAudio.setChecked(true);
                mCbCheckInPic.setChecked(false);
                mCbCheckInFile.setChecked(false);

                break;
            case R.id.cb_pic:
                mCheckInType = 3;
                mCbCheckInVideo.setChecked(false);
                mCbCheckInAudio.setChecked(false);
                mCbCheckInPic.setChecked(true);
                mCbCheckInFile.setChecked(false);
                break;
            case R.id.cb_file:
                mCheckInType = 5;
                mCbCheckInVideo.setChecked(false);
                mCbCheckInAudio.setChecked(false);
                mCbCheckInPic.setChecked(false);
                mCbCheckInFile.setChecked(true);
                break;
            // Single, every day and weekday hide both grids and leave the config arrays as they
            // are; those arrays are ignored at submit because only terms 4 and 5 send a term
            // config.
            case R.id.rb_check_in_single:
                mTermType = 1;
                mRbCheckInSingle.setChecked(true);
                mRbCheckInEveryday.setChecked(false);
                mRbCheckInWeekday.setChecked(false);
                mRbCheckInEveryWeek.setChecked(false);
                mRbCheckInEveryMonth.setChecked(false);

                mClWeek.setVisibility(View.GONE);
                mClMonth.setVisibility(View.GONE);
                break;
            case R.id.rb_check_in_everyday:
                mTermType = 2;
                mRbCheckInSingle.setChecked(false);
                mRbCheckInEveryday.setChecked(true);
                mRbCheckInWeekday.setChecked(false);
                mRbCheckInEveryWeek.setChecked(false);
                mRbCheckInEveryMonth.setChecked(false);

                mClWeek.setVisibility(View.GONE);
                mClMonth.setVisibility(View.GONE);
                break;
            case R.id.rb_check_in_weekday:
                mTermType = 3;
                mRbCheckInSingle.setChecked(false);
                mRbCheckInEveryday.setChecked(false);
                mRbCheckInWeekday.setChecked(true);
                mRbCheckInEveryWeek.setChecked(false);
                mRbCheckInEveryMonth.setChecked(false);

                mClWeek.setVisibility(View.GONE);
                mClMonth.setVisibility(View.GONE);
                break;
            // Rebuilding the week grid clears mTermWeekConfig, so choosing this term again after
            // switching away starts from an empty selection.
            case R.id.rb_check_in_every_week:
                mTermType = 4;
                mRbCheckInSingle.setChecked(false);
                mRbCheckInEveryday.setChecked(false);
                mRbCheckInWeekday.setChecked(false);
                mRbCheckInEveryWeek.setChecked(true);
                mRbCheckInEveryMonth.setChecked(false);

                mClWeek.setVisibility(View.VISIBLE);
                mClMonth.setVisibility(View.GONE);
                initWeekRecycler();
                break;
            // Rebuilding the month grid clears mTermMonthConfig in the same way as the week grid.
            case R.id.rb_check_in_every_month:
                mTermType = 5;
                mRbCheckInSingle.setChecked(false);
                mRbCheckInEveryday.setChecked(false);
                mRbCheckInWeekday.setChecked(false);
                mRbCheckInEveryWeek.setChecked(false);
                mRbCheckInEveryMonth.setChecked(true);

                mClWeek.setVisibility(View.GONE);
                mClMonth.setVisibility(View.VISIBLE);
                initMonthRecycler();
                break;
        }

    }

    /**
     * ButterKnife routes clicks on these six views here; the date and clock labels pass true for
     * start and false for end.
     */
    @OnClick({R.id.tv_date_start, R.id.tv_date_end, R.id.tv_clock_start, R.id.tv_clock_end, R.id.btn_submit, R.id.cl_upload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date_start:
                showDatePicker(true);
                break;
            case R.id.tv_date_end:
                showDatePicker(false);
                break;
            case R.id.tv_clock_start:
                showClockPicker(true);
                break;
            case R.id.tv_clock_end:
                showClockPicker(false);
                break;
            case R.id.cl_upload:
                openFilePicker();
                break;
            case R.id.btn_submit:
                requestCheckInAdd();
                break;
        }

    }

    /**
     * Request code 101 must match the check in onActivityResult. CATEGORY_OPENABLE limits the
     * choice to documents that can be opened as a stream, which is how handleFileUpload reads
     * them.
     */
    private void openFilePicker() {
        // 打开文件选择器
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 101 with RESULT_OK is handled; a cancelled pick returns
        // another result code and is ignored.
        if (101 == requestCode && resultCode == RESULT_OK) {
            Uri mediaUri = data.getData();
            handleMediaUri(mediaUri);
        }
    }

    public void handleMediaUri(Uri uri) {
        // Any picked document is handled, whichever provider serves it (media, downloads, ...).
        if (DocumentsContract.isDocumentUri(this, uri)) {
            Cursor cursor = null;
            try {
                // A null projection returns every column. Only the first row is read,
                // getColumnIndexOrThrow throws if the name or size column is absent, and the
                // finally block closes the cursor on every path.
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int displayNameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndexOrThrow(OpenableColumns.SIZE);
                    String displayName = cursor.getString(displayNameIndex);
                    long size = cursor.getLong(sizeIndex);
                    handleFileUpload(uri, displayName, size);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Copies the picked document into the cache on an io thread, then flatMaps into upload, and
     * handles the URL on the main thread. Any failure in the copy or the upload reaches the error
     * consumer, which hides the loading state and logs it, and no entry is added.
     */
    private void handleFileUpload(Uri uri, String displayName, long size) {
        Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Throwable {
                        showLoading("上传中");
                        // URL encoding turns the display name into a single path segment: "a
                        // b/c.pdf" becomes "a+b%2Fc.pdf", so a slash in the name cannot point into
                        // a subdirectory of the cache.
                        String encodedFileName = URLEncoder.encode(displayName, "UTF-8");
                        String filePath = getCacheDir().getAbsolutePath() + File.separator + encodedFileName;
                        // The cache file is keyed only by the encoded display name. It is
                        // overwritten on every pick, so the chosen document is always uploaded.
                        try (InputStream inputStream = getContentResolver().openInputStream(uri);
                             OutputStream outputStream = new FileOutputStream(filePath)) {
                            // Copies in 1024-byte chunks until read returns -1. The
                            // try-with-resources closes both streams even when the copy throws,
                            // and the throw then becomes an error of the stream.
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, read);
                            }
                        }

                        // The path is emitted only after both streams are closed, so the file is
                        // complete before upload reads it.
                        emitter.onNext(filePath);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(@NonNull String path) throws Throwable {
                        return upload(path);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Throwable {
                        // An empty URL adds nothing. The display name and the size reported by the
                        // cursor are kept for display, and the URL is what the request sends.
                        if (!TextUtils.isEmpty(url)) {
                            CheckInFileUploadBean bean = new CheckInFileUploadBean();
                            bean.setName(displayName);
                            bean.setSize(size);
                            bean.setFileUrl(url);
                            mFilesUploadList.add(bean);
                            mFilesUploadAdapter.notifyDataSetChanged();

                            mTvUpload.setVisibility(View.VISIBLE);
                            mRvUploads.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        hideLoading();
                        Log.e(TAG, "handleFileUpload: ", throwable);
                    }
                });
    }

    /**
     * Wraps the callback-based upload call in an Observable that emits the URL string returned as
     * data. One file is sent under the form field "file" as application/octet-stream, with the
     * parameter type=check_in. Both callbacks hide the loading state that handleFileUpload showed.
     */
    private Observable<String> upload(String path) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<String> emitter) throws Throwable {
                File file = new File(path);
                String MEDIA_TYPE = "application/octet-stream";
                List<File> files = new ArrayList<>(1);
                files.add(file);
                FileUploadRequest postRequest = ApiService.fileUpload("base/upload/file")
                        .addFiles(files, "file", MediaType.parse(MEDIA_TYPE))
                        .addParam("type", "check_in");
                postRequest.enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        hideLoading();
                        // The URL is emitted and the stream completed only when the returned data
                        // is non-empty.
                        if (!TextUtils.isEmpty(data)) {
                            emitter.onNext(data);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        hideLoading();
                        // The error text is wrapped in an Exception, so it reaches the error
                        // consumer in handleFileUpload.
                        emitter.onError(new Exception(text));
                    }
                });
            }
        });
    }

    /**
     * isStartDate chooses whether the picked time fills the start or the end clock. The wheel
     * opens on the current time.
     */
    public void showClockPicker(boolean isStartDate) {
        TimePicker picker = new TimePicker(this);
        final TimeWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setTimeMode(1);

        wheelLayout.setTimeFormatter(new UnitTimeFormatter());

        wheelLayout.setDefaultValue(TimeEntity.now());
        wheelLayout.setResetWhenLinkage(false);

        picker.setOnTimePickedListener(new OnTimePickedListener() {
            @Override
            public void onTimePicked(int hour, int minute, int second) {
                // Pads each part by hand: hour 9, minute 5, second 0 gives "09:05:00", the same
                // shape TIME_FORMATTER gives the default start clock.
                String time = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
                if (isStartDate) {
                    mClockStart = time;
                    mTvClockStart.setText(time);
                } else {
                    mClockEnd = time;
                    mTvClockEnd.setText(time);
                }
            }
        });
        picker.show();
    }

    /**
     * isStartDate chooses the start or end field. The calendar always opens on today, not on a
     * date picked earlier.
     */
    public void showDatePicker(boolean isStartDate) {
        CalendarPicker picker = new CalendarPicker(this);
        picker.setRangeDateOnFuture(12);
        picker.setSelectedDate(System.currentTimeMillis());

        picker.setOnSingleDatePickListener(new OnSingleDatePickListener() {
            @Override
            public void onSingleDatePicked(Date date) {
                // Two formats for one date: slashes for the label, dashes for the value sent,
                // matching the pair set in initViewAndData.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                if (isStartDate) {
                    mTvDateStart.setText(simpleDateFormat.format(date));
                    mDateStart = simpleDateFormat1.format(date);
                } else {
                    mTvDateEnd.setText(simpleDateFormat.format(date));
                    mDateEnd = simpleDateFormat1.format(date);
                }
            }

            @Override
            public void onMonthChanged(Date firstDayOfMonth) {
            }
        });
        picker.show();
    }

    /**
     * Asks the OpenIM SDK for the groups the user has joined. A null or empty answer leaves the
     * current list untouched, and an error only shows a toast.
     */
    private void requestGetJoinedGroupList() {
        OpenIMClient.getInstance().groupManager.getJoinedGroupList(new OnBase<List<GroupInfo>>() {
            @Override
            public void onError(int code, String error) {
                showToast("数据请求出错");
            }

            @Override
            public void onSuccess(List<GroupInfo> groupInfos) {
                if (groupInfos != null && !groupInfos.isEmpty()) {
                    // Clears and refills in place so the adapter, which holds this same list, sees
                    // the new groups after the notify.
                    mGroups.clear();
                    mGroups.addAll(groupInfos);
                    mGroupAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Validates in a fixed order: title, description, term config for weeks or months, end date,
     * end time, then groups. Each failure shows a toast and returns before anything is sent; the
     * supplement may be empty.
     */
    private void requestCheckInAdd() {
        String title = mEdtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入任务标题");
            return;
        }

        String desc = mEdtDesc.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            showToast("请输入任务描述");
            return;
        }

        String extrasDesc = mEdtExtrasDesc.getText().toString().trim();

        CheckInCreateRequest request = new CheckInCreateRequest();
        request.setTitle(title);
        request.setContent(desc);
        request.setSupplement(extrasDesc);
        request.setType(mCheckInType);
        request.setTermType(mTermType);
        if (mTermType == 4 || mTermType == 5) {
            StringBuilder builder = new StringBuilder();
            // Each array is cleared whenever its grid is rebuilt, and only the array for the
            // current type is sent.
            int[] config = mTermType == 4 ? mTermWeekConfig : mTermMonthConfig;
            boolean hasSelect = false;
            // Every slot is appended, so the config string always has 7 or 31 digits, and
            // hasSelect turns true as soon as any slot is 1.
            for (int t : config) {
                builder.append(t);
                if (t == 1) {
                    hasSelect = true;
                }
            }

            if (!hasSelect) {
                showToast("请选择指定周期");
                return;
            }
            request.setTermConfig(builder.toString());
        }

        if (TextUtils.isEmpty(mDateEnd)) {
            showToast("请选择截止日期");
            return;
        }

        if (TextUtils.isEmpty(mClockEnd)) {
            showToast("请选择截止时间");
            return;
        }
        // The start values always exist because initViewAndData set them; the end values were
        // checked just above.
        request.setStartTime(mDateStart + " " + mClockStart);
        request.setEndTime(mDateEnd + " " + mClockEnd);

        // File URLs in list order; with no attachments this is an empty array, not null.
        String[] uploads = new String[mFilesUploadList.size()];
        for (int i = 0; i < mFilesUploadList.size(); i++) {
            uploads[i] = mFilesUploadList.get(i).getFileUrl();
        }

        request.setFiles(uploads);
        if (mClassIds.isEmpty()) {
            showToast("请至少选择一个群组");
            return;
        }
        // The selected group IDs in the order they were added to mClassIds.
        request.setClassId(mClassIds.toArray(new String[mClassIds.size()]));

        // The request object is posted to "chat/check-in/add", and the returned tag is kept in
        // mRequestTags.
        PostRequest postRequest = ApiService.post("chat/check-in/add")
                .addObject(request);

        mRequestTags.add(postRequest.enqueue(new ApiCallback<ApiResponse<String>, String>() {

            @Override
            protected void onApiSuccess(String data) {
                Log.i(TAG, "onApiSuccess: " + data);
                showToast("成功创建打卡任务");
                // After a success the screen closes, and an empty String is posted on the
                // "checkInRefresh" key so that subscribers to it can reload their task lists.
                finish();
                // 通知刷新打卡任务
                LiveEventBus.get("checkInRefresh", String.class).post("");
            }

            @Override
            protected void onError(int code, String text) {
                super.onError(code, text);
                // On failure the server text is shown as a toast and the screen stays open, so the
                // user can correct the form and submit again.
                showToast(text);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
            }
        }));
    }

    /**
     * Builds a six-column grid with a new DaysAdapter and zeroes mTermWeekConfig together with it,
     * so the array and the fresh adapter start from the same empty selection. Item positions index
     * straight into the array.
     */
    private void initWeekRecycler() {
        GridLayoutManager manager = new GridLayoutManager(mActivity, 6);
        mRvDays.setLayoutManager(manager);
        Arrays.fill(mTermWeekConfig, 0);
        DaysAdapter adapter = new DaysAdapter();
        adapter.setOnItemSelectListener(new DaysAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                mTermWeekConfig[position] = 1;
            }

            @Override
            public void onItemDeselect(int position) {
                mTermWeekConfig[position] = 0;
            }
        });
        mRvDays.setAdapter(adapter);
    }

    /**
     * Same as the week grid but for the 31 day-of-month slots. DatesAdapter takes the listener
     * type declared in DaysAdapter, and positions index into mTermMonthConfig.
     */
    private void initMonthRecycler() {
        GridLayoutManager manager = new GridLayoutManager(mActivity, 6);
        mRvDates.setLayoutManager(manager);
        Arrays.fill(mTermMonthConfig, 0);
        DatesAdapter adapter = new DatesAdapter();
        adapter.setOnItemSelectListener(new DaysAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                mTermMonthConfig[position] = 1;
            }

            @Override
            public void onItemDeselect(int position) {
                mTermMonthConfig[position] = 0;
            }
        });
        mRvDates.setAdapter(adapter);
    }
}
