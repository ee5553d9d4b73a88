/*
 * Shows one wrong question fetched by id: it fills a header (grasped state, subject/grade/semester
 * line, list of related knowledge points), then shows either question HTML in a WebView (bank
 * questions) or a photo of the question, with a two-page ViewPager2 below it. initViewAndData
 * subscribes to classification changes and starts the detail request. parseQuesDetailData builds
 * every view from the reply and stores the bean in mQuesBean, which the click and event handlers
 * later read. The grasped label calls a second endpoint and only changes after the server accepts.
 * Each page change re-measures the pager height after a short delay.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.frament;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.entity.WrongQuestionClassifyChangeBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.mainpage.adapter.RelativePracticeAdapter;
import com.torrono.mobile.zjt.module.mainpage.adapter.WrongQuestionAnswerPageAdapter;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesClassifyActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.dialog.ImagePreviewDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.ExplanationBean;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.mobile.zjt.net.response.KnowledgeBean;
import com.torrono.mobile.zjt.net.response.SimilarQuestionBean;
import com.torrono.mobile.zjt.net.response.WrongQuesBean;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class WrongQuesDetailFragment extends BaseFragment {

    /**
     * Page indices for mViewPager: the page-change callback and updateHeight treat position 0 as
     * the analysis page and every other position as the similar-question page.
     */
    private static final int AI_ANALYSIS_POSITION = 0;
    private static final int SIMILAR_QUESTION_POSITION = 1;

    private static final String ARG_QUES_ID = "ques_id";

    @BindView(R.id.wv_question)
    WebView mWvQuestion;
    @BindView(R.id.iv_ques)
    ImageView mIvQues;

    @BindView(R.id.btn_answer)
    Button mBtnAnswer;
    @BindView(R.id.btn_analysis)
    Button mBtnAnalysis;
    @BindView(R.id.tv_title_hint)
    TextView mTvTitleHint;
    @BindView(R.id.vp_answer)
    ViewPager2 mViewPager;
    @BindView(R.id.ll_answer_wrapper)
    LinearLayout mLlAnswerWrapper;
    @BindView(R.id.cl_answer_wrapper)
    ConstraintLayout mClAnswerWrapper;
    @BindView(R.id.tv_learn)
    TextView mTvLearn;
    @BindView(R.id.tv_info)
    TextView mTvInfo;
    @BindView(R.id.cl_classify)
    ConstraintLayout mClClassify;
    @BindView(R.id.practice_recycler)
    RecyclerView mPracticeRecyclers;

    @BindView(R.id.cl_question_mask)
    ConstraintLayout mClQuestionMask;

    @BindView(R.id.cl_question_answer)
    ConstraintLayout mClQuestionAnswer;

    /**
     * Both child fragments are created in parseQuesDetailData; the analysis one stays null for
     * bank questions.
     */
    private QuestionSimilarFragmentBak mQuestionSimilarFragment;
    private QuestionAnalysisFragmentBak mQuestionAnalysisFragment;

    /**
     * The first entry of the reply's similar-question list, or null when that list is null or
     * empty.
     */
    private SimilarQuestionBean mSimilarQuestionBean;
    private WrongQuesBean mQuesBean;
    private String mQuesId;
    /**
     * After a parse with a similar question, each list holds exactly one image URL from it; the
     * capacity of 5 is only an initial size.
     */
    private List<String> mExplanationList = new ArrayList<>(5);
    private List<String> mAnswerList = new ArrayList<>(5);
    /**
     * Stays empty when the reply has no similar question, and that empty HTML is then passed to
     * the similar-question page.
     */
    private String mQuestionHtml = "";

    private WrongQuestionAnswerPageAdapter mAnalysisAdapter;

    /**
     * Decided from the question type; it selects the WebView layout (true) or the image layout
     * (false).
     */
    private boolean mIsBankQuestion = false;

    /**
     * Main-thread handler whose queue is cleared on every page change.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The question id is kept in the arguments and a field and sent with both the detail request
     * and the grasped request.
     */
    public static WrongQuesDetailFragment newInstance(String quesId) {
        WrongQuesDetailFragment fragment = new WrongQuesDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUES_ID, quesId);
        fragment.setArguments(args);
        fragment.mQuesId = quesId;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wrong_ques_detail;
    }

    @Override
    public void initViewAndData() {

        // The id is read back from the arguments because a fragment recreated by the system keeps
        // its arguments but not fields set in newInstance.
        if (getArguments() != null) {
            mQuesId = getArguments().getString(ARG_QUES_ID);
        }
        // The subscription is made before the request, so a classification change can arrive while
        // mQuesBean is still unset.
        registerEventBus();
        requestQuesDetail();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick({R.id.tv_learn, R.id.tv_edit, R.id.btn_answer, R.id.btn_analysis, R.id.iv_mask_icon, R.id.iv_mask_text,
            R.id.cl_question_mask
    })
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_learn) {//掌握||未掌握
            // Sends the opposite of the label's current selected state; the label itself only
            // flips in the success callback.
            requestLearnWrongQues(!mTvLearn.isSelected());
        } else if (id == R.id.tv_edit) {//编辑分类
            WrongQuesClassifyActivity.start(mActivity, mQuesBean);
        } else if (id == R.id.btn_answer) {//作答 相似题目
            mViewPager.setCurrentItem(SIMILAR_QUESTION_POSITION);
        } else if (id == R.id.btn_analysis) {//解析
            mViewPager.setCurrentItem(AI_ANALYSIS_POSITION);
        } else if (id == R.id.iv_mask_icon || id == R.id.iv_mask_text || id == R.id.cl_question_mask) {
            // Tapping any part of the mask reveals the answer area and then moves to the analysis
            // page.
            mClQuestionMask.setVisibility(View.GONE);
            mClQuestionAnswer.setVisibility(View.VISIBLE);

            selectAnalysisPage();
        }
    }

    /**
     * The switch is posted so it runs after pending layout. It happens without animation and only
     * when the adapter exists and has at least two pages; before the detail loads,
     * mAnalysisAdapter is null and nothing happens.
     */
    private void selectAnalysisPage() {
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (mAnalysisAdapter != null && mAnalysisAdapter.getItemCount() >= 2) {
                    mViewPager.setCurrentItem(AI_ANALYSIS_POSITION, false);
                }
            }
        });
    }

    private void requestQuesDetail() {
        Log.d(TAG, "requestQuesDetail() called: " + mQuesId);
        showLoading("正在加载");
        // Before any data arrives, the answer button is shown as selected.
        mBtnAnswer.setSelected(true);
        // The tag returned by enqueue is collected in mRequestTags; the id sent is the one
        // restored in initViewAndData.
        mRequestTags.add(ApiService.<ApiResponse<WrongQuesBean>>post("student/wrongQuestion/detail")
                .addParam("id", mQuesId)
                .enqueue(new ApiCallback<ApiResponse<WrongQuesBean>, WrongQuesBean>() {
                    @Override
                    protected void onApiSuccess(WrongQuesBean data) {
                        Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                        // Views are only touched when isContextInvalid() reports false.
                        if (!isContextInvalid()) {
                            hideLoading();
                            parseQuesDetailData(data);
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        if (!isContextInvalid()) {
                            hideLoading();
                            showToast(text);
                        }
                    }
                })
        );
    }

    private void parseQuesDetailData(WrongQuesBean data) {

        // On null data only the toast is shown; mQuesBean and all views keep their previous state.
        if (data == null) {
            showToast("获取题目数据出错");
            return;
        }
        // A "still analysing, about three minutes" toast appears when the creation time is within
        // three minutes (or fails to parse) and similar questions, knowledge points and
        // explanation are all null. Parsing then continues as usual.
        if (data.getCreateTime() != null && !isOverThreeMinutes(data.getCreateTime())) {
            if (data.getQuestions() == null && data.getKnowledges() == null && data.getExplanation() == null) {
                showToast("错因正在分析中，预计需要三分钟。");
            }
        }
        mQuesBean = data;
        List<SimilarQuestionBean> questions = data.getQuestions();
        if (questions != null && !questions.isEmpty()) {
            mSimilarQuestionBean = questions.get(0);
        }

        mIsBankQuestion = BusinessHelper.isTypeQuestionBank(mQuesBean.getQuestionType());

        mTvTitleHint.setVisibility(View.VISIBLE);
        mTvLearn.setVisibility(View.VISIBLE);

        // The label text and selected state must agree, because onClick sends the negation of
        // isSelected().
        if (data.getGrasped()) {
            mTvLearn.setSelected(true);
            mTvLearn.setText("已掌握");
        } else {
            mTvLearn.setSelected(false);
            mTvLearn.setText("未掌握");
        }

        GradeSubjectResponse gradeSubjectInfo = Config.getGradeSubjectInfo();


        // Without cached grade info, the classification row keeps its layout visibility and text.
        if (gradeSubjectInfo != null) {
            mClClassify.setVisibility(View.VISIBLE);
            String subjectName = gradeSubjectInfo.getSubjectNameByKey(data.getSubjectCode());
            String gradeName = gradeSubjectInfo.getGradeNameByKey(data.getGradeCode());
            String semesterName = gradeSubjectInfo.getSemesterNameByKey(data.getSemesterCode());
            mTvInfo.setText(String.format("学科年级: %s/%s/%s", subjectName, gradeName, semesterName));
        }

        List<String> titles = new ArrayList<>();

        // titles follows the order of getKnowledges(), so a tapped row index picks the matching
        // knowledge. For example, with knowledges [A, B], tapping row 1 sends B's knowledgeId.
        if (data.getKnowledges() != null) {
            for (KnowledgeBean knowledgeBean : data.getKnowledges()) {
                titles.add(knowledgeBean.getName());
            }
        }
        RelativePracticeAdapter practiceAdapter = new RelativePracticeAdapter(getContext(), titles);
        practiceAdapter.setOnItemClickListener(position -> {
            List<String> ids = new ArrayList<>(1);
            ids.add(data.getKnowledges().get(position).getKnowledgeId());
            BusinessHelper.addChallenge(((BaseActivity) getActivity()), "similar",
                    data.getSubjectCode(), null, ids, "base", null, null);
        });
        mPracticeRecyclers.setAdapter(practiceAdapter);

        // The 10 dp gap is converted to pixels for the divider, which is added as an item
        // decoration on every parse call.
        int dividerSize = AutoSizeUtils.dp2px(mActivity, 10);
        mPracticeRecyclers.addItemDecoration(
                new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, dividerSize));

        mPracticeRecyclers.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        if (mIsBankQuestion) {
            mIvQues.setVisibility(View.GONE);
            mWvQuestion.setVisibility(View.VISIBLE);
            loadTextContent();

            mClAnswerWrapper.setVisibility(View.VISIBLE);
            mLlAnswerWrapper.setVisibility(View.GONE);
            // With no analysis fragment, updateHeight returns early, so the pager height is never
            // adjusted for bank questions.
            mQuestionAnalysisFragment = null;
        } else {
            mIvQues.setVisibility(View.VISIBLE);
            mLlAnswerWrapper.setVisibility(View.VISIBLE);
            mWvQuestion.setVisibility(View.GONE);
            ExplanationBean explanationBean = data.getExplanationBean();
            // The answer area is made visible here only when an explanation exists; otherwise it
            // keeps its layout visibility until the mask is tapped.
            if (explanationBean != null) {
                mClAnswerWrapper.setVisibility(View.VISIBLE);
            }
            Glide.with(mActivity)
                    .load(GlideUtil.getRealUrl(data.getImageUrl()))
                    .into(mIvQues);
            // The preview uses mQuesBean's URL at tap time, not the URL that was loaded into the
            // image view.
            mIvQues.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewDialog
                            .newInstance(mQuesBean.getImageUrl())
                            .show(getChildFragmentManager(), "image_preview");
                }
            });
            mQuestionAnalysisFragment = QuestionAnalysisFragmentBak.newInstance(titles, explanationBean);
        }
        // When there is no similar question, the HTML and lists from the previous state (empty on
        // the first parse) are passed on unchanged.
        if (mSimilarQuestionBean != null) {
            mQuestionHtml = mSimilarQuestionBean.getFullText();
            mExplanationList.clear();
            mExplanationList.add(mSimilarQuestionBean.getExplanationImage());
            mAnswerList.clear();
            mAnswerList.add(mSimilarQuestionBean.getAnswerImage());
        }
        mQuestionSimilarFragment =
                QuestionSimilarFragmentBak.newInstance(mIsBankQuestion, mQuestionHtml, mExplanationList, mAnswerList);
        mAnalysisAdapter = new WrongQuestionAnswerPageAdapter(
                mActivity,
                mIsBankQuestion,
                mQuestionSimilarFragment,
                mQuestionAnalysisFragment);

        mViewPager.setAdapter(mAnalysisAdapter);

        // The adapter is built above, before this callback is registered.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == AI_ANALYSIS_POSITION) {
                    mBtnAnswer.setSelected(false);
                    mBtnAnalysis.setSelected(true);
                } else {
                    mBtnAnswer.setSelected(true);
                    mBtnAnalysis.setSelected(false);
                }
                // This clears only mHandler's queue; the delayed height update below is posted to
                // the view, not to mHandler.
                mHandler.removeCallbacksAndMessages(null);

                // The delay gives the newly selected page time to lay out, so its width is known
                // when updateHeight measures it.
                mViewPager.postDelayed(() -> updateHeight(position), 800);
            }
        });
    }

    /**
     * Parses the time as "yyyy-MM-dd HH:mm:ss" in the device time zone and returns true only when
     * more than 180000 ms have passed. For a creation time of 10:00:00, a current time of 10:02:59
     * gives 179000 ms and false, while 10:03:01 gives 181000 ms and true. Times in the future,
     * null parse results and parse errors all give false. A new formatter is created on each call.
     */
    public static boolean isOverThreeMinutes(String timeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            Date givenDate = sdf.parse(timeStr);

            if (givenDate == null) {
                return false;
            }

            long currentTimeMillis = System.currentTimeMillis();
            long givenTimeMillis = givenDate.getTime();

            long threeMinutesInMillis = 3 * 60 * 1000L;

            return currentTimeMillis - givenTimeMillis > threeMinutesInMillis;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads the first similar question's full HTML into the question WebView, with JavaScript on,
     * zoom off and mixed content allowed on API 21+. It does nothing when there is no similar
     * question, which leaves the WebView empty.
     */
    private void loadTextContent() {
        if (mSimilarQuestionBean == null) {
            return;
        }
        WebSettings webSettings = mWvQuestion.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLoadsImagesAutomatically(true);//自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWvQuestion.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //显示题目内容
        mWvQuestion.loadDataWithBaseURL(null, mSimilarQuestionBean.getFullText(), "text/html", "UTF-8", null);
    }

    /**
     * Resizes the pager to the full content height of the page at position: the analysis fragment
     * for position 0 and the similar-question fragment otherwise. It returns early when either
     * fragment is null or the chosen page has no view yet.
     */
    private void updateHeight(int position) {
        Fragment fragment = mQuestionSimilarFragment;
        if (fragment == null) {
            return;
        }

        if (mQuestionAnalysisFragment == null) {
            return;
        }

        if (position == AI_ANALYSIS_POSITION) {
            fragment = mQuestionAnalysisFragment;
        }

        if (fragment.getView() == null) {
            return;
        }
        // The page is measured at its current exact width with an unspecified height, so the
        // measured height is its full content height rather than the pager's bounds.
        int widthMeasureSP = View.MeasureSpec.makeMeasureSpec(
                fragment.getView().getWidth(), View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        fragment.getView().measure(widthMeasureSP, heightMeasureSpec);
        // Layout params are only replaced when the height differs. For example, a page measuring
        // 1200 px in an 800 px pager sets the pager to 1200 px.
        if (mViewPager.getLayoutParams().height != fragment.getView().getMeasuredHeight()) {

            ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
            params.height = fragment.getView().getMeasuredHeight();
            mViewPager.setLayoutParams(params);
        }
    }

    /**
     * Sends the requested grasped value for mQuesId. On success it switches to the UI thread
     * before updating the label and the cached bean, so the label, the bean and the server agree.
     */
    private void requestLearnWrongQues(boolean learned) {
        mRequestTags.add(ApiService.<ApiResponse<String>>post("student/wrongQuestion/grasped")
                .addParam("grasped", learned)
                .addParam("id", mQuesId)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                        runOnUiThread(() -> {
                            if (learned) {
                                mTvLearn.setSelected(true);
                                mTvLearn.setText("已掌握");
                                if (mQuesBean != null) {
                                    mQuesBean.setGrasped(true);
                                }
                            } else {
                                mTvLearn.setSelected(false);
                                mTvLearn.setText("未掌握");
                                if (mQuesBean != null) {
                                    mQuesBean.setGrasped(false);
                                }
                            }
                        });
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        // On failure the label is left unchanged, so it still shows the state from
                        // before the tap.
                        if (!isContextInvalid()) {
                            hideLoading();
                            showToast(text);
                        }
                    }
                })
        );
    }

    /**
     * Listens for classification changes under the key "wrongQuestionClassifyChange", with
     * delivery tied to this fragment's lifecycle. Each change writes the new codes into mQuesBean,
     * so a later edit passes the updated classification to WrongQuesClassifyActivity. It also
     * rewrites the info line in the same subject/grade/semester order used by parseQuesDetailData.
     */
    private void registerEventBus() {
        LiveEventBus.get("wrongQuestionClassifyChange", WrongQuestionClassifyChangeBean.class)
                .observe(this, new Observer<WrongQuestionClassifyChangeBean>() {
                    @Override
                    public void onChanged(WrongQuestionClassifyChangeBean data) {
                        if (data != null) {
                            mQuesBean.setSubjectCode(data.getSubjectCode());
                            mQuesBean.setGradeCode(data.getGradeCode());
                            mQuesBean.setSemesterCode(data.getSemesterCode());
                            GradeSubjectResponse gradeSubjectInfo = Config.getGradeSubjectInfo();
                            if (gradeSubjectInfo != null) {
                                String gradeName = gradeSubjectInfo.getGradeNameByKey(data.getGradeCode());
                                String semesterName = gradeSubjectInfo.getSemesterNameByKey(data.getSemesterCode());
                                String subjectName = gradeSubjectInfo.getSubjectNameByKey(data.getSubjectCode());
                                mTvInfo.setText(String.format("学科年级: %s/%s/%s", subjectName, gradeName, semesterName));
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Hides any loading indicator from a request still in flight before the fragment's views
        // are destroyed.
        hideLoading();
        super.onDestroyView();
    }
}
