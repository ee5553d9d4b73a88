/*
 * Lets a user answer one check-in task by uploading a video, pictures, a document or a recorded
 * audio clip, then submitting it for a chosen student. The type of the CheckInBean passed in the
 * intent drives most choices: type 2 is video, 3 is picture, 4 is audio and 5 is file. It decides
 * which upload panel shows, which size and MIME limits handleMediaUri applies, and whether submit
 * goes through the audio path. A picked file is copied into the cache directory on an RxJava io
 * thread and sent through upload, and the returned URL is stored in mFilesUploadList. A recording
 * is uploaded only when submit is pressed. checkInSubmit then posts the record with the selected
 * student and the file URLs, and posts a checkInRefresh event on success.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.im.adapter.CheckInSubmitFilesUploadAdapter;
import com.torrono.mobile.zjt.module.im.adapter.StudentAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.CheckInRecordAddRequest;
import com.torrono.mobile.zjt.net.response.CheckInBean;
import com.torrono.mobile.zjt.net.response.CheckInFileUploadBean;
import com.torrono.mobile.zjt.net.response.CheckInRecordAddBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;

public class CheckInSubmitActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.cl_video_upload)
    ConstraintLayout mClVideo;
    @BindView(R.id.cl_file_upload)
    ConstraintLayout mClFile;
    @BindView(R.id.cl_pic_upload)
    ConstraintLayout mClPic;
    @BindView(R.id.rv_files)
    RecyclerView mRvFiles;
    @BindView(R.id.rv_students)
    RecyclerView mRvStudents;
    @BindView(R.id.cl_audio_upload)
    ConstraintLayout mClAudio;
    @BindView(R.id.btn_audio_play)
    Button mBtnAudioPlay;
    @BindView(R.id.btn_audio_record)
    Button mBtnAudioRecord;
    @BindView(R.id.btn_audio_rerecord)
    Button mBtnAudioRerecord;
    @BindView(R.id.tv_audio_duration)
    TextView mTvAudioDuration;
    @BindView(R.id.tv_publish)
    TextView mTvPublish;
    @BindView(R.id.edt_extras_descr)
    EditText mEdtExtras;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    /**
     * Check-in read from the "checkIn" intent extra; its type and id are read by almost every
     * method below, and they assume it is non-null.
     */
    private CheckInBean mCheckInBean;

    // 填写作业相关
    private List<UserInfoBean> mStudentList = new ArrayList<>(3);
    /**
     * The adapter wraps mStudentList itself, so the list is only ever cleared and refilled in
     * place, followed by notifyDataSetChanged, and never reassigned.
     */
    private StudentAdapter mStudentAdapter = new StudentAdapter(mStudentList);
    private CheckInSubmitFilesUploadAdapter mFileUploadAdapter;
    /**
     * Holds one entry per successful upload, with the server URL from upload; picture check-ins
     * (type 3) accumulate entries, while the other types keep at most one.
     */
    private List<CheckInFileUploadBean> mFilesUploadList = new ArrayList<>(5);

    // 录音
    private MediaRecorder mMediaRecorder;
    private MediaPlayer mMediaPlayer;
    /**
     * Null means there is no recording to submit: it is cleared on re-record and on a failed
     * start, and checkInAudioSubmit refuses to upload while it is null.
     */
    private File mAudioFile = null;
    private boolean mIsRecording = false;
    private boolean mIsPlaying = false;
    /**
     * Whole seconds elapsed in the current recording, advanced once per tick by startTimer and
     * reset to 0 when a recording starts or when the timer sees recording has ended.
     */
    private int mAudioTimer = 0;

    /**
     * Main-looper handler that runs the recording timer ticks; its pending callbacks are cleared
     * on cancel and in onPause so no tick touches a finished screen.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Opens the screen without the "checkIn" extra, so initViewAndData returns before filling any
     * view or adapter.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CheckInSubmitActivity.class);
        context.startActivity(intent);
    }

    /**
     * The bean travels as a Parcelable extra under "checkIn", the key initViewAndData reads back.
     */
    public static void start(Context context, CheckInBean checkInBean) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CheckInSubmitActivity.class);
        intent.putExtra("checkIn", checkInBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_in_submit;
    }

    /**
     * Fills the header from the check-in, shows the upload panel that matches its type, and wires
     * both lists. It then loads the students and marks the check-in message read once.
     */
    @Override
    protected void initViewAndData() {
        Intent intent = getIntent();
        CheckInBean checkInBean = intent.getParcelableExtra("checkIn");
        mCheckInBean = checkInBean;

        if (mCheckInBean == null) {
            return;
        }

        mTvTitle.setText(mCheckInBean.getTitle());
        mTvContent.setText(mCheckInBean.getContent());
        mTvPublish.setText(mCheckInBean.getUserName() + " · 截止: " + mCheckInBean.getEndTime());

        // 视频上传界面
        if (mCheckInBean.getType() == 2) {
            mClVideo.setVisibility(View.VISIBLE);
            mRvFiles.setBackgroundResource(R.drawable.shape_check_in_submit_video_upload_bg);

        }
        // 音频上传界面
        else if (mCheckInBean.getType() == 4) {
            mClAudio.setVisibility(View.VISIBLE);
        }
        // 图片上传界面
        else if (mCheckInBean.getType() == 3) {
            mClPic.setVisibility(View.VISIBLE);
            mRvFiles.setBackgroundResource(R.drawable.shape_check_in_submit_pic_upload_bg);

        }
        // 文件上传界面
        else if (mCheckInBean.getType() == 5) {
            mClFile.setVisibility(View.VISIBLE);
            mRvFiles.setBackgroundResource(R.drawable.shape_check_in_submit_file_upload_bg);
        }

        // The adapter gets the check-in type as well as the shared list, so rows can render
        // according to the upload kind.
        mFileUploadAdapter = new CheckInSubmitFilesUploadAdapter(mFilesUploadList, mCheckInBean.getType());
        // 设置分隔线
        int pad = AutoSizeUtils.dp2px(mActivity, 10);
        // Both lists reuse the same 10 dp divider spacing, converted to pixels once.
        mRvFiles.addItemDecoration(new LinearRecycleViewDivider(1, pad));
        mRvFiles.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Deleting a row removes it from the shared list; when the last one goes the list view is
        // hidden again, matching its state before any upload.
        mFileUploadAdapter.setOnItemDeleteListener((position -> {
            mFilesUploadList.remove(position);
            mFileUploadAdapter.notifyDataSetChanged();

            if (mFilesUploadList.isEmpty()) {
                mRvFiles.setVisibility(View.GONE);
            }
        }));
        mRvFiles.setAdapter(mFileUploadAdapter);

        mRvStudents.addItemDecoration(new LinearRecycleViewDivider(1, pad));
        mRvStudents.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Keeps exactly one student selected: the tapped row becomes selected and every other row
        // is cleared, which is what checkInSubmit relies on when it takes the first selected user.
        mStudentAdapter.setOnItemSelectListener((position -> {
            for (int i = 0; i < mStudentList.size(); i++) {
                UserInfoBean userInfoBean = mStudentList.get(i);
                if (i == position) {
                    userInfoBean.setSelect(true);
                } else {
                    userInfoBean.setSelect(false);
                }
            }
            mStudentAdapter.notifyDataSetChanged();
        }));
        mRvStudents.setAdapter(mStudentAdapter);

        // For role 1 this fills the list at once with the current user; otherwise it starts a
        // network request that fills it later.
        requestStudentList();

        // The read flag is set locally right after the request is queued, so the request is not
        // repeated for this bean instance.
        if (!mCheckInBean.isMessageRead()) {
            mRequestTags.add(BusinessHelper.requestSetMessageRead("checkin", mCheckInBean.getId()));
            mCheckInBean.setMessageRead(true);
        }
    }

    /**
     * Single click handler for every button on the screen; all three upload buttons share the same
     * document picker, and type filtering happens later in handleMediaUri.
     */
    @OnClick({R.id.btn_video_upload, R.id.btn_audio_play, R.id.btn_audio_rerecord, R.id.btn_pic_upload, R.id.btn_file_upload, R.id.btn_audio_record, R.id.btn_submit, R.id.btn_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Pending timer ticks are dropped first, so the timer cannot run stopRecording or
                // update the text after the recorder is gone.
                mHandler.removeCallbacksAndMessages(null);
                if (mIsRecording) {
                    stopRecording();
                } else {
                    releaseRecorder();
                }
                finish();
                break;
            case R.id.btn_video_upload:
            case R.id.btn_file_upload:
            case R.id.btn_pic_upload:
                openFilePicker();
                break;
            case R.id.btn_audio_record:
                // 检查录音权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // The same button toggles recording: the first tap starts it, the next tap
                    // stops it.
                    if (mIsRecording) {
                        stopRecording();
                    } else {
                        startRecording();
                    }
                } else {
                    // Request code 102 is matched in onRequestPermissionsResult, which starts
                    // recording as soon as the permission is granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 102);
                }
                break;
            case R.id.btn_audio_play:
                if (!mIsPlaying) {
                    startPlay();
                }
                break;
            case R.id.btn_audio_rerecord:
                // Re-record restores the initial panel state and drops the reference to the last
                // clip, so submit stays disabled until a new recording finishes.
                mBtnAudioPlay.setVisibility(View.GONE);
                mBtnAudioRerecord.setVisibility(View.GONE);
                mBtnAudioRecord.setVisibility(View.VISIBLE);
                mTvAudioDuration.setText("尚未开始录音");
                mAudioFile = null;
                mBtnSubmit.setEnabled(false);
                break;
            case R.id.btn_submit:
                // 录音提交
                if (mCheckInBean.getType() == 4) {
                    // Audio check-ins upload the recording first and then submit its URL; every
                    // other type submits the URLs already gathered in mFilesUploadList.
                    checkInAudioSubmit();
                } else {
                    // An empty path tells checkInSubmit to take its files from mFilesUploadList
                    // instead of a single given URL.
                    checkInSubmit("");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a grant of the 102 request starts recording; a denial, or an empty result array
        // from a cancelled dialog, only shows a toast.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showToast("权限授与成功");

            startRecording();
        } else {
            showToast("请授与录音权限使用完整功能");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the foreground ends any recording in progress, so the clip keeps what was
        // captured so far, and the recorder is released either way.
        mHandler.removeCallbacksAndMessages(null);
        if (mIsRecording) {
            stopRecording();
        } else {
            releaseRecorder();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is released only here and in startPlay; onPause and stopPlay leave the
        // MediaPlayer object alive.
        releasePlayer();
    }

    /**
     * Posts a self-rescheduling tick once per second that shows elapsed time as mm:ss. For
     * example, mAudioTimer = 75 gives minutes 1 and seconds 15, shown as "01:15". The loop stops
     * once mIsRecording turns false.
     */
    private void startTimer() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Caps a recording at 30 minutes: when the counter passes 1800 seconds the
                // recording is stopped. mIsRecording is then false, so this same tick shows the
                // final time and resets the counter.
                if (mAudioTimer > 1800) {
                    stopRecording();
                }
                int minutes = mAudioTimer / 60;
                int seconds = mAudioTimer % 60;
                String duration = (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;

                if (mIsRecording) {
                    mTvAudioDuration.setText("录音中 " + duration);
                    // The next tick is posted before the counter is incremented, so the value
                    // shown now is the number of seconds already completed.
                    mHandler.postDelayed(this, 1000);
                    mAudioTimer++;
                } else {
                    mTvAudioDuration.setText("录音完成 " + duration);
                    // Resetting here means a later start begins from zero even if startRecording's
                    // own reset were skipped.
                    mAudioTimer = 0;
                }
            }
        });
    }

    private void startRecording() {
        // 生成文件存储路径
        String filePath = getCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp3";
        // Each recording gets a new millisecond-stamped file in the cache directory; mAudioFile
        // points at it before the recorder is configured.
        mAudioFile = new File(filePath);

        // The MediaRecorder setters are called in the order the platform requires: source, then
        // output format, then encoder, channels and file, then prepare and start.
        mMediaRecorder = new MediaRecorder();
        try {
            // 设置录音源为麦克风
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式为MPEG_4
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 设置音频编码格式为AAC
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 设置单声道
            mMediaRecorder.setAudioChannels(1);
            // 设置输出文件路径
            mMediaRecorder.setOutputFile(mAudioFile.getAbsolutePath());
            // 准备录音
            mMediaRecorder.prepare();
            // 开始录音
            mMediaRecorder.start();

            // State flips only after start succeeds; on an IOException the catch releases the
            // recorder and clears mAudioFile, so no half-made clip can be submitted.
            mIsRecording = true;
            mBtnSubmit.setEnabled(false);

            mAudioTimer = 0;
            startTimer();

            mBtnAudioRecord.setSelected(true);
            mBtnAudioRecord.setText("结束录音");
        } catch (IOException e) {
            e.printStackTrace();
            releaseRecorder();
            mAudioFile = null;
        }
    }

    private void stopRecording() {
        try {
            // MediaRecorder.stop throws a RuntimeException when almost no audio was captured, for
            // example on a very short tap; it is caught so the finally block still resets the UI.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Whatever stop did, the recorder is released and the panel switches to play and
            // re-record, with submit enabled.
            releaseRecorder();

            mIsRecording = false;
            mBtnSubmit.setEnabled(true);

            mBtnAudioRecord.setSelected(false);
            mBtnAudioRecord.setText("开始录音");
            mBtnAudioRecord.setVisibility(View.GONE);
            mBtnAudioPlay.setVisibility(View.VISIBLE);
            mBtnAudioRerecord.setVisibility(View.VISIBLE);
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            // reset before release returns the recorder to its idle state; nulling the field lets
            // later calls to releaseRecorder run without effect.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mIsRecording = false;
    }

    private void startPlay() {
        // Any previous player is released first, so at most one MediaPlayer exists and a second
        // play tap starts from the beginning of the clip.
        releasePlayer();

        mMediaPlayer = new MediaPlayer();

        try {
            mMediaPlayer.setDataSource(mAudioFile.getAbsolutePath());
            mMediaPlayer.prepareAsync();
            // Playback and the playing flag start only once asynchronous preparation reports
            // ready; until then mIsPlaying is false and another tap would create a new player.
            mMediaPlayer.setOnPreparedListener(mp -> {
                mp.start();

                mIsPlaying = true;
                mBtnAudioPlay.setText("试听中...");
            });
            // On completion the player is stopped and reset but kept; the next play tap releases
            // it and builds a fresh one.
            mMediaPlayer.setOnCompletionListener(mp -> {
                stopPlay();
                mBtnAudioPlay.setText("试听录音");
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener for it.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                releasePlayer();

                mIsPlaying = false;
                mBtnAudioPlay.setText("试听录音");
                return true;
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and resets without releasing; releasePlayer in startPlay or onDestroy frees the native
     * player later.
     */
    private void stopPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();

            mIsPlaying = false;
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mIsPlaying = false;
    }


    private void openFilePicker() {
        // ACTION_OPEN_DOCUMENT with any MIME type lets the user pick any document; the allowed
        // type and size are checked after the pick.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*"); // 你可以根据需要设置文件类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 101 is the one onActivityResult accepts.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (101 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a successful pick for request 101 reaches handleMediaUri; a cancelled
                // picker returns RESULT_CANCELED and is ignored.
                Uri selectedImage = data.getData();
                handleMediaUri(selectedImage);
            }
        }
    }

    public void handleMediaUri(Uri uri) {
        // Documents of any provider are read (media, downloads, ...); the type checks below decide.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider does
                    // not report the column, instead of returning -1.
                    int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                    int mimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);

                    String fileName = cursor.getString(nameIndex);
                    // The size limits below compare whole mebibytes after integer division. For
                    // example, a 105,000,000-byte video gives 102,539 after the first division and
                    // 100 after the second, which is not above 100, so it passes.
                    long fileSize = cursor.getLong(sizeIndex);
                    String mimeType = cursor.getString(mimeIndex);

                    // 检测文件类型
                    // 视频
                    if (mCheckInBean.getType() == 2 && (fileSize / 1024 / 1024) > 100) {
                        // Checks run size first, then MIME type, for each of video (100 MiB), file
                        // (50 MiB) and picture (10 MiB); the first failing check shows a toast and
                        // stops the upload. Audio (type 4) has no check here.
                        showToast("视频不能超过规定大小");
                        return;
                    }
                    // 视频
                    if (mCheckInBean.getType() == 2 && !(mimeType.equals("video/mp4") || mimeType.equals("video/quicktime"))) {
                        showToast("仅支持mp4、mov格式");
                        return;
                    }
                    // 文件
                    if (mCheckInBean.getType() == 5 && (fileSize / 1024 / 1024) > 50) {
                        showToast("文件不能超过规定大小");
                        return;
                    }
                    // 文件
                    if (mCheckInBean.getType() == 5 && !(mimeType.equals("application/pdf") || mimeType.equals("application/msword") || mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document") || mimeType.equals("application/vnd.ms-excel") || mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))) {
                        showToast("仅支持PDF、DOC、DOCX、XLS、XLSX格式");
                        return;
                    }
                    // 图片
                    if (mCheckInBean.getType() == 3 && (fileSize / 1024 / 1024) > 10) {
                        showToast("图片不能超过规定大小");
                        return;
                    }
                    // 图片
                    if (mCheckInBean.getType() == 3 && !(mimeType.equals("image/jpeg") || mimeType.equals("image/png"))) {
                        showToast("仅支持JPG、PNG格式");
                        return;
                    }

                    // Only a pick that passes every check for its type reaches the copy-and-upload
                    // step; the cursor is closed in finally on every path.
                    handleFileUpload(uri, fileName, fileSize);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * Copies the picked document into the cache directory on an io thread, then chains upload for
     * the copy. The returned URL is recorded on the main thread together with the original display
     * name and size.
     */
    private void handleFileUpload(Uri fileUri, String name, long size) {
        Observable.create(emitter -> {
                    showLoading("上传中");

                    // The display name comes from the content provider, so the target path is
                    // checked against the cache directory before anything is written.
                    String path = getCacheDir().getAbsolutePath() + File.separator + name;
                    File cacheFile = new File(path);
                    // A name that resolves outside the cache directory completes the stream
                    // without emitting, so nothing is uploaded and the list stays unchanged.
                    if (!isInsideCacheDir(cacheFile)) {
                        hideLoading();
                        emitter.onComplete();
                        return;
                    }
                    // Copies are keyed only by display name; the copy is made on every pick, so
                    // an earlier file of the same name is overwritten, not uploaded.
                    try (InputStream inputStream = getContentResolver().openInputStream(fileUri);
                         OutputStream outputStream = new FileOutputStream(path)) {

                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    } catch (IOException e) {
                        // A failed copy removes the partial file and rethrows, which ends in the
                        // error callback's "upload failed" toast.
                        cacheFile.delete();
                        throw e;
                    }

                    // The emitted value is the local cache path; flatMap turns it into the server
                    // URL that the subscriber receives.
                    emitter.onNext(path);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .flatMap(o -> upload((String) o))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    // 上传结束
                    if (!TextUtils.isEmpty(path)) {
                        // The row keeps the original name and byte size for display, and the
                        // server URL that checkInSubmit sends.
                        CheckInFileUploadBean uploadBean = new CheckInFileUploadBean();
                        uploadBean.setName(name);
                        uploadBean.setSize(size);
                        uploadBean.setFileUrl(path);

                        // Pictures are appended, so several can be submitted; a new video or file
                        // replaces the previous one, so one upload is kept.
                        if (mCheckInBean.getType() == 3) {
                            mFilesUploadList.add(uploadBean);
                        } else {
                            mFilesUploadList.clear();
                            mFilesUploadList.add(uploadBean);
                        }
                        mFileUploadAdapter.notifyDataSetChanged();
                        mRvFiles.setVisibility(View.VISIBLE);
                    } else {
                        // Reached only when the emitted URL is empty.
                        mRvFiles.setVisibility(View.GONE);
                    }
                }, throwable -> {
                    // After the activity has gone, the error is dropped without touching the
                    // loading dialog or toasts.
                    if (isContextInvalid()) {
                        return;
                    }

                    hideLoading();
                    showToast("上传失败");
                });
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test. The trailing separator keeps a sibling directory whose name merely starts with the
     * cache directory name from matching.
     */
    private boolean isInsideCacheDir(File file) throws IOException {
        String base = getCacheDir().getCanonicalPath() + File.separator;
        // With cache dir /x/cache, a name "../a.pdf" resolves to /x/a.pdf, which does not start
        // with "/x/cache/", so it returns false.
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Wraps the callback-based upload in an Observable that emits the server's string, used as the
     * file URL. Both the picked-file path and the audio submit path go through it.
     */
    private Observable<String> upload(String path) {
        return Observable.create(emitter -> {
            File file = new File(path);
            List<File> files = new ArrayList<>(1);
            files.add(file);

            // The file is sent as a multipart part named "file" with a generic binary content
            // type, tagged with type=check_in.
            ApiService.fileUpload("base/upload/file")
                    .addFiles(files, "file", MediaType.parse("application/octet-stream"))
                    .addParam("type", "check_in")
                    .enqueue(new ApiCallback<ApiResponse<String>, String>() {

                        @Override
                        protected void onApiSuccess(String data) {
                            hideLoading();

                            // The URL is emitted only when the response carries one.
                            if (!TextUtils.isEmpty(data)) {
                                emitter.onNext(data);
                                emitter.onComplete();
                            }
                        }

                        @Override
                        protected void onError(int errCode, String errMsg) {
                            super.onError(errCode, errMsg);
                            hideLoading();

                            // Server errors become a stream error carrying the message, so
                            // subscribers reach their error handler.
                            emitter.onError(new Exception(errMsg));
                        }
                    });
        });
    }

    /**
     * Fills the student list that decides which studentId checkInSubmit sends.
     */
    private void requestStudentList() {
        // Role 1 gets a single preselected entry built from their own profile, so no request is
        // made.
        if (UserInfoHelper.getLoginInfo().getRole() == 1) {
            mStudentList.clear();
            UserInfoBean usrInfoBean = new UserInfoBean();
            usrInfoBean.setNickname(UserInfoHelper.getUserInfoBean().getNickname());
            usrInfoBean.setSelect(true);
            usrInfoBean.setUserId(UserInfoHelper.getUserInfoBean().getUserId());
            mStudentList.add(usrInfoBean);
            mStudentAdapter.notifyDataSetChanged();
        } else {
            // Other roles load the students of the check-in's class; requests are tracked in
            // mRequestTags like the other calls in this screen.
            mRequestTags.add(ApiService.post("chat/support/get-my-students")
                    .addParam("classId", mCheckInBean.getClassId())
                    .enqueue(new ApiCallback<ApiResponse<List<UserInfoBean>>, List<UserInfoBean>>() {

                        @Override
                        protected void onApiSuccess(List<UserInfoBean> data) {
                            if (isContextInvalid()) {
                                return;
                            }

                            if (data == null || data.isEmpty()) {
                                return;
                            }

                            // The first returned student is preselected so a submit without a tap
                            // still has a studentId; an empty result leaves the list unchanged.
                            data.get(0).setSelect(true);
                            mStudentList.clear();
                            mStudentList.addAll(data);
                            mStudentAdapter.notifyDataSetChanged();
                        }

                        @Override
                        protected void onError(int errCode, String errMsg) {
                            super.onError(errCode, errMsg);
                            Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");

                            if (isContextInvalid()) {
                                return;
                            }

                            hideLoading();
                            showToast(errMsg);
                        }
                    }));
        }
    }

    /**
     * Builds and posts the check-in record. A non-empty filePath (the audio URL) becomes the only
     * file; an empty one means use every uploaded URL, and nothing is sent when there are none.
     */
    private void checkInSubmit(String filePath) {
        CheckInRecordAddRequest request = new CheckInRecordAddRequest();
        request.setCheckInId(mCheckInBean.getId());

        String content = mEdtExtras.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            request.setContent(content);
        }

        // Takes the first selected student; with none selected the request goes out without a
        // studentId.
        for (UserInfoBean user : mStudentList) {
            if (user.isSelect()) {
                request.setStudentId(user.getUserId());
                break;
            }
        }

        // Empty content is left unset rather than sent as an empty string.
        if (TextUtils.isEmpty(filePath)) {
            if (mFilesUploadList == null || mFilesUploadList.isEmpty()) {
                showToast("你还没有上传哦");
                return;
            } else {
                String[] files = new String[mFilesUploadList.size()];
                for (int i = 0; i < mFilesUploadList.size(); i++) {
                    files[i] = mFilesUploadList.get(i).getFileUrl();
                }
                request.setFiles(files);
            }
        } else {
            // The audio path sends exactly one file, the URL just returned by upload.
            String[] files = new String[1];
            files[0] = filePath;
            request.setFiles(files);
        }

        showLoading("提交中...");
        // The loading dialog opened above is closed in both callbacks unless the activity is
        // already gone.
        mRequestTags.add(ApiService.post("chat/check-in/add-record")
                .addObject(request)
                .enqueue(new ApiCallback<ApiResponse<CheckInRecordAddBean>, CheckInRecordAddBean>() {

                    @Override
                    protected void onApiSuccess(CheckInRecordAddBean data) {
                        if (isContextInvalid()) {
                            return;
                        }

                        hideLoading();
                        showToast("提交成功");
                        // After finishing, a checkInRefresh event is posted so listening screens
                        // can reload their check-in lists.
                        finish();

                        LiveEventBus.get("checkInRefresh", String.class).post("");
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");

                        if (isContextInvalid()) {
                            return;
                        }

                        hideLoading();
                        showToast(errMsg);
                    }
                }));
    }

    /**
     * Uploads the recorded clip and, once its URL arrives, submits it through checkInSubmit; no
     * recording means only a toast.
     */
    private void checkInAudioSubmit() {
        if (mAudioFile == null) {
            showToast("你还没有录音哦");
            return;
        }

        showLoading("上传中...");
        // The upload observable here is used without the copy step, because the recording already
        // lives in the cache directory.
        upload(mAudioFile.getAbsolutePath())
                .subscribeOn(Schedulers.io())
                .subscribe(url -> {
                    hideLoading();

                    checkInSubmit(url);
                }, throwable -> hideLoading());
    }
}
