/*
 * Collects an essay request (a topic, an essay type and a word-count range) and passes it to
 * AIWritingPresentsActivity when the write button is tapped. Tapping one of three sample titles
 * marks it and copies its text into the input. The word count and type are held as dialog codes in
 * mWords and mType. Each picker dialog is created fresh with the current code and writes the
 * picked code back. resetWordsAndTypes turns both codes into the labels shown and into the
 * mWordCount string that is sent. A history icon opens the saved essay list.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.mainpage.dialog.WordsCountDialog;
import com.torrono.mobile.zjt.module.mainpage.dialog.WritingTypeDialog;

public class AIWritingActivity extends BaseActivity {

    private static final String TAG = "AIWritingActivity";

    @BindView(R.id.edt_content)
    EditText mEdtContent;
    @BindView(R.id.tv_title1)
    TextView mTvTitle1;
    @BindView(R.id.tv_title2)
    TextView mTvTitle2;
    @BindView(R.id.tv_title3)
    TextView mTvTitle3;
    @BindView(R.id.tv_words_count)
    TextView mTvWordsCount;
    @BindView(R.id.tv_type)
    TextView mTvType;

    /**
     * Starts at WORD_200, whose label is "100-200", which matches the initial mWordCount.
     */
    private int mWords = WordsCountDialog.WORD_200;
    /**
     * Holds the range text that is sent, not the numeric code. It changes only when
     * resetWordsAndTypes meets a known code.
     */
    private String mWordCount="100-200";
    private WordsCountDialog mWordsDialog;
    private WritingTypeDialog mWritingTypeDialog;
    private int mType = WritingTypeDialog.TYPE_NARRATION;

    public static void start(Context context) {
        Intent intent = new Intent(context, AIWritingActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward and removes the
        // activities above it, instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewAndData() {
        // Renders the default codes into the labels before any picker is used.
        resetWordsAndTypes();
        addNavigationBarHeightToViewPaddingBottom(R.id.fl_write);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_writing;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // dismissAllowingStateLoss lets the dialogs close even after the activity's state has been
        // saved, where a plain dismiss could throw. Both fields stay null until their picker is
        // first opened.
        if (mWordsDialog != null) {
            mWordsDialog.dismissAllowingStateLoss();
        }
        if (mWritingTypeDialog != null) {
            mWritingTypeDialog.dismissAllowingStateLoss();
        }
    }

    @OnClick({R.id.iv_history, R.id.tv_title1, R.id.tv_title2, R.id.tv_title3, R.id.cl_words_count, R.id.cl_type, R.id.tv_write})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_history:
                AIWritingListActivity.start(this);
                break;
            case R.id.tv_title1:
                mTvTitle1.setSelected(true);
                mTvTitle2.setSelected(false);
                mTvTitle3.setSelected(false);
                // Copies the title into the input and puts the caret after its last character. The
                // other two titles are deselected, so only one is marked.
                mEdtContent.setText(mTvTitle1.getText());
                mEdtContent.setSelection(mTvTitle1.getText().length());
                break;
            case R.id.tv_title2:
                mTvTitle1.setSelected(false);
                mTvTitle2.setSelected(true);
                mTvTitle3.setSelected(false);
                mEdtContent.setText(mTvTitle2.getText());
                mEdtContent.setSelection(mTvTitle2.getText().length());
                break;
            case R.id.tv_title3:
                mTvTitle1.setSelected(false);
                mTvTitle2.setSelected(false);
                mTvTitle3.setSelected(true);
                mEdtContent.setText(mTvTitle3.getText());
                mEdtContent.setSelection(mTvTitle3.getText().length());
                break;
            case R.id.cl_words_count:
                showWordsCountDialog();
                break;
            case R.id.cl_type:
                showWritingTypeDialog();
                break;
            case R.id.tv_write:
                String topic = mEdtContent.getText().toString();
                // Empty input stops here with a toast. Text made only of spaces is not empty and
                // goes through.
                if(TextUtils.isEmpty(topic)){
                    showToast("请输入作文要求");
                    return;
                }
                AIWritingPresentsActivity.start(this, topic, mType, mWordCount);
                break;
            default:
                break;
        }
    }

    private void showWordsCountDialog() {
        // Creates a new dialog each time, seeded with the current code so it opens on the present
        // choice. The listener stores the picked code and refreshes the labels.
        mWordsDialog = new WordsCountDialog();
        mWordsDialog.init(mWords);
        mWordsDialog.setOnSelectListener(item-> {
            mWords = item;
            resetWordsAndTypes();
        });
        mWordsDialog.show(mActivity.getSupportFragmentManager(), "WordsCountDialog");
    }

    private void showWritingTypeDialog() {
        mWritingTypeDialog = new WritingTypeDialog();
        mWritingTypeDialog.init(mType);
        mWritingTypeDialog.setOnSelectListener(item -> {
            mType = item;
            resetWordsAndTypes();
        });
        mWritingTypeDialog.show(mActivity.getSupportFragmentManager(), "WritingTypeDialog");
    }

    /**
     * 设置后重新显示文字
     */
    private void resetWordsAndTypes(){
        // Each code maps to a range that ends at the code's number: WORD_300 gives "200-300" and
        // WORD_100 gives "100以内". An unknown code leaves both the label and mWordCount as they
        // were.
        switch (mWords){
            case WordsCountDialog.WORD_100:
                mTvWordsCount.setText("100以内");
                mWordCount="100以内";
                break;
            case WordsCountDialog.WORD_200:
                mTvWordsCount.setText("100-200");
                mWordCount="100-200";
                break;
            case WordsCountDialog.WORD_300:
                mTvWordsCount.setText("200-300");
                mWordCount="200-300";
                break;
            case WordsCountDialog.WORD_400:
                mTvWordsCount.setText("300-400");
                mWordCount="300-400";
                break;
            case WordsCountDialog.WORD_500:
                mTvWordsCount.setText("400-500");
                mWordCount="400-500";
                break;
            case WordsCountDialog.WORD_600:
                mTvWordsCount.setText("500-600");
                mWordCount="500-600";
                break;
            case WordsCountDialog.WORD_800:
                mTvWordsCount.setText("600-800");
                mWordCount="600-800";
                break;
            case WordsCountDialog.WORD_800_PLUS:
                mTvWordsCount.setText("800+");
                mWordCount="800+";
                break;
            default:
                break;
        }
        // There is no default branch, so an unknown type code leaves the current type label
        // unchanged.
        switch (mType){
            case WritingTypeDialog.TYPE_ARGUMENTATION:
                mTvType.setText("议论文");
                break;
            case WritingTypeDialog.TYPE_NARRATION:
                mTvType.setText("记叙文");
                break;
            case WritingTypeDialog.TYPE_OTHERS:
                mTvType.setText("其它");
                break;
        }
    }
}
