/*
 * Shows a preview of a wrong-question paper and lets the user adjust its print settings before
 * saving or sharing it. The caller passes the paper data and an optional print config as
 * Parcelable extras; initData fills in a default config, initView mirrors it in the option buttons
 * and starts the preview view. Every option tap changes that one config object in place and
 * re-lays out the preview. Saving posts either an add or an update request depending on whether
 * the paper already has an id. Sharing exports the preview view to a PDF file, and the result
 * arrives later on the pdfExportMsg event bus channel, whose observer hides the loading dialog and
 * shares the file. On finish the activity returns the config saved by the last successful update.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.MsgPdfExportBean;
import com.torrono.mobile.zjt.entity.PdfFontSizeEnum;
import com.torrono.mobile.zjt.entity.PdfPreviewBean;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.WrongPaperRequest;
import com.torrono.mobile.zjt.net.response.PrintConfigBean;
import com.torrono.mobile.zjt.util.PdfExportUtil;
import com.torrono.mobile.zjt.util.ShareUtil;
import com.torrono.mobile.zjt.widget.PdfPreviewView;

import java.util.ArrayList;
import java.util.List;

public class PdfPreviewActivity extends BaseActivity {

    /**
     * Intent keys: the first two are written by start and read in initData, and EXTRA_PRINT_CONFIG
     * is also the key of the result that finish sends back.
     */
    public static final String EXTRA_PREVIEW_DATA = "previewData";
    public static final String EXTRA_PRINT_CONFIG = "printConfig";
    public static final String EXTRA_PREVIEW_TYPE = "previewType";


    @BindView(R.id.tv_tag_answer_area)
    TextView mTvTagAnswerArea;
    @BindView(R.id.tv_tag)
    TextView mTvTag;
    @BindView(R.id.tv_tag_remove_hand_write)
    TextView mTvTagRemoveHandWrite;
    @BindView(R.id.tv_font_small)
    TextView mTvFontSmall;
    @BindView(R.id.tv_font_middle)
    TextView mTvFontMiddle;
    @BindView(R.id.tv_font_big)
    TextView mTvFontBig;
    @BindView(R.id.pdf_preview_view)
    PdfPreviewView mPdfPreviewView;


    /**
     * Working copy of the print settings: each option tap changes this object in place, and it is
     * sent with both save requests.
     */
    private PrintConfigBean mJumpPrintConfigBean; // 试卷打印配置信息
    private PdfPreviewBean mJumpPdfPreviewBean; // 跳过来的pdf预览信息
    /**
     * Null until an update request succeeds; finish() returns it, so a caller receives a config
     * only after a successful edit.
     */
    private PrintConfigBean mSavePrintConfig;


    /**
     * Does nothing without an activity or preview data. A null print config is allowed and is
     * replaced by defaults in initData, and the caller sees request code 0 in onActivityResult.
     */
    public static void start(Activity context, PdfPreviewBean pdfPreviewBean, PrintConfigBean printConfigBean) {
        if (context == null || pdfPreviewBean == null) {
            return;
        }

        Intent intent = new Intent(context, PdfPreviewActivity.class);
        intent.putExtra(EXTRA_PREVIEW_DATA, pdfPreviewBean);
        intent.putExtra(EXTRA_PRINT_CONFIG, printConfigBean);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf_preview;
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewPaddingBottom(R.id.cl_bottom);
        // initData must run before initView, which reads mJumpPrintConfigBean without a null
        // check; the export observer is in place before any export can start.
        initData();
        registerEventbus();
        initView();
    }


    private void initData() {
        Intent intent = getIntent();
        mJumpPdfPreviewBean = intent.getParcelableExtra(EXTRA_PREVIEW_DATA);
        mJumpPrintConfigBean = intent.getParcelableExtra(EXTRA_PRINT_CONFIG);
        // Defaults used when the caller sent no config: all three options on and size 80, the same
        // value the middle font button writes.
        if (mJumpPrintConfigBean == null) {
            mJumpPrintConfigBean = new PrintConfigBean();
            mJumpPrintConfigBean.setAnswerArea(true);
            mJumpPrintConfigBean.setTag(true);
            mJumpPrintConfigBean.setRemoveHandwriting(true);
            mJumpPrintConfigBean.setFontSize(80);
        }
    }

    private void registerEventbus() {
        // Export results arrive on this bus channel, not as a return value of PdfExportUtil;
        // observing with this activity as owner ties delivery to its lifecycle.
        LiveEventBus
                .get("pdfExportMsg", MsgPdfExportBean.class)
                .observe(this, new Observer<MsgPdfExportBean>() {
                    @Override
                    public void onChanged(MsgPdfExportBean msgPdfExportBean) {
                        // Loading is hidden for every message, successful or not, but the share
                        // sheet opens only on success, using the file path carried by the message.
                        if (!isContextInvalid()) {
                            hideLoading();
                            if (msgPdfExportBean != null) {
                                Log.e(TAG, "savePdf result: " + msgPdfExportBean.toString());
                                if (msgPdfExportBean.isSuccess()) {
                                    ShareUtil.sharePdf(mActivity, msgPdfExportBean.getSavePath());
                                }
                            }
                        }
                    }
                });
    }

    private void initView() {
        mTvTagAnswerArea.setSelected(mJumpPrintConfigBean.getAnswerArea());
        mTvTag.setSelected(mJumpPrintConfigBean.getTag());
        mTvTagRemoveHandWrite.setSelected(mJumpPrintConfigBean.getRemoveHandwriting());
        // The buttons are set from the config before the preview view receives it, so the preview
        // starts with the same settings the buttons show.
        updatePreviewFontSizeSelected();
        mPdfPreviewView.setPrintConfigBean(mJumpPrintConfigBean);
        // Without preview data nothing is rendered and no loading dialog appears; the dialog
        // opened here is closed by the load-complete callback.
        if (mJumpPdfPreviewBean != null) {
            showLoading("生成pdf预览中");
            mPdfPreviewView.setOnLoadCompleteCallback(new PdfPreviewView.OnLoadCompleteCallback() {
                @Override
                public void loadComplete() {
                    hideLoading();
                }
            });
            mPdfPreviewView.startPreview(mJumpPdfPreviewBean.getQuesList());
        }
    }

    /**
     * Exactly one size button is highlighted for the three known sizes; any other enum value,
     * including null, leaves the buttons as they were.
     */
    private void updatePreviewFontSizeSelected() {
        PdfFontSizeEnum fontEnum = mJumpPrintConfigBean.getFontEnum();
        if (fontEnum == PdfFontSizeEnum.SMALL) {
            mTvFontSmall.setSelected(true);
            mTvFontMiddle.setSelected(false);
            mTvFontBig.setSelected(false);
        } else if (fontEnum == PdfFontSizeEnum.MIDDLE) {
            mTvFontSmall.setSelected(false);
            mTvFontMiddle.setSelected(true);
            mTvFontBig.setSelected(false);
        } else if (fontEnum == PdfFontSizeEnum.BIG) {
            mTvFontSmall.setSelected(false);
            mTvFontMiddle.setSelected(false);
            mTvFontBig.setSelected(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any loading dialog when another screen, such as the share chooser, covers this
        // one.
        hideLoading();
    }

    @OnClick({R.id.tv_tag_answer_area, R.id.tv_tag, R.id.tv_tag_remove_hand_write,
            R.id.tv_font_small, R.id.tv_font_middle, R.id.tv_font_big, R.id.btn_share_and_print,
            R.id.btn_save_setting})
    public void onClick(View view) {
        // Option toggles flip one flag, mirror it in the button's selected state and re-render; a
        // font button returns early when its size is already active, so no re-render happens.
        switch (view.getId()) {
            case R.id.tv_tag_answer_area:
                mJumpPrintConfigBean.setAnswerArea(!mJumpPrintConfigBean.getAnswerArea());
                mTvTagAnswerArea.setSelected(mJumpPrintConfigBean.getAnswerArea());
                adjustPdfPreview();
                break;
            case R.id.tv_tag:
                mJumpPrintConfigBean.setTag(!mJumpPrintConfigBean.getTag());
                mTvTag.setSelected(mJumpPrintConfigBean.getTag());
                adjustPdfPreview();
                break;
            case R.id.tv_tag_remove_hand_write:
                mJumpPrintConfigBean.setRemoveHandwriting(!mJumpPrintConfigBean.getRemoveHandwriting());
                mTvTagRemoveHandWrite.setSelected(mJumpPrintConfigBean.getRemoveHandwriting());
                adjustPdfPreview();
                break;

            case R.id.tv_font_small:
                if (mJumpPrintConfigBean.getFontEnum() == PdfFontSizeEnum.SMALL) {
                    return;
                }
                // Example: middle is active at 80; tapping small writes 60, then the highlight
                // follows whatever getFontEnum() reports for 60, and the preview is laid out
                // again.
                mJumpPrintConfigBean.setFontSize(60);
                updatePreviewFontSizeSelected();
                adjustPdfPreview();
                break;
            case R.id.tv_font_middle:
                if (mJumpPrintConfigBean.getFontEnum() == PdfFontSizeEnum.MIDDLE) {
                    return;
                }
                mJumpPrintConfigBean.setFontSize(80);
                updatePreviewFontSizeSelected();
                adjustPdfPreview();
                break;
            case R.id.tv_font_big:
                if (mJumpPrintConfigBean.getFontEnum() == PdfFontSizeEnum.BIG) {
                    return;
                }
                mJumpPrintConfigBean.setFontSize(100);
                updatePreviewFontSizeSelected();
                adjustPdfPreview();
                break;

            case R.id.btn_save_setting:
                onSaveSettingClick();
                break;
            case R.id.btn_share_and_print:
                savePdf();
                break;
        }
    }

    @Override
    public void finish() {
        // Always reports RESULT_OK, also when the user just backs out; the extra stays null unless
        // an edit succeeded, so callers must allow a missing config.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PRINT_CONFIG, mSavePrintConfig);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    private void onSaveSettingClick() {
        if (mJumpPdfPreviewBean == null) {
            return;
        }

        // An empty id means the paper has not been stored yet: the first save adds it, and the id
        // returned on success sends later saves down the update path.
        if (TextUtils.isEmpty(mJumpPdfPreviewBean.getId())) {
            requestAddWrongPaper();
        } else {
            requestEditWrongPaper();
        }

    }

    /**
     * Passes the same config object again and asks the view to re-lay out its question views; no
     * new question data is loaded.
     */
    private void adjustPdfPreview() {
        mPdfPreviewView.setPrintConfigBean(mJumpPrintConfigBean);
        mPdfPreviewView.adjustQuesViewByConfig();
    }

    /**
     * 生成pdf，导出回调后分享
     */
    private void savePdf() {
        showLoading("生成pdf中");
        String savePath = this.getCacheDir().getAbsolutePath();
        // The file goes into the app cache directory and is named after the paper, so a paper
        // named "Unit 3" gives "Unit 3.pdf"; the pdfExportMsg observer hides the loading shown
        // here.
        String saveFileName = mJumpPdfPreviewBean.getPaperName() + ".pdf";
        PdfExportUtil.exportScrollViewToPdf(mPdfPreviewView, savePath, saveFileName);
    }

    private void requestAddWrongPaper() {
        WrongPaperRequest request = new WrongPaperRequest();

        // The download URL is always sent empty; the server receives the paper fields and the
        // current print settings.
        request.setDownloadUrl("");
        request.setEstimateMinutes(mJumpPdfPreviewBean.getEstimateMinutes());
        request.setGradeCode(mJumpPdfPreviewBean.getGradeCode());
        request.setSemesterCode(mJumpPdfPreviewBean.getSemesterCode());
        request.setSubjectCode(mJumpPdfPreviewBean.getSubjectCode());
        request.setTitle(mJumpPdfPreviewBean.getPaperName());
        request.setPrintConfig(mJumpPrintConfigBean);

        List<WrongPaperRequest.QuestionListBean> questionListBeanList = new ArrayList<>();
        // Each preview question becomes one request item, with grasped sent as the string "1" or
        // "0"; an empty question list is sent as an empty list.
        for (PdfPreviewBean.PdfQuesBean pdfQuesBean : mJumpPdfPreviewBean.getQuesList()) {
            WrongPaperRequest.QuestionListBean item = new WrongPaperRequest.QuestionListBean();
            item.setId(pdfQuesBean.getId());
            item.setImageUrl(pdfQuesBean.getImageUrl());
            item.setGrasped(pdfQuesBean.isGrasped() ? "1" : "0");

            questionListBeanList.add(item);
        }
        request.setQuestionList(questionListBeanList);

        // The call's tag is kept in mRequestTags, and the callbacks touch the UI only while
        // isContextInvalid() is false.
        mRequestTags.add(ApiService.post("exam-paper/wrong/add")
                .addObject(request)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                        if (!isContextInvalid()) {
                            if (mJumpPdfPreviewBean != null) {
                                // Storing the returned id switches onSaveSettingClick to the
                                // update branch on the next save.
                                mJumpPdfPreviewBean.setId(data);
                            }
                            showToast("新增试卷成功");
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        // The base error handling runs first, then the loading dialog is hidden
                        // and the server's text is shown.
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        if (!isContextInvalid()) {
                            hideLoading();
                            showToast(text);
                        }
                    }
                }));
    }

    /**
     * 修改错题卷
     */
    private void requestEditWrongPaper() {
        WrongPaperRequest request = new WrongPaperRequest();
        // Same payload as the add request plus the stored id, posted to the update endpoint
        // instead.
        request.setId(mJumpPdfPreviewBean.getId());
        request.setDownloadUrl("");
        request.setEstimateMinutes(mJumpPdfPreviewBean.getEstimateMinutes());
        request.setGradeCode(mJumpPdfPreviewBean.getGradeCode());
        request.setSemesterCode(mJumpPdfPreviewBean.getSemesterCode());
        request.setSubjectCode(mJumpPdfPreviewBean.getSubjectCode());
        request.setTitle(mJumpPdfPreviewBean.getPaperName());
        request.setPrintConfig(mJumpPrintConfigBean);

        List<WrongPaperRequest.QuestionListBean> questionListBeanList = new ArrayList<>();
        for (PdfPreviewBean.PdfQuesBean pdfQuesBean : mJumpPdfPreviewBean.getQuesList()) {
            WrongPaperRequest.QuestionListBean item = new WrongPaperRequest.QuestionListBean();
            item.setId(pdfQuesBean.getId());
            item.setImageUrl(pdfQuesBean.getImageUrl());
            item.setGrasped(pdfQuesBean.isGrasped() ? "1" : "0");

            questionListBeanList.add(item);
        }
        request.setQuestionList(questionListBeanList);

        mRequestTags.add(ApiService.post("exam-paper/wrong/update")
                .addObject(request)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                        if (!isContextInvalid()) {
                            showToast("编辑试卷成功");
                            // Stores a reference rather than a copy, so options changed later on
                            // this screen also show up in what finish() returns.
                            mSavePrintConfig = mJumpPrintConfigBean;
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
                }));
    }
}
