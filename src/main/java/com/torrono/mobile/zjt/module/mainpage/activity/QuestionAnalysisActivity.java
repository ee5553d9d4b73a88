/*
 * Takes a photographed question, gets an AI explanation and similar questions for it, saves it as
 * a wrong question and shows the saved record. start passes two image paths, and bindData opens a
 * WebSocket, fills in default grade, subject and semester codes, and uploads the
 * handwriting-removed image. The returned URL sets up the two-page pager and starts requestExplain
 * and requestSimilar in parallel. Explanation text streams in over the socket, matched by
 * mRequestId, and is appended to the analysis page. When both requests have set their done flags,
 * saveWrongs uploads both images and posts the record, and requestDetail then fills the knowledge
 * practice list and the classification label.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.FileUploadRequest;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.entity.WrongQuestionClassifyChangeBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.mainpage.adapter.QuestionAnalysisAdapter;
import com.torrono.mobile.zjt.module.mainpage.adapter.RelativePracticeAdapter;
import com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesClassifyActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.frament.QuestionAnalysisFragment;
import com.torrono.mobile.zjt.module.wrongqueslist.frament.QuestionSimilarFragment;
import com.torrono.mobile.zjt.module.xiaokchat.WebSocketManager;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.WrongsAddRequest;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.mobile.zjt.net.response.KnowledgeBean;
import com.torrono.mobile.zjt.net.response.SimilarInfoBean;
import com.torrono.mobile.zjt.net.response.SimilarQuestionBean;
import com.torrono.mobile.zjt.net.response.WrongQuesBean;
import com.torrono.mobile.zjt.net.response.WrongsAddBean;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;
import com.torrono.tv.lib.utils.storage.SPUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;

/**
 * Implements WsListener, so the socket's onOpen and onMessage callbacks drive the deferred explain
 * request and the streamed explanation text.
 */
public class QuestionAnalysisActivity extends BaseActivity implements WebSocketManager.WsListener {
    private static final String TAG = "QuestionAnalysis";

    /**
     * Page indexes used by the tab buttons, the page-change callback and updateHeight to pick
     * which button is selected and which fragment is measured.
     */
    private static final int SIMILAR_QUESTION_POSITION = 1;
    private static final int AI_ANALYSIS_POSITION = 0;

    private QuestionAnalysisAdapter mAnalysisAdapter;

    /**
     * Both fragments are built when the activity is constructed, so network and socket callbacks
     * can call update or append on them before the pager shows them.
     */
    private QuestionSimilarFragment mQuestionSimilarFragment = QuestionSimilarFragment.newInstance();
    private QuestionAnalysisFragment mQuestionAnalysisFragment = QuestionAnalysisFragment.newInstance();
    private LoadingDialog mDialog;
    private List<String> mExplanationList = new ArrayList<>(5);
    private List<String> mAnswerList = new ArrayList<>(5);

    @BindView(R.id.iv_shoot_image)
    ImageView mIvShoot;
    @BindView(R.id.tv_class_subject_content)
    TextView mTvSubjectGradeSemester;
    @BindView(R.id.tv_question_content)
    TextView mTvContent;
    @BindView(R.id.vp_analyze)
    ViewPager2 mViewPager;
    @BindView(R.id.practice_recycler)
    RecyclerView mPracticeRecyclers;
    @BindView(R.id.btn_ai)
    Button mBtnAi;
    @BindView(R.id.btn_similar)
    Button mBtnSimilar;

    private String mRectifiedPath = ""; //原图路径
    private String mHandwriteRemovePath = "";//扣笔迹图
    /**
     * Holds the uploaded image URL when the socket was not connected yet; onOpen calls
     * requestExplain again with it. Empty means nothing is waiting.
     */
    private String mPendingRequestUrl = "";

    /**
     * Starts as a local placeholder filled by initSubjectGradeSemester and is replaced by the
     * server record in requestDetail; until then its id is empty and onClick will not open the
     * classify screen.
     */
    private WrongQuesBean mQuesBean = new WrongQuesBean();
    private String mGradeCode;
    private String mSemesterCode;
    private String mSubjectCode;
    private WebSocketManager mWsManager;
    /**
     * Completion flags for the two parallel requests; whichever callback finishes second sees both
     * true and calls saveWrongs.
     */
    private boolean mDoneExplainStream = false;
    private boolean mDoneGetSimilar = false;
    /**
     * OCR text of the question, sent with the save request.
     */
    private String mQuestionText = "";
    /**
     * Final explanation returned by the explain HTTP call, sent with the save request.
     */
    private String mExplainResult = "";
    /**
     * Id of the current explain request; socket messages carrying any other id are dropped in
     * onMessage.
     */
    private String mRequestId = "";
    /**
     * Ids of every similar question returned, sent with the save request.
     */
    private List<String> mSimilarQuestionIdList = new ArrayList<>(3);

    /**
     * Both paths are needed: bindData logs and stops before any upload if either extra is missing
     * or empty.
     */
    public static void start(Context context, String rectifiedPath, String handwriteRemovePath) {
        Intent intent = new Intent(context, QuestionAnalysisActivity.class);
        intent.putExtra("rectifiedPath", rectifiedPath);
        intent.putExtra("handwriteRemovePath", handwriteRemovePath);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_analysis;
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewMarginBottom(R.id.tv_ai_generate_content_hint);
        registerEventBus();
        bindData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog held in mDialog when the screen is paused; does nothing if none is
        // showing.
        hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the socket opened in bindData; the null check covers a destroy before bindData
        // created it.
        if (mWsManager != null) {
            mWsManager.close();
        }
    }


    private void bindData() {
        // The socket connect starts before the upload so it can open meanwhile; if it is still not
        // open when requestExplain runs, the request waits for onOpen.
        mWsManager = new WebSocketManager(BusinessHelper.getWebsocketUrl(), this);
        mWsManager.connect();

        // Runs before the intent checks, so the default classification codes are set even when the
        // paths are missing.
        initSubjectGradeSemester();

        Intent intent = getIntent();
        if (null == intent) {
            Log.e(TAG, "null intent");
            return;
        }

        mRectifiedPath = intent.getStringExtra("rectifiedPath");
        if (TextUtils.isEmpty(mRectifiedPath)) {
            Log.e(TAG, "path does not exist");
            return;
        }

        mHandwriteRemovePath = intent.getStringExtra("handwriteRemovePath");
        if (TextUtils.isEmpty(mHandwriteRemovePath)) {
            Log.e(TAG, "path does not exist");
            return;
        }
        GlideUtil.load(mRectifiedPath, mIvShoot);

        // Preselects the AI tab to match page 0, which the pager shows first.
        mBtnSimilar.setSelected(false);
        mBtnAi.setSelected(true);

        // The upload runs on the io scheduler and the result is observed on the main thread,
        // because the subscriber builds the adapter and touches views.
        upload(mHandwriteRemovePath).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // The adapter is only attached after a successful upload, so on failure the
                    // pager stays empty.
                    mAnalysisAdapter = new QuestionAnalysisAdapter(QuestionAnalysisActivity.this, mQuestionSimilarFragment, mQuestionAnalysisFragment);
                    mViewPager.setAdapter(mAnalysisAdapter);
                    mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);

                            if (position == AI_ANALYSIS_POSITION) {
                                mBtnSimilar.setSelected(false);
                                mBtnAi.setSelected(true);
                            } else {
                                mBtnSimilar.setSelected(true);
                                mBtnAi.setSelected(false);
                            }
                            // The analysis page is remeasured on the next frame and refreshed; the
                            // similar page waits 1000 ms before measuring, so only content laid
                            // out within that time counts toward the height.
                            if (position == AI_ANALYSIS_POSITION) {
                                mViewPager.post(() ->updateHeight(position));
                                mQuestionAnalysisFragment.update();
                            }else {
                                mViewPager.postDelayed(() ->updateHeight(position),1000);
                            }
                        }
                    });

                    // Both requests use the same uploaded URL; their completions meet at the
                    // shared flag check that triggers saveWrongs.
                    requestExplain(s);
                    requestSimilar(s);
                }, throwable -> Log.e(TAG, "upload failed", throwable));
    }

    /**
     * Wraps the callback-based single-file upload in an Observable that emits the returned URL
     * once and completes, or errors with the server message. An empty returned URL produces no
     * emission at all.
     */
    private Observable<String> upload(String handwriteRemovePath) {
        // Shown on the caller's thread before subscription; both callbacks hide it again.
        showLoading("\u52a0\u8f7d\u4e2d...");

        return Observable.create(emitter -> {
            File fileA = new File(handwriteRemovePath);
            List<File> files = new ArrayList<>(1);
            files.add(fileA);

            FileUploadRequest request = ApiService.fileUpload("base/upload/file")
                    .addFiles(files, "file", MediaType.parse("application/octet-stream"));
            request.addParam("type", "question")
                    .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                        @Override
                        protected void onApiSuccess(String s) {
                            hideLoading();
                            if (!TextUtils.isEmpty(s)) {
                                emitter.onNext(s);
                                emitter.onComplete();
                            }
                        }

                        @Override
                        protected void onError(int errorCode, String err) {
                            super.onError(errorCode, err);
                            hideLoading();
                            emitter.onError(new Exception(err));
                        }
                    });
        });
    }

    // 按当前页内容的实际高度调整 ViewPager2 的高度
    private void updateHeight(int position) {
        // Picks the fragment for the page and returns early while its view has not been created
        // yet.
        Fragment wantedFragment = position == AI_ANALYSIS_POSITION ? mQuestionAnalysisFragment : mQuestionSimilarFragment;
        if (wantedFragment != null && mQuestionSimilarFragment != null && mQuestionAnalysisFragment != null) {
            if (wantedFragment.getView() == null) return;
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(wantedFragment.getView().getWidth(), View.MeasureSpec.EXACTLY);
            // An unspecified height with an exact width lets the page report its full content
            // height instead of being clipped to the pager's current height. For example, content
            // measuring 1200 px in an 800 px pager sets the pager to 1200 px.
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            wantedFragment.getView().measure(widthMeasureSpec, heightMeasureSpec);

            // Layout params are only reset when the measured height differs, which avoids a
            // relayout on every streamed chunk of the same height.
            if(mViewPager.getLayoutParams().height != wantedFragment.getView().getMeasuredHeight()){
                ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
                layoutParams.height = wantedFragment.getView().getMeasuredHeight();
                mViewPager.setLayoutParams(layoutParams);
            }

        }
    }


    private void requestExplain(String url) {
        // If the socket is not open yet, the URL is stored and onOpen repeats this call, so the
        // request id is only created once messages can arrive.
        if (!mWsManager.isConnected()) {
            Log.e(TAG, "socket not connected.");
            mPendingRequestUrl = url;
            return;
        }
        // The current time in milliseconds becomes the request id; it is sent to the server and
        // also used to filter socket messages.
        mRequestId = String.valueOf(System.currentTimeMillis());
        PostRequest request = ApiService.post("student/wrongQuestion/explain-stream")
                .addParam("requestId", mRequestId)
                .addParam("imageUrl", url);
        ApiCallback<ApiResponse<String>, String> callback = new ApiCallback<ApiResponse<String>, String>() {
            @Override
            protected void onApiSuccess(String data) {
                Log.d(TAG, "stream onApiSuccess() called with: data = [" + data + "]");
                // Stops without touching fields or views when isContextInvalid() is true.
                if (isContextInvalid()) {
                    return;
                }
                // Sets this request's flag, then saves only if the similar lookup has already
                // finished.
                mDoneExplainStream = true;
                mExplainResult = data;
                if (mDoneExplainStream && mDoneGetSimilar) {
                    saveWrongs();
                }
            }

            @Override
            protected void onError(int errorCode, String error) {
                super.onError(errorCode, error);
                hide();
                // Any error code other than 1200 shows a toast; 1200 only logs.
                if (errorCode != 1200) {
                    showToast("\u51fa\u4e86\u70b9\u5c0f\u72b6\u51b5\uff01");
                }
                Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + error + "]");
            }
        };
        // The value returned by enqueue is kept in mRequestTags from the base class.
        mRequestTags.add(request.enqueue(callback));
    }

    /**
     * Fetches the OCR text and similar questions for the uploaded image. Success and error both
     * mark the lookup done, so saving goes ahead even with no text or no similar questions.
     */
    private void requestSimilar(String url) {
        PostRequest request = ApiService.post("content/ocr/get-question-similar-info-and-text")
                .addParam("url", url);
        ApiCallback<ApiResponse<SimilarInfoBean>, SimilarInfoBean> callback = new ApiCallback<ApiResponse<SimilarInfoBean>, SimilarInfoBean>() {
            @Override
            protected void onApiSuccess(SimilarInfoBean similarInfoBean) {
                Log.d(TAG, "onApiSuccess() called with: data = [" + similarInfoBean + "]");
                if (isContextInvalid()) {
                    return;
                }
                mDoneGetSimilar = true;

                // A null result still counts as done and saves with empty question text and no
                // similar ids.
                if (similarInfoBean == null) {
                    if (mDoneExplainStream) saveWrongs();
                    return;
                }

                mQuestionText = similarInfoBean.getText();
                // Shows a fixed placeholder string when the OCR text is empty.
                mTvContent.setText(TextUtils.isEmpty(similarInfoBean.getText()) ? "\u65e0" : similarInfoBean.getText());
                if (similarInfoBean.getQuestion() == null || similarInfoBean.getQuestion().isEmpty()) {
                    if (mDoneExplainStream) saveWrongs();
                    return;
                }

                // Only the first similar question is shown, but every id is collected; three
                // results show the first and put three ids in the list.
                SimilarQuestionBean data = similarInfoBean.getQuestion().get(0);
                mQuestionSimilarFragment.update(data.getQuestionText(), data.getExplanationImage(), data.getAnswerImage());
                for (SimilarQuestionBean item : similarInfoBean.getQuestion()) {
                    mSimilarQuestionIdList.add(item.getQuestionId());
                }

                if (mDoneExplainStream && mDoneGetSimilar) {
                    saveWrongs();
                }
            }

            @Override
            protected void onError(int errorCode, String error) {
                super.onError(errorCode, error);
                hide();
                Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + error + "]");
                // An error still marks the lookup done, so a failed lookup does not block saving.
                mDoneGetSimilar = true;

                if (errorCode != 1200) {
                    showToast("\u51fa\u4e86\u70b9\u5c0f\u72b6\u51b5\uff01");
                }

                if (mDoneExplainStream && mDoneGetSimilar) {
                    saveWrongs();
                }
            }
        };
        mRequestTags.add(request.enqueue(callback));
    }

    /**
     * Reads subject, grade and semester names and codes from the "KHX" preferences. Any empty
     * value falls back to the first entry of the matching Config list and is written back, so
     * later launches reuse it; this needs each list to be non-empty.
     */
    private void initSubjectGradeSemester() {
        String subject = SPUtils.getString("KHX", "subject", "");
        String grade = SPUtils.getString("KHX", "grade", "");
        String semester = SPUtils.getString("KHX", "semester", "");

        if (TextUtils.isEmpty(subject)) {
            subject = Config.getGradeSubjectInfo().getSubjectList().get(0).getValue();
            SPUtils.putString("KHX", "subject", subject);
        }

        if (TextUtils.isEmpty(grade)) {
            grade = Config.getGradeSubjectInfo().getGradeList().get(0).getValue();
            SPUtils.putString("KHX", "grade", grade);
        }

        if (TextUtils.isEmpty(semester)) {
            semester = Config.getGradeSubjectInfo().getSemesterList().get(0).getValue();
            SPUtils.putString("KHX", "semester", semester);
        }

        String subjectCode = SPUtils.getString("KHX", "subjectCode", "");
        String gradeCode = SPUtils.getString("KHX", "gradeCode", "");
        String semesterCode = SPUtils.getString("KHX", "semesterCode", "");

        if (TextUtils.isEmpty(subjectCode)) {
            subjectCode = Config.getGradeSubjectInfo().getSubjectList().get(0).getKey();
            SPUtils.putString("KHX", "subjectCode", subjectCode);
        }

        if (TextUtils.isEmpty(gradeCode)) {
            gradeCode = Config.getGradeSubjectInfo().getGradeList().get(0).getKey();
            SPUtils.putString("KHX", "gradeCode", gradeCode);
        }

        if (TextUtils.isEmpty(semesterCode)) {
            semesterCode = Config.getGradeSubjectInfo().getSemesterList().get(0).getKey();
            SPUtils.putString("KHX", "semesterCode", semesterCode);
        }
        // Only the codes go into the fields and the placeholder bean; the names read above are not
        // used further here.
        mSubjectCode = subjectCode;
        mGradeCode = gradeCode;
        mSemesterCode = semesterCode;

        mQuesBean.setGrasped(false);
        mQuesBean.setGradeCode(mGradeCode);
        mQuesBean.setSubjectCode(mSubjectCode);
        mQuesBean.setSemesterCode(mSemesterCode);
    }

    @OnClick({R.id.btn_ai, R.id.btn_similar, R.id.ll_class_edit, R.id.tv_class_subject})
    public void onClick(View view) {
        // The tab buttons only switch pages, and the page callback updates their selected state;
        // the classify screen needs the server id that requestDetail sets.
        switch (view.getId()) {
            case R.id.btn_ai:
                mViewPager.setCurrentItem(AI_ANALYSIS_POSITION);
                break;

            case R.id.btn_similar:
                mViewPager.setCurrentItem(SIMILAR_QUESTION_POSITION);
                break;

            case R.id.tv_class_subject:
            case R.id.ll_class_edit:
                if (TextUtils.isEmpty(mQuesBean.getId())) return;
                WrongQuesClassifyActivity.start(mActivity, mQuesBean);
                break;
        }
    }

    /**
     * Replaces any dialog that is still showing with a new one, so at most one is held in mDialog.
     */
    private void show() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = new LoadingDialog.Builder(this).build();
        mDialog.show();
    }

    private void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void registerEventBus() {
        // Observes the "wrongQuestionClassifyChange" key for the activity's lifecycle, copies the
        // new codes into mQuesBean and rebuilds the label from the names looked up by code. The
        // mGradeCode, mSubjectCode and mSemesterCode fields are left unchanged.
        LiveEventBus
                .get("wrongQuestionClassifyChange", WrongQuestionClassifyChangeBean.class)
                .observe(this, new Observer<WrongQuestionClassifyChangeBean>() {
                    @Override
                    public void onChanged(WrongQuestionClassifyChangeBean bean) {
                        if (bean == null || mQuesBean == null) return;

                        mQuesBean.setSubjectCode(bean.getSubjectCode());
                        mQuesBean.setGradeCode(bean.getGradeCode());
                        mQuesBean.setSemesterCode(bean.getSemesterCode());

                        GradeSubjectResponse classifyData = Config.getGradeSubjectInfo();

                        if (classifyData != null) {
                            String gradeStr = classifyData.getGradeNameByKey(bean.getGradeCode());
                            String semesterStr = classifyData.getSemesterNameByKey(bean.getSemesterCode());
                            String subjectStr = classifyData.getSubjectNameByKey(bean.getSubjectCode());
                            // The label format is subject/grade/semester; the names A, B and C
                            // give "A/B/C".
                            mTvSubjectGradeSemester.setText(String.format("%s/%s/%s", subjectStr, gradeStr, semesterStr));
                        }
                    }
                });
    }

    private void saveWrongs() {
        // Both local paths must be present, because both images are uploaded together below.
        if (TextUtils.isEmpty(mRectifiedPath) || TextUtils.isEmpty(mHandwriteRemovePath)) {
            Log.e(TAG, "null rectified path or handwriteRemove path");
            return;
        }

        // The handwriting-removed image goes first and the rectified one second; the split below
        // relies on the URLs coming back in that order.
        uploadFiles(new String[]{mHandwriteRemovePath, mRectifiedPath})
                .subscribeOn(Schedulers.io())
                .subscribe(strings -> {
                    // The first half of the URLs goes to unRectifiedList and the rest to
                    // rectifiedList. Two URLs give index 0 and index 1; for three, half is 1, so
                    // index 0 is unrectified and indexes 1 and 2 are rectified.
                    List<String> rectifiedList = new ArrayList<>(strings.length / 2);
                    List<String> unRectifiedList = new ArrayList<>(strings.length / 2);

                    for (int i = 0; i < strings.length; i++) {
                        String str = strings[i];
                        if (i < strings.length / 2) {
                            unRectifiedList.add(str); //handwrite-removed
                        } else {
                            rectifiedList.add(str);
                        }
                    }
                    WrongsAddRequest requestData = new WrongsAddRequest(rectifiedList, unRectifiedList,
                            mGradeCode, mSemesterCode, 3, mQuestionText, mExplainResult, mSimilarQuestionIdList);
                    PostRequest request = ApiService.post("student/wrongQuestion/add-stream")
                            .addObject(requestData);

                    ApiCallback<ApiResponse<ArrayList<WrongsAddBean>>, ArrayList<WrongsAddBean>> callback = new ApiCallback<ApiResponse<ArrayList<WrongsAddBean>>, ArrayList<WrongsAddBean>>() {
                        @Override
                        protected void onApiSuccess(ArrayList<WrongsAddBean> data) {
                            Log.e(TAG, "save question onApiSuccess:" + data.toString());

                            if (isContextInvalid()) {
                                return;
                            }
                            // Only the first returned record's id is used to load the details.
                            WrongsAddBean bean = data.get(0);

                            requestDetail(bean.getId());
                        }

                        @Override
                        protected void onError(int errorCode, String error) {
                            super.onError(errorCode, error);
                            Log.e(TAG, "save question error:" + error);
                            hide();
                            if (errorCode != 1200) {
                                showToast("\u51fa\u4e86\u70b9\u5c0f\u72b6\u51b5\uff01");
                            }
                        }
                    };
                    request.enqueue(callback);
                }, throwable -> {
                    Log.e(TAG, "save question upload failed", throwable);
                    hide();
                    showToast("\u51fa\u4e86\u70b9\u5c0f\u72b6\u51b5\uff01");
                });

    }

    /**
     * Loads the saved record and replaces mQuesBean with it, which enables the classify screen. It
     * builds the knowledge practice list, resets the classification fields and label from the
     * record, and passes the knowledge names and explanation to the analysis page.
     */
    private void requestDetail(String id) {
        PostRequest request = ApiService.post("student/wrongQuestion/detail")
                .addParam("id", id);
        ApiCallback<ApiResponse<WrongQuesBean>, WrongQuesBean> callback = new ApiCallback<ApiResponse<WrongQuesBean>, WrongQuesBean>() {
            @Override
            protected void onApiSuccess(WrongQuesBean quesBean) {
                Log.d(TAG, "onApiSuccess() called with: data = [" + quesBean + "]");
                if (isContextInvalid()) {
                    return;
                }

                if (quesBean == null) return;
                mQuesBean = quesBean;

                // Names are collected in the same order as getKnowledges(), so a clicked list
                // position indexes the same knowledge item below.
                List<String> knowledgeList = new ArrayList<>();
                if (quesBean.getKnowledges() != null) {
                    for (KnowledgeBean knowledge : quesBean.getKnowledges()) {
                        knowledgeList.add(knowledge.getName());
                    }
                }

                RelativePracticeAdapter mPracticeAdapter = new RelativePracticeAdapter(QuestionAnalysisActivity.this, knowledgeList);
                // A click starts a "similar" challenge for the clicked knowledge id in the
                // record's subject.
                mPracticeAdapter.setOnItemClickListener(position -> {
                    List<String> knowledgeIds = new ArrayList<>(1);
                    knowledgeIds.add(quesBean.getKnowledges().get(position).getKnowledgeId());
                    BusinessHelper.addChallenge(QuestionAnalysisActivity.this, "similar", quesBean.getSubjectCode(), null,
                            knowledgeIds, "base", null, null);
                });
                int space = AutoSizeUtils.dp2px(mActivity, 10);
                mPracticeRecyclers.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, space));
                mPracticeRecyclers.setLayoutManager(new LinearLayoutManager(QuestionAnalysisActivity.this, LinearLayoutManager.VERTICAL, false));
                mPracticeRecyclers.setAdapter(mPracticeAdapter);

                mGradeCode = quesBean.getGradeCode();
                mSubjectCode = quesBean.getSubjectCode();
                mSemesterCode = quesBean.getSemesterCode();
                String gradeStr = Config.getGradeSubjectInfo().getGradeNameByKey(mGradeCode);
                String subjectStr = Config.getGradeSubjectInfo().getSubjectNameByKey(mSubjectCode);
                String semesterStr = Config.getGradeSubjectInfo().getSemesterNameByKey(mSemesterCode);
                mTvSubjectGradeSemester.setText(String.format("%s/%s/%s", subjectStr, gradeStr, semesterStr));
                mQuestionAnalysisFragment.update(knowledgeList,quesBean.getExplanationBean());
                // Remeasures the analysis page, whose content just grew from the update call.
                updateHeight(0);


            }

            @Override
            protected void onError(int code, String error) {
                super.onError(code, error);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + error + "]");
                if (isContextInvalid()) {
                    return;
                }
                // Unlike the other error handlers, this one shows the server message itself, with
                // no 1200 check.
                showToast(error);
            }
        };
        mRequestTags.add(request.enqueue(callback));
    }
    /**
     * Uploads all given files in order in one multi-file request and emits the returned URL array
     * once; a null or empty array emits nothing.
     */
    private Observable<String[]> uploadFiles(String[] handWritePaths) {

        return Observable.create(emitter -> {
            List<File> files = new ArrayList<>(handWritePaths.length);

            for(String handwriteRemove : handWritePaths) {
                File file = new File(handwriteRemove);
                files.add(file);
            }
            FileUploadRequest request = ApiService.fileUpload("base/upload/files")
                    .addFiles(files, "files", MediaType.parse("application/octet-stream"));
            request.addParam("type","question")
                    .enqueue(new ApiCallback<ApiResponse<String[]>, String[]>() {
                        @Override
                        protected void onApiSuccess(String[] imageUrls) {
                            if(imageUrls != null && imageUrls.length > 0) {
                                emitter.onNext(imageUrls);
                                emitter.onComplete();
                            }
                        }

                        @Override
                        protected void onError(int errorCode, String err) {
                            super.onError(errorCode, err);
                            emitter.onError(new Exception(err));
                        }
                    });
        });
    }

    @Override
    public void onOpen() {
        Log.d(TAG, "socket onOpen");
        if (!TextUtils.isEmpty(mPendingRequestUrl)) {
            requestExplain(mPendingRequestUrl);
        }

    }

    @Override
    public void onMessage(String text) {

    }

    @Override
    public void onMessage(String text, String requestId) {
        // Drops chunks from any other explain request, so only the latest request id is shown.
        if (!mRequestId.equals(requestId)) {
            return;
        }

        // The CONNECTED and END_OF_CONVERSATION markers are control messages and are not appended
        // as text.
        if (TextUtils.equals(text, "CONNECTED")) {
            return;
        }

        if (TextUtils.equals(text, "END_OF_CONVERSATION")) {
            return;
        }
        mQuestionAnalysisFragment.append(text);
        // Remeasures whichever page is current, so the pager grows with the streamed text while
        // the analysis page is on screen.
        updateHeight(mViewPager.getCurrentItem());
    }

    @Override
    public void onClosed() {
        Log.d(TAG, "socket onClosed");
    }

    @Override
    public void onFailure(Throwable t) {
        Log.d(TAG, "socket onFailure");
    }
}
