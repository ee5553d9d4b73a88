package com.torrono.mobile.zjt.module.challenge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrono.mobile.zjt.R;

/**
 * A subject's card of focused practice on the learning tab: the subject's name (attribute
 * subjectName, e.g. 数学) over a "专项训练" line. The name is what the tab matches against the
 * subjects of the student's grade.
 */
public class ChallengeSubjectFocusedPracticeView extends LinearLayout {

    private final String mSubjectName;

    public ChallengeSubjectFocusedPracticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChallengeSubjectFocusedPracticeView);
        mSubjectName = typedArray.getString(R.styleable.ChallengeSubjectFocusedPracticeView_subjectName);
        typedArray.recycle();
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_challenge_subject_focused_practice, this);
        ((TextView) findViewById(R.id.tv_subject_name)).setText(mSubjectName);
    }

    public String getSubjectName() {
        return mSubjectName;
    }
}
