/*
 * Supplies ViewPager2 pages from two caller-provided fragments: a question-bank question gets a
 * single page with the similar-questions fragment, and any other question gets the analysis
 * fragment at page 0 and the similar fragment at page 1. The flag is fixed at construction, so
 * page count and order never change afterwards.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrono.mobile.zjt.module.wrongqueslist.frament.QuestionAnalysisFragmentBak;
import com.torrono.mobile.zjt.module.wrongqueslist.frament.QuestionSimilarFragmentBak;

public class WrongQuestionAnswerPageAdapter extends FragmentStateAdapter {
    private boolean mIsBankQuestion;
    private QuestionSimilarFragmentBak mQuestionSimilarFragment;
    private QuestionAnalysisFragmentBak mQuestionAnalysisFragment;

    public WrongQuestionAnswerPageAdapter(@NonNull FragmentActivity fragmentActivity, boolean isBankQuestion, QuestionSimilarFragmentBak questionSimilarFragment, QuestionAnalysisFragmentBak questionAnalysisFragment) {
        super(fragmentActivity);
        mIsBankQuestion = isBankQuestion;
        mQuestionSimilarFragment = questionSimilarFragment;
        mQuestionAnalysisFragment = questionAnalysisFragment;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // With the flag set the position is ignored; only position 0 is requested, since the count
        // is 1.
        if (mIsBankQuestion) {
            return mQuestionSimilarFragment;
        }
        return position == 0 ? mQuestionAnalysisFragment : mQuestionSimilarFragment;
    }

    @Override
    public int getItemCount() {
        return mIsBankQuestion ? 1 : 2;
    }


}
