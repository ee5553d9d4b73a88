/*
 * Feeds a two-page ViewPager2 with fragment instances supplied by the caller: page 0 is the
 * analysis fragment and page 1 the similar-questions fragment. The adapter builds nothing itself,
 * so the same two objects are returned whenever a page is requested.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrono.mobile.zjt.module.wrongqueslist.frament.QuestionAnalysisFragment;
import com.torrono.mobile.zjt.module.wrongqueslist.frament.QuestionSimilarFragment;

public class QuestionAnalysisAdapter extends FragmentStateAdapter {
    private QuestionSimilarFragment mQuestionSimilarFragment;
    private QuestionAnalysisFragment mQuestionAnalysisFragment;

    public QuestionAnalysisAdapter(@NonNull FragmentActivity fragmentActivity, QuestionSimilarFragment questionSimilarFragment, QuestionAnalysisFragment questionAnalysisFragment) {
        super(fragmentActivity);
        mQuestionSimilarFragment = questionSimilarFragment;
        mQuestionAnalysisFragment = questionAnalysisFragment;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 maps to the similar fragment.
        return position == 0 ? mQuestionAnalysisFragment : mQuestionSimilarFragment;
    }

    @Override
    public int getItemCount() {
        return 2;
    }


}
