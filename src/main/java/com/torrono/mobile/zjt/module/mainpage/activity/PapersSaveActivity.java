/*
 * Lets the user name a set of scanned exam papers, pick its subject, grade and semester, and save
 * it to the server, either as a new record or as an update to an existing one. Launch extras
 * supply the page list and, in edit mode, an id, a title and the three codes. initViewAndData
 * fills the grid and resolves default codes and names from those extras, the shared grade-subject
 * config, stored preferences and the user profile. Saving needs a chosen subject, grade and
 * semester; it then crops each marked block out of its page images on an io thread, uploads page
 * and block images through upload, and posts the returned urls with the block geometry. The
 * picker, the rename dialog and the loading dialog are held in fields, so a new one replaces the
 * old and onStop can dismiss them.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.FileUploadRequest;
import com.torrono.mobile.lib.image.ImageCrop;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.PaperBean;
import com.torrono.mobile.zjt.entity.PaperBlockBean;
import com.torrono.mobile.zjt.module.mainpage.adapter.PaperSaveAdapter;
import com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog;
import com.torrono.mobile.zjt.module.mainpage.dialog.PaperAlterDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.PaperRequestBean;
import com.torrono.mobile.zjt.net.request.PapersAddRequest;
import com.torrono.mobile.zjt.net.request.WrongRequestBean;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.widget.divider.GridSpaceViewDivider;
import com.torrono.tv.lib.utils.storage.SPUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;

/**
 * 试卷保存页面
 */

public class PapersSaveActivity extends BaseActivity implements PaperSaveAdapter.OnItemClickListener {

    /**
     * Passed as the request code by startForResult and also used by save as the result code
     * alongside a "ret" extra, so a caller checking either value sees this constant.
     */
    public static final int REQUEST_CODE_SAVE = 0x69; // 点击按钮保存回来时的标识

    @BindView(R.id.recyclers)
    RecyclerView mRecyclers;

    @BindView(R.id.wrongs_submit)
    Switch mSwSubmit;

    @BindView(R.id.paper_name)
    TextView mTvPaperName; //试卷名称
    @BindView(R.id.subject_name)
    TextView mTvSubjectName;  // 学科， 年级， 学期

    private PaperSaveAdapter mAdapter;
    /**
     * Pages shown in the grid and sent on save; the crop and upload steps write cropped paths and
     * returned urls into these same objects.
     */
    private ArrayList<PaperBean> mPaperList;
    private PaperAlterDialog mAlterDialog;
    /**
     * Set by the switch; the value goes both into every block entry and into the whole request.
     */
    private boolean mShouldSubmitWrongs = true; // 是否同步提交到错题本
    /**
     * Gates the save button: while false, a save click opens the picker first.
     */
    private boolean mIsSubjectGradeSemesterSelected = false; //是否已经选择了学科、年级、学期
    private OptionsPickerView<String> mCourseOptions;
    /**
     * The codes are what the requests carry; the names only build the "subject/grade/semester"
     * label text.
     */
    private String mSubject, mSubjectCode, mGrade, mGradeCode, mSemester, mSemesterCode;
    private LoadingDialog mLoadingDialog;
    /**
     * A non-empty mId routes saving through update instead of save; mTitle seeds the name label.
     */
    private String mId, mTitle;

    /**
     * 单纯拿到试卷集保存
     */
    public static void startForResult(Activity activity, ArrayList<PaperBean> paperListJsonStr) {
        // Used for a new set: no id is put, so the page later takes the add path and reports back
        // through setResult.
        Intent intent = new Intent(activity, PapersSaveActivity.class);
        intent.putParcelableArrayListExtra("papers", paperListJsonStr);  // 试卷集
        // If an instance already sits in the task, activities above it are cleared; onNewIntent
        // covers the case where that instance is kept and handed the new list.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, REQUEST_CODE_SAVE);
    }

    /**
     * 带 id 的启动，用于点击编辑后重新回到试卷保存页面的，保存动作不再是新增，而是直接走修改操作
     */
    public static void start(Context context, String id, String title, String subjectCode, String gradeCode, String semesterCode, ArrayList<PaperBean> paperListJsonStr) {
        // Edit mode: started without a result, so a successful update simply finishes; with id and
        // all three codes present, initViewAndData marks the selection as done.
        Intent intent = new Intent(context, PapersSaveActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("subjectCode", subjectCode);
        intent.putExtra("gradeCode", gradeCode);
        intent.putExtra("semesterCode", semesterCode);
        intent.putParcelableArrayListExtra("papers", paperListJsonStr);  // 试卷集
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new list replaces the old one even when empty; in that case the old adapter stays on
        // screen, but save and export see no pages and do nothing.
        mPaperList = intent.getParcelableArrayListExtra("papers");
        if (mPaperList == null || mPaperList.size() == 0) {
            return;
        }
        // A fresh adapter and a three-column grid are bound; any item decoration already added to
        // the RecyclerView stays in place.
        mAdapter = new PaperSaveAdapter(this, mPaperList);
        mAdapter.setOnItemClickListener(this);
        mRecyclers.setAdapter(mAdapter);
        mRecyclers.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewPaddingBottom(R.id.bottom_wrapper);
        // The switch writes straight into mShouldSubmitWrongs, which keeps the value until save or
        // update reads it.
        mSwSubmit.setOnCheckedChangeListener((buttonView, isChecked) -> mShouldSubmitWrongs = isChecked);

        mPaperList = getIntent().getParcelableArrayListExtra("papers");
        // With no pages nothing below runs: no adapter, title, codes or labels are set here.
        if (mPaperList == null || mPaperList.size() == 0) {
            return;
        }
        mAdapter = new PaperSaveAdapter(this, mPaperList);

        // 8dp is converted to pixels for the spacing between grid cells.
        int space = AutoSizeUtils.dp2px(mActivity, 8f);
        mRecyclers.addItemDecoration(new GridSpaceViewDivider(space));

        mAdapter.setOnItemClickListener(this);
        mRecyclers.setAdapter(mAdapter);
        mRecyclers.setLayoutManager(new GridLayoutManager(this, 3));

        // 试卷id，不为空时保存走修改操作而不是新增
        mId = getIntent().getStringExtra("id");

        // 从编辑页跳过来时，应该显示编辑前的试卷名称
        mTitle = getIntent().getStringExtra("title");
        // Without a title, a default name is built from "重练_" plus the current time in
        // yyyy-MM-dd-HH-mm-ss form.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = String.format("重练_%s", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()));
        }
        mTvPaperName.setText(mTitle);

        mSubjectCode = getIntent().getStringExtra("subjectCode");
        mGradeCode = getIntent().getStringExtra("gradeCode");
        mSemesterCode = getIntent().getStringExtra("semesterCode");

        // Only edit mode with all three codes counts as already selected; a new set always goes
        // through the picker on its first save, even though default codes are resolved below.
        if (!TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mSubjectCode)
                && !TextUtils.isEmpty(mGradeCode) && !TextUtils.isEmpty(mSemesterCode)) {
            mIsSubjectGradeSemesterSelected = true;
        }

        // Codes from the extras are mapped to names by a linear scan of each config list; the
        // first matching key wins, and a code with no match leaves its name null.
        if (!TextUtils.isEmpty(mSubjectCode) && !TextUtils.isEmpty(mGradeCode) && !TextUtils.isEmpty(mSemesterCode)) {
            for (KeyValueBean bean : Config.getGradeSubjectInfo().getSubjectList()) {
                if (bean.getKey().equals(mSubjectCode)) {
                    mSubject = bean.getValue();
                    break;
                }
            }
            for (KeyValueBean bean : Config.getGradeSubjectInfo().getGradeList()) {
                if (bean.getKey().equals(mGradeCode)) {
                    mGrade = bean.getValue();
                    break;
                }
            }
            for (KeyValueBean bean : Config.getGradeSubjectInfo().getSemesterList()) {
                if (bean.getKey().equals(mSemesterCode)) {
                    mSemester = bean.getValue();
                    break;
                }
            }
        } else {
            GradeSubjectResponse gradeSubjectInfo = Config.getGradeSubjectInfo();

            // 获取本地缓存的学科名称，为空的话默认取列表第一项
            mSubject = SPUtils.getString("KHX", "subject", "");
            mSubjectCode = SPUtils.getString("KHX", "subjectCode", "");
            if (TextUtils.isEmpty(mSubjectCode)) {
                mSubjectCode = Config.getGradeSubjectInfo().getSubjectList().get(0).getKey();
                mSubject = Config.getGradeSubjectInfo().getSubjectList().get(0).getValue();
                SPUtils.putString("KHX", "subjectCode", mSubjectCode);
                SPUtils.putString("KHX", "subject", mSubject);
            }

            // 根据用户信息确定年级和学期
            UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
            // Without a user profile, the first grade in the list is used and setup ends here.
            if (userInfoBean == null) {
                // 如果本地没有用户数据，则年级默认取列表第一项
                mGrade = gradeSubjectInfo.getGradeList().get(0).getValue();
                mGradeCode = gradeSubjectInfo.getGradeList().get(0).getKey();
                return;
            }

            if (gradeSubjectInfo != null) {
                // A profile grade id is used as the code and its name is looked up; with no grade
                // id, the first grade and the first semester are taken as a starting point.
                if (!TextUtils.isEmpty(userInfoBean.getGradeId())) {
                    mGrade = gradeSubjectInfo.getGradeNameByKey(userInfoBean.getGradeId());
                    mGradeCode = userInfoBean.getGradeId();
                } else {
                    mGrade = gradeSubjectInfo.getGradeList().get(0).getValue();
                    mGradeCode = gradeSubjectInfo.getGradeList().get(0).getKey();

                    mSemester = gradeSubjectInfo.getSemesterList().get(0).getValue();
                    mSemesterCode = gradeSubjectInfo.getSemesterList().get(0).getKey();
                }

                // 判断学期数据
                boolean hasSemester = false;
                List<KeyValueBean> semesterList = gradeSubjectInfo.getSemesterList();
                for (int index = 0; index < semesterList.size(); index++) {
                    KeyValueBean item = semesterList.get(index);
                    if (TextUtils.equals(userInfoBean.getSemester(), item.getKey())) {
                        hasSemester = true;

                        mSemester = item.getValue();
                        mSemesterCode = item.getKey();
                    }
                }
                if (!hasSemester) {
                    mSemester = semesterList.get(0).getValue();
                    mSemesterCode = semesterList.get(0).getKey();
                }
            }
        }
        // Names A, B and C show as "A/B/C".
        mTvSubjectName.setText(String.format("%s/%s/%s", mSubject, mGrade, mSemester));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropped on stop so the next showCourseOptions builds a new picker; the loading dialog is
        // hidden as well, even while a save is running.
        if (mCourseOptions != null) {
            mCourseOptions.dismiss();
            mCourseOptions = null;
        }
        if (mAlterDialog != null && mAlterDialog.isShowing()) {
            mAlterDialog.dismiss();
            mAlterDialog = null;
        }
        hide();
    }

    @OnClick({R.id.paper_name, R.id.paper_arrow, R.id.subject_arrow, R.id.subject_name, R.id.save, R.id.tv_export})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paper_arrow:
            case R.id.paper_name:
                showAlterDialog();
                break;
            case R.id.subject_arrow:
            case R.id.subject_name:
                showCourseOptions(false);
                break;
            case R.id.save:
                // A first save without a selection opens the picker with isClickSaveButton true,
                // so confirming it saves straight away; later clicks go directly to update or
                // save.
                if (mIsSubjectGradeSemesterSelected) {
                    if (!TextUtils.isEmpty(mId)) {
                        // 走编辑操作
                        update();
                    } else {
                        // 走添加操作
                        save();
                    }
                } else {
                    showCourseOptions(true);
                }
                break;
            case R.id.tv_export:
                // Export gets the current list and the trimmed name shown in the label.
                if (mPaperList != null && mPaperList.size() > 0) {
                    PapersExportActivity.start(PapersSaveActivity.this, mPaperList, mTvPaperName.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    private void showAlterDialog() {
        // Any open rename dialog is closed first so only one exists; the callback writes the new
        // name into the label, which save and update read.
        if (mAlterDialog != null && mAlterDialog.isShowing()) {
            mAlterDialog.dismiss();
            mAlterDialog = null;
        }
        String defaultName = mTvPaperName.getText().toString();
        mAlterDialog = new PaperAlterDialog.Builder(this)
                .setDefaultName(defaultName)
                .setCallback(name -> {
                    mTvPaperName.setText(name);
                })
                .setCancelable(true)
                .build();
        mAlterDialog.show();
    }

    private void showCourseOptions(final boolean isClickSaveButton) {
        // Three wheels are filled from the config's lists; names are added in list order, so a
        // wheel index the user picks maps back to the KeyValueBean at the same index.
        GradeSubjectResponse gradeSubjectInfo = Config.getGradeSubjectInfo();

        // 从配置中拿到对应的学科，年级和学期列表数据
        final List<KeyValueBean> subjectList = gradeSubjectInfo.getSubjectList();
        final List<KeyValueBean> gradeList = gradeSubjectInfo.getGradeList();
        final List<KeyValueBean> semesterList = gradeSubjectInfo.getSemesterList();

        ArrayList<String> subjectNames = new ArrayList<>();
        ArrayList<String> gradeNames = new ArrayList<>();
        ArrayList<String> semesterNames = new ArrayList<>();
        for (KeyValueBean item : subjectList) {
            subjectNames.add(item.getValue());
        }
        for (KeyValueBean item : gradeList) {
            gradeNames.add(item.getValue());
        }
        for (KeyValueBean item : semesterList) {
            semesterNames.add(item.getValue());
        }

        if (mCourseOptions != null) {
            mCourseOptions.dismiss();
            mCourseOptions = null;
        }
        mCourseOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Confirming marks the selection as done, so later save clicks skip the picker.
                mIsSubjectGradeSemesterSelected = true;

                mSubjectCode = subjectList.get(options1).getKey();
                mGradeCode = gradeList.get(options2).getKey();
                mSemesterCode = semesterList.get(options3).getKey();
                Log.e("wtf", "mSubjectCode:" + mSubjectCode + ", mGradeCode:" + mGradeCode + ", mSemesterCode:" + mSemesterCode);
                String sub = subjectList.get(options1).getValue();
                String gra = gradeList.get(options2).getValue();
                String sem = semesterList.get(options3).getValue();
                mTvSubjectName.setText(String.format("%s/%s/%s", sub, gra, sem));

                // 设置到本地缓存
                SPUtils.putString("KHX", "subjectCode", mSubjectCode);
                SPUtils.putString("KHX", "gradeCode", mGradeCode);
                SPUtils.putString("KHX", "semesterCode", mSemesterCode);

                SPUtils.putString("KHX", "subject", sub);
                SPUtils.putString("KHX", "grade", gra);
                SPUtils.putString("KHX", "semester", sem);

                // 用来判断点击"保存按钮"选择了"学科年级"后直接保存。否则只设置显示
                if (isClickSaveButton) {
                    if (!TextUtils.isEmpty(mId)) {
                        // 走编辑操作
                        update();
                    } else {
                        // 走添加操作
                        save();
                    }
                }
            }
        }).setItemVisibleCount(5)
                .setCancelColor(Color.parseColor("#6B7280"))
                .setTitleText("选择学科和年级")
                .build();

        // setNPicker sets three independent wheels rather than linked ones, so any grade can pair
        // with any subject.
        mCourseOptions.setNPicker(subjectNames, gradeNames, semesterNames);
        if (Config.getGradeSubjectInfo() != null) {
            // The wheels start at the current codes' positions, as given by the config's index
            // lookups.
            int one = Config.getGradeSubjectInfo().indexOfSubject(mSubjectCode);
            int two = Config.getGradeSubjectInfo().indexOfGrade(mGradeCode);
            int three = Config.getGradeSubjectInfo().indexOfSemester(mSemesterCode);
            mCourseOptions.setSelectOptions(one, two, three);
        }
        mCourseOptions.show();
    }

    /**
     * 编辑试卷保存，保存过程将本地的图片上传至服务器
     */
    private void update() {
        // Same pipeline as save, except that the request carries mId, posts to the update endpoint
        // and, on success, finishes without setting a result.
        if (mPaperList == null || mPaperList.size() == 0) {
            return;
        }
        final String name = mTvPaperName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(PapersSaveActivity.this, "请先填入名称", Toast.LENGTH_SHORT).show();
            return;
        }
        show();

        // Crop step on the io scheduler: for each block of each page, the block rectangle
        // left/top/right/bottom is cut from both the page's handwriting-removed image and its
        // rectified image.
        Observable.create((ObservableOnSubscribe<ArrayList<PaperBean>>) emitter -> {
            for (PaperBean item : mPaperList) {
                if (item.blocks == null || item.blocks.size() == 0) {
                    continue;
                }
                List<PaperBlockBean> currBlocks = item.blocks;
                for (PaperBlockBean itemBlock : currBlocks) {
                    float[] pf = new float[4];
                    pf[0] = itemBlock.left;
                    pf[1] = itemBlock.top;
                    pf[2] = itemBlock.right;
                    pf[3] = itemBlock.bottom;

                    if (!TextUtils.isEmpty(item.handwriteRemovePath)) {
                        String fileName1 = item.handwriteRemovePath.substring(item.handwriteRemovePath.lastIndexOf("/") + 1);
                        // Crops go to the cache dir, named by the block's float coordinates plus
                        // the source file name. For example, block 12.0, 30.5, 200.0, 400.0 of
                        // /a/p.jpg becomes <cache>/12.0_30.5_200.0_400.0_p.jpg, so the same
                        // rectangle and source always reuse the same file.
                        String targetPath1 = getCacheDir().getAbsolutePath() + File.separator + itemBlock.left + "_" + itemBlock.top + "_" + itemBlock.right + "_" + itemBlock.bottom + "_" + fileName1;
                        // Only a successful crop replaces the block's path; on failure the block
                        // keeps whatever path it already had.
                        if (ImageCrop.crop(item.handwriteRemovePath, targetPath1, pf)) {
                            itemBlock.handwriteRemovePath = targetPath1;
                        }
                    }

                    if (!TextUtils.isEmpty(item.rectified)) {
                        String fileName2 = item.rectified.substring(item.rectified.lastIndexOf("/") + 1);
                        String targetPath2 = getCacheDir().getAbsolutePath() + File.separator + itemBlock.left + "_" + itemBlock.top + "_" + itemBlock.right + "_" + itemBlock.bottom + "_" + fileName2;
                        if (ImageCrop.crop(item.rectified, targetPath2, pf)) {
                            itemBlock.path = targetPath2;
                        }
                    }
                }
            }
            // The same mPaperList objects are emitted, with their block paths changed in place.
            emitter.onNext(mPaperList);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .flatMap(paperBeans -> uploadFiles(paperBeans))
                .subscribe(dataBeans -> {
                    Log.d(TAG, "update() called paperList: " + dataBeans);
                    List<PaperRequestBean> paperRequestBeanList = new ArrayList<>();
                    for (PaperBean item : dataBeans) {
                        List<WrongRequestBean> wrongRequestBeanList = new ArrayList<>();
                        if (item.blocks != null && item.blocks.size() > 0) {
                            for (PaperBlockBean block : item.blocks) {
                                // Each block becomes an entry with an integer origin and extents
                                // derived from its edges. For example, left 10.7, right 110.2, top
                                // 5, bottom 55 gives left 10, top 5 and extents 50 and 99, because
                                // each cast truncates after the subtraction.
                                WrongRequestBean wrongRequestBean = new WrongRequestBean(
                                        block.id,
                                        (int) block.left,
                                        (int) block.top,
                                        (int) (block.bottom - block.top),
                                        (int) (block.right - block.left),
                                        mShouldSubmitWrongs,
                                        block.url,
                                        block.handwriteRemoveUrl
                                );
                                Log.d(TAG, "update() wrongRequest: " + wrongRequestBean.toString());
                                wrongRequestBeanList.add(wrongRequestBean);
                            }

                        }
                        // Pages without blocks still produce an entry, with an empty block list.
                        PaperRequestBean rb = new PaperRequestBean(item.handwriteRemoveUrl, item.url, wrongRequestBeanList);
                        paperRequestBeanList.add(rb);
                    }

                    // Carries mId so the server changes the existing record; the name is the one
                    // captured when update started.
                    PapersAddRequest request = new PapersAddRequest(
                            mId,
                            10,
                            mShouldSubmitWrongs,
                            mGradeCode,
                            mSemesterCode,
                            mSubjectCode,
                            name,
                            paperRequestBeanList);

                    ApiService.post("exam-paper/restore/update")
                            .addObject(request)
                            .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                                @Override
                                protected void onApiSuccess(String data) {
                                    Log.e("wtf", "onApiSuccess:" + data);
                                    Toast.makeText(PapersSaveActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                    hide();
                                }

                                @Override
                                protected void onError(int code, String msg) {
                                    super.onError(code, msg);
                                    Toast.makeText(PapersSaveActivity.this, "添加失败，请重试！", Toast.LENGTH_SHORT).show();
                                    Log.e("wtf", "onError:" + msg);
                                    hide();
                                }
                            });
                }, throwable -> runOnUiThread(() -> {
                    Toast.makeText(PapersSaveActivity.this, "添加失败，请重试！", Toast.LENGTH_SHORT).show();
                    hide();
                }));

    }

    /**
     * 保存试卷，保存过程将本地的图片上传至服务器
     */
    private void save() {
        // Shares update's crop-and-upload pipeline; only the request, which has no id, the
        // endpoint and the success handling differ.
        if (mPaperList == null || mPaperList.size() == 0) {
            return;
        }
        final String name = mTvPaperName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(PapersSaveActivity.this, "请先填入名称", Toast.LENGTH_SHORT).show();
            return;
        }
        show();
        Observable.create((ObservableOnSubscribe<ArrayList<PaperBean>>) emitter -> {
            for (PaperBean item : mPaperList) {
                if (item.blocks == null || item.blocks.size() == 0) {
                    continue;
                }
                List<PaperBlockBean> currBlocks = item.blocks;
                for (PaperBlockBean itemBlock : currBlocks) {
                    float[] pf = new float[4];
                    pf[0] = itemBlock.left;
                    pf[1] = itemBlock.top;
                    pf[2] = itemBlock.right;
                    pf[3] = itemBlock.bottom;

                    if (!TextUtils.isEmpty(item.handwriteRemovePath)) {
                        String fileName1 = item.handwriteRemovePath.substring(item.handwriteRemovePath.lastIndexOf("/") + 1);
                        String targetPath1 = getCacheDir().getAbsolutePath() + File.separator + itemBlock.left + "_" + itemBlock.top + "_" + itemBlock.right + "_" + itemBlock.bottom + "_" + fileName1;
                        // Cropped files are named as in update, so saving the same pages again
                        // overwrites the same cache files.
                        if (ImageCrop.crop(item.handwriteRemovePath, targetPath1, pf)) {
                            itemBlock.handwriteRemovePath = targetPath1;
                        }
                    }

                    if (!TextUtils.isEmpty(item.rectified)) {
                        String fileName2 = item.rectified.substring(item.rectified.lastIndexOf("/") + 1);
                        String targetPath2 = getCacheDir().getAbsolutePath() + File.separator + itemBlock.left + "_" + itemBlock.top + "_" + itemBlock.right + "_" + itemBlock.bottom + "_" + fileName2;
                        if (ImageCrop.crop(item.rectified, targetPath2, pf)) {
                            itemBlock.path = targetPath2;
                        }
                    }
                }
            }
            emitter.onNext(mPaperList);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .flatMap(dataBeans -> uploadFiles(dataBeans))
                .subscribe(paperBeans -> {
                    List<PaperRequestBean> paperRequestBeanList = new ArrayList<>();
                    for (PaperBean item : paperBeans) {
                        List<WrongRequestBean> wrongRequestBeanList = new ArrayList<>();
                        if (item.blocks != null && item.blocks.size() > 0) {
                            for (PaperBlockBean block : item.blocks) {
                                WrongRequestBean wrongRequestBean = new WrongRequestBean(
                                        block.id,
                                        (int) block.left,
                                        (int) block.top,
                                        (int) (block.bottom - block.top),
                                        (int) (block.right - block.left),
                                        mShouldSubmitWrongs,
                                        block.url,
                                        block.handwriteRemoveUrl
                                );
                                Log.d(TAG, "save() : " + wrongRequestBean.toString());
                                wrongRequestBeanList.add(wrongRequestBean);
                            }

                        }
                        PaperRequestBean rb = new PaperRequestBean(item.handwriteRemoveUrl, item.url, wrongRequestBeanList);
                        paperRequestBeanList.add(rb);
                    }

                    Log.e("wtf", "mGradeCode:" + mGradeCode + ", mSemesterCode:" + mSemesterCode + ", mSubjectCode:" + mSubjectCode);
                    // Built without an id, so the server creates a new record.
                    PapersAddRequest request = new PapersAddRequest(
                            10,
                            mShouldSubmitWrongs,
                            mGradeCode,
                            mSemesterCode,
                            mSubjectCode,
                            name,
                            paperRequestBeanList);

                    ApiService.post("exam-paper/restore/add")
                            .addObject(request)
                            .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                                @Override
                                protected void onApiSuccess(String data) {
                                    Log.e("wtf", "onApiSuccess:" + data);
                                    Toast.makeText(PapersSaveActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                    // The startForResult caller receives REQUEST_CODE_SAVE as the
                                    // result code and "ret" set to true; leaving through
                                    // onItemClick or back sets no result.
                                    Intent data_ = new Intent();
                                    data_.putExtra("ret", true);
                                    setResult(REQUEST_CODE_SAVE, data_);
                                    finish();
                                    hide();
                                }

                                @Override
                                protected void onError(int code, String msg) {
                                    super.onError(code, msg);
                                    Toast.makeText(PapersSaveActivity.this, "添加失败，请重试！", Toast.LENGTH_SHORT).show();
                                    Log.e("wtf", "onError:" + msg);
                                    hide();
                                }
                            });
                }, throwable -> runOnUiThread(() -> {
                    Toast.makeText(PapersSaveActivity.this, "添加失败，请重试！", Toast.LENGTH_SHORT).show();
                    hide();
                }));
    }

    /**
     * 上传试卷图片和去笔迹图片到服务器
     */
    private Observable<ArrayList<PaperBean>> uploadFiles(ArrayList<PaperBean> papers) {
        // Runs synchronously on the caller's thread, which is the io thread in save and update,
        // and upload blocks on the network. Page images go first, then each block's crops. A
        // skipped upload leaves an empty url; a failed one fails the stream.
        return Observable.create(emitter -> {
            // Every page's url fields are overwritten; a page or block whose path is empty or
            // whose file is gone gets an empty url rather than keeping an old one.
            for (PaperBean item : papers) {
                item.url = upload(item.path);
                item.handwriteRemoveUrl = upload(item.handwriteRemovePath);

                if (item.blocks == null) {
                    continue;
                }
                // A page with an empty blocks list simply skips this loop.
                for (PaperBlockBean block : item.blocks) {
                    Log.i(TAG, "uploadFiles() block: " + block.toString());
                    block.url = upload(block.path);
                    block.handwriteRemoveUrl = upload(block.handwriteRemovePath);
                }
            }
            emitter.onNext(papers);
            emitter.onComplete();
        });
    }

    /**
     * Returns the uploaded file's url from the response data. It returns an empty string when the
     * path is empty or the file is missing, and throws when the response is null or its code is not
     * 0. It blocks on execute, so it must not be called on the main thread.
     */
    public String upload(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        List<File> list = new ArrayList<>(1);
        list.add(file);

        // A one-file multipart upload under the form field "file", with "type" set to
        // "exam_paper".
        FileUploadRequest request = ApiService.fileUpload("base/upload/file")
                .addFiles(list, "file", MediaType.parse("application/octet-stream"))
                .addParam("type", "exam_paper");

        // The TypeToken supplies the generic ApiResponse<String> type for parsing; execute blocks
        // until the reply arrives.
        ApiResponse<String> response = request.responseType(new TypeToken<ApiResponse<String>>() {
        }.getType()).execute();
        if (response != null && response.getCode() == 0) {
            return response.getData();
        } else {
            throw new IOException("上传失败");
        }
    }


    private void show() {
        // Hiding first keeps at most one loading dialog; hide clears the field, so a second hide
        // does nothing.
        hide();
        mLoadingDialog = new LoadingDialog.Builder(this).build();
        mLoadingDialog.show();
    }


    private void hide() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void onItemClick(int position) {
        // In edit mode, tapping any page opens the editor with the id and the current list,
        // whatever the position; for a new set it just finishes, and with no result set the caller
        // sees RESULT_CANCELED.
        if (!TextUtils.isEmpty(mId)) {
            PapersEditActivity.start(this, mId, mPaperList);
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_papers_save;
    }
}
