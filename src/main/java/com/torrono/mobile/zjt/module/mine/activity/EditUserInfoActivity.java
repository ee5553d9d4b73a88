/*
 * Lets the signed-in user edit their profile: avatar, nickname, real name, grade and school, plus
 * either a semester and one textbook per subject (students) or a single teaching subject
 * (teachers). initViewAndData picks the branch from UserInfoHelper.isTeacher() and fills the views
 * from a copy of the stored record, and the grade dialog, semester radios and subject grid then
 * write their choices into that copy. Picking an avatar runs from the permission check to the
 * gallery, then onActivityResult, then a background crop that writes a temp file in the cache
 * directory. Saving validates the form and uploads that temp file first if it exists, passing the
 * returned URL to the role's profile request. Only after the server accepts does the copy replace
 * the stored record, and students then also save their textbooks before the screen closes.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.SaveTextbookParamBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.mine.adapter.SubjectListAdapter;
import com.torrono.mobile.zjt.module.mine.dialog.ModifyGradeDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.ParentInfoBean;
import com.torrono.mobile.zjt.net.response.TextbookBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.BitmapUtils;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.TextbookSelectorView;
import com.torrono.mobile.zjt.widget.divider.GridRecycleViewDivider;
import com.torrono.tv.lib.utils.parse.GsonUtil;
import com.torrono.tv.lib.utils.storage.SPUtils;
import com.torrono.tv.lib.utils.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;

/**
 * 编辑用户信息
 */
public class EditUserInfoActivity extends BaseActivity {
    /**
     * Bound by ButterKnife from activity_edit_userinfo; the avatar view is also one of the three
     * click targets routed to onClick.
     */
    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.et_nick_name)
    EditText mEtNickName;
    @BindView(R.id.et_real_name)
    EditText mEtRealName;
    @BindView(R.id.tv_grade_name)
    TextView mTvGradeName;
    @BindView(R.id.edt_school_name)
    EditText mEdtSchoolName;
    /**
     * Holds one TextbookSelectorView per subject, rebuilt on each textbook list response and read
     * back child by child when the student saves.
     */
    @BindView(R.id.ll_textbook)
    LinearLayout mLlTextbook;
    /**
     * Shown only for students; the teacher branch hides it and shows the subject grid instead.
     */
    @BindView(R.id.cl_semester)
    ConstraintLayout mClSemester;
    @BindView(R.id.rg_semester)
    RadioGroup mRgSemester;
    /**
     * Shown only for teachers, holding the three-column grid of subjects of which one can be
     * chosen.
     */
    @BindView(R.id.cl_subject)
    ConstraintLayout mClSubject;
    @BindView(R.id.rv_subjects)
    RecyclerView mRvSubjects;
    @BindView(R.id.tv_school_name_hint)
    TextView mTvSchoolNameHint;

    /**
     * Student copy, left null for teachers or when the copy fails; every student handler returns
     * early while it is null.
     */
    private UserInfoBean mUserInfoBean;//学生信息
    /**
     * Books the student chose on an earlier visit, loaded once at init and used only to preselect
     * a row in each subject's selector.
     */
    private List<TextbookBean> mHadSelectedTextbookList = new ArrayList<>();//学生已经选择的教材列表
    /**
     * Subject name to that subject's books, rebuilt per response; as a HashMap, its iteration
     * order, not the server's order, sets the order of the rows.
     */
    private Map<String, List<TextbookBean>> mSubjectTextbookMap = new HashMap<>();//教材按科目的分组
    /**
     * One worker thread, so avatar crops run one at a time in the order they are picked; shut down
     * in onPause once the screen is finishing.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Kept only while the grade dialog is open; its dismiss listener clears it, so each opening
     * builds a new dialog.
     */
    private ModifyGradeDialog mModifyGradeDialog;
    /**
     * Teacher copy, left null for students; teacher handlers return early while it is null.
     */
    private ParentInfoBean mParentInfoBean;//老师信息

    /**
     * Subjects from the grade/subject config, teacher branch only; each item's select flag is the
     * state the grid adapter draws.
     */
    private List<KeyValueBean> mSubjectList = new ArrayList<>(5);//科目
    private SubjectListAdapter mSubjectListAdapter = new SubjectListAdapter();

    /**
     * Opens the screen with no extras, since everything it shows comes from UserInfoHelper and
     * Config; a null context is ignored.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent mainIntent = new Intent(context, EditUserInfoActivity.class);
        context.startActivity(mainIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo;
    }

    @Override
    protected void initViewAndData() {
        // The role decided here also decides which save path the save button and the avatar upload
        // take later.
        if (UserInfoHelper.isTeacher()) {
            // a copy: the edits reach the saved record only once the server has them
            mParentInfoBean = GsonUtil.fromJson(GsonUtil.toJson(UserInfoHelper.getParentInfo()), ParentInfoBean.class);
            if (mParentInfoBean == null) {
                return;
            }
            mClSemester.setVisibility(View.GONE);
            mClSubject.setVisibility(View.VISIBLE);

            GlideUtil.loadCircle(mActivity, mParentInfoBean.getHeadUrl(), mIvHead, R.drawable.ic_default_header);
            if (!TextUtils.isEmpty(mParentInfoBean.getNickname())) {
                mEtNickName.setText(mParentInfoBean.getNickname());
            }

            if (!TextUtils.isEmpty(mParentInfoBean.getRealName())) {
                mEtRealName.setText(mParentInfoBean.getRealName());
            }

            // The grade name is looked up from the config by id; if the config is missing, the
            // label keeps its layout text.
            if (!TextUtils.isEmpty(mParentInfoBean.getGradeId())) {
                GradeSubjectResponse subjectInfo = Config.getGradeSubjectInfo();
                if (subjectInfo != null) {
                    mTvGradeName.setText(subjectInfo.getGradeNameByKey(mParentInfoBean.getGradeId()));
                }
            } else {
                mTvGradeName.setText("暂未设置年级");
            }

            if (!TextUtils.isEmpty(mParentInfoBean.getSchool())) {
                mEdtSchoolName.setText(mParentInfoBean.getSchool());
            }

            // Removes a cropped avatar left from an earlier visit, so a save without picking a new
            // picture does not upload an old one.
            File headFile = new File(getTempHeadSavePath());
            if (headFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                headFile.delete();
            }

            // Cleared before filling, so running init again does not duplicate the subjects.
            mSubjectList.clear();
            if (Config.getGradeSubjectInfo() != null) {
                mSubjectList.addAll(Config.getGradeSubjectInfo().getSubjectList());
            }
            // Marks only the item whose key equals the stored subject id; with no stored id,
            // nothing is selected. Example: stored id "2" and keys "1", "2", "3" leave only the
            // second item selected.
            for (KeyValueBean item : mSubjectList) {
                item.setSelect(!TextUtils.isEmpty(mParentInfoBean.getSubjectId()) && mParentInfoBean.getSubjectId().equals(item.getKey()));
                if (item.isSelect() && TextUtils.isEmpty(mParentInfoBean.getSubjectId())) {
                    mParentInfoBean.setSubjectId(item.getKey());
                }
            }
            mSubjectListAdapter.update(mSubjectList);

            if (!TextUtils.isEmpty(mParentInfoBean.getSubjectId())) {
                for (KeyValueBean keyValueBean : mSubjectList) {
                    keyValueBean.setSelect(keyValueBean.getKey().equals(mParentInfoBean.getSubjectId()));
                }
            }

            // Three columns; with 10 dp of spacing both ways from the divider.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
            mRvSubjects.setLayoutManager(gridLayoutManager);
            // The divider is added only when none exists, so a second setup does not stack extra
            // spacing between cells.
            if (mRvSubjects.getItemDecorationCount() == 0) {
                int verticalSpacing = AutoSizeUtils.dp2px(mActivity, 10);
                int horizontalSpace = AutoSizeUtils.dp2px(mActivity, 10);
                mRvSubjects.addItemDecoration(new GridRecycleViewDivider(3,
                        horizontalSpace, verticalSpacing));
            }
            // Keeps exactly one subject selected: tapping position 1 selects item 1, writes its
            // key into the teacher copy as the subject id and clears every other item, then the
            // whole grid is redrawn.
            mSubjectListAdapter.setOnItemSelectListener(new SubjectListAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelect(int position) {
                    for (int i = 0; i < mSubjectList.size(); i++) {
                        if (i == position) {
                            mSubjectList.get(i).setSelect(true);
                            mParentInfoBean.setSubjectId(mSubjectList.get(i).getKey());
                        } else {
                            mSubjectList.get(i).setSelect(false);
                        }
                    }
                    mSubjectListAdapter.notifyDataSetChanged();
                }
            });
            mRvSubjects.setAdapter(mSubjectListAdapter);
        } else {
            // a copy: the edits reach the saved record only once the server has them
            mUserInfoBean = GsonUtil.fromJson(GsonUtil.toJson(UserInfoHelper.getUserInfoBean()), UserInfoBean.class);
            if (mUserInfoBean == null) {
                return;
            }
            // Students get the semester radios and the textbook rows instead of the subject grid.
            mClSemester.setVisibility(View.VISIBLE);
            mClSubject.setVisibility(View.GONE);

            GlideUtil.loadCircle(mActivity, mUserInfoBean.getHeadUrl(), mIvHead, R.drawable.ic_default_header);
            if (!TextUtils.isEmpty(mUserInfoBean.getNickname())) {
                mEtNickName.setText(mUserInfoBean.getNickname());
            }

            if (!TextUtils.isEmpty(mUserInfoBean.getRealName())) {
                mEtRealName.setText(mUserInfoBean.getRealName());
            }

            // With a stored grade, that grade's textbooks are fetched at once; without one, no
            // textbook rows appear until a grade is picked in the dialog.
            if (!TextUtils.isEmpty(mUserInfoBean.getGradeId())) {
                GradeSubjectResponse subjectInfo = Config.getGradeSubjectInfo();
                if (subjectInfo != null) {
                    mTvGradeName.setText(subjectInfo.getGradeNameByKey(mUserInfoBean.getGradeId()));
                }
                requestGetTextbookList(mUserInfoBean.getGradeId());
            } else {
                mTvGradeName.setText("暂未设置年级");
            }

            if (!TextUtils.isEmpty(mUserInfoBean.getSchool())) {
                mEdtSchoolName.setText(mUserInfoBean.getSchool());
            }

            // Runs after the null check above, because building the radios reads the stored
            // semester from the student copy.
            initSemesterView();

            File headFile = new File(getTempHeadSavePath());
            if (headFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                headFile.delete();
            }
            // Copied into the field so the preselection in getTextbookSelectedPosition works once
            // the textbook list arrives.
            if (UserInfoHelper.getSelectedTextbooks() != null) {
                mHadSelectedTextbookList.clear();
                mHadSelectedTextbookList.addAll(UserInfoHelper.getSelectedTextbooks());
            }
        }
    }

    /**
     * Builds one styled RadioButton per semester from the config's semester list, checks the one
     * matching the stored semester, then listens for changes.
     */
    private void initSemesterView() {
        GradeSubjectResponse gradeSubjectInfo = Config.getGradeSubjectInfo();
        List<KeyValueBean> semesterList = gradeSubjectInfo.getSemesterList();
        for (int i = 0; i < semesterList.size(); i++) {
            KeyValueBean keyValueBean = semesterList.get(i);
            RadioButton radioButton = new RadioButton(mActivity);
            // RadioGroup tracks the checked button by id, and the listener looks the button up by
            // that id, so each created button needs a unique one.
            radioButton.setId(View.generateViewId());
            // Equal weights share the row; each button is 40 dp tall and all but the last get a 16
            // dp end margin. Example: three semesters give two gaps.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) (40 * getResources().getDisplayMetrics().density), 1);
            if (i < semesterList.size() - 1) {
                layoutParams.setMarginEnd((int) (16 * getResources().getDisplayMetrics().density));
            }
            radioButton.setLayoutParams(layoutParams);
            radioButton.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_radio_button));
            // Removes the default radio circle; the background and the text color selector show
            // the checked state instead.
            radioButton.setButtonDrawable(null);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setText(keyValueBean.getValue());
            radioButton.setTextColor(ContextCompat.getColorStateList(mActivity, R.color.selector_color_semester_setting));
            // The semester key rides on the tag and is read back by the change listener.
            radioButton.setTag(keyValueBean.getKey());

            // The stored semester is checked here, before the listener is set below, so this
            // initial check does not write back into the copy.
            if (TextUtils.equals(mUserInfoBean.getSemester(), keyValueBean.getKey())) {
                radioButton.setChecked(true);
            }
            mRgSemester.addView(radioButton);
        }

        // Writes the chosen semester key into the student copy; it reaches the server only when
        // the profile is saved.
        mRgSemester.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = mRgSemester.findViewById(checkedId);
                if (radioButton != null) {
                    mUserInfoBean.setSemester(radioButton.getTag().toString());
                }
            }
        });
    }

    /**
     * Fetches all textbooks for a grade and rebuilds the textbook rows from the response; on error
     * a toast shows the code and message, such as "500 " followed by the text, and the existing
     * rows stay as they were.
     */
    private void requestGetTextbookList(String gradeId) {
        mRequestTags.add(
                ApiService.post("content/textbook/list")
                        .addParam("gradeId", gradeId)
                        .enqueue(new ApiCallback<ApiResponse<List<TextbookBean>>, List<TextbookBean>>() {
                            @Override
                            protected void onApiSuccess(List<TextbookBean> data) {
                                Log.i(TAG, "onApiSuccess: " + data);
                                handleTextbookListData(data);
                            }

                            @Override
                            protected void onError(int errorCode, String errorMsg) {
                                super.onError(errorCode, errorMsg);
                                Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMsg + "]");
                                showToast(errorCode + " " + errorMsg);
                            }
                        })
        );
    }

    /**
     * Groups books by subject name, then builds one selector row per group. Example: books A
     * (math), B (English) and C (math) give math: [A, C] and English: [B], so two rows, the math
     * row offering two books.
     */
    private void handleTextbookListData(List<TextbookBean> data) {
        mSubjectTextbookMap.clear();
        for (TextbookBean bean : data) {
            String subjectName = bean.getSubjectName();
            List<TextbookBean> textbookBeans = mSubjectTextbookMap.get(subjectName);
            if (textbookBeans == null) {
                textbookBeans = new ArrayList<>();
                mSubjectTextbookMap.put(subjectName, textbookBeans);
            }
            textbookBeans.add(bean);
        }
        // Old rows are removed first, so a grade change replaces the previous grade's selectors
        // instead of adding to them.
        mLlTextbook.removeAllViews();

        for (String subject : mSubjectTextbookMap.keySet()) {
            List<TextbookBean> textbookBeans = mSubjectTextbookMap.get(subject);
            TextbookSelectorView view = new TextbookSelectorView(mActivity);
            view.setSubjectName(subject);
            view.setEntries(textbookBeans);
            // A book chosen on an earlier visit is preselected; with no match, the selector keeps
            // its default.
            int selectedPosition = getTextbookSelectedPosition(textbookBeans);
            if (selectedPosition != -1) {
                view.setSelectedPosition(selectedPosition);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 8 dp below each row.
            layoutParams.bottomMargin = AutoSizeUtils.dp2px(mActivity, 8);
            mLlTextbook.addView(view, layoutParams);
        }
    }

    /**
     * Returns the index in the given list of a book whose id matches any previously chosen book,
     * or -1 when nothing matches or nothing was chosen. The outer loop keeps going after a match,
     * so the last matching index wins. Example: books [X, Y, Z] with chosen ids {Y, Z} give 2.
     */
    private int getTextbookSelectedPosition(List<TextbookBean> textbookBeans) {
        if (mHadSelectedTextbookList == null || mHadSelectedTextbookList.isEmpty()) {
            return -1;
        }
        int result = -1;
        for (int i = 0; i < textbookBeans.size(); i++) {
            for (TextbookBean textbookBean : mHadSelectedTextbookList) {
                if (TextUtils.equals(textbookBeans.get(i).getBookId(), textbookBean.getBookId())) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Sends one entry per selector that has a selection, as a JSON array; on success it refreshes
     * the selected textbooks through BusinessHelper. Both callbacks end by finishing the screen,
     * so this is the last step of a student save.
     */
    private void requestSaveSelectedTextbooks() {
        List<SaveTextbookParamBean> paramBeans = getSelectedTextbooksParam();
        mRequestTags.add(
                ApiService.post("stu/studyinfo/batch-save")
                        .addArrayJsonParam(GsonUtil.toJson(paramBeans))
                        .enqueue(new ApiCallback<ApiResponse<List<TextbookBean>>, List<TextbookBean>>() {
                            @Override
                            protected void onApiSuccess(List<TextbookBean> data) {
                                Log.i(TAG, "onApiSuccess: " + data);
                                BusinessHelper.requestGetSelectedTextbooks();
                                showToast("用户信息保存成功！");
                                finish();
                            }

                            @Override
                            protected void onError(int errorCode, String errorMsg) {
                                super.onError(errorCode, errorMsg);
                                Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMsg + "]");
                                showToast("用户信息保存成功！");
                                finish();
                            }
                        })
        );
    }

    /**
     * Walks the rows in display order, skipping any child that is not a selector and any selector
     * with no choice; with no grade set there are no rows and the list is empty.
     */
    private List<SaveTextbookParamBean> getSelectedTextbooksParam() {
        List<SaveTextbookParamBean> result = new ArrayList<>();
        for (int i = 0; i < mLlTextbook.getChildCount(); i++) {
            View childView = mLlTextbook.getChildAt(i);
            if (childView instanceof TextbookSelectorView) {
                TextbookSelectorView selectorView = (TextbookSelectorView) childView;
                TextbookBean textbookBean = selectorView.getSelectedValue();
                if (textbookBean != null) {
                    result.add(transform2ParamBean(textbookBean));
                }
            }
        }
        return result;
    }

    /**
     * Copies only the four ids the batch save needs; book, grade, subject and version all come
     * from the chosen book itself.
     */
    private SaveTextbookParamBean transform2ParamBean(TextbookBean textbookBean) {
        SaveTextbookParamBean saveTextbookParamBean = new SaveTextbookParamBean();
        saveTextbookParamBean.setBookId(textbookBean.getBookId());
        saveTextbookParamBean.setGradeId(textbookBean.getGradeId());
        saveTextbookParamBean.setSubjectId(textbookBean.getSubjectId());
        saveTextbookParamBean.setVersionId(textbookBean.getVersionId());
        return saveTextbookParamBean;
    }

    /**
     * Only when the screen is going away: the loading view is hidden, and the crop executor is
     * stopped, interrupting any crop still running, then nulled.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            hideLoading();
            if (mExecutor != null) {
                mExecutor.shutdownNow(); //关闭掉
                mExecutor = null;
            }
        }
    }

    /**
     * The role is read again at click time, so the save button picks the teacher or student path
     * on its own.
     */
    @OnClick({R.id.iv_head, R.id.tv_save, R.id.tv_grade_name})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                onPhotoSelectClick();
                break;
            case R.id.tv_save:
                if (UserInfoHelper.isTeacher()) {
                    saveTeacherProfile();
                } else {
                    onSaveUserInfoClick();
                }
                break;
            case R.id.tv_grade_name:
                showMakePaperDialog();
                break;
        }
    }

    /**
     * Returns true only when both storage permissions are already held (always true below API 23,
     * and from API 33, where they are never granted and the picker needs neither).
     * Otherwise it asks for them and returns false, and the gallery is opened later from
     * onRequestPermissionsResult.
     */
    private boolean requestStoragePermission(int requestCode) {
        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result = true;
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
        return result;
    }

    /**
     * Reached after the request made by requestStoragePermission. Only the first result, the read
     * permission, is checked, and any request code is treated the same.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android hands back empty results when the request was interrupted, and then nothing
        // happens.
        if (grantResults.length <= 0) {
            return;
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is false after the user chose not to be asked
            // again, so in that case the toast sends them to system settings instead of leaving a
            // silent denial.
            boolean isCancel = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (isCancel) {
                ToastUtil.getInstance().showToast("请从设置-隐私-权限管理中开启存储读写权限");
            }
        } else {
            openGallery();
        }
    }

    /**
     * Opens the gallery at once only if the permission is already held; otherwise the permission
     * callback opens it.
     */
    private void onPhotoSelectClick() {
        if (requestStoragePermission(0)) {
            openGallery();
        }
    }

    /**
     * Teacher checks: a nickname that is not blank after trimming, and a grade. School is optional
     * here, unlike on the student path. Then comes the same upload-then-save chain as for
     * students.
     */
    private void saveTeacherProfile() {
        // Without stored teacher info there is nothing to save.
        if (mParentInfoBean == null) {
            return;
        }
        if (TextUtils.isEmpty(mEtNickName.getText().toString().trim())) {
            showToast("昵称不能为空");
            return;
        }
        if (TextUtils.isEmpty(mParentInfoBean.getGradeId())) {
            showToast("请选择年级");
            return;
        }
        showLoading("用户信息保存中");

        // The temp file exists only if a picked picture finished cropping on the executor; without
        // it, the profile is saved with no avatar change.
        File headFile = new File(getTempHeadSavePath());
        if (headFile.exists()) {
            // 图片上传
            requestUploadAvatar(headFile);
        } else {
            // 保存信息
            requestSaveTeacherProfile("");
        }
    }

    /**
     * Builds the teacher update request from the form and the copy. A blank field is neither sent
     * nor written into the copy, so the copy keeps its old value; an empty headUrl, from a save
     * with no new avatar, leaves the avatar out.
     */
    private void requestSaveTeacherProfile(String headUrl) {
        Log.d(TAG, "requestSaveUserInfo() called with: headUrl = [" + headUrl + "]");
        if (mParentInfoBean == null) {
            return;
        }
        PostRequest postRequest = ApiService.post("user/updateInfo");
        if (!TextUtils.isEmpty(headUrl)) {
            postRequest.addParam("headUrl", headUrl);
            mParentInfoBean.setHeadUrl(headUrl);
        }
        // Unlike validation, these values are not trimmed, so leading or trailing spaces are sent
        // as typed.
        String realName = mEtRealName.getText().toString();
        if (!TextUtils.isEmpty(realName)) {
            postRequest.addParam("realName", realName);
            mParentInfoBean.setRealName(realName);
        }

        String nickName = mEtNickName.getText().toString();
        if (!TextUtils.isEmpty(nickName)) {
            postRequest.addParam("nickname", nickName);
            mParentInfoBean.setNickname(nickName);
        }
        String school = mEdtSchoolName.getText().toString();
        if (!TextUtils.isEmpty(school)) {
            postRequest.addParam("school", school);
            mParentInfoBean.setSchool(school);
        }
        // Grade and subject come from the copy, where the grade dialog and the subject grid put
        // them, not from text fields.
        String gradeId = mParentInfoBean.getGradeId();
        if (!TextUtils.isEmpty(gradeId)) {
            postRequest.addParam("gradeId", gradeId);
        }

        String subjectId = mParentInfoBean.getSubjectId();
        if (!TextUtils.isEmpty(subjectId)) {
            postRequest.addParam("subjectId", subjectId);
        }

        // On success: hide loading, store the copy as the teacher record, post the two events with
        // an empty payload, keep the grade name and code in the "KHX" preferences, and finish. On
        // error the UI is touched only while the activity is still usable, and the screen stays
        // open for another try.
        mRequestTags.add(postRequest.enqueue(new ApiCallback<ApiResponse<String>, String>() {
            @Override
            protected void onApiSuccess(String data) {
                Log.d(TAG, "requestSaveUserInfo() called with: data = [" + data + "]");
                hideLoading();
                UserInfoHelper.saveParentInfo(mParentInfoBean);
                LiveEventBus.get("loginStatusChange", String.class).post("");
                LiveEventBus.get("teacherSubjectChange", String.class).post("");
                if (!TextUtils.isEmpty(gradeId) && Config.getGradeSubjectInfo() != null) {
                    GradeSubjectResponse gradeSubjectInfo = Config.getGradeSubjectInfo();
                    // The grade name is looked up by id at save time, so the stored name follows
                    // the same config the label used.
                    SPUtils.putString("KHX", "grade", gradeSubjectInfo.getGradeNameByKey(gradeId));
                    SPUtils.putString("KHX", "gradeCode", gradeId);
                }
                finish();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMsg + "]");
                if (!isContextInvalid()) {
                    hideLoading();
                    showToast(errorMsg);
                }
            }
        }));
    }

    /**
     * Student checks, in order: nickname, grade, semester, school, with the first failure showing
     * its toast. Example: a nickname of only spaces trims to empty and shows the nickname message,
     * and nothing is sent.
     */
    private void onSaveUserInfoClick() {
        // Without stored student info there is nothing to save.
        if (mUserInfoBean == null) {
            return;
        }
        // 校验昵称、年级、学期、学校
        if (TextUtils.isEmpty(mEtNickName.getText().toString().trim())) {
            showToast("昵称不能为空");
            return;
        }
        if (TextUtils.isEmpty(mUserInfoBean.getGradeId())) {
            showToast("请选择年级");
            return;
        }
        if (TextUtils.isEmpty(mUserInfoBean.getSemester())) {
            showToast("请选择学期");
            return;
        }
        if (TextUtils.isEmpty(mEdtSchoolName.getText().toString().trim())) {
            showToast("学校不能为空");
            return;
        }
        showLoading("用户信息保存中");
        // The same temp avatar check as on the teacher path: upload first if a crop exists,
        // otherwise save straight away with an empty avatar URL.
        File headFile = new File(getTempHeadSavePath());
        if (headFile.exists()) {
            // 图片上传
            requestUploadAvatar(headFile);
        } else {
            // 保存信息
            requestSaveUserInfo("");
        }
    }

    /**
     * Opens the grade dialog preset with the copy's current grade. The chosen grade is applied
     * only while the grade/subject config is loaded. Teachers take the name the dialog gives,
     * while students look the name up from the config.
     */
    private void showMakePaperDialog() {
        if (UserInfoHelper.isTeacher()) {
            if (mParentInfoBean == null) {
                return;
            }
            if (mModifyGradeDialog == null) {
                mModifyGradeDialog = new ModifyGradeDialog();
            }
            mModifyGradeDialog.setInitGrade(mParentInfoBean.getGradeId());
            mModifyGradeDialog.setDismissListener(di -> {
                mModifyGradeDialog.dismissAllowingStateLoss();
                mModifyGradeDialog = null;
            });
            mModifyGradeDialog.setOnGradeClickListener(new ModifyGradeDialog.OnGradeClickListener() {
                @Override
                public void onClick(String gradeCode, String gradeName) {
                    if (Config.getGradeSubjectInfo() != null) {
                        mParentInfoBean.setGradeId(gradeCode);
                        mTvGradeName.setText(gradeName);
                    }
                }
            });
            mModifyGradeDialog.show(getSupportFragmentManager(), "mModifyGradeDialog");
        } else {
            if (mUserInfoBean == null) {
                return;
            }
            if (mModifyGradeDialog == null) {
                mModifyGradeDialog = new ModifyGradeDialog();
            }
            mModifyGradeDialog.setInitGrade(mUserInfoBean.getGradeId());
            mModifyGradeDialog.setDismissListener(di -> {
                mModifyGradeDialog.dismissAllowingStateLoss();
                mModifyGradeDialog = null;
            });
            mModifyGradeDialog.setOnGradeClickListener(new ModifyGradeDialog.OnGradeClickListener() {
                @Override
                public void onClick(String gradeCode, String gradeName) {
                    if (Config.getGradeSubjectInfo() != null) {
                        // The textbook list is fetched again only when the grade actually changes,
                        // so picking the same grade keeps the current row choices; the copy is
                        // updated after this comparison, not before it.
                        if (!TextUtils.equals(gradeCode, mUserInfoBean.getGradeId())) {
                            requestGetTextbookList(gradeCode);
                        }
                        mUserInfoBean.setGradeId(gradeCode);
                        mTvGradeName.setText(Config.getGradeSubjectInfo().getGradeNameByKey(mUserInfoBean.getGradeId()));
                    }
                }
            });
            mModifyGradeDialog.show(getSupportFragmentManager(), "mModifyGradeDialog");
        }
    }

    /**
     * Asks the system for an image from shared storage; request code 104 is the one
     * onActivityResult checks for.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 设置过滤类型
        intent.setType("image/*");
        // 授予临时读权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 104);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: " + data);
        // Only a successful pick for 104 with returned data is handled. The preview is drawn from
        // the URI right away, while the bitmap is decoded here and cropped on the executor.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK && data != null) {
            //返回的uri
            Uri mImageCaptureUri = data.getData();
            // 图像的显示
            GlideUtil.loadCircle(this, mImageCaptureUri, mIvHead);
            Bitmap bitmap;
            //根据Uri获取Bitmap图片
            bitmap = BitmapUtils.loadOriginalImage(mActivity, mImageCaptureUri);
            loadAndCutImage(bitmap);
        }
    }

    /**
     * Crops the largest centered square and scales it to the avatar view's width, then writes a
     * PNG to the temp path. Example: 1200x800 gives a side of 800, an x offset of 200 and a y
     * offset of 0, and with a 240 px view the saved image is 240x240.
     */
    private void loadAndCutImage(Bitmap bmp) {
        mExecutor.execute(() -> {
            int dstWidth = mIvHead.getWidth();
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            // 居中裁剪为正方形，再缩放到头像控件的宽度
            int sizes = Math.min(bmpWidth, bmpHeight);
            Bitmap smbmp = Bitmap.createBitmap(bmp, (bmpWidth - sizes) / 2, (bmpHeight - sizes) / 2, sizes, sizes);
            smbmp = Bitmap.createScaledBitmap(smbmp, dstWidth, dstWidth, true);
            String path = getTempHeadSavePath();
            Log.i(TAG, "saveBitmap  path:  " + path);
            BitmapUtils.saveBitmap(smbmp, path);
        });
    }

    /**
     * Uploads the cropped avatar as the single "file" part with type "avatar" and sensitiveCheck
     * on. On success the returned string is the URL handed to the role's profile save; on error
     * the chain stops and the profile is not saved.
     */
    private void requestUploadAvatar(File headFile) {
        List<File> stringList = new ArrayList<>(1);
        stringList.add(headFile);
        mRequestTags.add(
                ApiService.fileUpload("base/upload/file")
                        .addFiles(stringList, "file", MediaType.parse("application/octet-stream"))
                        .addParam("type", "avatar")
                        .addParam("sensitiveCheck", true)
                        .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                            @Override
                            protected void onApiSuccess(String data) {
                                if (UserInfoHelper.isTeacher()) {
                                    requestSaveTeacherProfile(data);
                                } else {
                                    requestSaveUserInfo(data);
                                }
                            }

                            @Override
                            protected void onError(int errorCode, String errorMsg) {
                                super.onError(errorCode, errorMsg);
                                Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMsg + "]");
                                if (!isContextInvalid()) {
                                    hideLoading();
                                    showToast(errorMsg);
                                }
                            }
                        })
        );
    }

    /**
     * Builds the student update request the same way as the teacher one, sending only fields that
     * are not blank and adding the semester. On success it stores the copy, posts the login event,
     * keeps the grade in preferences, hides loading and then starts the textbook save, which
     * closes the screen.
     */
    private void requestSaveUserInfo(String headUrl) {
        Log.d(TAG, "requestSaveUserInfo() called with: headUrl = [" + headUrl + "]");
        if (mUserInfoBean == null) {
            return;
        }
        PostRequest postRequest = ApiService.post("user/updateStudentInfo");
        if (!TextUtils.isEmpty(headUrl)) {
            postRequest.addParam("headUrl", headUrl);
            mUserInfoBean.setHeadUrl(headUrl);
        }
        String realName = mEtRealName.getText().toString();
        if (!TextUtils.isEmpty(realName)) {
            postRequest.addParam("realName", realName);
            mUserInfoBean.setRealName(realName);
        }

        String nickName = mEtNickName.getText().toString();
        if (!TextUtils.isEmpty(nickName)) {
            postRequest.addParam("nickname", nickName);
            mUserInfoBean.setNickname(nickName);
        }
        String school = mEdtSchoolName.getText().toString();
        if (!TextUtils.isEmpty(school)) {
            postRequest.addParam("school", school);
            mUserInfoBean.setSchool(school);
        }
        String gradeId = mUserInfoBean.getGradeId();
        if (!TextUtils.isEmpty(gradeId)) {
            postRequest.addParam("gradeId", gradeId);
        }
        String semester = mUserInfoBean.getSemester();
        if (!TextUtils.isEmpty(semester)) {
            postRequest.addParam("semester", semester);
        }
        mRequestTags.add(postRequest.enqueue(new ApiCallback<ApiResponse<String>, String>() {
            @Override
            protected void onApiSuccess(String data) {
                Log.d(TAG, "requestSaveUserInfo() called with: data = [" + data + "]");
                hideLoading();
                UserInfoHelper.saveUserInfo(mUserInfoBean);
                LiveEventBus.get("loginStatusChange", String.class).post("");
                if (!TextUtils.isEmpty(gradeId) && Config.getGradeSubjectInfo() != null) {
                    GradeSubjectResponse gradeSubjectInfo = Config.getGradeSubjectInfo();
                    SPUtils.putString("KHX", "grade", gradeSubjectInfo.getGradeNameByKey(gradeId));
                    SPUtils.putString("KHX", "gradeCode", gradeId);
                }
                // 保存教材信息
                requestSaveSelectedTextbooks();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMsg + "]");
                if (!isContextInvalid()) {
                    hideLoading();
                    showToast(errorMsg);
                }
            }
        }));
    }

    /**
     * One path shared by the cleanup at init, the crop writer and both save checks, so all of them
     * see the same file.
     */
    private String getTempHeadSavePath() {
        return getCacheDir() + "tempHead.png";
    }
}
