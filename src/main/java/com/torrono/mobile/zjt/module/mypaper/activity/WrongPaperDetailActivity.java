/*
 * Shows one saved wrong-question paper, passed in the launching Intent, as a vertical list, and
 * lets the user open a single question or go to a PDF preview of the paper. Each onResume posts
 * the paper's question ids to the batch-detail endpoint. parseWrongQuesDetail then puts the reply
 * back into the paper's id order, fills gaps with placeholder beans flagged as deleted, keeps that
 * list in mExistQuesData and hands it to the adapter. Both navigation paths read mExistQuesData
 * and skip deleted rows, so they do nothing until the first successful reply arrives. A print
 * config returned with RESULT_OK is stored on the paper object and passed on the next time the PDF
 * preview opens.
 */
package com.torrono.mobile.zjt.module.mypaper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.PdfPreviewBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.mypaper.adapter.WrongPaperDetailAdapter;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.PdfPreviewActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesDetailActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.IdsRequest;
import com.torrono.mobile.zjt.net.response.PrintConfigBean;
import com.torrono.mobile.zjt.net.response.SimilarQuestionBean;
import com.torrono.mobile.zjt.net.response.WrongPaperResponse;
import com.torrono.mobile.zjt.net.response.WrongQuesBean;
import com.torrono.mobile.zjt.util.BitmapUtils;
import com.torrono.mobile.zjt.util.FileUtil;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class WrongPaperDetailActivity extends BaseActivity {

    /**
     * Intent extra key whose value must be a Parcelable WrongPaperResponse; initViewAndData reads
     * it back with getParcelableExtra.
     */
    public static final String EXTRA_WRONG_PAPER = "wrongPaper";

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rv_wrong_paper)
    RecyclerView mRvWrongPaper;

    private WrongPaperDetailAdapter mAdapter;
    private WrongPaperResponse mJumpWrongPaper;

    /**
     * A null context makes this a silent no-op; otherwise the paper bean is parcelled into the
     * Intent under EXTRA_WRONG_PAPER.
     */
    public static void start(Context context, WrongPaperResponse bean) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WrongPaperDetailActivity.class);
        intent.putExtra(EXTRA_WRONG_PAPER, bean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrong_paper_detail;
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewMarginBottom(R.id.btn_download);
        // initView dereferences this without a null check, so the activity must be launched with
        // the extra, as start does.
        mJumpWrongPaper = getIntent().getParcelableExtra(EXTRA_WRONG_PAPER);
        initView();
        initData();
    }

    private void initView() {
        mTvTitle.setText(mJumpWrongPaper.getTitle());
    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRvWrongPaper.setLayoutManager(layoutManager);
        // Adds the 16dp divider only when no decoration is present, so running setup again never
        // stacks a second gap.
        if (mRvWrongPaper.getItemDecorationCount() == 0) {
            int height = AutoSizeUtils.dp2px(mActivity, 16);
            mRvWrongPaper.addItemDecoration(new LinearRecycleViewDivider(LinearLayout.VERTICAL, height));
        }
        mAdapter = new WrongPaperDetailAdapter();
        // The adapter calls this only for rows not marked deleted; deleted rows get a toast there
        // instead.
        mAdapter.setOnItemClickListener(new WrongPaperDetailAdapter.OnItemClickListener() {
            @Override
            public void onClick(WrongQuesBean bean) {
                goQuesDetailActivity(bean);
            }
        });
        mRvWrongPaper.setAdapter(mAdapter);
    }

    @OnClick({R.id.btn_download})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                goPdfPreviewActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        batchGetQuesDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries a "printConfig" extra replaces the paper's print
        // config; goPdfPreviewActivity later hands that config to PdfPreviewActivity.
        if (resultCode == RESULT_OK) {
            PrintConfigBean printConfig = data.getParcelableExtra("printConfig");
            if (printConfig != null) {
                mJumpWrongPaper.setPrintConfig(printConfig);
            }
        }
    }

    /**
     * Rows in the same order as the paper's question list, with deleted questions as placeholder
     * beans; null until the first batch-detail reply is parsed.
     */
    private List<WrongQuesBean> mExistQuesData; // 页面数据源

    /**
     * The ids list holds only non-deleted rows, so index is the clicked question's position in
     * that filtered list. Example: rows A, deleted, C; clicking C gives ids [A, C] and index 1. If
     * the id is not found, index stays 0.
     */
    private void goQuesDetailActivity(WrongQuesBean clickBean) {
        if (clickBean == null || mExistQuesData == null) return;
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < mExistQuesData.size(); ++i) {
            WrongQuesBean bean = mExistQuesData.get(i);
            if (!bean.isDelete()) {
                ids.add(bean.getId());
            }
        }
        int index = 0;
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            if (TextUtils.equals(id, clickBean.getId())) {
                index = i;
                break;
            }
        }
        WrongQuesDetailActivity.start(mActivity, ids, index);
    }

    /**
     * Copies the paper's metadata and each non-deleted row into a PdfPreviewBean; the estimate is
     * always set to 45 minutes, whatever the question count.
     */
    private void goPdfPreviewActivity() {
        if (mExistQuesData == null || mJumpWrongPaper == null)
            return;
        PdfPreviewBean pdfPreviewBean = new PdfPreviewBean();
        pdfPreviewBean.setId(mJumpWrongPaper.getId());
        pdfPreviewBean.setPaperName(mJumpWrongPaper.getTitle());
        pdfPreviewBean.setSubjectCode(mJumpWrongPaper.getSubjectCode());
        pdfPreviewBean.setSemesterCode(mJumpWrongPaper.getSemesterCode());
        pdfPreviewBean.setGradeCode(mJumpWrongPaper.getGradeCode());
        pdfPreviewBean.setEstimateMinutes(45);

        List<PdfPreviewBean.PdfQuesBean> quesList = new ArrayList<>();
        for (WrongQuesBean bean : mExistQuesData) {
            if (bean.isDelete())
                continue;
            PdfPreviewBean.PdfQuesBean quesBean = new PdfPreviewBean.PdfQuesBean();
            quesBean.setId(bean.getId());
            quesBean.setImageUrl(bean.getImageUrl());
            quesBean.setRestoreUrl(bean.getRestoreUrl());
            quesBean.setGrasped(bean.getGrasped());
            quesBean.setQuestionType(bean.getQuestionType());

            // For question-bank rows only the first similar question's full text is sent as HTML;
            // other rows carry just their image and restore URLs.
            if (BusinessHelper.isTypeQuestionBank(bean.getQuestionType())) {
                List<SimilarQuestionBean> questions = bean.getQuestions();
                if (questions != null && !questions.isEmpty()) {
                    quesBean.setHtmlCode(questions.get(0).getFullText());
                }
            }

            quesList.add(quesBean);
        }
        pdfPreviewBean.setQuesList(quesList);

        // Checked after the loop, so a paper whose questions are all deleted shows a toast instead
        // of opening an empty preview.
        if (quesList.size() == 0) {
            showToast("当前无可用组卷错题");
            return;
        }

        PdfPreviewActivity.start(mActivity, pdfPreviewBean, mJumpWrongPaper.getPrintConfig());
    }


    private void captureWebView(WebView webView, WrongQuesBean bean) {
        // 等待 WebView 渲染完成
        webView.post(() -> {
            try {
                float scale = webView.getScale();
                int width = webView.getWidth();
                int height = (int) (webView.getContentHeight() * scale);
                if (height <= 0 || width <= 0) {
                    Log.e("WebViewCapture", "WebView size invalid");
                    return;
                }
                // 创建 Bitmap 并绘制
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                webView.draw(canvas);
                // 保存到文件
                String shotImageName = "wrong_ques_screenshot_" + System.currentTimeMillis() + ".png";
                String shotImagePath = FileUtil.getRectifyImageCacheDir(webView.getContext()) + File.separator + shotImageName;
                BitmapUtils.saveBitmap(bitmap, shotImagePath);
                bean.setScreenShotImagePath(shotImagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void batchGetQuesDetail() {
        if (mJumpWrongPaper == null)
            return;

        final WrongPaperResponse bean = mJumpWrongPaper;
        List<WrongPaperResponse.QuestionListBean> questionList = bean.getQuestionList();

        // Final so the callback can match the reply against exactly the ids that were sent, in the
        // paper's order.
        final List<String> ids = new ArrayList<>();
        for (WrongPaperResponse.QuestionListBean questionBean : questionList) {
            ids.add(questionBean.getId());
        }
        IdsRequest request = new IdsRequest();
        request.setIds(ids);

        mRequestTags.add(ApiService.post("student/wrongQuestion/batch-detail")
                .addObject(request)
                .enqueue(new ApiCallback<ApiResponse<List<WrongQuesBean>>, List<WrongQuesBean>>() {
                    @Override
                    protected void onApiSuccess(List<WrongQuesBean> data) {
                        parseWrongQuesDetail(ids, data);
                    }

                    @Override
                    protected void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + msg + "]");
                        // Stops before touching the UI once the activity context is no longer
                        // usable, which can happen because the reply arrives asynchronously.
                        if (isContextInvalid()) {
                            return;
                        }
                        hideLoading();
                        showToast(msg);
                    }
                }));
    }

    /**
     * For each requested id, scans the reply linearly and takes the first bean with an equal id.
     * An id with no match becomes a new bean flagged deleted and carrying no id. Example: ids [a,
     * b, c] with reply [c, a] gives rows a, deleted, c. A null reply returns early and keeps the
     * previous rows.
     */
    private void parseWrongQuesDetail(List<String> ids, List<WrongQuesBean> response) {
        if (response == null)
            return;
        List<WrongQuesBean> resultQuesList = new ArrayList<>();
        for (String id : ids) {
            WrongQuesBean bean = null;
            for (WrongQuesBean r : response) {
                if (TextUtils.equals(r.getId(), id)) {
                    bean = r;
                    break;
                }
            }

            if (bean == null) { // 此题已删除
                bean = new WrongQuesBean();
                bean.setDelete(true);
            }
            resultQuesList.add(bean);
        }

        // After the first load the adapter holds this same list instance. Later loads copy the
        // elements into the adapter's existing list instead.
        mExistQuesData = resultQuesList;
        mAdapter.updateData(resultQuesList);
    }

}
