/*
 * Shows a homework photo, has a server split it into question areas and correct each area, then
 * lets the user page through the answers and save the selected question to a wrong-question
 * collection. There are two entry paths: a captured image Uri runs resizeAndCompress, then
 * homeworkDivideArea, then download and batchCorrect, then homeworkAdd; a saved detail JSON with
 * an image URL runs compose, then download. In both paths, download leads to handleRender and
 * removeHandwrite. One list, mHomeworkData, is shared by reference by both adapters and the
 * homework layout, and switchTab keeps its selected flag in step with every view. mPath and
 * mRemovePath are filled in by download and removeHandwrite, and saveWrongs needs both of them.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.lib.image.ImageCrop;
import com.torrono.mobile.lib.image.ImageResize;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.helper.RecyclerViewCenterHelper;
import com.torrono.mobile.zjt.module.mainpage.adapter.HomeworkAnswerAdapter;
import com.torrono.mobile.zjt.module.mainpage.adapter.HomeworkTagNumberAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.WrongsCollectRequest;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.mobile.zjt.net.response.HomeworkAreasBean;
import com.torrono.mobile.zjt.net.response.HomeworkBean;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.net.response.WrongsAddBean;
import com.torrono.mobile.zjt.util.Base64ImageUtil;
import com.torrono.mobile.zjt.util.DownloadUtil;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.util.UriUtil;
import com.torrono.mobile.zjt.util.ViewPager2Utils;
import com.torrono.mobile.zjt.widget.DragConstraintLayout;
import com.torrono.mobile.zjt.widget.HomeworkLayout;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;
import com.torrono.tv.lib.utils.storage.SPUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;

public class HomeworkActivity extends BaseActivity {

    private static final String TAG = "HomeworkActivity";
    /**
     * Scale pulse on the star icon while correcting runs; it is built only on the Uri path and is
     * cancelled in onPause.
     */
    private ObjectAnimator mAnimator;

    @BindView(R.id.vp_answers)
    ViewPager2 mVpAnswers;
    @BindView(R.id.rv_tag_numbers)
    RecyclerView mRvTagNumber;

    /**
     * The same list instance is handed to both adapters here and to the homework layout in
     * handleRender, so it is always changed in place with clear/addAll; assigning a new list would
     * leave those views showing stale data.
     */
    private List<HomeworkBean> mHomeworkData = new ArrayList<>(7);
    private HomeworkAnswerAdapter mAnswerAdapter = new HomeworkAnswerAdapter(mHomeworkData);
    private HomeworkTagNumberAdapter mTagNumberAdapter = new HomeworkTagNumberAdapter(mHomeworkData);

    /**
     * mSrcPath is the captured photo on disk; handleRender deletes it once the downloaded copy is
     * shown.
     */
    private Uri mSrcUri;
    private String mSrcPath;
    /**
     * mPath is the cache path of the downloaded original image and is set on the io thread inside
     * download.
     */
    private String mPath;
    /**
     * mRemovePath is the handwriting-removed image; it starts as the downloaded original and
     * becomes the resized cleaned copy if removeHandwrite succeeds.
     */
    private String mRemovePath;
    /**
     * The divide-area response is kept so homeworkAdd can send it back with the corrected items.
     */
    private HomeworkAreasBean mHomeworkAreaBean;
    /**
     * These codes are resolved by initTag; the grade and semester codes go into the wrong-question
     * request in saveWrongs.
     */
    private String mSubjectCode;
    private String mGradeCode;
    private String mSemesterCode;

    @BindView(R.id.cl_bar)
    ConstraintLayout mClBar;
    @BindView(R.id.cl_correct)
    ConstraintLayout mClCorrect;
    @BindView(R.id.btn_exit)
    Button mBtnExit;
    @BindView(R.id.btn_add_to_wrongs)
    Button mBtnAddToWrongs;
    @BindView(R.id.cl_answer)
    DragConstraintLayout mClAnswer;
    @BindView(R.id.homework_wrapper)
    HomeworkLayout mHomeworkWrapper;

    @BindView(R.id.iv_correct)
    ImageView mIvStar;
    @BindView(R.id.tv_correct_title)
    TextView mTvCorrectTitle;
    @BindView(R.id.tv_correct_tip)
    TextView mTvCorrectTip;
    @BindView(R.id.tv_retry)
    TextView mTvRetry;
    @BindView(R.id.tv_correct_hint)
    TextView mTvTimeHint;

    /**
     * A data Uri makes initViewAndData take the capture path: correcting animation, area split and
     * per-question correction.
     */
    public static void start(Context context, Uri uri) {
        Intent starter = new Intent(context, HomeworkActivity.class);
        starter.setData(uri);
        context.startActivity(starter);
    }

    /**
     * Opens an already corrected result; both extras must be non-empty, or initViewAndData skips
     * this path.
     */
    public static void start(Context context, String detail, String imageUrl) {
        Intent starter = new Intent(context, HomeworkActivity.class);
        starter.putExtra("detail", detail);
        starter.putExtra("imageUrl", imageUrl);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework;
    }

    @Override
    protected void initViewAndData() {
        addTitleBarHeightToViewMarginTop(mBtnExit);
        addNavigationBarHeightToViewPaddingBottom(R.id.cl_bar);

        // Order matters here: initScaleAnimation must build mAnimator before resizeAndCompress
        // starts it. The network work is asynchronous, so initEvent still attaches the adapters
        // before any results arrive.
        if (getIntent().getData() != null) {
            initTag();
            initScaleAnimation();
            resizeAndCompress();
            initEvent();
        }

        //别的页面跳转该页面
        String detail = getIntent().getStringExtra("detail");
        String imageUrl = getIntent().getStringExtra("imageUrl");
        // This check is independent of the Uri check, so an intent carrying both a Uri and these
        // extras runs both paths.
        if (!TextUtils.isEmpty(detail) && !TextUtils.isEmpty(imageUrl)) {
            initTag();
            compose(imageUrl, detail);
            initEvent();
        }
    }


    /**
     * Rebuilds the screen from a saved result without any correction requests. The detail string
     * must parse to a non-empty JSON array whose entries have non-null items lists, because
     * neither get(0) nor the inner loop checks for that.
     */
    public void compose(String url, String detail) {
        //组装数据已经批改完成
        mHomeworkWrapper.setCorrectDone(true);
        mHomeworkData.clear();
        // The anonymous TypeToken subclass keeps the generic List<HomeworkBean> type, which Gson
        // needs to build typed elements instead of maps.
        Type listType = new TypeToken<List<HomeworkBean>>() {
        }.getType();
        List<HomeworkBean> list = new Gson().fromJson(detail, listType);

        mHomeworkData.addAll(list);
        for (HomeworkBean homeworkBean : mHomeworkData) {
            List<HomeworkBean> items = homeworkBean.getItems();
            for (HomeworkBean answer : items) {
                answer.setCorrectFinished(true);
            }
        }
        //用于标示选中的一题数据，默认选中第一题
        mHomeworkData.get(0).setSelected(true);

        mAnswerAdapter.notifyDataSetChanged();
        mTagNumberAdapter.notifyDataSetChanged();
        // Goes straight to the result state: the correcting panel is hidden, the bottom bar is
        // shown and the answer panel is slid up, just as the first correction response does on the
        // capture path.
        mClCorrect.setVisibility(View.GONE);
        mClBar.setVisibility(View.VISIBLE);
        translateAnswer();
        //获取该图片URL资源
        download(url);
    }

    /**
     * Routes all three ways of choosing a question to switchTab: swiping the pager, tapping a tag
     * number and tapping an area on the homework layout.
     */
    private void initEvent() {

        mVpAnswers.setAdapter(mAnswerAdapter);
        mVpAnswers.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switchTab(position);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        mRvTagNumber.setLayoutManager(manager);
        // 8dp is converted to pixels for the divider gap between tag numbers.
        int spaceSize = AutoSizeUtils.dp2px(mActivity, 8);
        mRvTagNumber.addItemDecoration(new LinearRecycleViewDivider(RecyclerView.HORIZONTAL, spaceSize));
        mTagNumberAdapter.setOnItemSelectListener(this::switchTab);
        mRvTagNumber.setAdapter(mTagNumberAdapter);

        mHomeworkWrapper.setOnItemListener(this::switchTab);


        // When a drag of the answer panel ends, the homework layout is moved to the same vertical
        // offset and snap position so the two stay aligned.
        mClAnswer.setOnDragListener(new DragConstraintLayout.OnDragListener() {
            @Override
            public void onDragEnd(float translateY, int position) {
                if (mHomeworkWrapper != null) {
                    mHomeworkWrapper.translateToPosition(translateY, position);
                }
            }

            @Override
            public boolean isScrollTop() {
                // The current page's scroll view with id answer is looked up; the panel counts as
                // at the top when that view is missing or its scrollY is 0.
                NestedScrollView answerView = (NestedScrollView) ViewPager2Utils.getCurrentItemChildView(mVpAnswers, R.id.answer);
                boolean scrollTop = true;
                if (answerView != null && answerView.getScrollY() != 0) {
                    scrollTop = false;
                }
                return scrollTop;
            }
        });
    }

    /**
     * Picks the subject, grade and semester codes. The subject comes from the stored preference;
     * if none is stored, the first subject is used and saved. The grade is the user's gradeId, or
     * the first grade when it is empty. The semester is the user's semester when it matches a key
     * in the list, otherwise the first key. Example: with keys 1 and 2, a user semester of 2 gives
     * 2 and a user semester of 3 gives 1.
     */
    private void initTag() {
        GradeSubjectResponse subjectInfo = Config.getGradeSubjectInfo();
        String subjectCodeLocal = SPUtils.getString("KHX", "subjectCode", "");
        if (TextUtils.isEmpty(subjectCodeLocal)) {
            subjectCodeLocal = subjectInfo.getSubjectList().get(0).getKey();
            SPUtils.putString("KHX", "subjectCode", subjectCodeLocal);
        }
        mSubjectCode = subjectCodeLocal;

        UserInfoBean userInfo = UserInfoHelper.getUserInfoBean();
        // With no logged-in user info, grade and semester fall back to the first entries of each
        // list.
        if (userInfo == null) {
            mGradeCode = subjectInfo.getGradeList().get(0).getKey();
            mSemesterCode = subjectInfo.getSemesterList().get(0).getKey();
            return;
        }


        if (subjectInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getGradeId())) {
                mGradeCode = userInfo.getGradeId();
            } else {
                mGradeCode = subjectInfo.getGradeList().get(0).getKey();
            }

            List<KeyValueBean> semesterList = subjectInfo.getSemesterList();
            boolean isSemesterMatched = false;
            // The loop does not break, so when keys repeat, the last match is the one kept.
            for (int i = 0; i < semesterList.size(); i++) {
                KeyValueBean semesterBean = semesterList.get(i);
                if (TextUtils.equals(userInfo.getSemester(), semesterBean.getKey())) {
                    isSemesterMatched = true;
                    mSemesterCode = semesterBean.getKey();
                }
            }
            if (!isSemesterMatched) {
                mSemesterCode = semesterList.get(0).getKey();
            }
        }
    }


    /**
     * Makes the question at position the only selected one. saveWrongs and its success handler
     * find the current question through this flag, so every selection source has to go through
     * here.
     */
    private void switchTab(int position) {
        //选中对应题号
        for (int i = 0; i < mHomeworkData.size(); i++) {
            mHomeworkData.get(i).setSelected(i == position);
        }
        mTagNumberAdapter.notifyDataSetChanged();

        //切换答案
        mVpAnswers.setCurrentItem(position);

        //矫正位置，清除封印
        mHomeworkWrapper.notifyDataChanged();
        // After the data refresh, the layout is put back at the answer panel's current offset and
        // snap position so the highlighted area lines up with the panel.
        mHomeworkWrapper.translateToPosition(mClAnswer.getTranslationY(), mClAnswer.getPosition());
        //移动题号
        RecyclerViewCenterHelper.smoothScrollToCenter(mRvTagNumber, position);

        // The add-to-wrongs button shows each question's own flag: it is disabled and relabelled
        // once that question has been saved.
        boolean isAddToWrongs = mHomeworkData.get(position).isAddToWrongs();
        mBtnAddToWrongs.setEnabled(!isAddToWrongs);
        mBtnAddToWrongs.setText((isAddToWrongs) ? "已加记录" : "收集错题");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The animator is started only in resizeAndCompress and is not restarted when the activity
        // resumes.
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.cancel();
        }
    }

    @OnClick({R.id.btn_correct, R.id.btn_exit, R.id.btn_add_to_wrongs, R.id.tv_retry})
    public void onClick(View view) {
        switch (view.getId()) {
            //重试
            case R.id.btn_correct:
            // Both retry buttons close this screen and reopen the camera in the homework section,
            // so each new capture gets a fresh instance.
            case R.id.tv_retry:
                finish();
                CameraCaptureActivity.start(this, CameraCaptureActivity.SECTION_HOMEWORK);
                break;
            //退出
            case R.id.btn_exit:
                finish();
                break;
            case R.id.btn_add_to_wrongs:
                saveWrongs();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 加入错题本
     */
    private void saveWrongs() {
        if (mHomeworkData == null || mHomeworkData.size() == 0) {
            return;
        }
        // mPath and mRemovePath are only filled in after download finishes, so saving is refused
        // until the images are ready.
        if (TextUtils.isEmpty(mPath) || TextUtils.isEmpty(mRemovePath)) {
            Log.e(TAG, "原图 去手写图片还未就绪");
            return;
        }
        showLoading("加入错题本...");

        // On the io thread, crops the selected question's box out of both the original and the
        // cleaned image into cache files. Each file name is the box values plus the source name: a
        // box of 10,20,300,400 cut from a.jpg gives 10.0_20.0_300.0_400.0_a.jpg, with each float
        // printed with a decimal point. The original crop is added first and the cleaned crop
        // second, so upload results come back in that order.
        Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
            List<String> paths = new ArrayList<>(2);
            for (HomeworkBean homeworkBean : mHomeworkData) {
                if (!homeworkBean.isSelected()) {
                    continue;
                }
                // Copies the first four box values; getBox() must have at least four entries.
                float[] box = new float[]{homeworkBean.getBox()[0], homeworkBean.getBox()[1], homeworkBean.getBox()[2], homeworkBean.getBox()[3]};

                //裁剪原图
                String sampleName = mPath.substring(mPath.lastIndexOf("/") + 1);
                String outPath = getCacheDir().getAbsolutePath() + File.separator
                        + box[0] + "_" + box[1] + "_" + box[2] + "_" + box[3] + "_" + sampleName;
                boolean ret = ImageCrop.crop(mPath, outPath, box);
                if (ret) {
                    paths.add(outPath);
                }
                //裁剪去手写图
                String sampleName2 = mRemovePath.substring(mPath.lastIndexOf("/") + 1);
                String outPath2 = getCacheDir().getAbsolutePath() + File.separator
                        + box[0] + "_" + box[1] + "_" + box[2] + "_" + box[3] + "_" + sampleName2;
                boolean ret2 = ImageCrop.crop(mRemovePath, outPath2, box);
                if (ret2) {
                    paths.add(outPath2);
                }
                // Only the first selected question is cropped.
                break;
            }

            if (paths.isEmpty()) {
                emitter.onError(new NullPointerException("no valid area."));
            }

            emitter.onNext(paths);
            emitter.onComplete();

        }).subscribeOn(Schedulers.io())
                .flatMap(this::uploadFiles)
                .subscribe(result -> {
                    // result[0] is the uploaded original crop and result[1] the cleaned crop,
                    // following the order of paths.
                    List<String> originList = new ArrayList<>(1);
                    originList.add(result[0]);
                    List<String> removeList = new ArrayList<>(1);
                    removeList.add(result[1]);

                    WrongsCollectRequest request = new WrongsCollectRequest(
                            originList, removeList, mGradeCode, mSemesterCode, 1);

                    mRequestTags.add(ApiService.post("student/wrongQuestion/add")
                            .addObject(request)
                            .enqueue(new ApiCallback<ApiResponse<ArrayList<WrongsAddBean>>, ArrayList<WrongsAddBean>>() {
                                @Override
                                protected void onApiSuccess(ArrayList<WrongsAddBean> addBeans) {
                                    Log.e(TAG, "add wrongs onApiSuccess:" + addBeans);
                                    hideLoading();
                                    showToast("已加入错题记录中");
                                    mBtnAddToWrongs.setEnabled(false);
                                    mBtnAddToWrongs.setText("已加记录");

                                    // Marks the saved question so switchTab shows the button as
                                    // already added when the user returns to it.
                                    for (HomeworkBean homeworkBean : mHomeworkData) {
                                        if (homeworkBean.isSelected()) {
                                            homeworkBean.setAddToWrongs(true);
                                            break;
                                        }
                                    }
                                }

                                @Override
                                protected void onError(int code, String message) {
                                    super.onError(code, message);
                                    hideLoading();
                                    showToast(message);
                                }
                            }));

                }, error -> hideLoading());

    }

    /**
     * Wraps the callback-based multi-file upload in an Observable so it can be chained with
     * flatMap. It emits the returned string array once, then completes; a request error becomes
     * onError carrying the server message.
     */
    private Observable<String[]> uploadFiles(List<String> paths) {
        return Observable.create((ObservableOnSubscribe<String[]>) emitter -> {
            final List<File> files = new ArrayList<>(paths.size());
            for (String path : paths) {
                files.add(new File(path));
            }
            ApiService.fileUpload("base/upload/files")
                    .addFiles(files, "files", MediaType.parse("application/octet-stream"))
                    .addParam("type", "question")
                    .enqueue(new ApiCallback<ApiResponse<String[]>, String[]>() {
                        @Override
                        protected void onApiSuccess(String[] strings) {
                            // A null or empty upload result is reported as an error, so the
                            // loading dialog is hidden.
                            if (strings != null && strings.length > 0) {
                                emitter.onNext(strings);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new NullPointerException("empty upload result"));
                            }
                        }

                        @Override
                        protected void onError(int code, String message) {
                            super.onError(code, message);
                            emitter.onError(new Exception(message));
                        }
                    });
        });
    }


    /**
     * Resolves the intent Uri to a file path, shows that image, then shows the correcting panel
     * with its pulse and asks the server to split it into areas. If the Uri is null or the file is
     * missing, it returns early and the correcting panel stays hidden.
     */
    private void resizeAndCompress() {
        //图片调整
        mSrcUri = getIntent().getData();
        if (mSrcUri == null) {
            Log.e(TAG, "null uri");
            return;
        }

        mSrcPath = UriUtil.getPathFromUri(this, mSrcUri);
        if (TextUtils.isEmpty(mSrcPath) || !new File(mSrcPath).exists()) {
            Log.e(TAG, "file not exist");
            return;
        }
        GlideUtil.load(mSrcPath, mHomeworkWrapper.getHomeworkView());
        mClCorrect.setVisibility(View.VISIBLE);
        if (mAnimator != null) {
            mAnimator.start();
        }
        //请求区域
        homeworkDivideArea(mSrcPath);
    }

    /**
     * Uploads the photo to be split into question areas. On success, the area list replaces
     * mHomeworkData, the first area is selected, the server's copy of the image is downloaded and
     * correction of every area starts. Any failure shows the same error state: a changed title,
     * the tip and time hint hidden and the retry link shown.
     */
    private void homeworkDivideArea(String path) {
        File file = new File(path);
        if (!file.exists()) {
            Log.e(TAG, "homeworkDivideArea file not exist");
            mTvCorrectTitle.setText("出了点小状况");
            mTvCorrectTip.setVisibility(View.GONE);
            mTvRetry.setVisibility(View.VISIBLE);
            mTvTimeHint.setVisibility(View.GONE);
            return;
        }
        List<File> files = new ArrayList<>(1);
        files.add(file);

        mRequestTags.add(ApiService.fileUpload("student/correct-homework/divide-area")
                .addFiles(files, "file", MediaType.parse("application/octet-stream"))
                .enqueue(new ApiCallback<ApiResponse<HomeworkAreasBean>, HomeworkAreasBean>() {
                    @Override
                    protected void onApiSuccess(HomeworkAreasBean areas) {
                        Log.e(TAG, "homeworkDivideArea onApiSuccess:" + areas);
                        if (areas == null || areas.getItems() == null || areas.getItems().isEmpty()) {
                            mTvCorrectTitle.setText("出了点小状况");
                            mTvCorrectTip.setVisibility(View.GONE);
                            mTvRetry.setVisibility(View.VISIBLE);
                            mTvTimeHint.setVisibility(View.GONE);
                            return;
                        }

                        mHomeworkAreaBean = areas;
                        mHomeworkData.clear();
                        mHomeworkData.addAll(areas.getItems());
                        if (mHomeworkData == null || mHomeworkData.isEmpty()) {
                            mTvCorrectTitle.setText("出了点小状况");
                            mTvCorrectTip.setVisibility(View.GONE);
                            mTvRetry.setVisibility(View.VISIBLE);
                            mTvTimeHint.setVisibility(View.GONE);
                            return;
                        }
                        mHomeworkData.get(0).setSelected(true);


                        // Download and batch correction start together; both run asynchronously
                        // and neither waits for the other.
                        download(areas.getImageUrl());
                        batchCorrect(areas.getId());
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        mTvCorrectTitle.setText("出了点小状况");
                        mTvCorrectTip.setVisibility(View.GONE);
                        mTvRetry.setVisibility(View.VISIBLE);
                        mTvTimeHint.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Corrects all questions at once and waits for every answer. The latch count equals the number
     * of questions, and each homeworkCorrect counts down exactly once, on success or on error.
     * With 5 questions, 5 requests go out and await returns after the fifth reply. The wait runs
     * on the io thread so the main thread is not blocked. Because the emission sits in finally,
     * doneCorrecting and homeworkAdd still run if the wait is interrupted.
     */
    private void batchCorrect(String id) {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    final CountDownLatch countDownLatch = new CountDownLatch(mHomeworkData.size());
                    for (HomeworkBean bean : mHomeworkData) {
                        homeworkCorrect(countDownLatch, id, bean);
                    }
                    try {
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        Log.e(TAG, "批改异常:" + e.getLocalizedMessage());
                    } finally {
                        Log.i(TAG, "批改完成");
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> {

                    mHomeworkWrapper.doneCorrecting();
                    homeworkAdd();
                }, throwable -> {
                    Log.e(TAG, throwable.getMessage() + "");
                });
    }

    /**
     * Downloads the image into the cache dir, named by the text after the URL's last slash; a URL
     * ending in /p.jpg gives cacheDir/p.jpg. On success, mPath is set on the io thread before
     * emitting. The main-thread subscriber then renders the image and starts handwriting removal.
     */
    private void download(String url) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    String sampleName = url.substring(url.lastIndexOf("/") + 1);
                    String path = getCacheDir().getAbsolutePath() + File.separator + sampleName;
                    boolean ret = DownloadUtil.syncDownload(url, path);
                    if (ret) {
                        mPath = path;
                        emitter.onNext(path);
                        emitter.onComplete();
                        return;
                    }
                    emitter.onError(new NullPointerException("原图下载不成功"));
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadPath -> {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decoding bounds only fills outWidth and outHeight without loading pixels,
                    // which gives the image size for mapping area boxes.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(downloadPath, options);

                    handleRender(downloadPath, options.outWidth, options.outHeight);
                    // The removed-handwriting path starts as the downloaded original until
                    // removeHandwrite replaces it with the cleaned copy.
                    mRemovePath = downloadPath;
                    removeHandwrite(downloadPath);
                }, throwable -> {
                    Log.e(TAG, throwable.getMessage() + "");
                    showToast("原图下载失败");
                });
    }

    /**
     * Gives the layout the question list and the image's pixel size so area boxes can be drawn
     * over the loaded image. Once the downloaded copy is on screen, the captured source file is
     * deleted.
     */
    private void handleRender(String path, int width, int height) {
        GlideUtil.load(path, mHomeworkWrapper.getHomeworkView());
        mHomeworkWrapper.setData(mHomeworkData, width, height);
        mHomeworkWrapper.notifyDataChanged();

        // no source file when opened with saved detail data
        if (TextUtils.isEmpty(mSrcPath)) {
            return;
        }
        File file = new File(mSrcPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Sends the downloaded original to the remove-handwrite service; the first returned string is
     * Base64 JPEG data. It is saved under a timestamped cache name and then resized to the
     * original's measured size, so crop boxes in original pixel coordinates fit both images. For
     * example, a 1080x1920 original yields a 1080x1920 cleaned file. mRemovePath is replaced only
     * if the resize succeeds; otherwise it stays the original.
     */
    private void removeHandwrite(String path) {
        final List<File> sampleFiles = new ArrayList<>(1);
        sampleFiles.add(new File(path));
        //去手写
        ApiService.fileUpload("content/ocr/remove-handwrite")
                .addFiles(sampleFiles, "files", MediaType.parse("application/octet-stream"))
                .enqueue(new ApiCallback<ApiResponse<String[]>, String[]>() {
                    @Override
                    protected void onApiSuccess(String[] strResultArr) {
                        if (strResultArr != null && strResultArr.length > 0) {
                            long timestamp = System.currentTimeMillis();

                            String base64Str = strResultArr[0];
                            String removePath = getCacheDir().getAbsolutePath() + File.separator + "homework_remove_" + timestamp + ".jpg";
                            if (Base64ImageUtil.saveBase64ToJpg(base64Str, removePath)) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                // The size is measured from the original at path, not from the
                                // returned image.
                                BitmapFactory.decodeFile(path, options);
                                int width = options.outWidth;
                                int height = options.outHeight;

                                String removedFileName = removePath.substring(removePath.lastIndexOf("/") + 1);
                                String resizePath = getCacheDir().getAbsolutePath() + File.separator + "resize_" + removedFileName;
                                boolean resize = ImageResize.resize(removePath, resizePath, width, height);
                                if (resize) {
                                    mRemovePath = resizePath;
                                }
                            } else {
                                Log.e(TAG, "image save error");
                            }

                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                    }
                });
    }

    /**
     * Asks the server to correct one question, identified by the area set id and the question's
     * tag number. The latch is counted down first in both callbacks, before the null check returns
     * early, so an empty reply still releases batchCorrect. A reply replaces the question's items
     * with the corrected answers, each marked finished.
     */
    private void homeworkCorrect(CountDownLatch countDownLatch, String id, HomeworkBean homeworkBean) {

        mRequestTags.add(ApiService.post("student/correct-homework/correct")
                .addParam("id", id)
                .addParam("questionTagNumber", homeworkBean.getTagNumber())
                .enqueue(new ApiCallback<ApiResponse<List<HomeworkBean>>, List<HomeworkBean>>() {
                    @Override
                    protected void onApiSuccess(List<HomeworkBean> homeworkBeans) {
                        Log.e(TAG, "homeworkCorrect onApiSuccess:" + homeworkBeans);
                        countDownLatch.countDown();
                        if (homeworkBeans == null) {
                            return;
                        }
                        for (HomeworkBean item : homeworkBeans) {
                            item.setCorrectFinished(true);
                        }

                        homeworkBean.setItems(homeworkBeans);

                        if (mHomeworkWrapper != null) {
                            mHomeworkWrapper.setCorrectDone(true);
                            mHomeworkWrapper.notifyDataChanged();

                            mAnswerAdapter.notifyDataSetChanged();
                            mTagNumberAdapter.notifyDataSetChanged();
                        }

                        // Only the first successful reply switches from the correcting panel to
                        // the bottom bar and slides the answer panel; later replies find the bar
                        // visible and skip the animation.
                        if (mClBar != null && mClBar.getVisibility() != View.VISIBLE) {

                            mClCorrect.setVisibility(View.GONE);
                            mClBar.setVisibility(View.VISIBLE);
                            translateAnswer();
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        countDownLatch.countDown();
                        showToast(message);
                    }
                }));
    }

    /**
     * Copies the corrected question list into the area response and posts it as a log entry; the
     * outcome is only logged. It is called after batchCorrect finishes, by which time
     * homeworkDivideArea has set mHomeworkAreaBean.
     */
    private void homeworkAdd() {
        mHomeworkAreaBean.setItems(mHomeworkData);
        mRequestTags.add(ApiService.post("student/correct-homework/add-log")
                .addObject(mHomeworkAreaBean)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String str) {
                        Log.e(TAG, "homework add onApiSuccess:" + str);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        Log.e(TAG, "homework add error:" + code + ", text:" + message);
                    }
                }));
    }

    /**
     * Returns true only when the list is non-empty and each question has a non-empty items list in
     * which every answer is marked finished; a question with no items counts as not done.
     */
    private boolean isCorrectDone(List<HomeworkBean> homeworkBeans) {
        if (homeworkBeans == null || homeworkBeans.isEmpty()) {
            return false;
        }
        for (HomeworkBean homeworkBean : homeworkBeans) {
            if (homeworkBean.getItems() == null || homeworkBean.getItems().isEmpty()) {
                return false;
            }
            boolean finished = true;
            for (HomeworkBean answer : homeworkBean.getItems()) {
                if (!answer.isCorrectFinished()) {
                    finished = false;
                    break;
                }
            }
            if (!finished) {
                return false;
            }
        }
        return true;
    }

    /**
     * Depth-first search for an item with className answerArea whose four box values exactly equal
     * the answer's. The first match found in a list is replaced there by the answer, now marked
     * finished. The return ends only the current level, so the loops at outer levels keep
     * searching their remaining siblings.
     */
    private void recursiveMatch(List<HomeworkBean> homeworkBeans, HomeworkBean answer) {
        if (homeworkBeans == null || homeworkBeans.isEmpty()) {
            return;
        }
        for (int i = 0; i < homeworkBeans.size(); i++) {
            HomeworkBean bean = homeworkBeans.get(i);
            if (!"answerArea".equals(bean.getClassName()) || !(bean.getBox()[0] == answer.getBox()[0]
                    && bean.getBox()[1] == answer.getBox()[1]
                    && bean.getBox()[2] == answer.getBox()[2]
                    && bean.getBox()[3] == answer.getBox()[3])) {
                recursiveMatch(bean.getItems(), answer);
            } else {
                answer.setCorrectFinished(true);
                homeworkBeans.set(i, answer);
                return;
            }
        }
    }

    /**
     * Scales the star icon 1 to 1.2 and back to 1 every 800 ms, restarting forever until cancelled
     * in onPause.
     */
    private void initScaleAnimation() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);

        mAnimator = ObjectAnimator.ofPropertyValuesHolder(mIvStar, scaleX, scaleY);
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * Animates the answer panel up by its mid line over one second. The homework layout is given
     * the same target offset and the position value 2 directly, without animation, so it matches
     * where the panel ends up.
     */
    private void translateAnswer() {
        if (mClAnswer != null) {
            //translate answer
            ObjectAnimator translation = ObjectAnimator.ofFloat(mClAnswer, "translationY", 0, -mClAnswer.getMidLine());
            translation.setDuration(1000);
            translation.start();
        }

        if (mHomeworkWrapper != null && mClAnswer != null) {
            mHomeworkWrapper.setTranslatePosition(-mClAnswer.getMidLine());
            mHomeworkWrapper.setPosition(2);
        }
    }


}
