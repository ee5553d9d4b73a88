/*
 * Lets a student set up a synchronized textbook practice: pick a subject, then a textbook, tick
 * chapters and a difficulty, and start a challenge. Picking a subject fetches textbooks for the
 * grade's stage. Picking a textbook, or finding one already saved for the user, fetches its
 * chapter tree into mChapterList, which the adapter and the start button share. Chapter tick
 * changes arrive over the event bus and re-evaluate whether the start button is enabled.
 * Difficulty clicks set mDifficulty and mPracticeDuration together, and the start handler maps
 * mDifficulty to a question count before handing everything to BusinessHelper.addChallenge.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.MyAlertDialog;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.SaveTextbookParamBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.challenge.adapter.ChapterAdapter;
import com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog;
import com.torrono.mobile.zjt.module.mine.activity.EditUserInfoActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.ChapterBean;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.TextbookBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.ToastUtils;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;
import com.torrono.tv.lib.utils.parse.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class PracticeSyncActivity extends BaseActivity {
    private static final String TAG = "PracticeSyncActivity";

    /**
     * Launches the screen with a plain intent and no extras; all state is built in
     * initViewAndData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PracticeSyncActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.tv_tag_ai)
    TextView mTvTagAI;
    @BindView(R.id.tv_subject)
    TextView mTvSubject;
    @BindView(R.id.cl_easy_wrapper)
    ConstraintLayout mEasyMode;
    @BindView(R.id.cl_middle_wrapper)
    ConstraintLayout mMiddleMode;
    @BindView(R.id.cl_hard_wrapper)
    ConstraintLayout mHardMode;
    @BindView(R.id.btn_go_practice)
    Button mBtnGoPractice;
    @BindView(R.id.tv_textbook)
    TextView mTvTextbook;

    /**
     * Holds the chosen subject's key; "-1" marks that no subject is chosen yet, which the textbook
     * click checks alongside the empty string.
     */
    private String mSubjectCode = "-1";
    private String mSubject;

    /**
     * One of "base", "standard" or "challenge"; it starts as "base" to match the easy card
     * selected in initViewAndData and the default duration of 20.
     */
    private String mDifficulty = "base";
    /**
     * Shared with mChapterAdapter, so it is cleared and refilled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ChapterBean> mChapterList = new ArrayList<>();
    private ChapterAdapter mChapterAdapter;
    private OptionsPickerView<String> mSubjectPicker;
    private OptionsPickerView<String> mTextbookPicker;
    /**
     * Grade id from the cached user info; it stays null when no user info exists, which getStageId
     * treats as stage 1.
     */
    private String mGradeCode;
    private List<TextbookBean> mTextbookList = new ArrayList<>();
    @BindView(R.id.chapters)
    RecyclerView mChapterRecyclers;
    /**
     * 章节列表容器ConstraintLayout(id为cl_chapter_list)
     */
    @BindView(R.id.cl_chapter_list)
    ConstraintLayout clChapterList;
    /**
     * Practice length passed to addChallenge; set to 20, 30 or 40 in step with the difficulty.
     */
    private int mPracticeDuration = 20;
    private List<KeyValueBean> mSubjectList;
    private LoadingDialog mDialog;
    /**
     * Time of the last accepted start click, used to drop repeat clicks within one second.
     */
    private long mLastClickPracticeBtnTime = 0;
    /**
     * 学科名称列表(用于学科选择器弹窗里选项)
     */
    private ArrayList<String> mSubjectNameList = new ArrayList<>();
    /**
     * 章节标题的外部容器LinearLayout(id为chapter_title_wrapper)
     */
    @BindView(R.id.chapter_title_wrapper)
    LinearLayout llChapterTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_practice_sync;
    }

    @Override
    protected void initViewAndData() {
        registerEventBus();

        // The two leading spaces leave room for the icon, because the ImageSpan below covers only
        // the first character.
        SpannableString spannableString = new SpannableString("  AI智能");
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_brain);
        if (drawable != null) {
            // 设置图片的宽高为 1.1 倍的字体大小
            int textSize = (int) (mTvTagAI.getTextSize() * 1.1);  // 字体的大小乘以1.1
            drawable.setBounds(0, 0, textSize, textSize);  // 设置宽高

            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTvTagAI.setText(spannableString);

        // Easy is selected by default so the cards agree with the initial mDifficulty and
        // mPracticeDuration.
        mEasyMode.setSelected(true);
        mMiddleMode.setSelected(false);
        mHardMode.setSelected(false);

        UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
        if (userInfoBean != null) {
            mGradeCode = userInfoBean.getGradeId();
        }

        // The adapter must exist before hideChapterList runs at the end of this method, since that
        // method calls notifyDataSetChanged on it.
        mChapterAdapter = new ChapterAdapter(this, mChapterList);

        int decorHeight = AutoSizeUtils.dp2px(mActivity, 10);
        mChapterRecyclers.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, decorHeight));
        mChapterRecyclers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mChapterRecyclers.setAdapter(mChapterAdapter);

        // 根据当前年级获取学科列表,用作学科选择器的选项
        mSubjectList = new ArrayList<>(BusinessHelper.getSubjectListByMyGrade());
        for (KeyValueBean keyValueBean : mSubjectList) {
            mSubjectNameList.add(keyValueBean.getValue());
        }

        hideChapterList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loading dialog and any open pickers are dismissed and the pickers nulled, so
        // showSubjectPicker and showTextbookVersionPicker build fresh ones on return.
        hide();
        if (mSubjectPicker != null) {
            mSubjectPicker.dismiss();
            mSubjectPicker = null;
        }
        if (mTextbookPicker != null) {
            mTextbookPicker.dismiss();
            mTextbookPicker = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick({R.id.btn_go_practice, R.id.cl_easy_wrapper, R.id.cl_hard_wrapper, R.id.tv_subject, R.id.cl_middle_wrapper, R.id.tv_textbook})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_practice:
                // A second tap within 1000 ms of the last accepted one is ignored; taps at 5000
                // and 5600 ms start only one practice.
                if (System.currentTimeMillis() - mLastClickPracticeBtnTime < 1000) {
                    return;
                }

                mLastClickPracticeBtnTime = System.currentTimeMillis();
                onGoPracticeBtnClick();
                break;
            case R.id.cl_easy_wrapper:
                mDifficulty = "base";

                mEasyMode.setSelected(true);
                mMiddleMode.setSelected(false);
                mHardMode.setSelected(false);

                mPracticeDuration = 20;
                break;
            case R.id.cl_hard_wrapper:
                mDifficulty = "challenge";

                mEasyMode.setSelected(false);
                mMiddleMode.setSelected(false);
                mHardMode.setSelected(true);

                mPracticeDuration = 40;
                break;
            case R.id.tv_subject:
                showSubjectPicker();
                break;
            case R.id.cl_middle_wrapper:
                mDifficulty = "standard";

                mEasyMode.setSelected(false);
                mMiddleMode.setSelected(true);
                mHardMode.setSelected(false);

                mPracticeDuration = 30;
                break;
            case R.id.tv_textbook:
                // A textbook can only be picked once a subject is chosen and its textbook request
                // has returned a non-empty list.
                if (TextUtils.isEmpty(mSubjectCode) || TextUtils.equals(mSubjectCode, "-1")) {
                    ToastUtils.getInstance().show("请先选择学科");
                } else {
                    if (mTextbookList.isEmpty()) {
                        ToastUtils.getInstance().show("暂无教材");
                    } else {
                        showTextbookVersionPicker();
                    }
                }
                break;
        }
    }

    /**
     * Checks that a semester is set, gathers the ticked chapter codes and starts a synchronize
     * challenge with the current difficulty settings.
     */
    private void onGoPracticeBtnClick() {
        // Without user info or a semester, a non-cancelable dialog offers to open the profile
        // editor, and nothing is started.
        if (UserInfoHelper.getUserInfoBean() == null || TextUtils.isEmpty(UserInfoHelper.getUserInfoBean().getSemester())) {
            new MyAlertDialog.Builder(mActivity).setCancelable(false)
                    .setTitle("温馨提示")
                    .setMessage("请在个人信息里设置学期")
                    .setLeftButton("取消", (dialog, view) -> {
                        dialog.dismiss();
                    })
                    .setRightButton("设置", (dialog, view) -> {
                        dialog.dismiss();
                        EditUserInfoActivity.start(mActivity);
                    })
                    .build()
                    .show();
            return;
        }

        List<String> chapterCodeList = new ArrayList<>(5);
        // Walks one level of children: a ticked parent and each ticked child contribute their own
        // codes, so ticking both adds both. Each getChildren result must be non-null or the inner
        // loop throws.
        for (ChapterBean chapterBean : mChapterList) {
            if (chapterBean.isSelected()) {
                chapterCodeList.add(chapterBean.getValue());
            }

            List<ChapterBean> children = chapterBean.getChildren();
            for (ChapterBean child : children) {
                if (child.isSelected()) {
                    chapterCodeList.add(child.getValue());
                }
            }
        }

        // Question count follows difficulty: base gives 5, standard 10, challenge 15; any other
        // value keeps the default of 5.
        int questionCount = 5;
        switch (mDifficulty) {
            case "base":
                questionCount = 5;
                break;
            case "standard":
                questionCount = 10;
                break;
            case "challenge":
                questionCount = 15;
                break;
        }
        // The challenge type is fixed as "synchronize", and the fifth argument is passed as null.
        BusinessHelper.addChallenge(this, "synchronize", mSubjectCode, chapterCodeList,
                null, mDifficulty, mPracticeDuration, questionCount);
    }

    private void showSubjectPicker() {
        // Does nothing while the picker is already showing; the picker is built once and reused
        // until onPause nulls it.
        if (mSubjectPicker == null || !mSubjectPicker.isShowing()) {
            if (mSubjectPicker == null) {
                mSubjectPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes mSubjectList directly because mSubjectNameList was
                        // built from it in order.
                        mSubjectCode = mSubjectList.get(options1).getKey();
                        mSubject = mSubjectList.get(options1).getValue();
                        mTvSubject.setText(mSubject);
                        // 章节及版本信息
                        mTvTextbook.setText("请选择教材");
                        mTextbookList.clear();
                        requestGetTextbookVersionList();
                        hideChapterList();
                        setUpButtonState();
                    }
                }).setCancelColor(Color.parseColor("#6B7280"))
                        .setTitleText("选择学科").build();
                mSubjectPicker.setPicker(mSubjectNameList);
            }
            mSubjectPicker.show();
        }
    }

    /**
     * Enables the start button only when mSubjectCode is non-empty and at least one chapter or
     * child chapter is ticked; the collection loop mirrors the one in onGoPracticeBtnClick.
     */
    private void setUpButtonState() {
        boolean bookSelected = !(TextUtils.isEmpty(mSubjectCode));

        List<String> chapterCodeList = new ArrayList<>(5);
        for (ChapterBean chapterBean : mChapterList) {
            if (chapterBean.isSelected()) {
                chapterCodeList.add(chapterBean.getValue());
            }

            List<ChapterBean> children = chapterBean.getChildren();
            for (ChapterBean child : children) {
                if (child.isSelected()) {
                    chapterCodeList.add(child.getValue());
                }
            }
        }
        boolean chaptersSelected = !(chapterCodeList.isEmpty());

        mBtnGoPractice.setEnabled(bookSelected && chaptersSelected);
    }

    /**
     * 显示教材选择器
     */
    private void showTextbookVersionPicker() {
        // 格式:书本名称-版本名称
        ArrayList<String> textbookNameList = new ArrayList<>();
        // Labels use the same book-version format later written to mTvTextbook, one per entry, so
        // options1 indexes mTextbookList.
        for (TextbookBean textbookBean : mTextbookList) {
            textbookNameList.add(String.format("%s-%s", textbookBean.getBookName(), textbookBean.getVersionName()));
        }

        // The picker is rebuilt every time because mTextbookList changes with each subject.
        if (mTextbookPicker != null) {
            mTextbookPicker.dismiss();
            mTextbookPicker = null;
        }

        mTextbookPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                TextbookBean textbookBean = mTextbookList.get(options1);
                mTvTextbook.setText(String.format("%s-%s", textbookBean.getBookName(), textbookBean.getVersionName()));
                // Old chapters are cleared at once so stale ticks cannot be submitted while the
                // new chapter request runs; setUpButtonState then disables the button.
                mChapterList.clear();
                mChapterAdapter.notifyDataSetChanged();
                // 获取选择的教材对应的章节目录数据
                requestGetChapterList(textbookBean.getBookId());
                setUpButtonState();

                // Also saves the choice on the server, so later textbook loads can preselect it.
                requestSaveSelectedTextbooks(textbookBean);
            }
        }).setCancelColor(Color.parseColor("#6B7280"))
                .setTitleText("选择教材").build();
        mTextbookPicker.setPicker(textbookNameList);

        mTextbookPicker.show();
    }

    /**
     * Posts a one-element array describing the chosen book, grade, subject and version; on success
     * the helper re-fetches the saved textbooks, and failures are only logged.
     */
    private void requestSaveSelectedTextbooks(TextbookBean textbookBean) {
        SaveTextbookParamBean paramBean = new SaveTextbookParamBean();
        paramBean.setBookId(textbookBean.getBookId());
        paramBean.setGradeId(textbookBean.getGradeId());
        paramBean.setSubjectId(textbookBean.getSubjectId());
        paramBean.setVersionId(textbookBean.getVersionId());
        List<SaveTextbookParamBean> list = new ArrayList<>();
        list.add(paramBean);

        mRequestTags.add(ApiService.post("stu/studyinfo/batch-save")
                .addArrayJsonParam(GsonUtil.toJson(list))
                .enqueue(new ApiCallback<ApiResponse<List<TextbookBean>>, List<TextbookBean>>() {
                    @Override
                    protected void onApiSuccess(List<TextbookBean> data) {
                        Log.i(TAG, "onApiSuccess: " + data);
                        BusinessHelper.requestGetSelectedTextbooks();
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                    }
                }));
    }

    /**
     * Maps grade to stage: grades 10 and up give 3, 7 to 9 give 2, anything lower or an empty
     * grade gives 1; for example "8" gives 2. A non-numeric grade makes parseInt throw
     * NumberFormatException.
     */
    private int getStageId() {
        if (TextUtils.isEmpty(mGradeCode)) {
            return 1;
        } else if (Integer.parseInt(mGradeCode) >= 10) {
            return 3;
        } else if (Integer.parseInt(mGradeCode) >= 7) {
            return 2;
        }

        return 1;
    }

    /**
     * 获取选择的教材对应的章节目录数据
     */
    private void requestGetChapterList(String bookId) {
        // Shows the loading dialog; both callbacks below hide it again.
        show();
        int stageId = getStageId();
        mRequestTags.add(ApiService.post("content/category/list")
                .addParam("stageId", stageId)
                .addParam("subjectId", mSubjectCode)
                .addParam("bookId", bookId)
                .enqueue(new ApiCallback<ApiResponse<List<ChapterBean>>, List<ChapterBean>>() {
                    @Override
                    protected void onApiSuccess(List<ChapterBean> data) {
                        hide();
                        Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                        // A null or empty result hides the chapter area and clears the list
                        // instead of showing an empty one.
                        if (data == null || data.size() == 0) {
                            showToast("暂无章节");
                            hideChapterList();
                            return;
                        }

                        mChapterList.clear();
                        mChapterList.addAll(data);
                        if (mChapterAdapter != null) {
                            mChapterAdapter.notifyDataSetChanged();
                        }
                        /**
                         * 显示章节标题容器(LinearLayout当做ViewGroup使用)
                         */
                        llChapterTitle.setVisibility(View.VISIBLE);
                        clChapterList.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        hide();
                        showToast("获取章节失败");
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                    }
                }));
    }

    /**
     * 获取所有教材列表
     */
    private void requestGetTextbookVersionList() {
        // Requests textbooks for the current grade, stage and subject; the result fills
        // mTextbookList, which the textbook click and picker read.
        int stageId = getStageId();
        mRequestTags.add(ApiService.post("content/textbook/list")
                .addParam("gradeId", mGradeCode)
                .addParam("stageId", stageId)
                .addParam("subjectId", mSubjectCode)
                .enqueue(new ApiCallback<ApiResponse<List<TextbookBean>>, List<TextbookBean>>() {
                    @Override
                    protected void onApiSuccess(List<TextbookBean> data) {
                        Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                        mTextbookList.clear();
                        mTextbookList.addAll(data);
                        if (mTextbookList.isEmpty()) {
                            mTvTextbook.setText("暂无教材");
                        } else {
                            // Preselects a textbook saved for the user by matching bookId. The
                            // break leaves only the inner loop, so every matching entry sets the
                            // label and starts its own chapter request, and the last match's label
                            // remains.
                            List<TextbookBean> selectedTextbooks = UserInfoHelper.getSelectedTextbooks();
                            if (selectedTextbooks != null) {
                                for (TextbookBean textbookBean : mTextbookList) {
                                    for (TextbookBean selectedTextbook : selectedTextbooks) {
                                        if (TextUtils.equals(textbookBean.getBookId(), selectedTextbook.getBookId())) {
                                            mTvTextbook.setText(String.format("%s-%s", textbookBean.getBookName(), textbookBean.getVersionName()));
                                            requestGetChapterList(textbookBean.getBookId());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        // On failure the label is blanked; mTextbookList stays cleared from the
                        // subject pick, so the textbook click shows the no-textbook toast.
                        mTvTextbook.setText("");
                        showToast("获取教材失败");
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                    }
                }));
    }

    /**
     * 隐藏章节列表
     */
    private void hideChapterList() {
        // Clears and notifies before hiding so the adapter never keeps chapters from a previous
        // textbook.
        mChapterList.clear();
        mChapterAdapter.notifyDataSetChanged();
        clChapterList.setVisibility(View.GONE);
        /**
         * 隐藏章节标题容器(LinearLayout当做ViewGroup使用)
         */
        llChapterTitle.setVisibility(View.GONE);
    }

    /**
     * Replaces any visible loading dialog with a new one, so back-to-back chapter requests never
     * stack dialogs.
     */
    private void show() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new LoadingDialog.Builder(this)
                .build();
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is showing; otherwise dismisses and drops it so show builds a
     * new one.
     */
    private void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void registerEventBus() {
        // Observes with this activity as lifecycle owner; the chapter code payload is ignored and
        // any tick change just recomputes the button state.
        LiveEventBus.get("chapterCheckStateChange", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String chapterCode) {
                setUpButtonState();
            }
        });
    }
}
