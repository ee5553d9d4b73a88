/*
 * Screen for creating a note from a photo or editing an existing one, with the mode chosen by
 * whether a note id came in the intent. In add mode the intent's image Uri is compressed into a
 * cache file and its date, resolution and size are shown. That file is then sent to an OCR
 * endpoint, and the returned title, content and tags fill the form; the title, content, tag and
 * save panels stay hidden until this succeeds. In edit mode every field comes from intent extras
 * and the image is loaded from the given path. Subject, grade and semester codes are kept in
 * fields that are filled from preferences, user info, the intent, OCR tags or the picker, and the
 * save handlers read them. Saving a new note uploads the image on an io thread and then posts the
 * note, while editing posts an update without the image.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.FileUploadRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.MsgSubjectChangeBean;
import com.torrono.mobile.zjt.module.mainpage.dialog.ExitConfirmDialog;
import com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog;
import com.torrono.mobile.zjt.module.mynote.activity.MyNoteActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.NotesInfoBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.BitmapUtils;
import com.torrono.mobile.zjt.util.FileUtil;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.util.UriUtil;
import com.torrono.tv.lib.utils.storage.SPUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most methods share state through the fields below: the codes, mPath, mTags and mNoteId are
 * written during setup or by the picker and read by the save requests. Each of the two dialogs and
 * the picker is held in one field, so at most one of each is open.
 */
public class NotesEditActivity extends BaseActivity {
    @BindView(R.id.edt_title) EditText mEdtTitle;
    @BindView(R.id.edt_content) EditText mEdtContent;
    @BindView(R.id.cl_title) ConstraintLayout clTitle;
    @BindView(R.id.cl_content) ConstraintLayout clContent;
    @BindView(R.id.cl_tag) ConstraintLayout clTag;
    @BindView(R.id.btn_save) Button btnSave;
    @BindView(R.id.tv_subject) TextView mTvSubject;
    @BindView(R.id.tv_grade) TextView mTvGrade;
    @BindView(R.id.tv_semester) TextView mTvSemester;
    @BindView(R.id.tv_calendar) TextView mTvCalendar;
    @BindView(R.id.tv_resolution) TextView mTvResolution;
    @BindView(R.id.tv_storage) TextView mTvStorage;
    /**
     * Preview of the note image: the compressed cache copy in add mode, or the image at the passed
     * path in edit mode.
     */
    @BindView(R.id.origins) ImageView mOrigins;
    /**
     * 标题
     */
    private String mTitle;
    /**
     * 内容
     */
    private String mContent;
    /**
     * 标签
     */
    private ArrayList<String> mTags;
    /**
     * 学科
     */
    private String mSubject;
    /**
     * 年级
     */
    private String mGrade;
    /**
     * 学期
     */
    private String mSemester;
    /**
     * 学科编码
     */
    private String mSubjectCode;
    /**
     * 年级编码
     */
    private String mGradeCode;
    /**
     * 学期编码
     */
    private String mSemesterCode;
    /**
     * 本地图片地址
     */
    private String mPath;
    /**
     * 笔记 ID 为空则为新增笔记，否则是修改笔记
     */
    private String mNoteId;

    /**
     * 课程/科目选择
     */
    private OptionsPickerView<String> mCourseOptions;

    /**
     * Exit confirmation shown on back press; showExit replaces it and hideExit clears it.
     */
    private ExitConfirmDialog mExitDialog;
    /**
     * Loading dialog used by the save and edit requests through show and hide; the OCR request
     * uses showLoading and hideLoading instead.
     */
    private LoadingDialog mDialog;
    /**
     * 是否已经选择了 课程/科目
     */
    private boolean mIsSubjectGradeSemesterSelected = false;

    /**
     * The image Uri travels as the intent data and no "noteId" extra is set, so isAddNote is true
     * in the opened screen.
     */
    public static void startForAddNote(Context context, Uri uri) {
        Intent intent = new Intent(context, NotesEditActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * The extra keys must match the ones read in initViewAndData, initSubjectGradeData and
     * bindData. A non-empty noteId puts the screen in edit mode, and the three codes are turned
     * back into display names there.
     */
    public static void startForEditNote(Activity context, String noteId,String path, String title, String content,
                                        String time, String subjectCode, String gradeCode,
                                        String semesterCode, ArrayList<String> tags) {
        Intent intent = new Intent(context, NotesEditActivity.class);
        intent.putExtra("noteId", noteId);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("time", time);
        intent.putExtra("subjectCode", subjectCode);
        intent.putExtra("gradeCode", gradeCode);
        intent.putExtra("semesterCode", semesterCode);
        intent.putStringArrayListExtra("tags", tags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notes_edit;
    }

    @Override
    protected void initViewAndData() {
        // mNoteId must be read before the two calls below, because both branch on isAddNote; edit
        // mode also loads the image from mPath.
        mNoteId = getIntent().getStringExtra("noteId");
        mPath = getIntent().getStringExtra("path");
        initSubjectGradeData();
        bindData();
    }

    /**
     * 初始化 学科 年级 学期 数据
     */
    private void initSubjectGradeData() {
        // In add mode only the subject comes from the "KHX" preferences. When no subject code is
        // stored, the first subject in the config list, if there is one, is used and written back,
        // so later launches reuse it.
        if (isAddNote()){
            mSubject = SPUtils.getString("KHX","subject","");
            mSubjectCode = SPUtils.getString("KHX","subjectCode","");
            if (TextUtils.isEmpty(mSubjectCode) && Config.getGradeSubjectInfo() != null){
                // get(0) needs a non-empty subject list; with a stored code this default is
                // skipped.
                mSubjectCode = Config.getGradeSubjectInfo().getSubjectList().get(0).getKey();
                mSubject =Config.getGradeSubjectInfo().getSubjectList().get(0).getValue();
                SPUtils.putString("KHX","subjectCode",mSubjectCode);
                SPUtils.putString("KHX","subject",mSubject);
            }
            // Grade and semester come from the user profile only when both user info and the
            // grade/subject config exist; otherwise they stay unset and their text views get no
            // value.
            if (UserInfoHelper.getUserInfoBean() != null && Config.getGradeSubjectInfo() != null) {
                UserInfoBean userInfo = UserInfoHelper.getUserInfoBean();
                GradeSubjectResponse gradeSubject = Config.getGradeSubjectInfo();
                //根据用户信息初始化 年级
                if (!TextUtils.isEmpty(userInfo.getGradeId())) {
                    mGrade = gradeSubject.getGradeNameByKey(userInfo.getGradeId());
                    mGradeCode = userInfo.getGradeId();
                } else {
                    // A user without a grade id gets the first grade in the config list, so that
                    // list must not be empty here.
                    mGrade = gradeSubject.getGradeList().get(0).getValue();
                    mGradeCode = gradeSubject.getGradeList().get(0).getKey();
                }
                //匹配用户学期
                List<KeyValueBean> semesterList = gradeSubject.getSemesterList();
                boolean isMatchSemester = false;
                int size = semesterList.size();
                // The loop does not break on a match, so if two semesters shared the user's key
                // the later one would win; the key compare uses TextUtils.equals, so a null user
                // semester matches only a null key.
                for (int i = 0; i < size; i++) {
                    KeyValueBean keyValueBean = semesterList.get(i);
                    if (TextUtils.equals(userInfo.getSemester(), keyValueBean.getKey())) {
                        //匹配到了学期
                        isMatchSemester = true;
                        mSemester = keyValueBean.getValue();
                        mSemesterCode = keyValueBean.getKey();
                    }
                }
                //没有匹配到学期 默认展示第一个学期
                if (!isMatchSemester) {
                    // Fallback when the user's semester key is missing from the list, for example
                    // when it is null or unknown.
                    mSemester = semesterList.get(0).getValue();
                    mSemesterCode = semesterList.get(0).getKey();
                }
            }
        }else{
            // Edit mode keeps the codes from the intent as they are; the names are looked up only
            // when the config exists, so without it the three labels get no text.
            mSubjectCode = getIntent().getStringExtra("subjectCode");
            mGradeCode = getIntent().getStringExtra("gradeCode");
            mSemesterCode = getIntent().getStringExtra("semesterCode");
            GradeSubjectResponse gradeSubject = Config.getGradeSubjectInfo();
            if (gradeSubject != null) {
                mSubject = gradeSubject.getSubjectNameByKey(mSubjectCode);
                mGrade = gradeSubject.getGradeNameByKey(mGradeCode);
                mSemester = gradeSubject.getSemesterNameByKey(mSemesterCode);
            }
        }
        mTvSubject.setText(mSubject);
        mTvGrade.setText(mGrade);
        mTvSemester.setText(mSemester);
    }

    private void requestGetNoteInfo(File file) {
        // Only the OCR request uses this loading indicator; it is hidden on both the success path
        // and the error path.
        showLoading("AI 解析中");
        List<File> files = new ArrayList<>(1);
        files.add(file);
        // The single image is sent as a multipart part named "file" with a generic binary media
        // type.
        ApiService.fileUpload("content/ocr/get-note-info")
                .addFiles(files, "file", MediaType.parse("application/octet-stream"))
        .enqueue(new ApiCallback<ApiResponse<NotesInfoBean>, NotesInfoBean>() {
            @Override
            protected void onApiSuccess(NotesInfoBean notesInfoBean) {
                hideLoading();
                // A result counts as recognized only when its content is non-empty; a result with
                // a title but empty content still shows the retry toast.
                if (notesInfoBean != null && !TextUtils.isEmpty(notesInfoBean.getContent())) {
                    mTitle = notesInfoBean.getTitle();
                    mContent = notesInfoBean.getContent();
                    mTags = notesInfoBean.getTags();
                    // initTitleContentTags fills the two editors and may replace the subject with
                    // a tag that matches a subject name, before the panels become visible.
                    initTitleContentTags();
                    // Each view is null-checked before it is used in this callback.
                    if (clTitle != null){
                        clTitle.setVisibility(View.VISIBLE);
                    }
                    if (clContent != null){
                        clContent.setVisibility(View.VISIBLE);
                    }
                    if (clTag != null){
                        clTag.setVisibility(View.VISIBLE);
                    }
                    if (btnSave != null){
                        btnSave.setVisibility(View.VISIBLE);
                    }
                }else {
                    showToastLong("无法识别，请重新拍摄试试!");
                }
            }

            @Override
            protected void onError(int code, String message) {
                super.onError(code, message);
                Log.e("wtf", "get note info error:" + message);
                hideLoading();
                // The server or network message is shown to the user as it is, and the panels stay
                // hidden.
                showToast(message);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly; leaving always goes through the exit
        // confirmation.
        showExit();
    }

    private void bindData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // In add mode the editing panels and the save button are hidden until OCR returns usable
        // content.
        if (isAddNote()) {
            clTitle.setVisibility(View.GONE);
            clContent.setVisibility(View.GONE);
            clTag.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);

            Uri uri = getIntent().getData();
            // Without an image Uri the screen stays empty and no OCR request is made.
            if (uri == null) {
                return;
            }

            String path = UriUtil.getPathFromUri(this, uri);
            // The file name is the part after the last '/', e.g. ".../DCIM/IMG_1.jpg" gives
            // "IMG_1.jpg"; a path with no '/' gives lastIndexOf -1, so the whole path is kept.
            String name = path.substring(path.lastIndexOf("/") + 1);
            // 图片压缩后缓存到本地
            mPath = FileUtil.getRectifyImageCacheDir(mActivity) + File.separator + name;
            Bitmap loadBitmap = BitmapUtils.loadOriginalImage(mActivity, uri);
            Bitmap bitmap = BitmapUtils.compressQuality(loadBitmap, 1024);
            BitmapUtils.saveBitmap(bitmap, mPath);

            File file = new File(mPath);
            // If the compressed copy could not be written, setup stops here, with no preview, no
            // metadata and no OCR request.
            if (!file.exists()) {
                return;
            }
            GlideUtil.load(mPath, mOrigins);
            // The time shown in add mode is the current time when the screen opens.
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            String date = format.format(new Date());
            mTvCalendar.setText(date);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only the width and height are read and no pixels are
            // allocated, so the resolution shown is that of the compressed file.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPath, options);
            mTvResolution.setText(String.format("%dx%d", options.outWidth, options.outHeight));
            // File size in MB is bytes / 1024 / 1024, e.g. 1,572,864 bytes gives "1.50MB".
            float length = file.length() / 1024f / 1024f;
            mTvStorage.setText(String.format("%.2fMB", length));
            requestGetNoteInfo(file);
        } else {
            // Edit mode counts as already chosen, so Save goes straight to requestEditNote with
            // the intent's codes and does not open the picker.
            mIsSubjectGradeSemesterSelected = true;
            //编辑保存 要用原来的选中信息
            Glide.with(mActivity).asBitmap().load(mPath).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    mOrigins.setImageBitmap(resource);
                    // Unlike add mode, the size here is the decoded bitmap's byte count, not the
                    // file length: a 1000x800 ARGB_8888 bitmap is 3,200,000 bytes, which shows as
                    // "3.05MB".
                    mTvResolution.setText(String.format("%dx%d", resource.getWidth(), resource.getHeight()));
                    long bytesSum = resource.getByteCount();
                    float sum = (float) bytesSum / 1024 / 1024;
                    mTvStorage.setText(String.format("%.2fMB", sum));
                }
            });
            // Tags are read before initTitleContentTags, which loops over them to match a subject.
            mTags = getIntent().getStringArrayListExtra("tags");
            String calendar = getIntent().getStringExtra("time");
            mTvCalendar.setText(calendar);
            mTitle = getIntent().getStringExtra("title");
            mContent = getIntent().getStringExtra("content");
            initTitleContentTags();
        }
    }

    /**
     * 初始化标题、内容、标签数据
     */
    private void initTitleContentTags() {
        // The null checks allow this to be called from the OCR callback as well as from setup.
        if (mEdtTitle != null) {
            mEdtTitle.setText(mTitle);
        }
        if (mEdtContent != null) {
            mEdtContent.setText(mContent);
        }
        // The first tag that equals a subject name replaces the current subject and its code, and
        // the labelled break stops both loops at that match. If no tag matches, the subject is
        // left unchanged. This runs in edit mode as well, so a matching tag can override the
        // subject code passed in the intent. Without grade and subject info no tag is matched.
        if (Config.getGradeSubjectInfo() == null) {
            return;
        }
        List<KeyValueBean> subjectList = Config.getGradeSubjectInfo().getSubjectList();
        //设置 ocr 解析的学科 (默认使用 ocr 的学科，没有就不变)
        ocr:
        for (String tag : mTags) {
            for (KeyValueBean keyValueBean : subjectList) {
                // A tag is compared with the subject's display name (value), never with its code
                // (key).
                if (tag.equals(keyValueBean.getValue())) {
                    mSubject = keyValueBean.getValue();
                    mSubjectCode = keyValueBean.getKey();
                    if (mTvSubject != null) {
                        mTvSubject.setText(tag);
                    }
                    break ocr;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // When the screen leaves the foreground, the picker, the exit dialog and the loading
        // dialog are all dismissed and their fields cleared. A save callback that arrives later
        // finds mDialog null, so its hide() does nothing.
        super.onStop();
        if (mCourseOptions != null) {
            mCourseOptions.dismiss();
            mCourseOptions = null;
        }
        hideExit();
        hide();
    }

    @OnClick({R.id.tv_alter, R.id.btn_save})
    public void onClick(View view) {
        int id = view.getId();
        // "Alter" opens the picker with isSave false: choosing updates the codes and labels but
        // does not save.
        if (id == R.id.tv_alter) {
            showCourseOptions(false);
        } else if (id == R.id.btn_save) {
            // 保存, 有过科目选择的情况下保存
            if (mIsSubjectGradeSemesterSelected) {
                if (isAddNote()) {
                    requestSaveNote();
                } else {
                    requestEditNote();
                }
            } else {
                showCourseOptions(true);
            }
        }
    }

    /**
     * 判断是否是添加笔记
     */
    private boolean isAddNote() {
        // A null or empty id means add mode.
        return TextUtils.isEmpty(mNoteId);
    }

    /**
     * 显示课程选择框
     */
    private void showCourseOptions(boolean isSave) {
        GradeSubjectResponse gradeSubject = Config.getGradeSubjectInfo();
        // Without grade and subject info there is nothing to pick from.
        if (gradeSubject == null) {
            return;
        }
        List<KeyValueBean> subjectList = gradeSubject.getSubjectList();
        List<KeyValueBean> gradeList = gradeSubject.getGradeList();
        List<KeyValueBean> semesterList = gradeSubject.getSemesterList();

        // The string lists are built in the same order as the KeyValueBean lists, so a picker
        // index maps back to its code through get(index).
        List<String> subjectStrList = new ArrayList<>();
        List<String> gradeStrList = new ArrayList<>();
        List<String> semesterStrList = new ArrayList<>();

        for (KeyValueBean keyValueBean : subjectList) {
            subjectStrList.add(keyValueBean.getValue());
        }
        for (KeyValueBean keyValueBean : gradeList) {
            gradeStrList.add(keyValueBean.getValue());
        }
        for (KeyValueBean keyValueBean : semesterList) {
            semesterStrList.add(keyValueBean.getValue());
        }

        // Any earlier picker is dismissed first, so only one picker is kept in mCourseOptions.
        if (mCourseOptions != null) {
            mCourseOptions.dismiss();
            mCourseOptions = null;
        }
        mCourseOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Confirming sets the selected flag, which lets later Save taps skip the picker,
                // and replaces all three codes.
                mIsSubjectGradeSemesterSelected = true;
                mSubjectCode = subjectList.get(options1).getKey();
                mGradeCode = gradeList.get(options2).getKey();
                mSemesterCode = semesterList.get(options3).getKey();
                String subjectStr = subjectList.get(options1).getValue();
                String gradeStr = gradeList.get(options2).getValue();
                String semesterStr = semesterList.get(options3).getValue();

                mTvSubject.setText(subjectStr);
                mTvGrade.setText(gradeStr);
                mTvSemester.setText(semesterStr);

                // All six values are stored under "KHX"; add mode reads back only subject and
                // subjectCode as the next default.
                SPUtils.putString("KHX","subjectCode",mSubjectCode);
                SPUtils.putString("KHX","gradeCode",mGradeCode);
                SPUtils.putString("KHX","semesterCode",mSemesterCode);
                SPUtils.putString("KHX","subject",subjectStr);
                SPUtils.putString("KHX","grade",gradeStr);
                SPUtils.putString("KHX","semester",semesterStr);

                // When opened from "Alter" the choice is only stored; when opened from Save the
                // matching request follows.
                if (!isSave){
                    return;
                }
                if (isAddNote()) {
                    requestSaveNote();
                } else {
                    requestEditNote();
                }
            }
        }).setItemVisibleCount(5).setCancelColor(Color.parseColor("#6B7280")).setTitleText("选择学科和年级").build();
        // Each of the three picker columns gets its own list: subject, grade and semester.
        mCourseOptions.setNPicker(subjectStrList, gradeStrList, semesterStrList);
        //设置上次选中的 归档目录
        if (Config.getGradeSubjectInfo() != null) {
            // The wheels start on the current codes, so reopening the picker shows the last
            // choice.
            int subjectIndex = Config.getGradeSubjectInfo().indexOfSubject(mSubjectCode);
            int gradeIndex = Config.getGradeSubjectInfo().indexOfGrade(mGradeCode);
            int semesterIndex = Config.getGradeSubjectInfo().indexOfSemester(mSemesterCode);
            mCourseOptions.setSelectOptions(subjectIndex, gradeIndex, semesterIndex);
        }
        mCourseOptions.show();
    }

    /**
     * 请求上传图片
     *
     * @param path 本地图片路径
     * @return 返回的是文件请求路径；没有图片时为空
     * @throws IOException 上传失败
     */
    public String upload(String path) throws IOException {
        // The upload is blocking (execute), so it must run off the main thread, as requestSaveNote
        // does. A missing path or file gives "" rather than an error, and the note is then posted
        // with an empty imageUrl.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        List<File> files = new ArrayList<>(1);
        files.add(file);
        // The file goes as part "file" together with a "type" parameter set to "note", and the
        // response is parsed as ApiResponse<String>.
        ApiResponse<String> response = ((FileUploadRequest) ApiService.fileUpload("base/upload/file")
                .addFiles(files, "file", MediaType.parse("application/octet-stream"))
        ).addParam("type", "note")
                .responseType(new TypeToken<ApiResponse<String>>() {
                }.getType())
                .execute();
        // Only code 0 counts as success and yields the file URL; a null response or any other code
        // throws, which sends requestSaveNote to its error handler.
        if (response != null && response.getCode() == 0) {
            return response.getData();
        }
        throw new IOException("上传失败");
    }

    /**
     * 请求保存笔记
     */
    private void requestSaveNote() {
        String title = mEdtTitle.getText().toString();
        // Title and content are checked after trimming, so whitespace-only input is refused with a
        // toast and no request starts.
        if (TextUtils.isEmpty(title.trim())) {
            Toast.makeText(this, "请先输入标题", Toast.LENGTH_LONG).show();
            return;
        }
        String content = mEdtContent.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            Toast.makeText(this, "请先输入笔记", Toast.LENGTH_LONG).show();
            return;
        }
        show();
        // subscribeOn(io) runs the blocking upload off the main thread. With no observeOn, the
        // success consumer also runs on the io thread, which is why only the error handler moves
        // to the UI thread with runOnUiThread. An IOException thrown inside create reaches the
        // error handler.
        Observable.create(emitter -> {
            String url = upload(mPath);
            emitter.onNext(url);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe(url -> {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Tags are sent as a JSON array under "tagNames", next to the form parameters.
            for (String tag : mTags) {
                jsonArray.put(tag);
            }
            jsonObject.put("tagNames", jsonArray);

            // The codes sent are those current at the moment of saving: from preferences or user
            // info, from OCR tag matching, or from the picker.
            ApiService.post("note/add")
                    .addParam("subjectCode", mSubjectCode)
                    .addParam("gradeCode", mGradeCode)
                    .addParam("semesterCode", mSemesterCode)
                    .addParam("imageUrl", (String) url)
                    .addParam("title", title.trim())
                    .addParam("content", content.trim())
                    .addParam("appVersion", BaseConfig.VERSION_NAME)
                    .addParam("channel", BaseConfig.CHANNEL_CODE)
                    .addParam("platform", BaseConfig.PLATFORM)
                    .addJsonObject(jsonObject)
                    .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                        @Override
                        protected void onApiSuccess(String s) {
                            Log.e("wtf", "onApiSuccess:" + s);
                            hide();
                            // On success, listeners get a subjectChange event with the saved
                            // subject code, the note list opens on that subject, and this screen
                            // closes.
                            LiveEventBus.get("subjectChange", MsgSubjectChangeBean.class)
                                    .post(new MsgSubjectChangeBean(mSubjectCode));
                            MyNoteActivity.start(NotesEditActivity.this, mSubjectCode);
                            finish();
                        }

                        @Override
                        protected void onError(int code, String message) {
                            super.onError(code, message);
                            Log.e("wtf", "onError:" + message);
                            // On failure only the loading dialog is hidden; the form stays as it
                            // is so the user can retry.
                            hide();
                        }
                    });
        }, throwable -> runOnUiThread(() -> {
            hide();
            showToast("图片上传失败");
        }));
    }

    /**
     * 请求编辑笔记
     */
    private void requestEditNote() {
        // The same trimmed title and content checks as for a new note apply before any request
        // starts.
        String title = mEdtTitle.getText().toString();
        if (TextUtils.isEmpty(title.trim())) {
            Toast.makeText(this, "请先输入标题", Toast.LENGTH_LONG).show();
            return;
        }
        String content = mEdtContent.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            Toast.makeText(this, "请先输入笔记", Toast.LENGTH_LONG).show();
            return;
        }
        show();

        // The update carries the id, trimmed text and the three codes, but no image and no tags,
        // so those parts of the note are not sent here.
        ApiService.post("note/update")
                .addParam("id", mNoteId)
                .addParam("content", content.trim())
                .addParam("gradeCode", mGradeCode)
                .addParam("semesterCode", mSemesterCode)
                .addParam("subjectCode", mSubjectCode)
                .addParam("title", title.trim())
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String s) {
                        // On success a toast is shown and the screen closes without opening the
                        // note list.
                        showToast("编辑笔记成功");
                        hide();
                        finish();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        hide();
                    }
                });
    }

    /**
     * 显示退出对话框
     */
    private void showExit() {
        // Any open exit dialog is dismissed first, so repeated back presses do not stack dialogs.
        hideExit();
        mExitDialog = new ExitConfirmDialog.Builder(this).setCancelable(true)
                .tip(getString(R.string.notes_confirm_edit_exit_confirm_tip))
                .setCallback(new ExitConfirmDialog.Callback() {
                    @Override
                    public void onExitClick(Dialog dialog) {
                        dialog.dismiss();
                        // Exit finishes the screen without saving; Stay only closes the dialog.
                        finish();
                    }

                    @Override
                    public void onStayClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
        mExitDialog.show();
    }

    /**
     * 隐藏退出弹框
     */
    private void hideExit() {
        // The field is cleared only when the dialog was showing.
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
            mExitDialog = null;
        }
    }

    private void show() {
        // A dialog that is still visible is dismissed before a new one is built, so at most one
        // loading dialog is on screen.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = new LoadingDialog.Builder(this).build();
        mDialog.show();
    }

    private void hide() {
        // Safe to call when nothing is showing; onStop and every request path call it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
