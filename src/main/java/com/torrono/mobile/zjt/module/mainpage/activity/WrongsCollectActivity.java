/*
 * Lets the user choose question boxes on a photographed page and add them to the wrong-question
 * book. The page images and boxes come from start's extras, or again from
 * ImageRectifyManualActivity's result. bindImages puts them in a WrongsEditAdapter shown in the
 * ViewPager2, whose select callbacks flip each block's selected flag, and refresh brings the
 * buttons and boxes in line with that state. Box edits, deletions and new boxes come back through
 * onActivityResult from WrongsContourManualActivity. Confirm runs collect, which crops and uploads
 * on an io thread, and then addWrongs posts the URLs and opens the success screen.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.FileUploadRequest;
import com.torrono.mobile.lib.image.ImageCrop;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.module.mainpage.adapter.WrongsEditAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.WrongsCollectRequest;
import com.torrono.mobile.zjt.net.response.QuestionBlockBean;
import com.torrono.mobile.zjt.net.response.WrongsAddBean;
import com.torrono.mobile.zjt.widget.AutoContourView;
import com.torrono.tv.lib.utils.storage.SPUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

/**
 * Shows the recognised question boxes of a photographed page. The user picks boxes, edits, deletes
 * or adds them, or rectifies the photo again by hand; confirm crops the picked boxes from both
 * images and adds them to the wrong-question book.
 */
public class WrongsCollectActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.handwrite_remove)
    Button mBtnHandwriteRemove;
    @BindView(R.id.rectified)
    Button mBtnRectified;
    @BindView(R.id.viewpager2)
    ViewPager2 mViewPager2;
    @BindView(R.id.subject)
    TextView mTvSubject;
    @BindView(R.id.grade)
    TextView mTvGrade;
    @BindView(R.id.semester)
    TextView mTvSemester;
    @BindView(R.id.confirm)
    Button mBtnConfirm;

    private String mSrc;               // 拍摄的原图
    private String mHandwriteRemove;   // 去手写的图, 与纠偏图同宽高
    private String mRectified;         // 纠偏后的图
    /**
     * Never null after bindImages. The positions from the adapter callbacks and the index extra
     * from WrongsContourManualActivity both index into this list.
     */
    private ArrayList<QuestionBlockBean> mQuestionBlocks;

    private WrongsEditAdapter mAdapter;
    /**
     * Chooses the image that the boxes are shown over and edited on, starting with the rectified
     * one.
     */
    private boolean mUseRectified = true;

    /**
     * Codes set by initSubjectGradeSemester and sent with each wrong-question add request.
     */
    private String mSubjectCode;
    private String mGradeCode;
    private String mSemesterCode;
    /**
     * Display name of mSubjectCode, shown on screen and passed to the success screen.
     */
    private String mSubject;
    /**
     * The running crop-and-upload chain, disposed before a new one starts and in onDestroy.
     */
    private Disposable mCollectDisposable;

    /**
     * The handwriting-removed image must have the rectified image's size, as the boxes are in
     * rectified-image pixels and are cut from both.
     */
    public static void start(Context context, String srcPath, String handwriteRemovePath,
                             String rectifiedPath, ArrayList<QuestionBlockBean> questionBlocks) {
        // initViewAndData reads the extras back under these keys.
        Intent intent = new Intent(context, WrongsCollectActivity.class);
        intent.putExtra("src", srcPath);
        intent.putExtra("handwriteRemove", handwriteRemovePath);
        intent.putExtra("rectified", rectifiedPath);
        intent.putParcelableArrayListExtra("questionBlocks", questionBlocks);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrongs_collect;
    }

    @Override
    protected void initViewAndData() {
        mToolBar.setNavigationOnClickListener(v -> finish());
        // Both pages show the same image and the taps go to the boxes, so the pager is not swiped.
        mViewPager2.setUserInputEnabled(false);

        initSubjectGradeSemester();

        Intent intent = getIntent();
        mSrc = intent.getStringExtra("src");
        // A missing block list becomes an empty one in bindImages, which leaves confirm disabled.
        bindImages(intent.getStringExtra("handwriteRemove"), intent.getStringExtra("rectified"),
                intent.getParcelableArrayListExtra("questionBlocks"));
    }

    /**
     * Subject, grade and semester come from the "KHX" store; an empty code takes the first entry
     * of the configured list.
     */
    private void initSubjectGradeSemester() {
        mSubjectCode = SPUtils.getString("KHX", "subjectCode", "");
        mGradeCode = SPUtils.getString("KHX", "gradeCode", "");
        mSemesterCode = SPUtils.getString("KHX", "semesterCode", "");
        if (TextUtils.isEmpty(mSubjectCode)) {
            // get(0) needs a non-empty configured list, and an empty one throws here.
            mSubjectCode = Config.getGradeSubjectInfo().getSubjectList().get(0).getKey();
        }
        if (TextUtils.isEmpty(mGradeCode)) {
            mGradeCode = Config.getGradeSubjectInfo().getGradeList().get(0).getKey();
        }
        if (TextUtils.isEmpty(mSemesterCode)) {
            mSemesterCode = Config.getGradeSubjectInfo().getSemesterList().get(0).getKey();
        }
        // Names are looked up after the defaults are applied, so the texts shown always match the
        // codes that are sent.
        mSubject = Config.getGradeSubjectInfo().getSubjectNameByKey(mSubjectCode);
        mTvSubject.setText(mSubject);
        mTvGrade.setText(Config.getGradeSubjectInfo().getGradeNameByKey(mGradeCode));
        mTvSemester.setText(Config.getGradeSubjectInfo().getSemesterNameByKey(mSemesterCode));
    }

    /**
     * Used both on first start and after a manual rectify. It replaces the images, the block list
     * and the adapter, so earlier selections and edits are dropped.
     */
    private void bindImages(String handwriteRemove, String rectified, ArrayList<QuestionBlockBean> blocks) {
        mHandwriteRemove = handwriteRemove;
        mRectified = rectified;
        mQuestionBlocks = blocks != null ? blocks : new ArrayList<>();

        mAdapter = new WrongsEditAdapter(this, mHandwriteRemove, mRectified, mQuestionBlocks,
                new AutoContourView.OnSelectListener() {
                    @Override
                    public void onEditSelect(int position) {
                        // The four box values are passed in the order that onActivityResult reads
                        // back as left, top, right and bottom, and position lets the result find
                        // this block again.
                        float[] box = mQuestionBlocks.get(position).getBlockBbox();
                        WrongsContourManualActivity.startForResult(WrongsCollectActivity.this,
                                currentImage(), box[0], box[1], box[2], box[3], position);
                    }

                    @Override
                    public void onSelect(int position) {
                        // Selection is stored on the block itself, and selectedBlocks later scans
                        // for it.
                        mQuestionBlocks.get(position).setSelected(true);
                        refresh();
                    }

                    @Override
                    public void onDeselect(int position) {
                        mQuestionBlocks.get(position).setSelected(false);
                        refresh();
                    }
                });
        // Set before setAdapter so that the first draw shows the image matching mUseRectified.
        mAdapter.useRectified(mUseRectified);
        mViewPager2.setAdapter(mAdapter);
        // Sets the confirm count and the toggle buttons for the new list.
        refresh();
    }

    /**
     * Image handed to the manual box editor, so the user edits over the image now on screen.
     */
    private String currentImage() {
        return mUseRectified ? mRectified : mHandwriteRemove;
    }

    /**
     * Redraws the boxes and shows which image is on screen and how many boxes are picked.
     */
    private void refresh() {
        mBtnRectified.setSelected(mUseRectified);
        mBtnHandwriteRemove.setSelected(!mUseRectified);
        int count = selectedBlocks().size();
        // Confirm is enabled only when at least one box is picked; with 3 picked, the label ends
        // in (3).
        mBtnConfirm.setEnabled(count > 0);
        mBtnConfirm.setText(String.format("加入错题本(%d)", count));
        // Rebinds all pages so that box selections and the chosen image are redrawn.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new list each call, in mQuestionBlocks order, and collect relies on that order to
     * pair each box's two cuts.
     */
    private List<QuestionBlockBean> selectedBlocks() {
        List<QuestionBlockBean> selected = new ArrayList<>();
        for (QuestionBlockBean block : mQuestionBlocks) {
            if (block.isSelected()) {
                selected.add(block);
            }
        }
        return selected;
    }

    @OnClick({R.id.handwrite_remove, R.id.rectified, R.id.confirm, R.id.edit, R.id.manual})
    public void onClick(View view) {
        // The two image toggles change only which image is shown and edited, because collect still
        // crops from both images.
        switch (view.getId()) {
            case R.id.handwrite_remove:
                mUseRectified = false;
                mAdapter.useRectified(false);
                refresh();
                break;
            case R.id.rectified:
                mUseRectified = true;
                mAdapter.useRectified(true);
                refresh();
                break;
            case R.id.edit:
                // 手动框选一道新错题
                WrongsContourManualActivity.startForResult(this, currentImage());
                break;
            case R.id.manual:
                // 手动纠偏原图后重新识别
                ImageRectifyManualActivity.startForResult(this, mSrc);
                break;
            case R.id.confirm:
                collect();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handled results carry their data in extras, so a result with no Intent changes
        // nothing.
        if (data == null) {
            return;
        }
        // Both child screens return their request code as the result code, so the request code and
        // the result code must both match.
        if (requestCode == WrongsContourManualActivity.REQUEST_CODE_CONTOUR_MANUAL
                && resultCode == WrongsContourManualActivity.REQUEST_CODE_CONTOUR_MANUAL) {
            // -1 marks a new box: it fails both range checks, so a delete does nothing and a new
            // box is appended.
            int index = data.getIntExtra("index", -1);
            if (data.getBooleanExtra("isDeleteBlock", false)) {
                if (index >= 0 && index < mQuestionBlocks.size()) {
                    // Later blocks shift down by one, and the refresh below rebinds so that
                    // adapter positions match the list again.
                    mQuestionBlocks.remove(index);
                }
            } else {
                float[] box = new float[]{data.getFloatExtra("left", 0), data.getFloatExtra("top", 0),
                        data.getFloatExtra("right", 0), data.getFloatExtra("bottom", 0)};
                if (index >= 0 && index < mQuestionBlocks.size()) {
                    mQuestionBlocks.get(index).setBlockBbox(box);
                } else {
                    // A box drawn by hand is picked at once.
                    mQuestionBlocks.add(new QuestionBlockBean(true, box));
                }
            }
            refresh();
        } else if (requestCode == ImageRectifyManualActivity.REQUEST_CODE_RECTIFY_MANUAL
                && resultCode == ImageRectifyManualActivity.REQUEST_CODE_RECTIFY_MANUAL) {
            // A manual rectify replaces the source image, both derived images and the recognised
            // blocks.
            mSrc = data.getStringExtra("src");
            bindImages(data.getStringExtra("handwriteRemove"), data.getStringExtra("rectified"),
                    data.getParcelableArrayListExtra("questionBlocks"));
        }
    }

    /**
     * Cuts every picked box from the rectified and the handwriting-removed image, uploads the cuts
     * (rectified ones first) and adds them as wrong questions.
     */
    private void collect() {
        // The list is built fresh here, so toggling selection during the upload does not change
        // which blocks are sent.
        List<QuestionBlockBean> selected = selectedBlocks();
        if (selected.isEmpty()) {
            showToast("请先选择错题");
            return;
        }
        showLoading("加载中...");
        // Disposing the earlier chain stops its result from being delivered, so only the latest
        // confirm reaches addWrongs.
        if (mCollectDisposable != null) {
            mCollectDisposable.dispose();
        }
        mCollectDisposable = Observable.create((ObservableOnSubscribe<String[]>) emitter -> {
            List<File> rectifiedFiles = new ArrayList<>(selected.size());
            List<File> handwriteRemoveFiles = new ArrayList<>(selected.size());
            for (QuestionBlockBean block : selected) {
                float[] box = block.getBlockBbox();
                // The box values in the file name keep the cuts of different boxes apart in the
                // cache dir; box 10,20,300,400 of a.jpg becomes 10.0_20.0_300.0_400.0_a.jpg.
                String prefix = box[0] + "_" + box[1] + "_" + box[2] + "_" + box[3] + "_";
                String rectifiedCrop = getCacheDir().getAbsolutePath() + File.separator + prefix
                        + mRectified.substring(mRectified.lastIndexOf("/") + 1);
                String handwriteRemoveCrop = getCacheDir().getAbsolutePath() + File.separator + prefix
                        + mHandwriteRemove.substring(mHandwriteRemove.lastIndexOf("/") + 1);
                // If the first crop fails, the second is skipped, and any failure ends the whole
                // collect with an error and no upload.
                if (!ImageCrop.crop(mRectified, rectifiedCrop, box)
                        || !ImageCrop.crop(mHandwriteRemove, handwriteRemoveCrop, box)) {
                    emitter.tryOnError(new Exception("crop error"));
                    return;
                }
                rectifiedFiles.add(new File(rectifiedCrop));
                handwriteRemoveFiles.add(new File(handwriteRemoveCrop));
            }
            // Rectified cuts come first and handwriting-removed cuts second, each in selection
            // order; boxes A and B upload as A-rect, B-rect, A-hw, B-hw.
            List<File> files = new ArrayList<>(rectifiedFiles);
            files.addAll(handwriteRemoveFiles);
            // execute returns the response directly, so the request runs on the io thread chosen
            // by subscribeOn below.
            ApiResponse<String[]> response = ((FileUploadRequest) ApiService.fileUpload("base/upload/files")
                    .addFiles(files, "files", MediaType.parse("application/octet-stream")))
                    .addParam("type", "question")
                    .responseType(new TypeToken<ApiResponse<String[]>>() {
                    }.getType())
                    .execute();
            // The length check keeps the split in the subscriber valid, since with a different URL
            // count the two halves would pair the wrong cuts.
            if (response == null || response.getCode() != 0 || response.getData() == null
                    || response.getData().length != files.size()) {
                // A null response gives a fixed message, otherwise the server's text is used, and
                // both reach the error handler below.
                emitter.tryOnError(new Exception(response == null ? "upload error" : response.getText()));
                return;
            }
            emitter.onNext(response.getData());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(urls -> {
                    // The first half are the rectified cuts, the second half the handwriting-removed
                    // ones, in the same box order.
                    List<String> imageUrls = new ArrayList<>(urls.length / 2);
                    List<String> restoreUrls = new ArrayList<>(urls.length / 2);
                    // With 4 URLs, indices 0 and 1 go to imageUrls and indices 2 and 3 go to
                    // restoreUrls.
                    for (int i = 0; i < urls.length; i++) {
                        if (i < urls.length / 2) {
                            imageUrls.add(urls[i]);
                        } else {
                            restoreUrls.add(urls[i]);
                        }
                    }
                    // The question count equals the number of boxes, which is half the URLs.
                    addWrongs(new WrongsCollectRequest(imageUrls, restoreUrls, mSubjectCode,
                            mGradeCode, mSemesterCode), imageUrls.size());
                }, throwable -> {
                    Log.e(TAG, "collect failed", throwable);
                    // When the screen is already gone, the error is only logged.
                    if (isContextInvalid()) {
                        return;
                    }
                    // On success, loading stays up until addWrongs finishes, and it is hidden here
                    // only on failure.
                    hideLoading();
                    showToast("出了点小状况！");
                });
    }

    @Override
    protected void onDestroy() {
        // Disposes a crop or upload that is still running, so its result is not delivered to a
        // destroyed screen.
        if (mCollectDisposable != null) {
            mCollectDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * number goes to the success screen as the count of questions added, and the returned tag is
     * added to mRequestTags from BaseActivity.
     */
    private void addWrongs(WrongsCollectRequest requestData, int number) {
        mRequestTags.add(ApiService.post("student/wrongQuestion/add")
                .addObject(requestData)
                .enqueue(new ApiCallback<ApiResponse<ArrayList<WrongsAddBean>>, ArrayList<WrongsAddBean>>() {
                    @Override
                    protected void onApiSuccess(ArrayList<WrongsAddBean> data) {
                        hideLoading();
                        // On success, the success screen opens and this screen closes.
                        WrongsCollectSuccessActivity.start(WrongsCollectActivity.this, number,
                                mSubjectCode, mSubject);
                        finish();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        // The base handler runs first, then loading is hidden and the message
                        // shown, and the user can confirm again.
                        super.onError(code, message);
                        hideLoading();
                        showToast(message);
                    }
                }));
    }
}
