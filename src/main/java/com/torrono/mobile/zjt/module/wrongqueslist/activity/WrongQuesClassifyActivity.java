/*
 * Lets the user reassign one wrong question to another subject, grade and semester, and saves the
 * change to the server. The question arrives as a parcelable extra through start. initViewAndData
 * reads it, fills a three-column subject grid from the grade and subject info cached in Config,
 * and shows the question's current grade and semester. The three selections live in mSubjectCode,
 * mGradeCode and mSemesterCode. The grid adapter's callback and ModifyGradeSemesterDialog update
 * them. Pressing OK posts them with the question's id, image URL and grasped flag, broadcasts the
 * new codes on LiveEventBus on success, and closes the screen.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.entity.WrongQuestionClassifyChangeBean;
import com.torrono.mobile.zjt.module.wrongqueslist.adapter.WrongQuesOptionAdapter;
import com.torrono.mobile.zjt.module.wrongqueslist.dialog.ModifyGradeSemesterDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.ModifyWrongQuesRequest;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.WrongQuesBean;
import com.torrono.mobile.zjt.widget.divider.GridRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class WrongQuesClassifyActivity extends BaseActivity {

    /**
     * Extra key shared by start, which writes the bean, and initViewAndData, which reads it back.
     */
    private static final String EXTRA_WRONG_QUES = "wrongQues";

    /**
     * Column count of the subject grid; it is also passed to the divider so the spacing matches
     * the columns.
     */
    private final int OPTION_SPAN_COUNT = 3;

    @BindView(R.id.rv_subject)
    RecyclerView mRvSubject;
    @BindView(R.id.tv_grade_semester)
    TextView mTvGradeSemester;
    private ModifyGradeSemesterDialog mModifyGradeSemesterDialog;

    /**
     * These three codes are exactly what requestModifyQuesInfo sends; they stay null when Config
     * has no grade and subject info, because both init methods then skip assigning them.
     */
    private String mSubjectCode;
    private String mGradeCode;
    private String mSemesterCode;
    private WrongQuesBean mQuesBean;

    /**
     * Does nothing for a null context; the bean travels as a Parcelable and is read back with
     * getParcelableExtra.
     */
    public static void start(Context context, WrongQuesBean wrongQuesBean) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WrongQuesClassifyActivity.class);
        intent.putExtra(EXTRA_WRONG_QUES, wrongQuesBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrong_ques_classify;
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewMarginBottom(R.id.btn_ok);
        // Without the extra the screen stays empty and unset, and OK then returns early because
        // requestModifyQuesInfo checks the same null.
        mQuesBean = getIntent().getParcelableExtra(EXTRA_WRONG_QUES);
        if (mQuesBean == null) {
            return;
        }
        initSubjectData();
        updateGradeSemesterData(mQuesBean.getGradeCode(), mQuesBean.getSemesterCode());
    }

    @OnClick({R.id.ll_edit, R.id.btn_ok})
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_edit) { //修改梯度年级学期
            showMakePaperDialog();
        } else if (viewId == R.id.btn_ok) { //修改错题
            requestModifyQuesInfo();
        }
    }

    // 科目选择
    private void initSubjectData() {
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, OPTION_SPAN_COUNT);
        mRvSubject.setLayoutManager(layoutManager);
        // The divider is added only when none exists, so calling this method again does not stack
        // extra spacing.
        if (mRvSubject.getItemDecorationCount() == 0) {
            int horizontal = AutoSizeUtils.dp2px(mActivity, 10);
            int vertical = AutoSizeUtils.dp2px(mActivity, 10);
            mRvSubject.addItemDecoration(new GridRecycleViewDivider(OPTION_SPAN_COUNT, horizontal, vertical));
        }
        if (Config.getGradeSubjectInfo() != null) {
            List<KeyValueBean> subjects = new ArrayList<>();
            List<KeyValueBean> subjectList = Config.getGradeSubjectInfo().getSubjectList();
            // The adapter gets its own list object, though the entries are the same KeyValueBean
            // instances held by Config.
            subjects.addAll(subjectList);
            // Falls back to the first subject when none matches; for subjects with keys A, B, C
            // and a question code of B the index is 1, while a code of X leaves it at 0.
            int defaultSelectPosition = 0;
            for (int i = 0; i < subjects.size(); i++) {
                // 根据错题数据匹配学科
                if (TextUtils.equals(subjects.get(i).getKey(), mQuesBean.getSubjectCode())) {
                    defaultSelectPosition = i;
                    break;
                }
            }
            WrongQuesOptionAdapter adapter = new WrongQuesOptionAdapter(subjects, defaultSelectPosition);
            adapter.setOnItemChooseListener(option -> mSubjectCode = option.getKey());
            mRvSubject.setAdapter(adapter);

            // Seeds the selection to the adapter's default, so a valid subject code is sent even
            // if the user never taps the grid.
            mSubjectCode = subjects.get(defaultSelectPosition).getKey();
        }
    }

    // 梯度年级学期选择
    private void updateGradeSemesterData(String grade, String semester) {
        mTvGradeSemester.setSelected(true);
        GradeSubjectResponse gradeSubjectInfo = Config.getGradeSubjectInfo();
        if (gradeSubjectInfo != null) {
            String gradeName = gradeSubjectInfo.getGradeNameByKey(grade);
            String semesterName = gradeSubjectInfo.getSemesterNameByKey(semester);
            // Grade and semester names are joined with no separator, so names "Grade 7" and "Term
            // 1" show as "Grade 7Term 1".
            mTvGradeSemester.setText(String.format("%s%s", gradeName, semesterName));
            // Codes are stored only when the names could be looked up; the dialog's choices also
            // arrive through this method.
            mGradeCode = grade;
            mSemesterCode = semester;
        }
    }

    // 组卷信息选择，年级和学期
    private void showMakePaperDialog() {
        // The dialog is reused while it exists; its dismiss listener nulls the field, so the next
        // tap builds a fresh one.
        if (mModifyGradeSemesterDialog == null) {
            mModifyGradeSemesterDialog = new ModifyGradeSemesterDialog();
        }
        // Opens the dialog on the current grade and semester rather than the question's original
        // ones.
        mModifyGradeSemesterDialog.setInitGradeAndSemester(mGradeCode, mSemesterCode);
        mModifyGradeSemesterDialog.setDismissListener(dialog -> {
            mModifyGradeSemesterDialog.dismissAllowingStateLoss();
            mModifyGradeSemesterDialog = null;
        });
        mModifyGradeSemesterDialog.setOnGradeSemesterClickListener(this::updateGradeSemesterData);
        mModifyGradeSemesterDialog.show(getSupportFragmentManager(), "mModifyGradeSemesterDialog");
    }

    // 请求接口修改学科年级梯度学期等信息
    private void requestModifyQuesInfo() {
        if (mQuesBean == null) {
            return;
        }
        ModifyWrongQuesRequest request = new ModifyWrongQuesRequest();
        // A new bean carrying only these six fields is sent instead of mQuesBean, so any other
        // field of the question goes out unset.
        WrongQuesBean questionsBean = new WrongQuesBean();
        questionsBean.setId(mQuesBean.getId());
        questionsBean.setSubjectCode(mSubjectCode);
        questionsBean.setGradeCode(mGradeCode);
        questionsBean.setSemesterCode(mSemesterCode);
        questionsBean.setImageUrl(mQuesBean.getImageUrl());
        questionsBean.setGrasped(mQuesBean.getGrasped());
        List<WrongQuesBean> questionsBeans = new ArrayList<>();
        // The endpoint takes a list of questions; here it always holds exactly one.
        questionsBeans.add(questionsBean);
        request.setQuestions(questionsBeans);

        // The pending call's tag is kept in mRequestTags, which the base activity holds.
        mRequestTags.add(ApiService.post("student/wrongQuestion/update")
                .addObject(request)
                .enqueue(new ApiCallback<ApiResponse<List<WrongQuesBean>>, List<WrongQuesBean>>() {
                    @Override
                    protected void onApiSuccess(List<WrongQuesBean> data) {
                        //LiveEventBus发送学科年级梯度学期变更的消息
                        LiveEventBus.get("wrongQuestionClassifyChange", WrongQuestionClassifyChangeBean.class)
                                .post(new WrongQuestionClassifyChangeBean(mSubjectCode, mGradeCode, mSemesterCode));
                        showToast("修改成功");
                        finish();
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        // UI calls are skipped when isContextInvalid reports true, since the error
                        // can arrive after the screen has gone.
                        if (!isContextInvalid()) {
                            hideLoading();
                            showToast(text);
                        }
                    }
                }));
    }
}
