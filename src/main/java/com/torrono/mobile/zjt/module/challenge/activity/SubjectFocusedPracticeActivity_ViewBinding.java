/*
 * Binds the practice activity's views and click handlers for ButterKnife: the constructor looks up
 * each required view in the given root, assigns it to the activity's field, and routes clicks on
 * the subject label, textbook label and practice button to the activity's onClick. The three
 * clickable views are kept so unbind can detach their listeners and clear every bound field;
 * unbind may run only once.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.LtTitleBar;

public class SubjectFocusedPracticeActivity_ViewBinding implements Unbinder {
	/**
	 * Cleared on unbind; a null target marks the bindings as already released.
	 */
	private SubjectFocusedPracticeActivity target;

	/**
	 * Held only so unbind can remove their click listeners.
	 */
	private View tvSubjectView;
	private View tvTextbookView;
	private View btnGoPracticeView;

	public SubjectFocusedPracticeActivity_ViewBinding(SubjectFocusedPracticeActivity target) {
		// Uses the activity window's decor view as the root in which every view id is searched.
		this(target, target.getWindow().getDecorView());
	}

	public SubjectFocusedPracticeActivity_ViewBinding(final SubjectFocusedPracticeActivity target, View source) {
		this.target = target;

		// Each lookup is required: a missing id raises an error whose message uses the description
		// string, naming the field and, for clickable views, the onClick method.
		target.mChapterRecyclers = Utils.findRequiredViewAsType(source, R.id.chapters, "field 'mChapterRecyclers'", RecyclerView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.tv_subject, "field 'mTvSubject' and method 'onClick'");
		target.mTvSubject = Utils.castView(view, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
		tvSubjectView = view;
		// All three listeners forward to the same onClick, which tells the views apart by id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = Utils.findRequiredView(source, R.id.tv_textbook, "field 'mTvTextbook' and method 'onClick'");
		target.mTvTextbook = Utils.castView(view, R.id.tv_textbook, "field 'mTvTextbook'", TextView.class);
		tvTextbookView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
		target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
		target.mTvTagPrecise = Utils.findRequiredViewAsType(source, R.id.tv_tag_precise, "field 'mTvTagPrecise'", TextView.class);
		target.mTvTagAI = Utils.findRequiredViewAsType(source, R.id.tv_tag_ai, "field 'mTvTagAI'", TextView.class);
		target.mClDifficultSelect = Utils.findRequiredViewAsType(source, R.id.cl_difficulty_select, "field 'mClDifficultSelect'", ConstraintLayout.class);
		target.mLlDifficultyTitle = Utils.findRequiredViewAsType(source, R.id.difficulty_title_wrapper, "field 'mLlDifficultyTitle'", LinearLayout.class);
		// The practice button passes through this debouncing listener and then the one-second
		// check in onClick.
		view = Utils.findRequiredView(source, R.id.btn_go_practice, "field 'mBtnGoPractice' and method 'onClick'");
		target.mBtnGoPractice = Utils.castView(view, R.id.btn_go_practice, "field 'mBtnGoPractice'", Button.class);
		btnGoPracticeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		target.llChapterTitle = Utils.findRequiredViewAsType(source, R.id.chapter_title_wrapper, "field 'llChapterTitle'", LinearLayout.class);
		target.clChapterList = Utils.findRequiredViewAsType(source, R.id.cl_chapter_list, "field 'clChapterList'", ConstraintLayout.class);
		target.mLtTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mLtTitleBar'", LtTitleBar.class);
	}

	@Override
	public void unbind() {
		SubjectFocusedPracticeActivity target = this.target;
		// A second call fails here because the first one nulled the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields stops the activity from reaching views after unbind.
		target.mChapterRecyclers = null;
		target.mTvSubject = null;
		target.mTvTextbook = null;
		target.mTvTitle = null;
		target.mTvTip = null;
		target.mTvTagPrecise = null;
		target.mTvTagAI = null;
		target.mClDifficultSelect = null;
		target.mLlDifficultyTitle = null;
		target.mBtnGoPractice = null;
		target.llChapterTitle = null;
		target.clChapterList = null;
		target.mLtTitleBar = null;

		// Listeners are detached before the view references are dropped, so later clicks no longer
		// reach the activity.
		tvSubjectView.setOnClickListener(null);
		tvSubjectView = null;
		tvTextbookView.setOnClickListener(null);
		tvTextbookView = null;
		btnGoPracticeView.setOnClickListener(null);
		btnGoPracticeView = null;
	}
}
